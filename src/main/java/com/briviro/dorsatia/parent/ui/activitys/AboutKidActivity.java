/*
 * Shows the about screen: the app version, a dot for a pending update, the protocol page, a web
 * profile link, two group-join actions, a phone call, and a hidden test entry and log upload that
 * appear after quickly tapping the version row five times. setupViews binds views, fills in the
 * version and then wires this activity as the single click listener, and onClick dispatches on the
 * view id. The update dot and the log upload throttle are both driven by values kept in
 * SharedPreferences.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.DemoActivity;
import com.briviro.dorsatia.base.activity.ProtocolActivity;
import com.briviro.dorsatia.base.email.SenderUtils;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.util.DownloadUtils;
import com.briviro.dorsatia.parent.util.QQUtil;

import java.text.SimpleDateFormat;

public class AboutKidActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_about_back;
    private RelativeLayout rl_protocol, rl_version_updates;
    private TextView tv_version_name, tv_test;
    private View callMe, weibo, qq1, qq2;
    private int clickCount = 0;
    private LinearLayout rl_version;
    private ImageView update_alert;
    private TextView upload_log;


    public void setOnClickListener() {
        rl_protocol.setOnClickListener(this);
        rl_version_updates.setOnClickListener(this);
        tv_about_back.setOnClickListener(this);
        callMe.setOnClickListener(this);
        weibo.setOnClickListener(this);
        qq1.setOnClickListener(this);
        qq2.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        tv_test.setOnClickListener(this);
        upload_log.setOnClickListener(this);
    }

    public void initView() {
        update_alert = v(R.id.update_alert);
        tv_about_back = (TextView) findViewById(R.id.tv_about_back);
        rl_protocol = (RelativeLayout) findViewById(R.id.rl_protocol);
        rl_version_updates = (RelativeLayout) findViewById(R.id.rl_version_updates);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        callMe = findViewById(R.id.call_me);
        weibo = findViewById(R.id.weibo);
        qq1 = findViewById(R.id.qq1);
        qq2 = findViewById(R.id.qq2);
        tv_test = v(R.id.tv_test);
        rl_version = v(R.id.rl_version);
        upload_log = v(R.id.tv_upload_log);
    }

    public void setVersionView() {
        tv_version_name.setText(AppUtil.getVersion());
    }

    @Override
    public int setContentView() {
        return R.layout.activity_about;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Order matters: the views must be looked up before the version text is set and the
        // listeners are attached, or those fields are still null.
        initView();
        setVersionView();
        setOnClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the dot follows the stored flag every time the screen returns
        // to the front.
        showAlert();
    }

    private void showAlert() {
        // The dot shows only when the stored flag is exactly 3; the default -1 and any other value
        // hide it while keeping its layout space (INVISIBLE, not GONE).
        int value = SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class);
        if (value == 3) {
            update_alert.setVisibility(View.VISIBLE);
        } else {
            update_alert.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_protocol) {
            Intent protocol = new Intent(mContext, ProtocolActivity.class);
            startActivity(protocol);
        } else if (id == R.id.rl_version_updates) {
            // Changing a 3 to 4 makes the following showAlert hide the dot before the update check
            // runs; any other value is left as it is.
            int value = SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class);
            if (value == 3) {
                SharedPreferencesUtils.putValue("HAS_NEW_VERSION", 4);
            }
            showAlert();
            upDate();
        } else if (id == R.id.tv_about_back) {
            finish();
        } else if (id == R.id.qq1) {
            new QQUtil(mContext).joinQQGroup1();
        } else if (id == R.id.qq2) {
            new QQUtil(mContext).joinQQGroup2();
        } else if (id == R.id.weibo) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse("http://weibo.example/profile");
            intent.setData(url);
            startActivity(intent);
        } else if (id == R.id.call_me) {
            // A usable SIM and the CALL_PHONE permission are both needed; without the permission
            // the user only gets a toast telling them to dial by hand, and no permission request
            // is made.
            boolean sIMState = DeviceUtils.getSIMState(mContext);
            if (sIMState) {
                Intent intent3 = new Intent("android.intent.action.CALL", Uri.parse("tel:010-55501234"));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(this, "权限未开，请手动拨打");
                    return;
                }
                startActivity(intent3);
            } else {
                ToastUtil.showSingleToast(mContext, "请确认SIM卡是否插入或者SIM卡暂时不可用!");
            }
        } else if (id == R.id.rl_version) {
            // Each tap bumps the counter and starts its own two-second timer in intoModel.
            ++clickCount;
            intoModel();
        } else if (id == R.id.tv_test) {
            startActivity(new Intent(this, DemoActivity.class));
        } else if (id == R.id.tv_upload_log) {
            // The default 0 lets the first upload through; after that, sends are limited to one
            // per 60000 ms, and the absolute gap is compared, so a stored time in the future by
            // more than a minute also passes.
            long lastTime = SharedPreferencesUtils.getValue("upload_log_time", 0L, Long.class);
            if (Math.abs(System.currentTimeMillis() - lastTime) > 60000) {
                SenderUtils.sendEmail(ParentUserManager.getInstance().getParentUsername(), this);
                ToastUtil.show(this, "日志上传成功");
                // The time is stored only after sendEmail returns, which starts the next 60-second
                // window.
                SharedPreferencesUtils.putValue("upload_log_time", System.currentTimeMillis());
            } else {
                // Remaining wait, e.g. an upload 20000 ms ago gives |60000 - 20000| = 40000 ms,
                // which the "s" pattern prints as 40 seconds.
                long time = Math.abs(60 * 1000 - (System.currentTimeMillis() - lastTime));
                SimpleDateFormat formatProgressTime = new SimpleDateFormat("s秒");
                ToastUtil.show(this, "您的发信频率过快，请" + formatProgressTime.format(time) + "后再试");
            }
        }
    }


    private void upDate() {
        DownloadUtils.checkUpdate(mContext);
    }

    private void intoModel() {
        // Ticks do nothing; when the 2000 ms run ends, a count of 5 or more reveals the test
        // entry, the log upload row and the line_upload_log view, otherwise the count restarts at
        // zero. Because every tap starts a timer, the earliest one decides: five taps within two
        // seconds of the first reveal the rows, while slower tapping is reset and has to start
        // over.
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (clickCount >= 5) {
                    tv_test.setVisibility(View.VISIBLE);
                    upload_log.setVisibility(View.VISIBLE);
                    v(R.id.line_upload_log).setVisibility(View.VISIBLE);
                } else {
                    clickCount = 0;
                }
            }
        }.start();
    }


}
