/*
 * Screen for editing the control schedule of one app or of the shared game group: a start and end
 * time, an allowed play interval kept in seconds, and a set of weekdays. setupViews takes the
 * AppGroup from the launch intent: the shared game group, a PolicyItem extra when "from" is
 * "guankong", or a new AppGroup built from an AndroidApp extra. initData then fills the widgets
 * and writes defaults back into that AppGroup. Pickers and weekday buttons update both the fields
 * and the AppGroup, which editApp sends as a MotifyGroup or AddPolicy request; the delete button
 * confirms before deleting the policy item.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AddPolicy;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.AppGroup;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.http.AddPolicyItem;
import com.briviro.dorsatia.parent.models.http.MotifyGroup;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.AppGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class SetAppControlActivity extends BaseActivity implements View.OnClickListener,
        RegistDialogBulder.OnDialogButtonClickListener {

    private ProgressDialog mProgressDialog;
    private TextView tv_title;
    private TextView tv_controltime;
    private TextView tvSetTimeStart;
    private TextView tvSetTimeEnd;
    private TextView tvControlTimeBucket;
    private LinearLayout llControlTimeBucket;
    private LinearLayout ll_set_time_start;
    private LinearLayout ll_set_time_end;
    private TextView tvAppcontrolBack;
    private TextView tvAppcontrolSave;
    /**
     * Each of these is put into a picker Intent under a key of the same name, and only one is set
     * per picker call.
     */
    private static final int START_TIME = 1;
    private static final int END_TIME = 2;
    private static final int TIME_BUCKET = 3;
    private View deletControl;

    /**
     * These stay -1 until initData parses or defaults the start and end times; they are also the
     * bounds and defaults handed to the pickers.
     */
    private int startHourOfDay = -1;
    private int startMinute = -1;
    private int endHourOfDay = -1;
    private int endMinute = -1;
    /**
     * Hours and minutes of the allowed interval; the save check and the interval picker turn them
     * back into minutes or seconds.
     */
    private int timeBucketHourOfDay;
    private int timeBucketMinute;
    /**
     * Sunday comes first, so button index i stands for week value i + 1 (Sunday 1 through Saturday
     * 7), both when parsing and when building the week string.
     */
    private int[] checkBoxsId = {R.id.cb_appcontrol_sun,
            R.id.cb_appcontrol_mon, R.id.cb_appcontrol_tue, R.id.cb_appcontrol_wen,
            R.id.cb_appcontrol_thu, R.id.cb_appcontrol_fri, R.id.cb_appcontrol_sta};
    private List<Button> checkBoxs = new ArrayList<>();
    /**
     * Set only when the user picks a zero interval, so that initData shows 0 instead of the
     * 30-minute default; initData clears it once used.
     */
    private boolean isHandChoose = false;
    private String onlyAppName;
    private AppGroup appGroup;
    private boolean isGroup;
    public ImageView appIcon;
    private TextView appName;
    private TextView appLimitInterval;
    private GridView gv_qun;//分组app
    /**
     * Filled only on the non-"guankong" path with the single app's package; editApp sends it with
     * the new policy item.
     */
    private ArrayList<String> fromWeiguankongPkg;
    /**
     * When "guankong", existing control settings are edited; any other value, null included,
     * creates a new control.
     */
    String from;
    /**
     * Assigned only for a single PolicyItem on the "guankong" path, and used as the item to delete
     * in deletControl.
     */
    int itemId;

    private ProgressDialog dialog = null;

    /**
     * Guards editApp against double submission; it is reset only on failure, because success
     * finishes the activity.
     */
    private boolean calling = false;	// 是否在编辑中

    @Override
    public int setContentView() {
        return R.layout.appcontrol_parent_control_app_time;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // initView must run first, because every later step writes into the views it looks up.
        initView();
        from = getIntent().getStringExtra("from");
        if ("guankong".equals(from)) {
            // The game group comes from ParentAppData, while a single item arrives as a serialized
            // PolicyItem extra.
            isGroup = getIntent().getBooleanExtra("isGroup", false);
            PolicyItem item;
            if (isGroup) {
                item = ParentAppData.getInstance().getGameGroup();
            } else {
                item = (PolicyItem) getIntent().getSerializableExtra("app");
                itemId = item.getItemId();
            }
            if (item == null) {
                finish();
                return;
            }
            appGroup = item.getAppGroup();
            // The delete button appears only for an existing single item, the one case where
            // itemId is known.
            if (!isGroup) {
                deletControl.setVisibility(View.VISIBLE);
            } else {
                deletControl.setVisibility(View.GONE);
            }
        } else {
            // A new control wraps the chosen AndroidApp in an AppGroup with group type 3 and a
            // default limit of 1800 seconds, which is 30 minutes.
            appGroup = new AppGroup();
            AndroidApp app = (AndroidApp) getIntent().getSerializableExtra("app");
            appGroup.setIconUrl(app.getIconUrl());
            appGroup.setGroupType(3);
            appGroup.setGroupName(app.getAppName());
            fromWeiguankongPkg = new ArrayList<>();
            fromWeiguankongPkg.add(app.getAppPackage());
            deletControl.setVisibility(View.GONE);
            appGroup.setLimitInterval(1800);
        }
        // Marks whether the AppGroup is an existing control, matching the branch taken above.
        if ("guankong".equals(from)) {
            appGroup.setIsControled(true);
        } else {
            appGroup.setIsControled(false);
        }
        initData(appGroup);
        setOnClickListener();
        // When isXuebaModel is true, the screen becomes read-only: save and delete are hidden and
        // the pickers and weekday buttons are disabled, although their listeners were already
        // attached.
        if (ParentUserManager.getInstance().isXuebaModel()) {
            deletControl.setVisibility(View.GONE);
            tvAppcontrolSave.setVisibility(View.GONE);
            ll_set_time_start.setEnabled(false);
            ll_set_time_end.setEnabled(false);
            llControlTimeBucket.setEnabled(false);
            for (Button checkBox : checkBoxs) {
                checkBox.setEnabled(false);
            }
        }
    }

    public void setOnClickListener() {
        ll_set_time_start.setOnClickListener(this);
        ll_set_time_end.setOnClickListener(this);
        llControlTimeBucket.setOnClickListener(this);
        // Every weekday button shares this activity as its click handler; onClick tells them apart
        // by view id.
        for (int i = 0; i < checkBoxs.size(); i++) {
            checkBoxs.get(i).setOnClickListener(this);
        }
        tvAppcontrolBack.setOnClickListener(this);
        tvAppcontrolSave.setOnClickListener(this);
        deletControl.setOnClickListener(this);
    }

    public void initView() {
        llControlTimeBucket = (LinearLayout) findViewById(R.id.ll_control_time_bucket);
        ll_set_time_start = (LinearLayout) findViewById(R.id.ll_set_time_start);
        ll_set_time_end = (LinearLayout) findViewById(R.id.ll_set_time_end);
        tvControlTimeBucket = (TextView) findViewById(R.id.tv_control_time_bucket);
        tvSetTimeStart = (TextView) findViewById(R.id.tv_set_start_Time);
        tvSetTimeEnd = (TextView) findViewById(R.id.tv_set_end_Time);
        tv_controltime = (TextView) v(R.id.tv_controltime);
        deletControl = v(R.id.delete_control);
        // checkBoxs is filled in the same order as checkBoxsId, so list indices match the
        // Sunday-first week values.
        for (int i = 0; i < checkBoxsId.length; i++) {
            Button checkBox = (Button) v(checkBoxsId[i]);
            checkBoxs.add(checkBox);
        }
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appName = (TextView) findViewById(R.id.app_name);
        appLimitInterval = (TextView) findViewById(R.id.tv_appControl_interval);
        tvAppcontrolBack = (TextView) findViewById(R.id.tv_appcontrol_back);
        tvAppcontrolSave = (TextView) findViewById(R.id.tv_appcontrol_save);
        gv_qun = (GridView) v(R.id.gv_qun);
        tv_title = (TextView) v(R.id.tv_title);

    }

    private void setControltime() {
        // Joins the two labels, for example "07:00" and "23:00" become "07:00-23:00".
        tv_controltime.setText(tvSetTimeStart.getText().toString() + "-" + tvSetTimeEnd.getText().toString());
    }

    /**
     * Runs once from setupViews and again after each interval pick, redrawing every widget from
     * the AppGroup and writing defaults back into it.
     */
    private void initData(AppGroup app) {
        if (app != null) {
            // A group shows its member apps in the grid; a single item shows one icon, taken from
            // the first app when editing and from the group icon when new.
            if (isGroup) {
                AppGridViewAdapter appGridViewAdapter = new AppGridViewAdapter(this);
                appGridViewAdapter.setApps(app.getApps());
                gv_qun.setAdapter(appGridViewAdapter);
                gv_qun.setVisibility(View.VISIBLE);
                tv_title.setText("游戏群组编辑");
            } else {
                if (!from.equals("guankong")) {
                    tv_title.setText(app.getGroupName());
                    gv_qun.setVisibility(View.INVISIBLE);
                    PicassoUtils.setImage(appIcon, app.getIconUrl(), R.drawable.ic_launcher);
                } else {
                    tv_title.setText(app.getGroupName());
                    gv_qun.setVisibility(View.INVISIBLE);
                    PicassoUtils.setImage(appIcon, app.getApps().get(0).getIconUrl(), R.drawable.ic_launcher);
                }
            }
            onlyAppName = app.getGroupName();
            appName.setText(app.getGroupName());
            // Splits the limit in seconds into hours and minutes, for example 5400 gives 1 hour 30
            // minutes; both branches set state 2 and the same suffix text.
            if (app.getLimitInterval() != 0) {
                String remainCanUse = "禁用";
                app.setRemainingIntevalState(2);
                int limitHour = app.getLimitInterval() / 60 / 60;
                int limitMinute = (app.getLimitInterval() / 60) % 60;
                String limitIntervalStr = String.format(getResources().getString(R.string.appControl_time_interval), limitHour, limitMinute, remainCanUse);
                appLimitInterval.setText(limitIntervalStr);
            } else {
                String remainCanUse = "禁用";
                app.setRemainingIntevalState(2);
                String limitIntervalStr = String.format(getResources().getString(R.string.appControl_time_interval), 0, 0, remainCanUse);
                appLimitInterval.setText(limitIntervalStr);
            }
            // Parses "H:M" and zero-pads both parts, so "7:5" becomes hour 7, minute 5 and is
            // shown as "07:05"; a missing start defaults to 07:00 and is stored.
            if (app.getStartTime() != null) {

                String startTime = app.getStartTime();
                String[] startTimes = startTime.split(":");
                int hour = Integer.parseInt(startTimes[0]);
                int minute = Integer.parseInt(startTimes[1]);
                String hourStr = "" + hour;
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }
                String minuteStr = minute + "";
                startHourOfDay = hour;
                startMinute = minute;
                if (minuteStr.length() < 2) {
                    minuteStr = "0" + minuteStr;
                }
                tvSetTimeStart.setText(hourStr + ":" + minuteStr);
            } else {
                tvSetTimeStart.setText("07:00");
                startHourOfDay = 7;
                startMinute = 0;
                app.setStartTime("07:00");
            }


            // Same parsing as the start time; a missing end defaults to 23:00 and is written into
            // the AppGroup.
            if (app.getEndTime() != null) {

                String endTime = app.getEndTime();
                String[] endTimes = endTime.split(":");
                int hour = Integer.parseInt(endTimes[0]);
                int minute = Integer.parseInt(endTimes[1]);
                String hourStr = "" + hour;
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }
                String minuteStr = minute + "";
                endHourOfDay = hour;
                endMinute = minute;
                if (minuteStr.length() < 2) {
                    minuteStr = "0" + minuteStr;
                }

                tvSetTimeEnd.setText(hourStr + ":" + minuteStr);
            } else {
                tvSetTimeEnd.setText("23:00");
                endHourOfDay = 23;
                endMinute = 0;
                app.setEndTime("23:00");
            }

            // The label shows hours and minutes from the limit in seconds, for example 1800 gives
            // 0 hours 30 minutes.
            if (app.getLimitInterval() != 0) {

                int intervalTime = app.getLimitInterval();
                int intervalHour = intervalTime / 60 / 60;
                int intervalminute = (intervalTime / 60) % 60;
                String intervalTimeStr = String.format(getResources().getString(R.string.appControl_time_bucket), intervalHour, intervalminute);
                tvControlTimeBucket.setText(intervalTimeStr);
                timeBucketHourOfDay = intervalHour;
                timeBucketMinute = intervalminute;
            } else {
                // A zero limit stays zero when the user chose it or when editing an existing
                // control; otherwise a new control falls back to 1800 seconds.
                if (isHandChoose || "guankong".equals(from)) {
                    isHandChoose = false;
                    tvControlTimeBucket.setText("0分");
                    app.setLimitInterval(0);
                    timeBucketHourOfDay = 0;
                    timeBucketMinute = 0;
                } else {
                    tvControlTimeBucket.setText("30分");
                    app.setLimitInterval(1800);
                    timeBucketHourOfDay = 0;
                    timeBucketMinute = 30;
                }
            }

            // An empty week selects all days for a new control and no days for an existing one.
            String weekStr = app.getWeek();
            if (TextUtils.isEmpty(weekStr)) {
                if (!"guankong".equals(from)) {
                    for (Button cb : checkBoxs) {
                        cb.setSelected(true);
                    }
                } else {
                    for (Button cb : checkBoxs) {
                        cb.setSelected(false);
                    }
                }
            } else {
                if (weekStr.length() > 0) {
                    // Removes "null" and splits on commas, for example "1,3,null" becomes "1,3,"
                    // and yields "1" and "3"; empty pieces are skipped and value n selects button
                    // n - 1.
                    weekStr = weekStr.replace("null", "");
                    String[] weekStrs = weekStr.split(",");
                    int[] weeks = new int[weekStrs.length];
                    for (int i = 0; i < weekStrs.length; i++) {
                        if (weekStrs[i].length() == 0) {
                            continue;
                        }
                        weeks[i] = Integer.parseInt(weekStrs[i]);
                        if (weeks[i] > 0) {
                            checkBoxs.get(weeks[i] - 1).setSelected(true);
                        }
                    }
                } else {
                    for (Button cb : checkBoxs) {
                        cb.setSelected(false);
                    }
                }
            }

            // Rebuilds the week string from the button states, so the stored value is normalized
            // to the selected days.
            String appweek = setAppWeekString();
            app.setWeek(appweek);
            setControltime();
        }
    }


    /**
     * Collects the week values of the selected buttons, joins them with commas and drops the
     * trailing comma: Sunday and Tuesday give "1,3", and no selection gives "". It stores the
     * result in appGroup and also returns it.
     */
    public String setAppWeekString() {
        String curWeekString = "";
        for (int i = 0; i < checkBoxs.size(); i++) {
            if (checkBoxs.get(i).isSelected()) {
                curWeekString += (i + 1) + ",";
            }
        }
        if (curWeekString != null && curWeekString.length() > 0) {
            curWeekString = curWeekString.substring(0, curWeekString.length() - 1);
        }
        try {
            appGroup.setWeek(curWeekString);
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }
        return curWeekString;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back always works; every other click is blocked while isControlPause is true.
        if (id == R.id.tv_appcontrol_back) {
            finish();


        } else if (ParentUserManager.getInstance().isControlPause()) {
            // The pause check comes before the other branches, so even save and delete only show
            // this toast.
            ToastUtil.show(mContext, getString(R.string.note_control_pause));

            //点击的是起始时间
        } else if (id == R.id.ll_set_time_start) {
            // The start picker receives the current end time under eh/em and the current start
            // time as its default.
            Intent startIntent = new Intent();
            startIntent.putExtra("START_TIME", START_TIME);
            startIntent.putExtra("eh", endHourOfDay);
            startIntent.putExtra("em", endMinute);
            startIntent.putExtra("setDefaulhour", startHourOfDay);
            startIntent.putExtra("setDefaulminute", startMinute);
            SetTimeDialogUtils.show(this, startIntent, new SetTimeDialogUtils.DialogCallBack() {
                @Override
                public void response(int h, int m) {
                    startHourOfDay = h;//返回的小时
                    String startHourOfDayStr = String.valueOf(startHourOfDay);
                    if (startHourOfDayStr.length() < 2) {
                        startHourOfDayStr = "0" + startHourOfDayStr;
                    }
                    startMinute = m;//返回的分钟
                    String startMinuteStr = String.valueOf(startMinute);
                    if (startMinuteStr.length() < 2) {
                        startMinuteStr = "0" + startMinuteStr;
                    }
                    tvSetTimeStart.setText(startHourOfDayStr + ":" + startMinuteStr);//设置起始TextView
                    appGroup.setStartTime(startHourOfDayStr + ":" + startMinuteStr);
                    setControltime();
                }
            });

        } else if (id == R.id.ll_set_time_end) {
            // The end picker receives the current start time under sh/sm and the current end time
            // as its default.
            Intent endIntent = new Intent();
            endIntent.putExtra("END_TIME", END_TIME);
            endIntent.putExtra("sh", startHourOfDay);
            endIntent.putExtra("sm", startMinute);
            endIntent.putExtra("setDefaulhour", endHourOfDay);
            endIntent.putExtra("setDefaulminute", endMinute);
            SetTimeDialogUtils.show(this, endIntent, new SetTimeDialogUtils.DialogCallBack() {
                @Override
                public void response(int h, int m) {
                    endHourOfDay = h;//返回的小时
                    String endHourOfDayStr = String.valueOf(endHourOfDay);
                    if (endHourOfDayStr.length() < 2) {
                        endHourOfDayStr = "0" + endHourOfDayStr;
                    }
                    endMinute = m;//返回的分钟
                    String endMinuteStr = String.valueOf(endMinute);
                    if (endMinuteStr.length() < 2) {
                        endMinuteStr = "0" + endMinuteStr;
                    }
                    tvSetTimeEnd.setText(endHourOfDayStr + ":" + endMinuteStr);//设置结束时间
                    appGroup.setEndTime(endHourOfDayStr + ":" + endMinuteStr);
                    setControltime();
                }
            });
        } else if (id == R.id.ll_control_time_bucket) { //游戏管控时间间隔
            // The interval picker receives both ends of the window and the current interval as its
            // default.
            Intent timeBucketIntent = new Intent();
            timeBucketIntent.putExtra("TIME_BUCKET", TIME_BUCKET);
            timeBucketIntent.putExtra("sh", startHourOfDay);
            timeBucketIntent.putExtra("sm", startMinute);
            timeBucketIntent.putExtra("eh", endHourOfDay);
            timeBucketIntent.putExtra("em", endMinute);
            timeBucketIntent.putExtra("setDefaulhour", timeBucketHourOfDay);
            timeBucketIntent.putExtra("setDefaulminute", timeBucketMinute);
            SetTimeDialogUtils.show(this, timeBucketIntent, new SetTimeDialogUtils.DialogCallBack() {
                @Override
                public void response(int h, int m) {
                    timeBucketHourOfDay = h;//返回的小时
                    timeBucketMinute = m;//返回的分钟
                    // Converts the picked hours and minutes to seconds, for example 1 hour 15
                    // minutes gives (15 + 60) * 60 = 4500; then initData redraws the labels.
                    appGroup.setLimitInterval((timeBucketMinute + (timeBucketHourOfDay * 60)) * 60);
                    // A zero pick sets isHandChoose so that initData keeps 0 instead of restoring
                    // the 30-minute default.
                    if (appGroup.getLimitInterval() == 0) {
                        isHandChoose = true;
                    }
                    initData(appGroup);
                }
            });
        } else if (id == R.id.cb_appcontrol_mon) {
            // Each weekday id toggles the button at its checkBoxsId index and then rebuilds the
            // week string in appGroup.
            checkBoxs.get(1).setSelected(!checkBoxs.get(1).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_tue) {
            checkBoxs.get(2).setSelected(!checkBoxs.get(2).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_wen) {
            checkBoxs.get(3).setSelected(!checkBoxs.get(3).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_thu) {
            checkBoxs.get(4).setSelected(!checkBoxs.get(4).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_fri) {
            checkBoxs.get(5).setSelected(!checkBoxs.get(5).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_sta) {
            checkBoxs.get(6).setSelected(!checkBoxs.get(6).isSelected());
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_sun) {
            checkBoxs.get(0).setSelected(!checkBoxs.get(0).isSelected());
            setAppWeekString();
        } else if (id == R.id.tv_appcontrol_save) {
            // The interval in minutes minus the window length in minutes must not be positive. For
            // example, 90 minutes against 07:00-08:00 gives 90 - 60 = 30 and is refused, while
            // against 07:00-23:00 it gives 90 - 960 and is saved.
            int appControlTime = timeBucketHourOfDay * 60 + timeBucketMinute - ((endHourOfDay * 60 + endMinute) - (startHourOfDay * 60 + startMinute));
            if (appControlTime > 0) {
                ToastUtil.show(this, "当前设置的管控时段内可玩时长大于管控时段的间隔，请重新设置可玩时长");
            } else {
                editApp();
            }
        } else if (id == R.id.delete_control) {
            // Asks for confirmation first; the answer returns through onDialogButtonClick.
            RegistDialogBulder registBuilder = new RegistDialogBulder(mContext, R.layout.dialog_reset);
            registBuilder.getMessagTv().setText("将删除 \u201c" + onlyAppName + "\u201d 的管控设置");
            registBuilder.setButtons("确定", "取消", this);
            registBuilder.create().show();
        }
    }

    /**
     * 保存
     *
     * @category 保存
     */
    public void editApp() {
    	/* 防重复提交 */
        if (calling) {
            // A second tap while a request is running does nothing.
            return;
        }
        calling = true;

        // The progress dialog is dismissed in both the success and failure callbacks of whichever
        // request is sent.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在往孩子端下达指令");
        dialog.show();

        // The policy id is used only by the add branch below.
        int policyId = ParentAppData.getInstance().getPolicyId();
        // Both the group branch and the "guankong" branch send the same MotifyGroup fields to
        // motifyGroup by group id; only a new control goes through addPolicy.
        if (isGroup) {//修改游戏组

            MotifyGroup group = new MotifyGroup();
            group.setEndTime(appGroup.getEndTime());
            group.setStartTime(appGroup.getStartTime());
            group.setLimitInterval(appGroup.getLimitInterval());
            group.setWeek(appGroup.getWeek());

            ParentNetUtil.getApi().motifyGroup(appGroup.getGroupId(), group).enqueue(new RetrofitCallbck<String>() {
                @Override
                protected void onSuccess(Response<String> response, Retrofit retrofit) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {

                    // Clearing the flag on failure lets the user retry; the activity stays open.
                    calling = false;
                    dialog.dismiss();

                }
            });
        } else if ("guankong".equals(from)) {//从管控界面进入
            MotifyGroup group = new MotifyGroup();
            group.setEndTime(appGroup.getEndTime());
            group.setStartTime(appGroup.getStartTime());
            group.setLimitInterval(appGroup.getLimitInterval());
            group.setWeek(appGroup.getWeek());
            ParentNetUtil.getApi().motifyGroup(appGroup.getGroupId(), group).enqueue(new RetrofitCallbck<String>() {
                @Override
                protected void onSuccess(Response<String> response, Retrofit retrofit) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {

                    calling = false;
                    dialog.dismiss();
                }
            });
        } else {
            // A new control wraps the schedule and the package list from setupViews in an
            // AddPolicyItem inside an AddPolicy.
            AddPolicy addPolicy = new AddPolicy();
            AddPolicyItem item = new AddPolicyItem();
            item.setEndTime(appGroup.getEndTime());
            item.setWeek(appGroup.getWeek());
            item.setLimitInterval(appGroup.getLimitInterval());
            item.setStartTime(appGroup.getStartTime());
            item.setAppPackages(fromWeiguankongPkg);
            addPolicy.setAppGroup(item);
            ParentNetUtil.getApi().addPolicy(policyId, addPolicy).enqueue(new RetrofitCallbck<PolicyItem>() {
                @Override
                protected void onSuccess(Response<PolicyItem> response, Retrofit retrofit) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                protected void onFail(RetrofitThrowable t) {
                    calling = false;
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onDialogButtonClick(Context context, RegistDialogBulder builder, Dialog dialog, int dialogId, int which) {
        // Button code 2 dismisses the dialog and deletes, code 3 only dismisses, and other codes
        // are ignored.
        switch (which) {
            case 2:
                dialog.dismiss();
                deletControl();
                break;
            case 3:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void deletControl() {
        // Deletes by policy id and itemId; the delete button is visible only on the path where
        // itemId is assigned.
        mProgressDialog = DialogUtil.showProgress(this, "正在删除");
        ParentNetUtil.getApi().deletePolicy(ParentAppData.getInstance().getPolicyId(), itemId).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                ToastUtil.show(mContext, "删除成功");
                DialogUtil.dismissDialog(mProgressDialog);
                finish();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                DialogUtil.dismissDialog(mProgressDialog);
                // The dialog is dismissed on any failure, but the failure toast is skipped for
                // error codes 17 and 18, and the screen stays open.
                if (t.getErrorCode() != 17 && t.getErrorCode() != 18)
                    ToastUtil.show(mContext, "删除失败");
            }
        });
    }

}
