package com.briviro.dorsatia.base.activity;

import android.os.Bundle;
import android.view.View;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.BaseActivity;

/**
 * 用户协议，内容在布局里
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_protocol;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        v(R.id.tv_protocol_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
