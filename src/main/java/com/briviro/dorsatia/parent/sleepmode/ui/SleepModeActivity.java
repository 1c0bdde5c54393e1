/*
 * Screen that shows and toggles a child device's two sleep periods, one for weekdays 1 to 5 and
 * one for days 6 and 7. On setup it binds views, attaches listeners and fetches the current
 * config. showView fills both rows from the response's first two Times entries and remembers their
 * ids. Tapping a row opens SleepModeEditTimeActivity with that row's times, id and week string,
 * and a RESULT_OK return updates the row text and fetches again. Toggling a switch asks for
 * confirmation before submitting the new status; cancel or a failed request flips the switch back.
 * In the xueba model the rows are disabled, the switches are hidden, and an edit-record entry and
 * a one-time hint appear.
 */
package com.briviro.dorsatia.parent.sleepmode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.Switch;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.sleepmode.models.SleepModeRequest;
import com.briviro.dorsatia.parent.sleepmode.models.SleepModeResponse;
import com.briviro.dorsatia.parent.sleepmode.models.Times;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 孩子睡眠模式管理的类
 */
public class SleepModeActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView workday;
    private TextView weekend;
    private Switch workday_switch;
    private Switch weekend_switch;
    private RelativeLayout layout_sleep_model_workday;
    private RelativeLayout layout_sleep_model_weekend;
    private TextView tv_workday;
    private TextView tv_weekend;
    private RelativeLayout rl_edit_record;    // 教师模式、编辑记录按钮
    private ProgressDialog progressDialog;    // 显示加载的进度条
    /**
     * Set by showView from the response, and sent with edit and toggle requests for that period.
     */
    private int workday_timeId;            // 睡眠模式上课日的ID值
    private int weekend_timeId;            // 睡眠模式休息日的ID值
    /**
     * Last value reported by either switch's change listener. Both switches share it, and onClick
     * and showDialog read it to choose the status and the rollback.
     */
    private boolean checked;
    // "6(周六),7(周日)"
    private String workday_week = "1,2,3,4,5";
    private String weekend_week = "6,7";
    /**
     * Hold the times last returned by the edit screen in onActivityResult.
     */
    private String startTime;
    private String endTime;
    private View layout_loading;
    private View layout_loading_fail;
    private Button load_again;
    private ImageView iv_xuebaHint;
    /**
     * Preference key recording that the xueba hint has been acknowledged, so it is not shown
     * again.
     */
    private final String SLEEP_XUEBA = "sleep_xueba";


    @Override
    public int setContentView() {
        return R.layout.activity_sleep_model;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // initView must run first because setListener uses the views it binds; initView also
        // starts the first config request.
        initView();
        setListener();
    }

    /**
     * 添加监听事件
     */
    private void setListener() {
        load_again.setOnClickListener(this);

        // In the xueba model the rows get no click listener, so their edit screens cannot be
        // opened from here.
        if (ParentUserManager.getInstance().isXuebaModel()) {
        } else {
            layout_sleep_model_workday.setOnClickListener(this);
            layout_sleep_model_weekend.setOnClickListener(this);
        }
        // 睡眠模式的开关设置监听事件
        workday_switch.setOnClickListener(this);
        weekend_switch.setOnClickListener(this);
        v(R.id.back).setOnClickListener(this);

        // Each change stores the new state in checked and recolours the row to match.
        workday_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        checked = isChecked;
                        setworkdayCheck(isChecked);

                    }
                });

        weekend_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        checked = isChecked;

                        setWeekendCheck(isChecked);
                    }

                });
    }

    /**
     * 改变睡眠模式休闲日的状态
     *
     * @param isChecked
     */
    private void setWeekendCheck(boolean isChecked) {
        // Checked rows use black text on a white background; unchecked rows use gray text on the
        // background colour.
        if (isChecked) {
            weekend.setTextColor(getResources().getColor(R.color.black_true));

            tv_weekend
                    .setTextColor(getResources().getColor(R.color.black_true));
            layout_sleep_model_weekend.setBackgroundColor(getResources()
                    .getColor(R.color.white));
        } else {
            weekend.setTextColor(getResources().getColor(R.color.gray));
            tv_weekend.setTextColor(getResources().getColor(R.color.gray));
            layout_sleep_model_weekend.setBackgroundColor(getResources()
                    .getColor(R.color.background));
        }
    }

    /**
     * 改变睡眠模式上课日的状态
     *
     * @param isChecked
     */
    private void setworkdayCheck(boolean isChecked) {

        // Same colour rule as setWeekendCheck, applied to the weekday row.
        if (isChecked) {
            layout_sleep_model_workday.setBackgroundColor(getResources()
                    .getColor(R.color.white));
            workday.setTextColor(getResources().getColor(R.color.black_true));
            tv_workday
                    .setTextColor(getResources().getColor(R.color.black_true));
        } else {
            workday.setTextColor(getResources().getColor(R.color.gray));
            tv_workday.setTextColor(getResources().getColor(R.color.gray));
            layout_sleep_model_workday.setBackgroundColor(getResources()
                    .getColor(R.color.background));
        }
    }

    /**
     * 初始化页面布局控件
     */
    private void initView() {
        rl_edit_record = (RelativeLayout) v(R.id.rl_edit_record);
        tv_workday = (TextView) v(R.id.tv_sleep_model_workday);
        tv_weekend = (TextView) v(R.id.tv_sleep_model_weekend);
        workday = (TextView) v(R.id.sleep_model_workday);
        weekend = (TextView) v(R.id.sleep_model_weekend);

        workday_switch = (Switch) v(R.id.child_sleep_model_workday_switch);
        weekend_switch = (Switch) v(R.id.child_sleep_model_weekend_switch);

        layout_sleep_model_workday = (RelativeLayout) v(R.id.layout_sleep_model_workday);
        layout_sleep_model_weekend = (RelativeLayout) v(R.id.layout_sleep_model_weekend);

        layout_loading = v(R.id.layout_data_loading);
        layout_loading_fail = v(R.id.layout_loading_data_fail);

        load_again = (Button) v(R.id.but_appcontrol_load_again);


        iv_xuebaHint = (ImageView) v(R.id.iv_sleep_hint);
        // In the xueba model the rows are disabled and the switches hidden, and the edit-record
        // entry becomes visible and clickable instead.
        if (ParentUserManager.getInstance().isXuebaModel()) {
            layout_sleep_model_workday.setEnabled(false);
            layout_sleep_model_weekend.setEnabled(false);
            workday_switch.setVisibility(View.GONE);
            weekend_switch.setVisibility(View.GONE);

            rl_edit_record.setVisibility(View.VISIBLE);
            rl_edit_record.setOnClickListener(this);
            rl_edit_record.setEnabled(true);

            // The hint shows until the value stored under SLEEP_XUEBA is true. It defaults to
            // false, so the first visit shows it.
            if (SharedPreferencesUtils.getValue(SLEEP_XUEBA, false, Boolean.class))
                iv_xuebaHint.setVisibility(View.GONE);
            else {
                iv_xuebaHint.setVisibility(View.VISIBLE);
                iv_xuebaHint.setOnClickListener(this);
            }
        }

        // Fetched only after all views are bound, because showView writes into them.
        getSleepModelConfig();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the xueba model updates the settings alert dot, and it does so on each resume so
        // the dot follows the manager's current state.
        if (ParentUserManager.getInstance().isXuebaModel()) {
            if (ParentUserManager.getInstance().isShowDot()) {
                v(R.id.parent_setting_alert).setVisibility(View.VISIBLE);
            } else {
                v(R.id.parent_setting_alert).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设备睡眠模式的状态并显示到页面上
     *
     * @param sleepModeResponse
     */
    private void showView(SleepModeResponse sleepModeResponse) {
        // Hides both loading overlays, which also ends a reload started from the retry button.
        layout_loading.setVisibility(View.GONE);
        layout_loading_fail.setVisibility(View.GONE);

        // 0睡眠上课日，1睡眠周末
        Times workday_times = sleepModeResponse.getTimes().get(0);
        // Requires at least two entries, index 0 for weekdays and 1 for the weekend; fewer would
        // throw IndexOutOfBoundsException.
        Times weekend_times = sleepModeResponse.getTimes().get(1);

        // 设置上课日响应的时间与状态值
        tv_workday.setText(workday_times.getStartTime() + " - " + workday_times.getEndTime());
        // The row text just set has the form "start - end", e.g. "21:00 - 07:00"; onClick and
        // showDialog split it back on " - ".
        workday_timeId = workday_times.getTimeId();
        // Status 0 means off and anything else means on. For example, status 1 checks the switch
        // and paints the row white with black text.
        if (workday_times.getStatus() == 0) {
            workday_switch.setChecked(false);
            setworkdayCheck(false);
        } else {
            workday_switch.setChecked(true);
            setworkdayCheck(true);
        }

        // 设置周末响应的时间与状态值
        tv_weekend.setText(weekend_times.getStartTime() + " - " + weekend_times.getEndTime());
        weekend_timeId = weekend_times.getTimeId();
        if (weekend_times.getStatus() == 0) {
            weekend_switch.setChecked(false);
            setWeekendCheck(false);
        } else {
            weekend_switch.setChecked(true);
            setWeekendCheck(true);
        }
    }


    // 对界面上的选项进行点击事件的处理
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A back click returns right after finish and does not reach the pause check below.
        if (id == R.id.back) {// 返回键
            finish();
            return;
        }
        // While control is paused, row taps do nothing but show the pause toast. A switch tap is
        // also reverted from checked, e.g. checked true sets the switch back to false.
        if (ParentUserManager.getInstance().isControlPause()) {
            if (id == R.id.child_sleep_model_workday_switch || id == R.id.child_sleep_model_weekend_switch) {
                if (checked) {
                    ((Switch) v).setChecked(false);
                } else {
                    ((Switch) v).setChecked(true);
                }
            }
            ToastUtil.show(mContext, getString(R.string.note_control_pause));

        } else if (id == R.id.layout_sleep_model_workday) {// 睡眠模式上课日选项
            Intent goToEditTimeIntent = new Intent(this, SleepModeEditTimeActivity.class);
            // Recovers both times from the row text, e.g. "21:00 - 07:00" gives start 21:00 and
            // end 07:00. Request code 0 marks the weekday row for onActivityResult.
            goToEditTimeIntent.putExtra("startTime", tv_workday.getText().toString().split(" - ")[0]);
            goToEditTimeIntent.putExtra("endTime", tv_workday.getText().toString().split(" - ")[1]);
            goToEditTimeIntent.putExtra("timeId", workday_timeId);
            goToEditTimeIntent.putExtra("week", workday_week);
            startActivityForResult(goToEditTimeIntent, 0);
        } else if (id == R.id.layout_sleep_model_weekend) {// 睡眠模式休闲
            Intent goToEditTimeIntent = new Intent(this,
                    SleepModeEditTimeActivity.class);
            goToEditTimeIntent.putExtra("startTime",
                    tv_weekend.getText().toString().split(" - ")[0]);
            goToEditTimeIntent.putExtra("endTime", tv_weekend.getText()
                    .toString().split(" - ")[1]);
            goToEditTimeIntent.putExtra("timeId", weekend_timeId);
            goToEditTimeIntent.putExtra("week", weekend_week);
            // Request code 1 marks the weekend row for onActivityResult.
            startActivityForResult(goToEditTimeIntent, 1);
        } else if (id == R.id.child_sleep_model_workday_switch) {
            // Status follows checked: true asks to turn the period on (1), false asks to turn it
            // off (0).
            if (checked) {
                showDialog(workday_switch, tv_workday.getText().toString(), 1,
                        workday_timeId, workday_week);
            } else {
                showDialog(workday_switch, tv_workday.getText().toString(), 0,
                        workday_timeId, workday_week);
            }
        } else if (id == R.id.child_sleep_model_weekend_switch) {
            if (checked) {
                showDialog(weekend_switch, tv_weekend.getText().toString(), 1,
                        weekend_timeId, weekend_week);
            } else {
                showDialog(weekend_switch, tv_weekend.getText().toString(), 0,
                        weekend_timeId, weekend_week);
            }
        } else if (id == R.id.but_appcontrol_load_again) {
            // Shows the loading view again before retrying; showView or onFail hides it.
            layout_loading.setVisibility(View.VISIBLE);
            layout_loading_fail.setVisibility(View.GONE);
            getSleepModelConfig();
        } else if (id == R.id.rl_edit_record) {
            startActivity(new Intent(this, EditRecordActivity.class));
        } else if (id == R.id.iv_sleep_hint) {//确定已知晓
            // Two taps dismiss the hint. The first swaps in the second image and tags the view
            // with 1; the second stores SLEEP_XUEBA as true and hides the hint.
            if (iv_xuebaHint.getTag() == null) {
                iv_xuebaHint.setBackgroundResource(R.drawable.xiugaijilv);
                iv_xuebaHint.setTag(1);
            } else if ((int) (iv_xuebaHint.getTag()) == 1) {
                SharedPreferencesUtils.putValue(SLEEP_XUEBA, true);
                iv_xuebaHint.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果从上课日或者休息日的修改时间界面返回界面，就需要重新请求下数据
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return changes anything, and data is read only in that case.
        if (resultCode == Activity.RESULT_OK) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // Request code 0 is the weekday row and 1 the weekend row, matching onClick. The row
            // text is updated at once, then the config is fetched again.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                tv_workday.setText(startTime + " - " + endTime);
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                tv_weekend.setText(startTime + " - " + endTime);
            }

            getSleepModelConfig();
        }
    }

    /**
     * 发送请求拿到睡眠模式的时间信息
     */
    private void getSleepModelConfig() {
        String deviceId = ParentUserManager.getInstance().getChildDeviceId();
        // Success passes the body to showView. Failure hides the loader, shows the retry view and
        // shows a toast built from the error content and a fixed network message.
        ParentNetUtil.getApi().getSleepModelConfig(deviceId).enqueue(new RetrofitCallbck<SleepModeResponse>() {
            @Override
            protected void onSuccess(Response<SleepModeResponse> response,
                                     Retrofit retrofit) {
                showView(response.body());
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                layout_loading.setVisibility(View.GONE);
                layout_loading_fail.setVisibility(View.VISIBLE);
                ToastUtil.show(mContext, t.getContent(), "网络不稳定，请稍后再试");

            }
        });
    }

    /**
     * 发送请求修改睡眠模式时间段的开关状态
     */
    private void setSleepModelConfig(final Switch view, String startTime, String endTime,
                                     final int status, int timeId, String week) {
        // A new progress dialog is made for each request and dismissed in both callbacks.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("提交申请中...");
        progressDialog.show();
        SleepModeRequest sleepModeRequest = new SleepModeRequest();
        sleepModeRequest.setStartTime(startTime);
        sleepModeRequest.setEndTime(endTime);
        sleepModeRequest.setStatus(status);
        sleepModeRequest.setWeek(week);
        ParentNetUtil.getApi().setSleepModelConfig(timeId, sleepModeRequest).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                progressDialog.dismiss();
                // Status 1 reports that the period was switched on; any other status reports it
                // was switched off.
                if (status == 1) {
                    ToastUtil.showSingleToast(mContext, "开启成功");
                } else {
                    ToastUtil.showSingleToast(mContext, "关闭成功");
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                progressDialog.dismiss();
                // On failure the switch is set opposite to the requested status, e.g. a failed
                // request for 1 unchecks it.
                if (status == 1) {
                    view.setChecked(false);
                } else {
                    view.setChecked(true);
                }

                // Error codes 17 and 18 get no toast here; any other failure shows the error
                // toast.
                if (t.getErrorCode() == 17 || t.getErrorCode() == 18) {
                } else {
                    ToastUtil.show(mContext, t.getContent(), "网络不稳定，请稍后再试");
                }
            }
        });
    }

    /*
     * 展示对话框，点击确定之后提交修改，点击取消则恢复开关状态
     */
    Dialog dialog = null;

    /**
     * Stores the dialog in the dialog field so both button listeners can dismiss it; each call
     * replaces that reference.
     */
    private void showDialog(final Switch view, final String time, final int state,
                            final int timeId, final String week) {
        String hint;
        // For example, state 1 with time "21:00 - 07:00" asks the user to confirm turning on 21:00
        // - 07:00.
        if (state == 1) {
            hint = "您将要开启";
        } else {
            hint = "您将要关闭";
        }
        dialog = DialogUtil.showMyTwo(mContext, "修改提示", hint + time
                        + "的时间段，是否确定？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancel reverses the switch using checked, so a switch that was just
                        // turned on goes back off.
                        if (checked) {
                            view.setChecked(false);
                        } else {
                            view.setChecked(true);
                        }
                    }
                },

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirm splits the time back into start and end, then submits the
                        // requested status with the row's id and week string.
                        setSleepModelConfig(view, time.split(" - ")[0],
                                time.split(" - ")[1], state, timeId, week);
                    }
                });
    }

}
