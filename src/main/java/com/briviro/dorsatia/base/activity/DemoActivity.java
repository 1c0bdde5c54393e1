/*
 * Shows a debug screen filled from GlobalVar, AppUtil and DeviceUtils: the device id, the host
 * url, channel name, version code and SDK level. BaseActivity drives it through setContentView,
 * which supplies the layout, and setupViews, which binds the views with v and fills them. The
 * rg_mod radio group writes GlobalVar.showMonitorLog directly, so the choice applies to the whole
 * process at once but is not written to storage. The back text view closes the screen.
 */
package com.briviro.dorsatia.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;

public class DemoActivity extends BaseActivity {

    private EditText deviceId;
    private EditText et_cid,et_host;
    private TextView tv_channel, tv_android, tv_version, tv_back,tv_getuiversion;
    private RadioButton rb_1,rb_2;
    private RadioGroup rg_mod;

    @Override
    public int setContentView() {
        return R.layout.activity_demo;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        deviceId = (EditText) v(R.id.deviceId);
        et_cid = (EditText) v(R.id.et_cid);
        et_host = (EditText) v(R.id.et_host);
        tv_channel = (TextView) v(R.id.tv_channel);
        tv_android = (TextView) v(R.id.tv_android);
        tv_version = (TextView) v(R.id.tv_version);
        rb_1 = (RadioButton) v(R.id.rb_1);
        rb_2 = (RadioButton) v(R.id.rb_2);
        rg_mod = (RadioGroup) v(R.id.rg_mod);
        tv_getuiversion = (TextView) v(R.id.tv_getuiversion);
        tv_back = (TextView) v(R.id.tv_child_model_back);

        deviceId.setText(GlobalVar.getDeviceId());
        et_host.setText(GlobalVar.url);
        tv_channel.setText(AppUtil.getChannelName());
        // Appending an empty string turns the value into text, so setText takes a CharSequence; an
        // int passed as is would be read as a string resource id.
        tv_version.setText(AppUtil.getVersionCode()+"");
        tv_android.setText(DeviceUtils.getSdkVersion()+"");

        // The two buttons mirror the current flag, with rb_2 meaning monitor logging on and rb_1
        // meaning off. They are set before the listener is attached, so this first state does not
        // fire it.
        rb_1.setChecked(!GlobalVar.showMonitorLog);
        rb_2.setChecked(GlobalVar.showMonitorLog);
        rg_mod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The flag is recomputed from whichever button is now checked. A checkedId of -1,
                // which a cleared group reports, also turns it off.
                GlobalVar.showMonitorLog = checkedId == R.id.rb_2;
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
