/*
 * Payment-success screen that shows the membership expiry from the "expirationTime" extra, which
 * defaults to 0 when absent. It posts the same Long on EventBus so that subscribers taking a Long,
 * such as VipCenterActivity.onUserEvent, refresh their membership display.
 */
package com.briviro.dorsatia.parent.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.parent.R;

import de.greenrobot.event.EventBus;

/**
 * 支付成功
 */

public class PaySuccessActivity extends BaseActivity {
    @Override
    public int setContentView() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        Long expirationTime=getIntent().getLongExtra("expirationTime",0);
        v(R.id.tv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)v(R.id.tv_enbale_time)).setText("袋鼠家会员有效期至"+ TimeUtil.formatEnableTime(expirationTime));
        EventBus.getDefault().post(expirationTime);
    }
}
