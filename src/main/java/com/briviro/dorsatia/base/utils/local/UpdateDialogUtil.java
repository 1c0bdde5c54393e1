/*
 * Builds, shows and returns a dialog with a scrollable message and up to three text buttons. It
 * fills the layout's views by id and passes each click listener straight through, so no button
 * here dismisses the dialog. The skip button appears only when skip text is given, and the no
 * button only when no_Listener is non-null. When both noStr and skip are empty, the back key is
 * swallowed, and touches outside never cancel the dialog.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;

public class UpdateDialogUtil extends DialogUtil {

    public static Dialog showDialogProcess(Context context,
                                           final Spanned msg, String noStr, String yesStr, String skip,
                                           final View.OnClickListener no_Listener, final View.OnClickListener yes_Listener, final View.OnClickListener skip_Listener) {
        final Dialog dialog;
        dialog = new Dialog(context,R.style.Dialog);
        dialog.setContentView(R.layout.dialog_process_edu);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        Window mWindow = dialog.getWindow();
        int mDisplayWidth = dialog.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        // The width is four fifths of the display. For example, a 1080 px display gives 864 px,
        // and the height wraps the content.
        mWindow.setLayout(mDisplayWidth * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_msg);
        tv_title.setText(msg);
        // The movement method lets a long message scroll inside the text view.
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvNo = (TextView) dialog.findViewById(R.id.tv_no);
        TextView tvSkip = (TextView) dialog.findViewById(R.id.tv_skip);
        if (TextUtils.isEmpty(skip)) {
            tvSkip.setVisibility(View.GONE);
        } else {
            tvSkip.setVisibility(View.VISIBLE);
            tvSkip.setText(skip);
            tvSkip.setOnClickListener(skip_Listener);
        }
        if (no_Listener == null) {
            tvNo.setVisibility(View.GONE);
        } else {
            tvNo.setVisibility(View.VISIBLE);
            tvNo.setOnClickListener(no_Listener);
        }
        TextView tvYes = (TextView) dialog.findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(yes_Listener);
        // Empty labels leave the text from the layout unchanged.
        if (!StringUtils.isEmpty(noStr)) {
            tvNo.setText(noStr);
        }
        if (!StringUtils.isEmpty(yesStr)) {
            tvYes.setText(yesStr);
        }

        // The check uses noStr, not no_Listener, so a visible no button with no label still gets
        // the back key blocked.
        if (TextUtils.isEmpty(noStr) && TextUtils.isEmpty(skip)) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back press, so setCancelable(true) never
                        // takes effect for the back key.
                        return true;
                    }
                    return false;
                }
            });
        }

        dialog.show();
        return dialog;
    }

}
