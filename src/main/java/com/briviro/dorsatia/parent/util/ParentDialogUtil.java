/*
 * Builds two custom modal dialogs. Both are sized to four fifths of the screen width, have
 * transparent window backgrounds, ignore outside taps, and are already shown when returned.
 * showEditDialog adds a multi-line reason field to a message dialog. It keeps the trimmed text in
 * the refuse button's tag, so the caller's listener can read it from the clicked view.
 * showMyListDialog puts a caller-supplied adapter and item listener in a list between a message
 * and two labeled buttons, and also blocks the back key. Neither dialog dismisses itself, so the
 * given listeners must do it.
 */
package com.briviro.dorsatia.parent.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.parent.R;

public class ParentDialogUtil {

    public static Dialog showEditDialog(Context context, String message, View.OnClickListener no_Listener,
                                        View.OnClickListener yes_Listener) {
        Dialog dialog;

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_reset);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // Replaces the background set two lines above. The later call is the one that takes
        // effect.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Width is 4/5 of the display width in integer math, e.g. 1080 * 4 / 5 = 864 px. Height
        // wraps the content.
        dialog.getWindow().setLayout(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        // Makes the input row and field visible in the shared dialog layout.
        dialog.findViewById(R.id.rl_remove_connect_password).setVisibility(View.VISIBLE);
        EditText remove_connect_password = (EditText) dialog.findViewById(R.id.remove_connect_password);
        remove_connect_password.setVisibility(View.VISIBLE);
        // Multi-line input together with setSingleLine(false) and no horizontal scrolling lets
        // long reasons wrap onto new lines.
        remove_connect_password.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remove_connect_password.setSingleLine(false);
        remove_connect_password.setHorizontallyScrolling(false);
        remove_connect_password.setHint("为避免孩子的逆反情绪,告诉孩子原因吧!(200字以内)");

        tv_message.setText(message);

        final TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
        tv_no.setText("拒绝");

        // 输入的原因存放在拒绝按钮的tag中
        remove_connect_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tag changes only on edits. If the user never types, it keeps its earlier
                // value, so no_Listener must handle that.
                tv_no.setTag(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The listener receives tv_no as v and can read the reason with v.getTag().
        tv_no.setOnClickListener(no_Listener);

        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
        tv_yes.setText("再看一下");
        tv_yes.setOnClickListener(yes_Listener);

        dialog.show();
        return dialog;
    }


    //支付列表
    public static Dialog showMyListDialog(Context context, String message, BaseAdapter mAdapter, AdapterView.OnItemClickListener mOnItemClickListener, String btnLeft, String btnRight, View.OnClickListener no_Listener,
                                          View.OnClickListener yes_Listener) {
        Dialog dialog;

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_list);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the edit dialog, the back key cannot close this one either, so one of the buttons
        // must dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.getWindow().setLayout(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        ListView lv_pay = (ListView) dialog.findViewById(R.id.lv_pay);


        tv_message.setText(message);
        // Zero divider height removes the separator lines between rows.
        lv_pay.setDividerHeight(0);
        lv_pay.setAdapter(mAdapter);
        lv_pay.setOnItemClickListener(mOnItemClickListener);
        TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
        tv_no.setText(btnLeft);
        tv_no.setOnClickListener(no_Listener);
        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
        tv_yes.setText(btnRight);
        tv_yes.setOnClickListener(yes_Listener);

        dialog.show();
        return dialog;
    }
}
