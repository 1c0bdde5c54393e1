/*
 * Screen for removing the parent-child binding after the parent re-enters username and password. A
 * tap on the remove button validates the input and shows a confirm dialog. Only the confirm button
 * sends the reset request, carrying the MD5 of the password through Retrofit, while a NetDialog
 * shows progress. On success both dialogs close and ParentConfigManager.cleanConfig(3) runs; on
 * failure both close and a toast shows the error.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CheckInputUtil;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.NetDialog;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 解除父子绑定
 */
public class RemoveConnectActivity extends BaseActivity implements View.OnClickListener, RegistDialogBulder.OnDialogButtonClickListener {

    private EditText userName;
    private EditText password;
    private TextView forgetPassword;
    private Button removeConnect;
    /**
     * At most one progress dialog is tracked; showDialog closes the previous one before replacing
     * it.
     */
    private NetDialog netDialog = null;

    @Override
    public int setContentView() {
        return R.layout.activity_removeconnnect;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from ForgetPasswordActivity refills the username
        // and overwrites any edit. The stored "userName" preference is the fallback.
        if (!TextUtils.isEmpty(ParentUserManager.getInstance().getParentUsername())) {
            userName.setText(ParentUserManager.getInstance().getParentUsername());
        } else {
            userName.setText(SharedPreferencesUtils.getValue("userName", null, String.class));
        }
    }

    private void initView() {
        userName = (EditText) v(R.id.parent_userName);
        password = (EditText) v(R.id.parent_password);
        forgetPassword = (TextView) v(R.id.parent_forget_password);
        removeConnect = (Button) v(R.id.parent_remove_connect);
        forgetPassword.setOnClickListener(this);
        removeConnect.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.parent_forget_password) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.parent_remove_connect) {
            resetAccount(userName.getText().toString(), password.getText().toString());
        } else if (id == R.id.back) {
            finish();
        }
    }

    private void resetAccount(String userName, String password) {
        // Text containing both "@" and "." is checked as an email; anything else must be numeric
        // and 11 characters long. For example, "12345678901" passes, while "1234" and "abc" fail.
        if (!TextUtils.isEmpty(userName) && userName.contains("@") && userName.contains(".")) {
            if (!CheckInputUtil.isEmail(userName)) {
                ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                return;
            }
        } else {
            if (TextUtils.isEmpty(userName) || !CheckInputUtil.isNumeric(userName) || userName.trim().length() != 11) {
                ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                return;
            }
        }
        // Lengths 6 to 15 inclusive pass, so 5 or 16 characters are rejected.
        if (password.length() < 6 || password.length() > 15) {
            ToastUtil.show(mContext, getResources().getString(R.string.password_error_hint));
            return;
        }

        // Nothing is sent yet; the request waits for the confirm button in onDialogButtonClick.
        RegistDialogBulder registBuilder = new RegistDialogBulder(mContext, R.layout.dialog_reset);
        registBuilder.setButtons("确定", "取消", this);
        Dialog logoutDialog = registBuilder.create();
        logoutDialog.show();

    }

    @Override
    public void onDialogButtonClick(Context context, RegistDialogBulder builder, Dialog dialog, int dialogId, int which) {
        switch (which) {
            // 2 is handled as the confirm button, which re-reads both fields, and 3 as cancel; any
            // other value does nothing.
            case 2:
                resetInfo(dialog, userName.getText().toString(), password.getText().toString());
                break;
            case 3:
                dialog.dismiss();
                break;
        }
    }

    private void resetInfo(final Dialog resetDilog, String userName, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        // Only the MD5 hash of the password is sent.
        map.put("password", MD5.getMd5(password));
        Call<String> call = ParentNetUtil.getApi().reset(map);
        showDialog("正在删除数据....", call);
        call.enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                MobclickAgent.onEvent(mContext, "replace_child_phone_disconnect_success");
                ToastUtil.show(mContext, "成功解除绑定");
                // Both the progress dialog and the confirm dialog are closed before the stored
                // config is cleaned.
                RemoveConnectActivity.this.dismiss();
                resetDilog.dismiss();
                ParentConfigManager.getInstance().cleanConfig(3);
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                ToastUtil.show(mContext, t.getContent(), "解除绑定失败");
                // On failure the screen stays open with its fields filled, so the user can retry.
                RemoveConnectActivity.this.dismiss();
                resetDilog.dismiss();
            }
        });
    }

    public void showDialog(String dialogCon, Call call) {
        // Closes any progress dialog still showing, so the field never loses track of one that is
        // visible.
        dismiss();
        netDialog = new NetDialog(mContext, call, dialogCon);
        netDialog.show();
    }

    private void dismiss() {
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
    }
}
