/*
 * Lets a parent set a new password using a verification code sent to a phone number or email
 * address. A code request stores its time in SharedPreferences. updateGetCodeView() turns that
 * time into a 60-second resend countdown, and updateHand refreshes it each second, so the
 * countdown carries over when the screen is left and reopened. The submit button checks the
 * account, code and password and sends the new password as an MD5 hash. With the Function extra
 * "resetPassword", the account field is locked and a successful reset returns RESULT_OK.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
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
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 找回密码的Activity
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName;
    private EditText code;
    private Button send;//重新发送
    private Button getCode;//获取验证码的按钮
    private EditText password;
    private TextView next;
    private ProgressDialog dialog;
    /**
     * function holds the Function extra, and only the value "resetPassword" changes behavior.
     * getCodeTime is the stored time of the last code request, or 0 if there is none.
     */
    private String function;
    private long getCodeTime;

    @Override
    public int setContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        function = getIntent().getStringExtra("Function");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        userName = v(R.id.forget_password_userName);
        code = v(R.id.forget_password_captcha);
        send = v(R.id.tv_send_agin);
        getCode = v(R.id.get_code);
        password = v(R.id.forget_password_newPassword);
        next = v(R.id.forget_password_next);
        send.setOnClickListener(this);
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // In reset mode the field is pre-filled from the logged-in account unless that name is
        // empty or starts with qq_ or wx_. Editing is then disabled.
        if ("resetPassword".equals(function)) {
            String tempName = ParentUserManager.getInstance().getParentUsername();
            if(!TextUtils.isEmpty(tempName) && !tempName.startsWith("qq_")&&!tempName.startsWith("wx_")) {
                userName.setText(tempName);
            }
            userName.setFocusable(false);
            userName.setFocusableInTouchMode(false);
            userName.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the account on every resume. The logged-in name comes first, and the name saved
        // by the last code request is the fallback. Names starting with qq_ or wx_ are skipped.
        // Any countdown still running then resumes.
        String tempName = ParentUserManager.getInstance().getParentUsername();
        if(!TextUtils.isEmpty(tempName) && !tempName.startsWith("qq_")&&!tempName.startsWith("wx_")) {
            userName.setText(tempName);
        }else {
            tempName = SharedPreferencesUtils.getValue("userName",null,String.class);
            if(!TextUtils.isEmpty(tempName) && !tempName.startsWith("qq_")&&!tempName.startsWith("wx_")) {
                userName.setText(tempName);
            }
        }
        updateGetCodeView();
    }

    Handler updateHand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateGetCodeView();
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler does not touch views after the screen is
        // destroyed.
        updateHand.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void updateGetCodeView() {
        getCodeTime = SharedPreferencesUtils.getValue("ForgetSMSCodeTime",0L,Long.class);

        // The wait left is 60 s minus the time since the stored request. Example: a code requested
        // 18 s ago leaves 42,000 ms, shown as 42秒 plus the resend text on a disabled button. With
        // no stored time the difference is large and negative, and the get-code button shows.
        long time = (60 * 1000) - (System.currentTimeMillis() - getCodeTime);
        if (time > 0) {
            getCode.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
            send.setEnabled(false);
            // The remaining milliseconds are formatted as a time and only the seconds field is
            // printed; the value is below 60,000 here.
            SimpleDateFormat formatProgressTime = new SimpleDateFormat("s秒");
            send.setText(formatProgressTime.format(time) + "重新获取");
            // Removing before posting keeps at most one tick pending, because onResume() and the
            // request callback also call this method.
            updateHand.removeMessages(0);
            updateHand.sendEmptyMessageDelayed(0,1000);
        } else {
            send.setVisibility(View.GONE);
            getCode.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        String trimUsername;
        int id = v.getId();
        if (id == R.id.get_code) {//获取验证码点击的时候
            trimUsername = userName.getText().toString();
            if(trimUsername!=null) {
                trimUsername = trimUsername.trim();
            }
            // A code is requested only for an 11-digit numeric name or a valid email. The name is
            // saved so onResume() can refill it later.
            if((CheckInputUtil.isNumeric(trimUsername)&&trimUsername.length()==11)
                    || CheckInputUtil.isEmail(trimUsername)) {
                SharedPreferencesUtils.putValue("userName",trimUsername);
                getVerCode(trimUsername);
            } else {
                ToastUtil.show(mContext,getResources().getString(R.string.login_error_hint));
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.forget_password_next) {//设置好新密码之后点击的时候
            trimUsername = userName.getText().toString();
            if(trimUsername!=null) {
                trimUsername = trimUsername.trim();
            }
            next(trimUsername, code.getText().toString().trim(), password.getText().toString());
        }
    }

    //请求后台数据，获取验证码
    private void getVerCode(String userName) {
        Map<String, String> map = new HashMap<>();
        // The request carries the account, this device's id and a fixed type value of 2.
        map.put("username", userName);
        map.put("deviceId", GlobalVar.getDeviceId());
        map.put("type","2");
        ParentNetUtil.getApi().getCode(map).enqueue(new RetrofitCallbck<Map>() {

            @Override
            protected void onSuccess(Response<Map> response, Retrofit retrofit) {
                if (response.body()!=null&&response.body().size()>0){
                    ToastUtil.showLong(mContext, response.body().toString());
                }
                // The request time is stored first, because updateGetCodeView() reads it back to
                // start the 60 s countdown.
                SharedPreferencesUtils.putValue("ForgetSMSCodeTime",System.currentTimeMillis());

                updateGetCodeView();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // On failure the countdown stops and the get-code button returns at once. The
                // previously stored request time is left unchanged.
                ToastUtil.show(mContext,t.getContent(),"获取验证码失败！");
                updateHand.removeMessages(0);
                send.setVisibility(View.GONE);
                getCode.setVisibility(View.VISIBLE);
            }
        });
    }

    //请求后台数据，设置好密码
    private void next(String userName, String smsNum, final String password) {

        // A name containing both @ and . must pass the email check; any other name must be an
        // 11-digit number. Example: a@b has no dot, so it is checked as a number and rejected.
        if (!TextUtils.isEmpty(userName) && userName.contains("@") && userName.contains(".")) {
            if(!CheckInputUtil.isEmail(userName)) {
                ToastUtil.show(mContext,getResources().getString(R.string.login_error_hint));
                return;
            }
        } else if(TextUtils.isEmpty(userName)||!(CheckInputUtil.isNumeric(userName)&&userName.trim().length()==11)) {
            ToastUtil.show(mContext,getResources().getString(R.string.login_error_hint));
            return;
        }
        if (TextUtils.isEmpty(smsNum)) {
            ToastUtil.show(mContext,getResources().getString(R.string.code_null_hint));
            return;
        } else if (!(password.length() >= 6 && password.length() <= 15)) {
            ToastUtil.show(mContext,getResources().getString(R.string.password_error_hint));
            return;
        }

        dialog = DialogUtil.showProgress(mContext, "提交申请中...");
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("smsCode", smsNum);
        // Only the MD5 hash of the new password goes into the request.
        map.put("newPassword", MD5.getMd5(password));

        ParentNetUtil.getApi().resetPassword(map).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                DialogUtil.dismissDialog(dialog);
                MobclickAgent.onEvent(mContext,"find_forget_password_success");

                // After success the plain password is stored through ParentUserManager, and
                // RESULT_OK is set only in reset mode.
                ParentUserManager.getInstance().saveParentPassword(password);

                if ("resetPassword".equals(function)) {
                    setResult(RESULT_OK);
                }
                ToastUtil.show(mContext,"密码设置成功");
                finish();

            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                DialogUtil.dismissDialog(dialog);
                ToastUtil.show(mContext,t.getContent(),"密码设置失败");
            }

        });
    }
}
