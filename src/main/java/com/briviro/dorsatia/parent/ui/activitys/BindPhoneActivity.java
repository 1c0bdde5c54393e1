/*
 * Shows whether the parent account has a bound phone number, masked when present, with a button
 * that opens ReplacePhoneActivity for binding or replacing. launch() records in KEY_FROM where the
 * screen was opened from; setupViews wires the buttons and reads that value, and onStart fills the
 * texts on every start. Opened with FROM_REPLACE while a phone is already bound, it opens
 * ResetPasswordActivity and finishes.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

public class BindPhoneActivity extends BaseActivity {
    TextView tvAlert;
    TextView tvDetail;
    TextView tvTitle;
    Button btOk;
    public static final String KEY_FROM = "key_from";
    public static final String FROM_REPLACE = "from_replace";
    public static final String FROM_BIND = "from_bind";
    private String mFrom;

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        tvAlert = (TextView) v(R.id.tv_alert);
        tvDetail = (TextView) v(R.id.tv_detail);
        tvTitle = (TextView) v(R.id.tv_head_title);
        tvTitle.setText("手机号");
        btOk = (Button) v(R.id.bt_bind_phone_shure);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One target screen serves both cases; only the button text set in onStart
                // differs.
                startActivity(new Intent(mContext, ReplacePhoneActivity.class));
            }
        });

        v(R.id.tv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFrom = getIntent().getStringExtra(KEY_FROM);
    }

    @Override
    protected void onStart() {
        // Checked on every start, so coming back from ReplacePhoneActivity shows the updated
        // binding state.
        if (ParentUserManager.getInstance().hasBindPhone()) {
            if (FROM_REPLACE.equals(mFrom)) {
                startActivity(new Intent(this, ResetPasswordActivity.class));
                // finish() does not end this method, so the bound-phone texts below are still set.
                finish();
            }
            btOk.setText("更换手机号");
            tvAlert.setText("您已绑定手机号");
            String bindphone = ParentUserManager.getInstance().getBindphone();
            // mask the digits at positions 3..6
            tvDetail.setText(bindphone.substring(0, 3) + "****" + bindphone.substring(7));
            tvDetail.setTextSize(25);
            tvDetail.setTextColor(Color.parseColor("#333333"));
        } else {
            btOk.setText("马上绑定");
            tvAlert.setText("您还未绑定手机号");
            tvDetail.setText("绑定手机号可以方便您修改密码和找回密码");
            tvDetail.setTextSize(14);
            tvDetail.setTextColor(Color.parseColor("#666666"));
        }
        // The superclass onStart runs only after the texts are set.
        super.onStart();
    }
}
