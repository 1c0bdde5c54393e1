/*
 * Lets a parent view and switch the guard mode held on the server, along with its usage duration,
 * unlock password and whitelist of system and third-party apps. setupViews binds the views and
 * click listeners, then fetches the current settings. The reply fills mGuardLockInfo, seeds
 * mAppManager's whitelist and drives showView, which marks a duration button and sets the on/off
 * state. mSetTime is the shared duration in milliseconds. The preset buttons, the custom-time
 * dialog and the server reply all write it, and the open request reads it. While the mode is on,
 * the settings widgets stay disabled until a close request succeeds.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.guard.AppInfo;
import com.briviro.dorsatia.parent.guard.AppManager;
import com.briviro.dorsatia.parent.guard.ContextUtils;
import com.briviro.dorsatia.parent.guard.ControlManager;
import com.briviro.dorsatia.parent.guard.CustomDialog;
import com.briviro.dorsatia.parent.guard.DialogAdapter;
import com.briviro.dorsatia.parent.guard.SetTimeDialog;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.GuardLockInfoBean;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.models.request.OpenGuardRequestBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class GuardLockActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_other_white, ll_sys_white;  // 白名单布局
    private Button btn_qiyong, // 启用按钮
            cb_10, // 10分钟按钮
            cb_30, // 30分钟按钮
            cb_60, // 60分钟按钮
            btn_custom;  // 自定义按钮
    private CheckBox cb_rember;   // 记住密码按钮
    private EditText et_psw; // 输入密码EditText
    private TextView tvTimeName, // 时间名字
            tvNamePwd,       // 解锁密码
            tvNameWhitelist, // 白名单
            tvWhiteOther, //  其他App白名单
            tvWhiteSys;   // 系统白名单
    /**
     * Server snapshot of the guard settings. It is null until getBasicinfo succeeds, which is why
     * showView and showAppDialog check it first.
     */
    private GuardLockInfoBean mGuardLockInfo;
    /**
     * 开关，0关，1开
     */
    private final int GUARD_STATUS_OPEN = 1, GUARD_STATUS_CLOSE = 0;
    /**
     * Preset durations in milliseconds, for example TIME_TEN = 1000*60*10 = 600,000.
     * setTimeBtnState matches mSetTime against them exactly.
     */
    private final int TIME_TEN = 1000 * 60 * 10, TIME_THIRTY = 1000 * 60 * 30,
            TIME_SIXTY = 1000 * 60 * 60;  // 使用的时间，分大类型
    /**
     * Zero means no duration is chosen, and onClick then refuses to open the mode. Values at or
     * above days100 stand for a permanent duration.
     */
    private long mSetTime = TIME_TEN;  // 设置的使用的时间，包括分大类型和自定义时间
    private final long days100 = 100 * 24l * 60 * 60 * 1000;
    /**
     * Holds the whitelist built across both app dialogs. The open request sends this list.
     */
    private AppManager mAppManager;

    public static void launch(Context context) {

        // Records an analytics event before the screen is started.
        MobclickAgent.onEvent(context, "parent_simple_model_into");

        Intent intent = new Intent(context, GuardLockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_guard_lock;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // Must exist before the fetch starts, because the success callback adds apps to it.
        mAppManager = new AppManager();
        getBasicinfo();
    }

    /**
     * 从服务器获取功能机信息
     */
    private void getBasicinfo() {
        new BaseModel<GuardLockInfoBean>(mContext) {
            @Override
            protected Call setParem() {
                return ParentNetUtil.getApi().getKidGuardInfo();
            }

            @Override
            public void onSucceed(Response<GuardLockInfoBean> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                mGuardLockInfo = response.body();
                // Only the leading run of checked apps is added. The first unchecked app ends the
                // loop, so a checked app listed after it is not put into mAppManager here.
                List<AppInfo> apps = mGuardLockInfo.getOtherApps();
                if (apps != null && !apps.isEmpty()) {
                    for (AppInfo app : apps) {
                        if (app.isChecked()) {
                            mAppManager.addmWhiteList(app);
                        } else {
                            break;
                        }
                    }
                }
                apps = mGuardLockInfo.getSystemApps();
                if (apps != null && !apps.isEmpty()) {
                    for (AppInfo app : apps) {
                        if (app.isChecked()) {
                            mAppManager.addmWhiteList(app);
                        } else {
                            break;
                        }
                    }
                }
                // Runs only after a successful reply. Until then the buttons keep their initial
                // state and mSetTime keeps its TIME_TEN default.
                showView();
            }
        }.call();
    }


    /**
     * 设置界面，展示内容
     */
    private void showView() {
        if (mGuardLockInfo != null) {
            timeView(mGuardLockInfo.getControlTime());
            openView(mGuardLockInfo.isOpen());
        }
    }

    private void timeView(long controlTime) {
        // The server's -1 maps to days100. setTimeBtnState then shows the permanent label, and
        // requestOpenGuard turns it back into -1.
        if (controlTime == -1) {  // 如果是永久的话
            mSetTime = days100;
        } else {
            mSetTime = controlTime;
        }
        setTimeBtnState();
    }

    /**
     * 是否开启按钮，以及相关的显示效果
     */
    private void openView(boolean isOpen) {
        // Stores the status through ParentUserManager as well as showing it. The settings are
        // editable only while the mode is off.
        ParentUserManager.getInstance().saveKidguardStatus(isOpen);
        setCanEdit(!isOpen);
        btn_qiyong.setSelected(isOpen);

        // The label names the action the next press will perform.
        if (isOpen) {
            btn_qiyong.setText("关闭功能机");     //开了需要显示为关闭
        } else {                                                  //没开需要显示为开启
            btn_qiyong.setText("开启功能机");
        }
    }

    /**
     * 控制不能编辑灰色背景
     *
     * @param can
     */
    private void setCanEdit(boolean can) {
        tvTimeName.setEnabled(can);
        tvNamePwd.setEnabled(can);
        cb_10.setEnabled(can);
        cb_30.setEnabled(can);
        cb_60.setEnabled(can);
        cb_rember.setEnabled(can);   //记住密码按钮的点击监听在setListener()中设置
        btn_custom.setEnabled(can);
        et_psw.setEnabled(can);
        tvNameWhitelist.setEnabled(can);
        tvWhiteSys.setEnabled(can);
        tvWhiteOther.setEnabled(can);
        ll_sys_white.setEnabled(can);
        ll_other_white.setEnabled(can);
    }

    /**
     * Every clickable widget reports to onClick, which dispatches on the view id.
     */
    private void setListener() {
        cb_10.setOnClickListener(this);
        cb_30.setOnClickListener(this);
        cb_60.setOnClickListener(this);
        cb_rember.setOnClickListener(this);
        btn_custom.setOnClickListener(this);
        ll_sys_white.setOnClickListener(this);
        ll_other_white.setOnClickListener(this);
        btn_qiyong.setOnClickListener(this);
        v(R.id.tv_head_back).setOnClickListener(this);  // 左上角返回
    }

    private void initView() {
        TextView titleView = (TextView) v(R.id.tv_head_title);
        titleView.setText(getString(R.string.title_guard_lock));

        btn_qiyong = (Button) v(R.id.btn_off_on);
        cb_10 = (Button) v(R.id.cb_10);
        cb_30 = (Button) v(R.id.cb_30);
        cb_60 = (Button) v(R.id.cb_60);
        btn_custom = (Button) v(R.id.btn_custom);
        et_psw = (EditText) v(R.id.et_psw);
        cb_rember = (CheckBox) v(R.id.cb_rember);
        ll_sys_white = (LinearLayout) v(R.id.ll_sys_white);
        ll_other_white = (LinearLayout) v(R.id.ll_other_white);
        tvTimeName = (TextView) v(R.id.tv_name_time);
        tvNamePwd = (TextView) v(R.id.tv_name_pwd);
        tvNameWhitelist = (TextView) v(R.id.tv_name_whitelist);
        tvWhiteOther = (TextView) v(R.id.tv_content_white_other);
        tvWhiteSys = (TextView) v(R.id.tv_content_white_sys);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the password field reflects the saved remember-password state
        // each time the screen returns.
        showPassword();
    }

    private void showPassword() {
        boolean isSavePassword = ControlManager.getInstance().isSavePassword();
        LogUtils.d("isSavePassword: ", "" + isSavePassword);
        if (isSavePassword) {
            String password = ControlManager.getInstance().getUnlockPassword();
            et_psw.setText(password);
            // Puts the cursor after the restored text.
            et_psw.setSelection(password.length());
            cb_rember.setChecked(true);
        } else {
            et_psw.setText("");
            cb_rember.setChecked(false);
        }
    }

    /**
     * Clears all four selections and then selects exactly one. Any value that is not a preset
     * counts as custom. For example, 5,400,000 ms selects custom and passes 90 minutes to TimeUtil
     * for the label. Zero shows the default custom text, and values of days100 or more show the
     * permanent label.
     */
    private void setTimeBtnState() {
        cb_30.setSelected(false);
        cb_10.setSelected(false);
        cb_60.setSelected(false);
        btn_custom.setSelected(false);
        if (mSetTime == TIME_TEN) {
            cb_10.setSelected(true);
        } else if (mSetTime == TIME_THIRTY) {
            cb_30.setSelected(true);
        } else if (mSetTime == TIME_SIXTY) {
            cb_60.setSelected(true);
        } else {
            btn_custom.setSelected(true);

            if (mSetTime == 0) {
                btn_custom.setText("自定义");
            } else {

                btn_custom.setText(mSetTime >= days100 ? "永久" : TimeUtil.getStringTimeForDay((int) (mSetTime / 1000 / 60)));
            }
        }

    }

    @Override
    public void onClick(View view) {

        // 模式状态不可修改
        int vId = view.getId();
        // While control is paused, every control except back is blocked. A CheckBox has already
        // toggled itself when its click listener runs, so toggling it again restores the earlier
        // state.
        if (ParentUserManager.getInstance().isControlPause() && vId != R.id.tv_head_back) {
            if (vId == R.id.cb_rember) {
                cb_rember.setChecked(
                        !cb_rember.isChecked()
                );
            }
            ToastUtil.show(mContext, getString(R.string.note_control_pause));
            return;
        }

        switch (vId) {
            case R.id.tv_head_back: // 左上角返回
                finish();
                break;
            case R.id.btn_off_on:  // 开启、关闭（橙色按钮）
                // The selected state mirrors the open state set by openView, so it decides whether
                // this press closes or opens.
                if (btn_qiyong.isSelected()) {
                    alartCloseGuard();
                } else { // 判断密码、时长合格性
                    // 判断时长
                    if (mSetTime == 0) {
                        ToastUtil.showSingleToast(GuardLockActivity.this, "请选择使用时长");
                        return;
                    }
                    // 判断密码
                    if (TextUtils.isEmpty(et_psw.getText().toString())) {
                        ToastUtil.showSingleToast(GuardLockActivity.this, "请设置解锁密码");
                        return;
                    }
                    // The minimum of 6 characters is counted on the raw text, before trimming.
                    if (et_psw.getText().toString().length() < 6) {
                        ToastUtil.showSingleToast(GuardLockActivity.this, "请设置6位数字或字母组合的密码");
                        return;
                    }
                    // 保存密码
                    if (cb_rember.isChecked()) {
                        ControlManager.getInstance().setUnlockPassword(et_psw.getText().toString().trim());
                    }
                    ControlManager.getInstance().setSavePassword(cb_rember.isChecked());

                    // 请求开启功能机
                    requestOpenGuard();
                }
                break;
            case R.id.cb_10:   // 10分钟模式
                mSetTime = TIME_TEN;
                setTimeBtnState();
                break;
            case R.id.cb_30:  // 30分钟模式
                mSetTime = TIME_THIRTY;
                setTimeBtnState();
                break;
            case R.id.cb_60:  // 60分钟模式
                mSetTime = TIME_SIXTY;
                setTimeBtnState();
                break;
            case R.id.btn_custom:  // 自定义天数模式
                Intent startIntent = new Intent();
                startIntent.putExtra("TIME_BUCKET", 1);
                // LAST_TIME holds "day:hour:minute", for example "1:2:30", and is split into the
                // dialog's starting values. With nothing saved, the dialog starts at 0 days, 0
                // hours, 1 minute.
                String last_time = SharedPreferencesUtils.getValue("LAST_TIME", "", String.class);
                if (!TextUtils.isEmpty(last_time)) {
                    String[] split = last_time.split(":");
                    startIntent.putExtra("setDefaulDay", Integer.parseInt(split[0]));
                    startIntent.putExtra("setDefaulhour", Integer.parseInt(split[1]));
                    startIntent.putExtra("setDefaulminute", Integer.parseInt(split[2]));
                } else {
                    startIntent.putExtra("setDefaulDay", 0);
                    startIntent.putExtra("setDefaulhour", 0);
                    startIntent.putExtra("setDefaulminute", 1);
                }

                SetTimeDialog.show(GuardLockActivity.this, startIntent, new SetTimeDialog.DialogCallBack() {
                    @Override
                    public void response(int day, int hour, int minute) {
                        // Example: 1 day, 2 hours, 30 minutes gives (24+2)*60+30 = 1590 minutes,
                        // and 1590*60*1000L = 95,400,000 ms.
                        long mSetTime = ((day * 24 + hour) * 60 + minute) * 60 * 1000L;  //单位毫秒
                        // The local variable shadows the field, so the qualified name is needed to
                        // store the value.
                        GuardLockActivity.this.mSetTime = mSetTime;
                        //shredpreferences保存用户上次选择时间
                        SharedPreferencesUtils.putValue("LAST_TIME", day + ":" + hour + ":" + minute);
                        setTimeBtnState();
                    }
                });

                break;
            case R.id.cb_rember:  // 记住密码
                // The box has already toggled, so isChecked gives the new state. The toast shows
                // only when it is turned on.
                if (cb_rember.isChecked()) {
                    ToastUtil.showSingleToast(GuardLockActivity.this, "密码将永久有效");
                }
                break;
            case R.id.ll_sys_white:   // 系统应用白名单
                // Index 1 selects system apps, and any other index shows third-party apps.
                showAppDialog(1);
                break;
            case R.id.ll_other_white: // 第三方应用白名单
                showAppDialog(0);
                break;
            default:
                break;
        }

    }

    /**
     * Kept as a field so the button listeners, created before showMyTwo returns the dialog, can
     * dismiss it later.
     */
    private Dialog showMyTwo;

    private void alartCloseGuard() {
        showMyTwo = DialogUtil.showMyTwo(mContext, getString(R.string.alart_close_guard), null, "取消", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyTwo.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyTwo.dismiss();
                // The close request is sent only from the confirm button. Cancel just dismisses
                // the dialog.
                requestCloseGuard();
            }
        });
    }

    private BaseModel requestOpenGuard;

    private void requestOpenGuard() {
        // Created once and reused for every open press. The body is built inside setParem, so it
        // reads mSetTime, the password and the whitelist when the model asks for the call.
        if (requestOpenGuard == null) {
            requestOpenGuard = new BaseModel<String>(mContext) {
                @Override
                protected Call setParem() {
                    OpenGuardRequestBean bean = new OpenGuardRequestBean();
                    bean.setControlTime(
                            mSetTime >= days100 ? -1 : mSetTime
                    );
                    bean.setUnlockPassword(
                            MD5.getMd5(et_psw.getText().toString().trim())
                    );
                    bean.setWhitelist(mAppManager.getmWhiteList());

                    return ParentNetUtil.getApi().openKidGuard(bean);
                }

                @Override
                public void onSucceed(Response<String> response, Retrofit retrofit) {
                    // Switches the screen to the open state and disables editing, then shows the
                    // confirmation dialog.
                    openView(true);
                    openAlart();
                    MobclickAgent.onEvent(mContext, "parent_simple_model_start");
                    super.onSucceed(response, retrofit);
                }

                private Dialog mDialog;

                private void openAlart() {
                    mDialog = DialogUtil.showMyOne(mContext, null, GuardLockActivity.this.getString(R.string.alart_open_guard), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                }
            };
        }
        requestOpenGuard.call();
    }

    private BaseModel requestCloseGuard;

    private void requestCloseGuard() {
        // Created once and reused, like requestOpenGuard.
        if (requestCloseGuard == null) {
            requestCloseGuard = new BaseModel<String>(mContext) {
                @Override
                protected Call setParem() {
                    return ParentNetUtil.getApi().closeKidGuard();
                }

                @Override
                public void onSucceed(Response<String> response, Retrofit retrofit) {
                    // Re-enables editing and flips the button back to its open label.
                    openView(false);
                    ToastUtil.show(mContext, "功能机已关闭，管控结束回到之前的模式");
                    super.onSucceed(response, retrofit);
                }
            };
        }
        requestCloseGuard.call();
    }


    /**
     * 白名单选择Dialog
     */
    CustomDialog mDialog;

    private void showAppDialog(int index) {
        // Before the settings have loaded there is no app list, so the press does nothing.
        if (mGuardLockInfo == null) {
            return;
        }
        List<AppInfo> mList;
        if (index == 1) {    //系统应用
            mList = mGuardLockInfo.getSystemApps();
        } else {             //第三方应用
            mList = mGuardLockInfo.getOtherApps();
        }
        View mRoot = View.inflate(this, R.layout.guard_dialog_list, null);
        ListView lv_data = (ListView) mRoot.findViewById(R.id.lv_data);
        TextView tv_no = (TextView) mRoot.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        TextView tv_yes = (TextView) mRoot.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickOk runs before the dismiss. The dismiss listener calls clickDiss on every
                // dismissal, including this one, so clickDiss always follows clickOk here.
                mAppManager.clickOk();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // The adapter shares mAppManager, so ticks in the list act on the same whitelist that the
        // open request sends.
        DialogAdapter mAdapter = new DialogAdapter(GuardLockActivity.this, mAppManager);
        lv_data.setAdapter(mAdapter);
        mAdapter.setList((ArrayList<AppInfo>) mList);
        // The dialog is sized to four fifths of the screen's width and height and centered.
        mDialog = new CustomDialog(GuardLockActivity.this, mRoot, ContextUtils.getSreenWidth(this) * 4 / 5,
                ContextUtils.getSreenHeight(this) * 4 / 5, Gravity.CENTER);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAppManager.clickDiss();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
