/*
 * Changes the signed-in parent's password. next runs its checks in a fixed order, including
 * comparing the old password with the one ParentUserManager holds. It then sends MD5 hashes of the
 * old and new passwords to resetPassword. On success the new password is stored locally and the
 * screen closes. The forgot-password link opens ForgetPasswordActivity, and an OK result from it
 * closes this screen too.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPasswordAgain;
    private TextView forget_password;
    private Button shure;

    private ProgressDialog dialog;

    private TextView back;

    @Override
    public int setContentView() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        oldPassword = (EditText) v(R.id.parent_oldPassword);
        newPassword = (EditText) v(R.id.parent_newPassword);
        newPasswordAgain = (EditText) v(R.id.parent_newPassword_again);
        forget_password = (TextView) v(R.id.parent_forget_password);
        shure = (Button) v(R.id.reset_password_shure);
        back = (TextView) v(R.id.back);

        back.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        shure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.parent_forget_password) {
            // The "Function" extra is passed to ForgetPasswordActivity, and onActivityResult
            // matches request code 200.
            Intent intent=new Intent(this,ForgetPasswordActivity.class);
            intent.putExtra("Function","resetPassword");
            startActivityForResult(intent, 200);
        } else if (v.getId() == R.id.reset_password_shure) {
            next(oldPassword.getText().toString(),
                    newPassword.getText().toString(),
                    newPasswordAgain.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 200 closes this screen; any other result leaves the user
        // here.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks run in order, and only the first failure is shown. The order is: empty fields, an old
     * password that does not match the stored one, a new password equal to the old, a mismatch
     * between the two new entries, then a trimmed length outside 6 to 15. For example, with a
     * correct old password, a new password "abc" typed twice fails only at the length step.
     */
    private void next(String oldPassword, final String newPassword, String newPasswordAgain) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showSingleToast(mContext, "请输入旧密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showSingleToast(mContext, "请输入新密码");
        } else if (TextUtils.isEmpty(newPasswordAgain)) {
            ToastUtil.showSingleToast(mContext, "请重新输入新密码");
        } else if (!ParentUserManager.getInstance().isParentPassword(oldPassword)) {
            ToastUtil.showSingleToast(mContext, "旧密码错误，请重新输入");
        } else if (oldPassword.equals(newPassword)) {
            ToastUtil.showSingleToast(mContext, "新密码不能与旧密码一致");
        } else if (!newPassword.equals(newPasswordAgain)) {
            ToastUtil.showSingleToast(mContext, "两次填写的密码不一致");
        } else if (newPassword.trim().length() > 15 || newPassword.trim().length() < 6) {
            ToastUtil.showSingleToast(mContext, "密码长度为6-15个字符");
        } else {
            dialog = DialogUtil.showProgress(mContext, "提交申请中...");
            Map<String, String> map = new HashMap<String, String>();
            // The username comes from ParentUserManager, not from any field on this screen.
            map.put("username", ParentUserManager.getInstance().getParentUsername());
            map.put("oldPassword", MD5.getMd5(oldPassword));
            map.put("newPassword", MD5.getMd5(newPassword));
            ParentNetUtil.getApi().resetPassword(map).enqueue(new RetrofitCallbck<String>() {
                @Override
                protected void onSuccess(Response<String> response, Retrofit retrofit) {
                    DialogUtil.dismissDialog(dialog);
                    // Storing the new password keeps later isParentPassword checks in line with
                    // the password just accepted by the server.
                    ParentUserManager.getInstance().saveParentPassword(newPassword);
                    ToastUtil.show(mContext, "密码修改成功");
                    finish();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    DialogUtil.dismissDialog(dialog);
                    // On failure the dialog closes and the screen stays open with the entered
                    // values, ready for another attempt.
                    ToastUtil.show(mContext, t.getContent(), "网络不稳定，请稍后再试");
                }
            });
        }
    }
}
