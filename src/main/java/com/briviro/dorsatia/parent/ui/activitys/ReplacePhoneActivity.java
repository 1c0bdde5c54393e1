/*
 * Binds or replaces the account's phone number through SMS verification. getVerCode stores the
 * send time under BindPhoneSMSCodeTime, a different key from the registration one, so the two
 * screens keep separate cooldowns. updateGetCodeView reads that time and, through updateHand,
 * refreshes a 60-second countdown each second. clickOk validates the number and code and sends
 * them through a BaseModel; on success the new number is saved to ParentUserManager and the screen
 * closes.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CheckInputUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 更换手机号
 */

public class ReplacePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName;
    private EditText code;
    private Button send;
    private Button getCode;
    private TextView next;
    private TextView tvTitle;

    private long getCodeTime;

    /**
     * Each message re-runs updateGetCodeView, which queues the next tick while time remains.
     */
    Handler updateHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateGetCodeView();
        }
    };

    /**
     * Computes 60000 ms minus the time since the stored send. For example, 20000 ms elapsed leaves
     * 40000, shown as "40秒重新获取". If no time is stored, the default 0 gives a negative value, and
     * the get-code button shows.
     */
    private void updateGetCodeView() {
        getCodeTime = SharedPreferencesUtils.getValue("BindPhoneSMSCodeTime", 0L, Long.class);
        long time = 60000L - (System.currentTimeMillis() - getCodeTime);
        if (time > 0) {
            getCode.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
            send.setEnabled(false);
            SimpleDateFormat formatProgressTime = new SimpleDateFormat("s秒");
            send.setText(formatProgressTime.format(time) + "重新获取");
            // Removing any queued tick before posting a new one keeps at most one pending message.
            // This holds even when onResume or a successful request calls this method while the
            // loop is already running.
            updateHand.removeMessages(0);
            updateHand.sendEmptyMessageDelayed(0, 1000);
        } else {
            send.setVisibility(View.GONE);
            getCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_replace_phone;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        userName = (EditText) v(R.id.forget_password_userName);
        code = (EditText) v(R.id.forget_password_captcha);
        send = (Button) v(R.id.tv_send_agin);
        tvTitle = (TextView) v(R.id.tv_head_title);
        getCode = (Button) v(R.id.get_code);
        next = (TextView) v(R.id.forget_password_next);
        send.setOnClickListener(this);
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.tv_head_back).setOnClickListener(this);

        // The title depends on whether ParentUserManager already reports a bound phone.
        if (ParentUserManager.getInstance().hasBindPhone()) {
            tvTitle.setText("更换手机号");
        } else {
            tvTitle.setText("绑定手机号");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown from the stored time, so it carries on after the user leaves and
        // re-enters the screen.
        updateGetCodeView();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message so no tick reaches the views after the activity is
        // destroyed.
        updateHand.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                String trimUsername = userName.getText().toString();
                if (trimUsername != null) {
                    trimUsername = trimUsername.trim();
                }
                // Only 11-character numeric input may request a code here; email addresses are
                // rejected.
                if ((CheckInputUtil.isNumeric(trimUsername) && trimUsername.length() == 11)) {
                    getVerCode(trimUsername);
                } else {
                    ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                }
                break;
            case R.id.tv_head_back:
                finish();
                break;
            case R.id.forget_password_next:
                String trimUsername1 = userName.getText().toString();
                if (trimUsername1 != null) {
                    trimUsername1 = trimUsername1.trim();
                }
                clickOk(trimUsername1, code.getText().toString().trim());
                break;
        }
    }

    /**
     * Checks the phone number first, then the code; either failure shows a toast and sends
     * nothing.
     */
    private void clickOk(final String phone, final String smsCode) {
        if (TextUtils.isEmpty(phone) || !CheckInputUtil.isNumeric(phone) || phone.trim().length() != 11) {
            ToastUtil.show(mContext, "手机号错误");
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(mContext, getResources().getString(R.string.code_null_hint));
        } else {
            new BaseModel<String>(mContext) {
                @Override
                protected Call<String> setParem() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phoneNum", phone);
                    map.put("smsCode", smsCode);
                    return ParentNetUtil.getApi().bindPhone(map);
                }

                @Override
                public void onSucceed(Response<String> response, Retrofit retrofit) {
                    // The base handling runs first; the phone number is stored locally only after
                    // a successful response.
                    super.onSucceed(response, retrofit);
                    ParentUserManager.getInstance().saveBindphone(phone);
                    ReplacePhoneActivity.this.finish();
                }
            }.call();
        }
    }

    private void getVerCode(String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("deviceId", GlobalVar.getDeviceId());
        // Apart from type "3", this request has the same fields as the one on the registration
        // screen.
        map.put("type", "3");
        ParentNetUtil.getApi().getCode(map).enqueue(new RetrofitCallbck<Map>() {
            @Override
            protected void onSuccess(Response<Map> response, Retrofit retrofit) {
                if (response.body() != null && response.body().size() > 0) {
                    ToastUtil.showLong(mContext, response.body().toString());
                }
                // Saving the time before refreshing the view is what starts the countdown.
                SharedPreferencesUtils.putValue("BindPhoneSMSCodeTime", System.currentTimeMillis());
                updateGetCodeView();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                ToastUtil.show(mContext, t.getContent(), "获取验证码失败！");
                // On failure the countdown is dropped and the get-code button returns for an
                // immediate retry.
                updateHand.removeMessages(0);
                send.setVisibility(View.GONE);
                getCode.setVisibility(View.VISIBLE);
            }
        });
    }
}
