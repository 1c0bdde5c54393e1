/*
 * Customer-service screen with three actions: going back, joining a QQ group through QQUtil, and
 * placing a phone call. The call is attempted only when DeviceUtils reports a usable SIM;
 * otherwise a toast asks the user to check the SIM card.
 */
package com.briviro.dorsatia.parent.vip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.util.QQUtil;

public class ContactClientActivity extends BaseActivity {
    @Override
    public int setContentView() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        v(R.id.tv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v(R.id.ll_qqgroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QQUtil(mContext).joinQQGroup1();
            }
        });
        v(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceUtils.getSIMState(mContext)){
                    // ACTION_CALL dials straight away without the dialer confirming, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    startActivity(intent1);
                }else{
                    ToastUtil.showSingleToast(mContext,"请确认SIM卡是否插入或者SIM卡暂时不可用!");
                }
            }
        });
    }
}
