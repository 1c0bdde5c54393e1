/*
 * Creates and shows modal dialogs: spinner progress dialogs, a platform AlertDialog with one
 * button, and custom Dialogs inflated from layouts such as dialog_reset and dialog_reset_one with
 * one or two clickable TextViews. Most builders first check that the context is an Activity that
 * is not finishing and return null otherwise, so callers must null-check the result;
 * showMyOneForPSD, showPermissionHint and displayFrameworkBugMessageAndExit skip that check. Most
 * custom dialogs are sized to four fifths of the display width with wrap-content height and cannot
 * be closed by touching outside. Callers keep the returned dialog and close it later, for example
 * through dismissDialog.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;

/**
 * dialog 弹出
 */
public class DialogUtil {

    /**
     * Shows a cancellable spinner with the default "command in progress" message.
     */
    public static ProgressDialog showProgress(Context context) {
        return showProgressYuan(context, "命令执行中...");
    }

    public static ProgressDialog showProgressYuan(Context context, String msg) {
        ProgressDialog pd = null;
        // The Activity check avoids showing a window for an Activity that is closing; in that case
        // nothing is shown and null is returned.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back cancels the dialog but a touch outside does not.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(msg);
            pd.show();
        }
        return pd;
    }

    /**
     * Same as showProgressYuan with the default message, plus a listener that runs when the user
     * cancels with Back; a programmatic dismiss does not trigger it.
     */
    public static ProgressDialog showProgress(Context context, DialogInterface.OnCancelListener listener) {
        ProgressDialog pd = null;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("命令执行中...");
            pd.setOnCancelListener(listener);
            pd.show();
        }
        return pd;
    }

    /**
     * Unlike the other progress builders this one cannot be cancelled by Back or an outside touch
     * and sets no progress style, so the caller must dismiss it, for example with dismissDialog.
     */
    public static ProgressDialog showProgress(Context context, String msg) {
        ProgressDialog pd = null;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(msg);
            pd.show();
        }
        return pd;
    }

    /**
     * Shows an AlertDialog with a single button: with no listener the button reads "OK" and only
     * dismisses; with a listener the button reads "Close" and the click goes to that listener.
     */
    public static AlertDialog showOne(final Context context, String msg, final DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setMessage(msg);

            if (listener == null) {
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setButton("关闭", listener);
            }
            // If show() throws, the user sees a toast asking to reopen the app and the listener is
            // still invoked with which 0, so the caller's follow-up runs as if the button were
            // pressed; the failure is then reported.
            try {
                dialog.show();
            } catch (Exception e) {
                ToastUtil.show(context, "请重新打开袋鼠家");
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
                ExceptionUtil.send(e);
            }

        }
        // Returns the created dialog even when show() failed, and null only when the Activity
        // check failed.
        return dialog;
    }

    /**
     * Two-button confirm dialog that keeps the layout's default button texts by passing null
     * labels to showMyTwoNoTitle.
     */
    public static Dialog showMyTwo(final Context context, String message, View.OnClickListener listener) {
        return showMyTwoNoTitle(context, message, null, null, listener);
    }

    /**
     * Fills tv_message with the message; the left tv_no button only dismisses, while the right
     * tv_yes button runs the caller's listener, which receives just the View and must close the
     * dialog itself through the returned reference.
     */
    public static Dialog showMyTwoNoTitle(final Context context, String message, String leftTv, String rightTv, View.OnClickListener listener) {
            Dialog dialog=null;
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog = new Dialog(context, R.style.Dialog);
                dialog.setContentView(R.layout.dialog_reset);

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                Window dialogWindow = dialog.getWindow();
                // E.g. a 1080-pixel-wide display gives an 864-pixel dialog; the multiply runs
                // before the integer division so the result is truncated only once.
                int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
                dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView tv_content=(TextView) dialog.findViewById(R.id.tv_message);
                tv_content.setText(message);
                // The anonymous listener needs a final copy because dialog is a local that was
                // assigned after its declaration.
                final Dialog finalDialog = dialog;
                TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_no);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                });
                TextView tvRight = (TextView) dialog.findViewById(R.id.tv_yes);
                tvRight.setOnClickListener(listener);
                // Only non-null labels replace the layout's text, so a null leftTv or rightTv
                // keeps the default.
                if(leftTv!=null)tvLeft.setText(leftTv);
                if(rightTv!=null)tvRight.setText(rightTv);
                dialog.show();
            }
            return dialog;
    }


    /**
     * Two-line variant: rightTv goes to tv_message and leftTv to tv_content, which is made
     * visible. Both buttons call the supplied listeners and neither dismisses on its own; Back can
     * still cancel because setCancelable is left at its default.
     */
    public static Dialog showMyTwo(final Context context, String rightTv,String leftTv, View.OnClickListener no_Listener,View.OnClickListener yes_Listener) {
        Dialog dialog;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_reset);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            Window dialogWindow = dialog.getWindow();
            int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
            dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
            TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            tv_content.setVisibility(View.VISIBLE);
            tv_message.setText(rightTv);
            tv_content.setText(leftTv);
            dialog.findViewById(R.id.tv_no).setOnClickListener(no_Listener);
            dialog.findViewById(R.id.tv_yes).setOnClickListener(yes_Listener);
            dialog.show();
        } else {
            // Null tells the caller nothing was shown because the context was not a live Activity.
            dialog = null;
        }
        return dialog;
    }

    /**
     * Like the five-argument showMyTwo but also sets both button labels and turns off Back
     * cancellation, so the dialog closes only when a listener dismisses it. Labels are set
     * unconditionally, so a null noTv or yesTv leaves that button without text.
     */
    public static Dialog showMyTwo(final Context context, String rightTv,String leftTv, String noTv,String yesTv,
                                   View.OnClickListener no_Listener,View.OnClickListener yes_Listener) {
        Dialog dialog;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_reset);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            Window dialogWindow = dialog.getWindow();
            int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
            dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
            TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            tv_content.setVisibility(View.VISIBLE);
            tv_message.setText(rightTv);
            tv_content.setText(leftTv);
            TextView tv_no=(TextView) dialog.findViewById(R.id.tv_no);
            tv_no.setText(noTv);
            tv_no.setOnClickListener(no_Listener);
            TextView tv_yes=(TextView) dialog.findViewById(R.id.tv_yes);
            tv_yes.setText(yesTv);
            tv_yes.setOnClickListener(yes_Listener);
            dialog.show();
        } else {
            dialog = null;
        }
        return dialog;
    }

    /**
     * Adds an optional tv_vip view to the seven-argument version: when isShow is true it is shown
     * and wired to no_Listener, so tapping it acts exactly like the left button; otherwise it is
     * removed from the layout with GONE.
     */
    public static Dialog showMyTwo(final Context context, String rightTv,String leftTv, String noTv,String yesTv,
                                   View.OnClickListener no_Listener,View.OnClickListener yes_Listener,boolean isShow) {
        Dialog dialog;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_reset);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            Window dialogWindow = dialog.getWindow();
            int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
            dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
            TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
            TextView tv_vip = (TextView) dialog.findViewById(R.id.tv_vip);
            if(isShow){
                tv_vip.setVisibility(View.VISIBLE);
                tv_vip.setOnClickListener(no_Listener);
            }else{
                tv_vip.setVisibility(View.GONE);
            }


            tv_content.setVisibility(View.VISIBLE);
            tv_message.setText(rightTv);
            tv_content.setText(leftTv);
            TextView tv_no=(TextView) dialog.findViewById(R.id.tv_no);
            tv_no.setText(noTv);
            tv_no.setOnClickListener(no_Listener);
            TextView tv_yes=(TextView) dialog.findViewById(R.id.tv_yes);
            tv_yes.setText(yesTv);
            tv_yes.setOnClickListener(yes_Listener);
            dialog.show();
        } else {
            dialog = null;
        }
        return dialog;
    }


    /**
     * Single-button dialog showing only a message, with no title and the layout's default button
     * text.
     */
    public static Dialog showMyOne(final Context context, String rightTv, View.OnClickListener listener) {
        return showMyOne(context, null, rightTv, null, listener);
    }

    /**
     * Uses dialog_reset_one: leftTv fills tv_title, rightTv fills tv_message, and either view is
     * hidden with GONE when its text is null or empty. The message parameter is the button label
     * and keeps the layout default when empty. Back cannot cancel this dialog, so the listener has
     * to dismiss it.
     */
    public static Dialog showMyOne(final Context context, String leftTv, String rightTv, String message, View.OnClickListener listener) {
            Dialog dialog;
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_reset_one);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            Window dialogWindow = dialog.getWindow();
            int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
            dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tv_message=(TextView) dialog.findViewById(R.id.tv_message);
            TextView tv_content=(TextView) dialog.findViewById(R.id.tv_title);
            if(TextUtils.isEmpty(rightTv)){
                tv_message.setVisibility(View.GONE);
            }else{
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText(rightTv);
            }
            if(TextUtils.isEmpty(leftTv)){
                tv_content.setVisibility(View.GONE);
            }else{
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(leftTv);
            }

            TextView tv_yes=(TextView) dialog.findViewById(R.id.tv_yes);
            if(!TextUtils.isEmpty(message)){
                tv_yes.setText(message);
            }
            tv_yes.setOnClickListener(listener);
            dialog.show();
        } else {
            dialog = null;
        }
        return dialog;
    }


    /**
     * Variant for styled text: rightTv is a Spanned so the message keeps its formatting. It builds
     * the dialog without the Activity check and never returns null, its single button only
     * dismisses, and Back can still cancel it.
     */
    public static Dialog showMyOneForPSD(final Context context, String leftTv, Spanned rightTv, String message) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_parent_secure_desktop_one);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        Window dialogWindow = dialog.getWindow();
        int dialogWidth = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        dialogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(rightTv)) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(rightTv);
        }
        if (TextUtils.isEmpty(leftTv)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(leftTv);
        }

        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
        if (!TextUtils.isEmpty(message)) {
            tv_yes.setText(message);
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Two actions on dialog_later_again: continue_try runs the caller's listener, which must close
     * the dialog itself, and return_set only dismisses. No width, Activity check or Back blocking
     * is applied.
     */
    public static Dialog showPermissionHint(Context context, View.OnClickListener listener){
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_later_again);

        dialog.findViewById(R.id.continue_try).setOnClickListener(listener);
        dialog.findViewById(R.id.return_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 提示跳转到设置启动权限中
     *
     * @param context
     */
    public static void displayFrameworkBugMessageAndExit(final Context context) {
        // Builds the dialog through RegistDialogBulder with the dialog_reset layout and "Go to
        // settings" / "Cancel" labels; nothing here ends the Activity or process.
        RegistDialogBulder registBuilder = new RegistDialogBulder(context,
                R.layout.dialog_reset);
        registBuilder.setButtons("去设置",
                "取消",
                new RegistDialogBulder.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(Context context,
                                                    RegistDialogBulder messageRegistBuilder, Dialog dialog,
                                                    final int positionId, final int buttonId) {
                        // BUT_YES opens the system application settings list, and BUT_CACEL only
                        // closes. Other ids are ignored and leave the dialog open.
                        switch (buttonId) {
                            case BUT_YES:
                                dialog.dismiss();
                                // Opening the settings screen can fail when no Activity handles
                                // the action, so the failure is reported and the user is told to
                                // enable permissions by hand.
                                try {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    ExceptionUtil.send(e);
                                    ToastUtil.show(context, "请手动设置开启相关权限");
                                }
                                break;
                            case BUT_CACEL:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The message goes on the builder's message view before create(), telling the user where
        // in Settings to grant the permissions.
        registBuilder.getMessagTv().setText("权限申请\n在设置－应用－袋鼠家－权限中开启相关权限，以正常使用袋鼠家相关功能");
        registBuilder.create().show();
    }


    /**
     * Returns true whenever the dialog was showing, even if dismiss() threw and was only reported;
     * returns false for null or an already hidden dialog, so a second call just returns false.
     */
    public static boolean dismissDialog(final Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ExceptionUtil.send(e);
            }
            return true;
        }
        return false;
    }

}
