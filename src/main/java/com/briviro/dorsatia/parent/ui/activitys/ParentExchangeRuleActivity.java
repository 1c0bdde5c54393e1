/*
 * Lets a parent set two limits for the bound child device on two wheel pickers: the maximum
 * app-use interval and the exchange ratio. onStart fetches the current rule from the server when a
 * child device id is stored, caches it through ChangeRuleDataManager, and then re-runs initData so
 * the wheels show the cached values. Saving builds a fresh ChangeRule from the `max` and `ratio`
 * fields and posts it. On success it caches what was sent and closes the screen. A progress dialog
 * covers the request, and stopping that dialog cancels the pending call.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker2;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ChangeRuleDataManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.ChangeRule;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 家长统一比率及最大使用时间设置
 */
public class ParentExchangeRuleActivity extends BaseActivity implements View.OnClickListener {
    private CustomTimePicker2 exChangeMax;
    /**
     * 充值比率
     */
    private CustomTimePicker2 exChangeRatio;

    private TextView tvWalletSave;
    private TextView tvWalletBack;
    /**
     * The defaults 10 and 1 match the wheel positions initData sets when nothing is cached. The
     * picker callbacks and the cache overwrite them.
     */
    private int max = 10;
    private int ratio = 1;
    private ProgressDialog dialog;
    /**
     * Kept between saves. The dialog's onStop cancels it and sets it back to null, so the next
     * save builds a new call.
     */
    private Call<String> call;

    @Override
    public int setContentView() {
        return R.layout.wallet_parent_chage_time;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        exChangeMax = (CustomTimePicker2) findViewById(R.id.time_exchange_max);
        exChangeRatio = (CustomTimePicker2) findViewById(R.id.time_exchange_ratio);
        tvWalletSave = (TextView) findViewById(R.id.tv_wallet_save);
        tvWalletBack = (TextView) findViewById(R.id.tv_wallet_back);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no bound child there is nothing to fetch, so the wheels keep their cached or
        // default values.
        if (!TextUtils.isEmpty(ParentUserManager.getInstance().getChildDeviceId())) {
            ParentNetUtil.getApi().flushRule(ParentUserManager.getInstance().getChildDeviceId()).enqueue(new RetrofitCallbck<ChangeRule>() {
                @Override
                protected void onSuccess(Response<ChangeRule> response, Retrofit retrofit1) {
                    ChangeRuleDataManager data = new ChangeRuleDataManager(mContext);
                    data.setChangeRule(response.body());
                    data.save();
                    // Re-running initData reloads both wheels from the rule that was just written
                    // to the cache.
                    initData();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {

                }
            });

        }
    }

    private void initData() {
        exChangeMax.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                // The picker reports its value as a string. A non-numeric value would throw
                // NumberFormatException here.
                max = Integer.parseInt(time);
            }
        });
        exChangeRatio.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                ratio = Integer.parseInt(time);
            }
        });

        tvWalletSave.setOnClickListener(this);
        tvWalletBack.setOnClickListener(this);

        ChangeRuleDataManager data = new ChangeRuleDataManager(mContext);
        if (data.isHaveBuffer()) {
            ChangeRule changeRule = data.getChangeRule();
            max = changeRule.getAppUseIntervalMax();
            exChangeMax.mWheelHour.setCurrentValue(max);

            // Parities are stored as "1:N". The substring from index 2 drops the "1:" prefix, so
            // "1:5" gives 5.
            String ratioStr = changeRule.getParities();
            ratio = Integer.parseInt(ratioStr.substring(2, ratioStr.length()));
            exChangeRatio.mWheelHour.setCurrentValue(ratio);
        } else {
            exChangeMax.mWheelHour.setCurrentValue(10);
            exChangeRatio.mWheelHour.setCurrentValue(1);
        }
    }

    private void setExChangeRule() {
        final ChangeRule changeRule = new ChangeRule();
        changeRule.setAppUseIntervalMax(max);
        // Writes the same "1:N" form that initData parses back; for example, ratio 3 becomes
        // "1:3".
        changeRule.setParities("1:" + ratio);

        // A call is only built when none is held.
        if (call == null) {
            call = ParentNetUtil.getApi().updataRule(changeRule);
        }

        call.enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                // Caches the rule this screen sent, because the response body is only a String.
                ChangeRuleDataManager manager = new ChangeRuleDataManager(mContext);
                manager.setChangeRule(changeRule);
                manager.save();
                dialog.dismiss();
                ToastUtil.show(mContext, "保存成功");
                finish();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                dialog.dismiss();
                ToastUtil.show(mContext, "保存失败");
            }
        });

        // The callbacks above dismiss this dialog. Its onStop cancels the in-flight call and drops
        // it, so a dismissed save does not keep running.
        dialog = new ProgressDialog(this) {
            @Override
            protected void onStop() {
                super.onStop();
                if (call != null) {
                    call.cancel();
                    call = null;
                }
            }
        };
        dialog.setMessage("保存中...");
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_save:
                setExChangeRule();
                break;
            case R.id.tv_wallet_back:
                finish();
                break;

        }
    }
}
