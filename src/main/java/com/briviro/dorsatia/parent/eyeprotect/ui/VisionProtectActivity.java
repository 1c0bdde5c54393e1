/*
 * Screen that loads and edits a child device's eye-protection setting: an on/off status plus play
 * and sleep durations kept in minutes. onStart fetches the setting for the current child device.
 * The network callbacks hand their results to a main-thread Handler as message code 0 (loaded) or
 * 1 (saved), which updates the fields status, playTime and sleepTime and switches the layout
 * between editable pickers and fixed text. The server exchanges times in seconds, so values are
 * multiplied by 60 when sent and divided by 60 when received.
 */
package com.briviro.dorsatia.parent.eyeprotect.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker2;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.eyeprotect.models.VisionProtectConfig;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/*
 * 护眼管理
 */
public class VisionProtectActivity extends BaseActivity implements View.OnClickListener {
    private Button back;
    private Button vision_button;
    private CustomTimePicker2 tp_playTime;
    private CustomTimePicker2 tp_sleepTime;
    private TextView tv_sleepTime;
    private TextView tv_playTime;

    //标记护眼设置状态 0 ： 取消  1 ： 设置
    private int status = 0;
    //保存护眼设置时间 以 ： 分钟 为单位
    private int playTime;
    /**
     * Also in minutes; it is filled from the server value divided by 60 or from the sleep picker.
     */
    private int sleepTime;

    //加载提示框
    private ProgressDialog progressDialog;

    private View layout_loading;
    private View layout_loading_fail;
    private Button load_again;
    /**
     * Held in a field so its own OK listener can dismiss it.
     */
    private Dialog alartDialog;
    /**
     * Confirmation dialog shown before turning protection on; both of its buttons dismiss it
     * through this field.
     */
    private Dialog mDialog;
    /**
     * Only the latest save request is kept here and cancelled in onStop; fetch requests are not
     * stored.
     */
    private Call<String> call;

    @Override
    public int setContentView() {
        return R.layout.activity_visionprotect;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to the screen reloads the server values and
        // overwrites any picker changes that were not sent.
        getVisionConfig();
    }

    /**
     * Asks the server for the config of the child device id held by ParentUserManager. On success
     * the body, which may be null, goes to the handler as code 0. On failure the loading view is
     * swapped for the failure view, posted to the main thread through the handler.
     */
    private void getVisionConfig() {
        String childDeviceId = ParentUserManager.getInstance().getChildDeviceId();
        ParentNetUtil.getApi().getVisionConfig(childDeviceId)
                .enqueue(new RetrofitCallbck<VisionProtectConfig>() {
                    @Override
                    protected void onSuccess(Response<VisionProtectConfig> response, Retrofit
                            retrofit) {
                        Message msg = Message.obtain();
                        msg.obj = response.body();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                layout_loading.setVisibility(View.GONE);
                                layout_loading_fail.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    /**
     * Shows a progress dialog, builds a config with the minutes converted to seconds (for example
     * 30 minutes becomes 1800) and sends it. On success the same config goes to the handler as
     * code 1, so the screen state follows what was sent rather than a server reply.
     */
    private void setVisionConfig(int status, int playTime, int sleepTime) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交申请中...");
        progressDialog.show();
        // Final so the callback can pass this exact object on; the handler divides by 60 again,
        // turning 1800 back into 30.
        final VisionProtectConfig config = new VisionProtectConfig();
        config.setStatus(status);
        config.setPlayTime(playTime * 60);
        config.setSleepTime(sleepTime * 60);
        call = ParentNetUtil.getApi().setVisionConfig
                (config);
        call.enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                // One-time notice: it appears only while IOS_CHILD_APP_FIRST is still true (true
                // when unset) and the child platform code is not 2. The flag is cleared first, so
                // the notice is never shown again.
                if (SharedPreferencesUtils.getValue("IOS_CHILD_APP_FIRST", true , Boolean.class)
                        && ParentUserManager.getInstance().getChildPlatForm() != 2 ) {
                    SharedPreferencesUtils.putValue("IOS_CHILD_APP_FIRST", false);
                    alartDialog = DialogUtil.showMyOne(mContext, mContext.getString(R
                            .string.ios_vision_first_set), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alartDialog.dismiss();
                        }
                    });
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = config;
                handler.sendMessage(msg);
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // Posted to the main thread because it touches the dialog and shows a toast. The
                // failure toast is skipped for error codes 17 and 18.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                            ToastUtil.show(VisionProtectActivity.this, "设置失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Built with the no-argument constructor on the activity's thread, so the work below runs on
     * the UI thread even when messages come from network callbacks. Code 0 shows fetched data,
     * code 1 applies a saved config, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    showData((VisionProtectConfig) msg.obj);
                    break;
                case 1:
                    progressDialog.dismiss();
                    VisionProtectConfig config = (VisionProtectConfig) msg.obj;
                    status = config.getStatus();
                    // Integer division drops leftover seconds, for example 1830 seconds becomes 30
                    // minutes.
                    playTime = config.getPlayTime() / 60;
                    sleepTime = config.getSleepTime() / 60;
                    if (status == 1) {
                        //设置成功
                        visionStart(playTime, sleepTime);
                        ToastUtil.showSingleToast(VisionProtectActivity.this, "设置成功");
                        // Mirrors the saved status into local preferences as 1 or 0, only after
                        // the server accepted it.
                        SharedPreferencesUtils.putValue("EyeprotectStatus", 1);
                    } else {
                        visionCancel(playTime, sleepTime);
                        ToastUtil.showSingleToast(VisionProtectActivity.this, "取消成功");
                        SharedPreferencesUtils.putValue("EyeprotectStatus", 0);
                    }
                    break;
            }
        }
    };

    /**
     * A null config does nothing, so the loading view stays as it is. Otherwise both loading views
     * are hidden, seconds are turned into minutes, and status 1 selects the locked layout while
     * any other value selects the editable one.
     */
    private void showData(VisionProtectConfig config) {
        if (config != null) {
            layout_loading_fail.setVisibility(View.GONE);
            layout_loading.setVisibility(View.GONE);
            playTime = config.getPlayTime() / 60;
            sleepTime = config.getSleepTime() / 60;
            status = config.getStatus();
            if (status == 1) {
                visionStart(playTime, sleepTime);
            } else {
                visionCancel(playTime, sleepTime);
            }
        }
    }

    /**
     * Must run before setListener and before any handler message arrives, because those paths use
     * these view fields.
     */
    private void initView() {
        back = (Button) v(R.id.parent_vision_back);
        tp_playTime = (CustomTimePicker2) findViewById(R.id.tp_playTime);
        tp_sleepTime = (CustomTimePicker2) findViewById(R.id.tp_sleepTime);
        vision_button = (Button) v(R.id.parent_vision_button);
        tv_sleepTime = (TextView) v(R.id.tv_sleepTime);//倒入查询数据之后显示的view
        tv_playTime = (TextView) v(R.id.tv_playTime);
        vision_hint = (TextView) v(R.id.parent_vision_hint);

        layout_loading = v(R.id.layout_data_loading);// 加载数据的view
        layout_loading_fail = v(R.id.layout_loading_data_fail);//加载失败之后显示的view
        load_again = (Button) v(R.id.but_appcontrol_load_again);//重新加载数据
    }

    private void setListener() {
        back.setOnClickListener(this);
        vision_button.setOnClickListener(this);
        load_again.setOnClickListener(this);
        setTimePickerListener();
    }

    /**
     * Back always closes the screen. Every other click is refused with a toast while
     * ParentUserManager reports control as paused. Retry shows the loading view and fetches again.
     * The main button either asks for confirmation and then sends status 1, or sends status 0 at
     * once, using the current minute fields in both cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_vision_back:
                finish();
                break;
            default:
                if (ParentUserManager.getInstance().isControlPause()) {
                    ToastUtil.show(mContext, getString(R.string.note_control_pause));
                } else {
                    switch (v.getId()) {
                        case R.id.but_appcontrol_load_again:
                            layout_loading.setVisibility(View.VISIBLE);
                            layout_loading_fail.setVisibility(View.GONE);
                            getVisionConfig();
                            break;
                        case R.id.parent_vision_button:
                            // The button label serves as the state flag: visionCancel sets "开始"
                            // and visionStart sets "取消", so changing those texts changes which
                            // branch runs.
                            if (vision_button.getText().toString().equals("开始")) {
                                mDialog = DialogUtil.showMyTwo(VisionProtectActivity.this,
                                        getString(R
                                        .string.reminder),
                                        getString(R.string.is_cancel_a_key_control),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mDialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mDialog.dismiss();
                                                setVisionConfig(1, playTime, sleepTime);
                                            }
                                        });
                            } else {
                                setVisionConfig(0, playTime, sleepTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    private TextView vision_hint;

    /**
     * Editable mode: the hint and the fixed texts are hidden, and both pickers are shown with
     * their hour wheel set to the given minute counts.
     */
    private void visionCancel(int playTime, int sleepTime) {
        vision_hint.setVisibility(View.GONE);
        tp_playTime.setVisibility(View.VISIBLE);
        //设置时间选择控件show的时间
        tp_playTime.mWheelHour.setCurrentValue(playTime);
        tv_playTime.setVisibility(View.GONE);
        tp_sleepTime.setVisibility(View.VISIBLE);
        tp_sleepTime.mWheelHour.setCurrentValue(sleepTime);
        tv_sleepTime.setVisibility(View.GONE);
        vision_button.setText("开始");
    }

    /**
     * Locked mode: the pickers are hidden and the fixed texts show the values padded to two
     * digits, for example 5 becomes "05" and 45 stays "45".
     */
    private void visionStart(int playTime, int sleepTime) {
        vision_hint.setVisibility(View.VISIBLE);
        tp_playTime.setVisibility(View.GONE);
        tv_playTime.setVisibility(View.VISIBLE);
        // 做 01 02 两位数显示处理
        tv_playTime.setText(playTime < 10 ? "0" + playTime : "" + playTime);
        tp_sleepTime.setVisibility(View.GONE);
        tv_sleepTime.setVisibility(View.VISIBLE);
        tv_sleepTime.setText(sleepTime < 10 ? "0" + sleepTime : "" + sleepTime);
        vision_button.setText("取消");
    }

    /*
     * 时间选择器监听
     */
    private void setTimePickerListener() {
        // Picker changes only update the fields; nothing is sent until the main button is pressed.
        // The picked text is parsed with Integer.valueOf, so "05" gives 5.
        tp_playTime.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String currentTime) {
                playTime = Integer.valueOf(currentTime);
            }
        });
        tp_sleepTime.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String currentTime) {
                sleepTime = Integer.valueOf(currentTime);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null until the first save, so the check is needed when the screen stops before anything
        // was sent.
        if (call != null) {
            call.cancel();
        }
    }
}
