/*
 * Drives account registration: the user enters a phone number or email, requests an SMS code, then
 * submits the code and a password. getVerCode records the send time in SharedPreferences under
 * RegisterSMSCodeTime. updateGetCodeView reads that time back, with updateHand re-running it once
 * a second, to show a 60-second countdown on the send button in place of the get-code button.
 * Because the time is persisted, the countdown resumes on onResume. register validates the input
 * and posts the hashed password; on success the account details go to ParentUserManager and
 * initParentConfig opens ParentActivity.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CheckInputUtil;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.LoginSuccess;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName;
    private EditText code;
    private EditText password;
    private Button send;
    private Button getCode;
    private Button next;

    /**
     * Holds the last send time, but it is reloaded from preferences on every update, so the stored
     * value, not this field, is what counts.
     */
    private long getCodeTime;

    private ProgressDialog dialog;

    private TextView title;

    /**
     * Each message re-runs updateGetCodeView, which posts the next message while time remains,
     * forming a one-second loop that onPause stops.
     */
    Handler updateHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateGetCodeView();
        }
    };

    @Override
    public int setContentView() {
        // Uses the forgot-password layout; initView relabels its title and main button for
        // registration.
        return R.layout.activity_forget_password;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    /**
     * The remaining wait is 60000 ms minus the time since the stored send. For example, a code
     * sent 15000 ms ago leaves 45000, and the "s秒" pattern formats the seconds field of that value
     * as 45, so the button reads "45秒重新获取". With no stored time the default 0 makes the result
     * negative, and the get-code button shows instead.
     */
    private void updateGetCodeView() {
        getCodeTime = SharedPreferencesUtils.getValue("RegisterSMSCodeTime", 0L, Long.class);
        long time = 60000L - (System.currentTimeMillis() - getCodeTime);
        if (time > 0) {
            getCode.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
            send.setEnabled(false);
            SimpleDateFormat formatProgressTime = new SimpleDateFormat("s秒");
            send.setText(formatProgressTime.format(time) + "重新获取");
            // Another tick is queued only while time is positive, so the loop ends by itself once
            // the minute is up.
            updateHand.sendEmptyMessageDelayed(0, 1000);
        } else {
            send.setVisibility(View.GONE);
            getCode.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        userName = (EditText) v(R.id.forget_password_userName);
        code = (EditText) v(R.id.forget_password_captcha);
        send = (Button) v(R.id.tv_send_agin);
        getCode = (Button) v(R.id.get_code);
        password = (EditText) v(R.id.forget_password_newPassword);
        next = (Button) v(R.id.forget_password_next);
        title = (TextView) findViewById(R.id.tv_login_title);

        title.setText("注册");
        next.setText("完成");

        send.setOnClickListener(this);
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A username already held by ParentUserManager takes precedence; otherwise the name saved
        // when a code was last requested is restored.
        if (TextUtils.isEmpty(ParentUserManager.getInstance().getParentUsername())) {
            userName.setText(SharedPreferencesUtils.getValue("userName", "", String.class));
        } else {
            userName.setText(ParentUserManager.getInstance().getParentUsername());
        }
        // Restarts the countdown loop that onPause cancelled, or shows the get-code button if the
        // minute has passed.
        updateGetCodeView();
        if (!TextUtils.isEmpty(userName.getText())) {
            code.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending tick so the countdown does not keep updating views while the screen
        // is paused.
        updateHand.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                String uName = userName.getText().toString();
                if (uName != null) {
                    uName = uName.trim();
                }
                // Accepts an 11-character numeric string or an email address; the accepted name is
                // saved so onResume can refill the field later.
                if ((CheckInputUtil.isNumeric(uName) && uName.length() == 11) || (CheckInputUtil.isEmail(uName))) {
                    SharedPreferencesUtils.putValue("userName", uName);
                    getVerCode(uName);
                } else {
                    ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.forget_password_next:
                String uName1 = userName.getText().toString();
                if (uName1 != null) {
                    uName1 = uName1.trim();
                }
                // Only the username is trimmed; the code and password are passed exactly as typed.
                register(uName1, code.getText().toString(), password.getText().toString());
                break;
        }
    }

    /**
     * Asks the server to send a code to the given username, along with the device id and the type
     * value "1".
     */
    private void getVerCode(String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("deviceId", GlobalVar.getDeviceId());
        map.put("type", "1");
        ParentNetUtil.getApi().getCode(map).enqueue(new RetrofitCallbck<Map>() {
            @Override
            protected void onSuccess(Response<Map> response, Retrofit retrofit) {
                MobclickAgent.onEvent(mContext, "parent_register_click_getcode");
                // A non-empty response body is shown to the user as a long toast of the map's
                // text.
                if (response.body() != null && response.body().size() > 0) {
                    ToastUtil.showLong(mContext, response.body().toString());
                }
                // Recording the send time before updating the view is what starts the countdown.
                SharedPreferencesUtils.putValue("RegisterSMSCodeTime", System.currentTimeMillis());
                updateGetCodeView();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                ToastUtil.show(mContext, t.getContent(), "获取验证码失败！");
                // Cancels any queued tick and restores the get-code button so the user can retry
                // at once.
                updateHand.removeMessages(0);
                send.setVisibility(View.GONE);
                getCode.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A name containing both "@" and "." must pass the email check; any other name must be exactly
     * 11 numeric characters. After that, the code must be non-empty and the password 6 to 15
     * characters long. The first failing check shows a toast, and no request is sent.
     */
    private void register(final String userName, String smsNum, final String password) {
        if (!TextUtils.isEmpty(userName) && userName.contains("@") && userName.contains(".")) {
            if (!CheckInputUtil.isEmail(userName)) {
                ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                return;
            }
        } else if (TextUtils.isEmpty(userName) || !CheckInputUtil.isNumeric(userName) || userName.trim().length() != 11) {
            ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
            return;
        }
        if (TextUtils.isEmpty(smsNum)) {
            ToastUtil.show(mContext, getResources().getString(R.string.code_null_hint));
        } else if (password.length() < 6 || password.length() > 15) {
            ToastUtil.show(mContext, getResources().getString(R.string.password_error_hint));
        } else {
            MobclickAgent.onEvent(mContext, "parent_click_regist");
            dialog = DialogUtil.showProgress(mContext, "正在注册...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", userName);
            map.put("smsCode", smsNum);
            // The server receives only the MD5 hash of the password, while onSuccess hands the
            // typed password to ParentUserManager.
            map.put("password", MD5.getMd5(password));
            ParentNetUtil.getApi().getEnroll(map).enqueue(new RetrofitCallbck<LoginSuccess>() {
                @Override
                protected void onSuccess(Response<LoginSuccess> response, Retrofit retrofit) {
                    MobclickAgent.onEvent(mContext, "parent_regist_success");
                    DialogUtil.dismissDialog(dialog);
                    // Only the DN comes from the response; the username and password saved are the
                    // ones that were submitted.
                    ParentUserManager.getInstance().saveParentDn(response.body().getParentDN());
                    SharedPreferencesUtils.putValue("PARENT_PHONE", userName);
                    ParentUserManager.getInstance().saveParentUsername(userName);
                    ParentUserManager.getInstance().saveParentPassword(password);
                    initParentConfig();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    DialogUtil.dismissDialog(dialog);
                    ToastUtil.show(mContext, t.getContent(), "注册失败");
                }
            });
        }
    }

    public void initParentConfig() {
        ToastUtil.show(this, "注册成功");

        // Runs before ParentActivity is started, so its effect on open activities comes before the
        // new screen appears.
        BaseActivity.closeActivitys();

        Intent intent = new Intent(this, ParentActivity.class);
        startActivity(intent);

        MobclickAgent.onEvent(this, "parent_enroll_success");
    }
}
