/*
 * Builds an Android Dialog from a given layout resource and lets the caller fill in its child
 * views. The constructor creates the dialog with a transparent background, no cancel on an outside
 * touch, and a width tied to the display. setButtons connects the yes and no views to one
 * listener, which receives the builder, the dialog, the layout id and which button was pressed.
 * create returns the same dialog instance on every call, and the getters look up views by id each
 * time they are called.
 */
package com.briviro.dorsatia.base.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;

import java.util.Map;

/**
 * dialog构造类
 */
public class RegistDialogBulder {

    private Context context;
    /**
     * Caller-defined data attached through setCustom, for example for use inside the button
     * listener.
     */
    private Map<String, Object> custom;
    public int dialogId;
    private Dialog dialog;
    TextView left;
    private EditText password;
    private LinearLayout password_layout;
    private TextView tv_message;
    private TextView tv_annotation;
    private TextView tv_no;

    public RegistDialogBulder(Context context, int dialogId) {
        // The given layout must contain the ids used by the getters and by setButtons, because
        // those lookups are cast without checks.
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(dialogId);
        this.context = context;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside the dialog do not close it; the back key can still cancel it, and that
        // cancel reaches the listener set through setCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = dialog.getWindow().getWindowManager();
        Window window = dialog.getWindow();
        // dialog width is four fifths of the screen width
        // Width is four fifths of the display, so 1080 pixels gives 864.
        window.setLayout(4 * wm.getDefaultDisplay().getWidth() / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes();

        this.dialog = dialog;
        this.dialogId = dialogId;
    }


    public RegistDialogBulder(Context context) {
        // The default layout is dialog_reset.
        this(context, R.layout.dialog_reset);
    }


    public TextView getButtonText() {
        tv_no = getView(R.id.tv_no);
        return tv_no;
    }

    public TextView getMessagTv() {
        tv_message = getView(R.id.tv_message);
        return tv_message;
    }


    public EditText getPassword() {
        password = getView(R.id.remove_connect_password);
        return password;
    }

    public LinearLayout getPassword_layout() {
        LinearLayout view = getView(R.id.rl_remove_connect_password);
        // Fetching the password container also makes it visible.
        view.setVisibility(View.VISIBLE);
        return view;
    }


    public RegistDialogBulder setButtons(Object leftBtn, Object rightBtn, final OnDialogButtonClickListener listener) {
        TextView tv_left_btn = getView(R.id.tv_yes);
        tv_left_btn.setText(parseParam(leftBtn));
        tv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Neither button dismisses the dialog itself; the listener receives the dialog
                    // so it can close it, and BUT_YES or BUT_CACEL tells the two buttons apart.
                    listener.onDialogButtonClick(context, RegistDialogBulder.this, dialog, dialogId, OnDialogButtonClickListener.BUT_YES);
                }

            }
        });
        left = tv_left_btn;
        TextView tv_right_btn = getView(R.id.tv_no);
        tv_right_btn.setText(parseParam(rightBtn));
        tv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogButtonClick(context, RegistDialogBulder.this, dialog, dialogId, OnDialogButtonClickListener.BUT_CACEL);
                }
            }
        });
        return this;
    }

    public <T extends View> T getView(int id) {
        // Unchecked cast: the result type is inferred from the caller, so a mismatched type fails
        // with a ClassCastException where the result is assigned.
        return (T) dialog.findViewById(id);
    }


    public static interface OnDialogButtonClickListener {
        public static final int BUT_YES = 2;
        public static final int BUT_CACEL = 3;

        void onDialogButtonClick(Context context, RegistDialogBulder regeist, Dialog dialog, int dialogId, int buttonId);

    }


    private String parseParam(Object object) {
        // An Integer is read as a string resource id and a String is used as it is; anything else,
        // including null, gives null text.
        if (object instanceof Integer) {
            return context.getString((int) object);
        } else if (object instanceof String) {
            return object.toString();
        }
        return null;
    }


    public Dialog create() {

        return dialog;
    }


    public Map<String, Object> getCustom() {
        return custom;
    }


    public void setCustom(Map<String, Object> custom) {
        this.custom = custom;
    }

    public void setLocation() {
        Window window = dialog.getWindow();
        dialog.getWindow().getAttributes();
        dialog.getWindow().getAttributes();
        // This replaces the four-fifths width with the full width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // Runs when the dialog is cancelled, for example by the back key, not when it is dismissed
        // directly.
        dialog.setOnCancelListener(onCancelListener);
    }

}
