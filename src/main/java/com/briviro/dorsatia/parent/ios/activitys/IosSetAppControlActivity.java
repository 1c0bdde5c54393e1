/*
 * Lets a parent edit one iOS app group's control policy on a single screen: a grid of the group's
 * apps, seven weekday checkboxes and a list of time intervals, plus a time-picker panel
 * (diableSet) for adding or editing an interval. setupViews reads the ControlAppGroup from the
 * intent, builds the views, registers click handlers and then calls initData, which loads the
 * intervals from the ParentIosAppData singleton and restores the weekday boxes. The chosen days
 * are kept in appGroup as a comma-separated string of 1-based day numbers, rewritten by
 * setAppWeekString after every checkbox change. Saving checks for a weekday and for cross-midnight
 * conflicts, then editApp sends the policy with Retrofit; on success the policy is copied into
 * ParentIosAppData and the local app database. The pending call is cancelled in onStop.
 */
package com.briviro.dorsatia.parent.ios.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.adapters.IosAppTimeAdapter;
import com.briviro.dorsatia.parent.ios.adapters.IosSetAppAdapter;
import com.briviro.dorsatia.parent.ios.managers.ChildIosAppDBManager;
import com.briviro.dorsatia.parent.ios.managers.IosAppTimeUtil;
import com.briviro.dorsatia.parent.ios.managers.ParentIosAppData;
import com.briviro.dorsatia.parent.ios.models.BaseApp;
import com.briviro.dorsatia.parent.ios.models.ControlAppGroup;
import com.briviro.dorsatia.parent.ios.models.IosMotityBean;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 为分组设置app和相应的策略
 */

public class IosSetAppControlActivity extends BaseActivity implements View.OnClickListener {

    //星期的检测框Id
    private int[] checkBoxsId = new int[]{R.id.cb_appcontrol_sun, R.id.cb_appcontrol_mon,
            R.id.cb_appcontrol_tue, R.id.cb_appcontrol_wen, R.id.cb_appcontrol_thu,
            R.id.cb_appcontrol_fri, R.id.cb_appcontrol_sta,};
    //星期的TextID
    private int[] textViewsId = new int[]{R.id.tv_appcontrol_sun, R.id.tv_appcontrol_mon,
            R.id.tv_appcontrol_tue, R.id.tv_appcontrol_wen, R.id.tv_appcontrol_thu,
            R.id.tv_appcontrol_fri, R.id.tv_appcontrol_sta,};
    /**
     * Filled by initView in the order of checkBoxsId and textViewsId, so index 0 is Sunday and
     * index 6 is Saturday; index i stands for day number i + 1 in the week string.
     */
    private List<CheckBox> checkBoxs = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    private TextView tvAppcontrolBack, tvAppcontrolSave;
    /**
     * diableSet is the time-picker panel in the activity layout; appGridView, appWeekView and
     * appTimeDecView are inflated as list headers, and appTimeAdd is the list footer whose click
     * opens the panel to add an interval.
     */
    private View timeCancle, timeDel, timeSave, diableSet, appGridView, appWeekView, appTimeAdd, appTimeDecView;
    private CustomTimePicker startTimeHour, startTimeMin, endTimeHour, endTimeMin;    //设置时间段的时分UI
    private GridView gridview;   //GridView  显示应用
    private IosSetAppAdapter appAdapter;  //GridView  的Adapter
    private ListView listView;    //显示时段和策略展示
    private IosAppTimeAdapter timeAdapter;  //时段的  adapter
    private List<TimeInterval> timeIntervals;  //时段实体类
    /**
     * Filled from the four pickers each time the panel's save button is pressed.
     */
    private String selectStartHour, selectStartMin, selectEndHour, selectEndMin;    //选择的时间
    private ImageView iv_guard;
    /**
     * The group being edited; setupViews makes sure it is never null, so the other methods can
     * call its getters directly.
     */
    private ControlAppGroup appGroup;
    /**
     * Index into the adapter's interval list of the interval open in the panel, or -1 when the
     * panel adds a new one. An item click sets it to position - 3; cancel, a successful save and
     * delete reset it to -1.
     */
    private int editingIndex = -1;
    /**
     * Kept so onStop can cancel a request that is still running.
     */
    private Call<String> call;
    private Dialog alartDialog;
    private ProgressDialog dialog = null;
    private Dialog appTimedialog;

    @Override
    public int setContentView() {
        return R.layout.ios_appcontrol_setting;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        editingIndex = -1;
        // If the "IosPolicyItem" extra is absent, an empty group is used so later getWeek, getApps
        // and getGroupId calls still have an object.
        appGroup = (ControlAppGroup) getIntent().getSerializableExtra("IosPolicyItem");
        if (appGroup == null) {
            appGroup = new ControlAppGroup();
        }
        // The order matters: initView creates the checkboxes and footer that setOnClickListener
        // registers, and initData needs listView and the checkbox lists.
        initView();
        setOnClickListener();
        initData();
    }

    public void setOnClickListener() {
        // Every weekday checkbox goes to this activity's onClick, which branches on the view id.
        for (int i = 0; i < checkBoxs.size(); i++) {
            checkBoxs.get(i).setOnClickListener(this);
        }
        tvAppcontrolBack.setOnClickListener(this);
        tvAppcontrolSave.setOnClickListener(this);
        appTimeAdd.setOnClickListener(this);
        timeCancle.setOnClickListener(this);
        timeSave.setOnClickListener(this);
        timeDel.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 is what this screen treats as a returned app selection; the apps under
        // "checkedapps" are added to the group and the grid is resized.
        if (resultCode == 2) {
            ArrayList<BaseApp> list = (ArrayList<BaseApp>) data.getSerializableExtra("checkedapps");
            appGroup.addApps(list);
            initGridView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initView() {
        //时间设置的View
        diableSet = findViewById(R.id.ios_app_time_set);
        timeCancle = diableSet.findViewById(R.id.ios_time_cancle);
        timeSave = diableSet.findViewById(R.id.ios_time_save);
        timeDel = diableSet.findViewById(R.id.del_ios_time);
        startTimeHour = (CustomTimePicker) diableSet.findViewById(R.id.start_time_picker_hour);
        startTimeMin = (CustomTimePicker) diableSet.findViewById(R.id.start_time_picker_minute);
        endTimeHour = (CustomTimePicker) diableSet.findViewById(R.id.end_time_picker_hour);
        endTimeMin = (CustomTimePicker) diableSet.findViewById(R.id.end_time_picker_minute);

        //生成view
        appGridView = View.inflate(this, R.layout.ios_app_add_grid, null);
        // These three headers sit above the intervals in the ListView, which is why the item click
        // handler subtracts 3 from the position.
        appWeekView = View.inflate(this, R.layout.ios_app_add_week, null);
        appTimeDecView = View.inflate(this, R.layout.ios_app_add_time_dec, null);
        appTimeAdd = View.inflate(this, R.layout.ios_app_add_time, null);

        listView = (ListView) findViewById(R.id.ios_app_setting_list);
        gridview = (GridView) appGridView.findViewById(R.id.gridview);
        // Runs before the headers are added, but only needs gridview, which is set just above.
        initGridView();
        listView.addHeaderView(appGridView);
        listView.addHeaderView(appWeekView);
        listView.addHeaderView(appTimeDecView);
        listView.addFooterView(appTimeAdd);

        for (int i = 0; i < checkBoxsId.length; i++) {
            // Looked up in appWeekView because the weekday row is a list header, not part of the
            // activity layout.
            CheckBox checkBox = (CheckBox) appWeekView.findViewById(checkBoxsId[i]);
            checkBoxs.add(checkBox);
        }
        for (int i = 0; i < textViewsId.length; i++) {
            TextView textView = (TextView) appWeekView.findViewById(textViewsId[i]);
            textViews.add(textView);
        }

        tvAppcontrolBack = (TextView) findViewById(R.id.tv_appcontrol_back);
        tvAppcontrolSave = (TextView) findViewById(R.id.tv_appcontrol_save);
        iv_guard = (ImageView) findViewById(R.id.ios_guard);
        // A first-run guide image stays visible until tapped; the tap clears the flag so it is not
        // shown again.
        final boolean isFirst = SharedPreferencesUtils.getValue("IosAppGroupFirst", true, Boolean.class);
        if (isFirst) {
            iv_guard.setVisibility(View.VISIBLE);
            iv_guard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferencesUtils.putValue("IosAppGroupFirst", false);
                    iv_guard.setVisibility(View.GONE);
                }
            });
        } else {
            iv_guard.setVisibility(View.GONE);
        }
    }


    public void initGridView() {
        // The adapter is created once with the group id; later calls, such as after
        // onActivityResult, only replace its list.
        if (appAdapter == null) {
            appAdapter = new IosSetAppAdapter(this, appGroup.getGroupId());
            gridview.setAdapter(appAdapter);
        }
        appAdapter.setList(appGroup.getApps());
        // Rows are rounded up at four apps per row: 9 apps gives 9 / 4 = 2, and 2 * 4 = 8 < 9
        // makes it 3 rows. The grid's height is then set to 3 * gridh so every row fits.
        int i = appAdapter.getCount() / 4;
        if (i * 4 < appAdapter.getCount()) {
            i++;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (i * getResources().getDimension(R.dimen.gridh)));
        gridview.setLayoutParams(layoutParams);
    }

    //初始化数据
    private void initData() {
        // The intervals come from the shared ParentIosAppData instance, not from the intent's
        // group.
        timeIntervals = ParentIosAppData.getInstance().getTimeIntervals();

        if (timeAdapter == null) {
            timeAdapter = new IosAppTimeAdapter(this, timeIntervals);
        }
        if (!CollectionUtils.isEmpty(timeIntervals)) {
            timeIntervals = IosAppTimeUtil.sortList(timeIntervals);
        }

        listView.setAdapter(timeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 列表前有三个头部View
                if (position < 3) {
                    return;
                }
                editingIndex = position - 3;
                TimeInterval timeInterval = (TimeInterval) parent.getAdapter().getItem(position);
                showSetTimeView(timeInterval);
            }
        });
        //修改时间段，从策略中删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // A long press asks for confirmation before removing the interval.
                appTimedialog = DialogUtil.showMyTwo(mContext,
                        getString(R.string.delete_from_group),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The last remaining interval cannot be removed, so a policy
                                // always keeps at least one interval.
                                if (timeAdapter.getCount() == 1) {
                                    ToastUtil.showSingleToast(mContext, "时间段不允许为空！");
                                } else {
                                    TimeInterval timeInterval = (TimeInterval) parent.getAdapter().getItem(position);
                                    timeAdapter.removeTimeIntervals(timeInterval);
                                    timeAdapter.notifyDataSetChanged();
                                }
                                appTimedialog.dismiss();
                            }
                        });
                return true;
            }
        });

        // The stored week is a list of day numbers such as "1,3,5".
        String weekStr = appGroup.getWeek();
        // With no stored week, all seven days start checked and their labels white.
        if (TextUtils.isEmpty(weekStr)) {
            for (CheckBox cb : checkBoxs) {
                cb.setChecked(true);
            }
            for (TextView tv : textViews) {
                tv.setTextColor(0xffffffff);
            }
        } else {
            if (weekStr.length() > 0) {
                // "null" tokens are stripped and the empty items this leaves are skipped:
                // "1,null,3" becomes "1,,3", split into "1", "" and "3", which checks Sunday and
                // Tuesday.
                weekStr = weekStr.replace("null", "");
                String[] weekStrs = weekStr.split(",");
                int[] weeks = new int[weekStrs.length];
                for (int i = 0; i < weekStrs.length; i++) {
                    if (weekStrs[i].length() == 0) {
                        continue;
                    }
                    weeks[i] = Integer.parseInt(weekStrs[i]);
                    // Day number n checks index n - 1, so 1 is Sunday and 7 is Saturday.
                    checkBoxs.get(weeks[i] - 1).setChecked(true);
                    textViews.get(weeks[i] - 1).setTextColor(0xffffffff);
                }
            } else {
                for (CheckBox box : checkBoxs) {
                    box.setChecked(false);
                }
                for (TextView weekText : textViews) {
                    weekText.setTextColor(0xff9d9d9d);
                }
            }

        }

        // Rebuilds the week string from the boxes just set, so the group holds the same days that
        // are shown.
        String appweek = setAppWeekString();
        appGroup.setWeek(appweek);

    }

    //设置星期记录
    public String setAppWeekString() {
        // Joins the 1-based positions of the checked boxes: Sunday, Monday and Wednesday checked
        // gives "1,2,4". With nothing checked the result is "".
        String curWeekString = "";
        for (int i = 0; i < checkBoxs.size(); i++) {
            if (checkBoxs.get(i).isChecked()) {
                curWeekString += (i + 1) + ",";
            }
        }
        // Removes the trailing comma left by the loop.
        if (curWeekString != null && curWeekString.length() > 0)
            curWeekString = curWeekString.substring(0, curWeekString.length() - 1);
        try {
            // Writing it into appGroup here means appGroup.getWeek matches the checkboxes after
            // every toggle, which the save and panel checks rely on.
            appGroup.setWeek(curWeekString);
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }
        return curWeekString;
    }


    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each weekday branch sets its label white when the box is checked and grey (0xff9d9d9d)
        // when it is not, then rebuilds the week string.
        int id = v.getId();
        if (id == R.id.cb_appcontrol_mon) {  //星期一
            if (checkBoxs.get(1).isChecked()) {
                textViews.get(1).setTextColor(0xffffffff);
            } else {
                textViews.get(1).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_tue) {  //星期二
            if (checkBoxs.get(2).isChecked()) {
                textViews.get(2).setTextColor(0xffffffff);
            } else {
                textViews.get(2).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_wen) {  //星期三
            if (checkBoxs.get(3).isChecked()) {
                textViews.get(3).setTextColor(0xffffffff);
            } else {
                textViews.get(3).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_thu) {   //星期四
            if (checkBoxs.get(4).isChecked()) {
                textViews.get(4).setTextColor(0xffffffff);
            } else {
                textViews.get(4).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_fri) {    //星期五
            if (checkBoxs.get(5).isChecked()) {
                textViews.get(5).setTextColor(0xffffffff);
            } else {
                textViews.get(5).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_sta) {    //星期六
            if (checkBoxs.get(6).isChecked()) {
                textViews.get(6).setTextColor(0xffffffff);
            } else {
                textViews.get(6).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.cb_appcontrol_sun) {    //星期日
            if (checkBoxs.get(0).isChecked()) {
                textViews.get(0).setTextColor(0xffffffff);
            } else {
                textViews.get(0).setTextColor(0xff9d9d9d);
            }
            setAppWeekString();
        } else if (id == R.id.tv_appcontrol_back) {  //返回键
            finish();
        } else if (id == R.id.tv_appcontrol_save) {   //保存
            // Saving needs at least one weekday selected.
            if (appGroup.getWeek() != null && appGroup.getWeek().length() >= 1) {

                // Saving is refused when an interval crossing midnight overlaps another interval's
                // start and IosAppTimeUtil.weekisAdjacent reports the selected days as adjacent;
                // otherwise the policy is sent.
                if (haveTomorrowTime() && IosAppTimeUtil.weekisAdjacent(appGroup.getWeek())) {
                    ToastUtil.showSingleToast(mContext, "时间段冲突");
                } else {
                    editApp();
                }
            } else {
                ToastUtil.showSingleToast(this, "请选择星期");
            }
        } else if (id == R.id.ios_app_add_time) {   //添加时间段
            // At most five intervals are allowed. Otherwise the panel opens in add mode with the
            // delete button hidden, and editingIndex stays -1.
            if (timeAdapter.getCount() == 5) {
                ToastUtil.showSingleToast(mContext, "时间段最多添加5个");
            } else {
                diableSet.setVisibility(View.VISIBLE);
                timeDel.setVisibility(View.GONE);
            }
        } else if (id == R.id.ios_time_cancle) {//弹出时间选择框的编辑框的取消按钮
            // Cancel closes the panel and leaves the list unchanged.
            editingIndex = -1;
            diableSet.setVisibility(View.GONE);
        } else if (id == R.id.ios_time_save) {    //弹出时间选择框的编辑框的确定按钮
            // With no weekday selected, the panel closes without saving anything.
            if (TextUtils.isEmpty(appGroup.getWeek())) {
                diableSet.setVisibility(View.GONE);
                ToastUtil.showSingleToast(mContext, "请选择星期");
            } else {

                selectStartHour = startTimeHour.getHour().trim();
                selectStartMin = startTimeMin.getMinute().trim();
                selectEndHour = endTimeHour.getHour().trim();
                selectEndMin = endTimeMin.getMinute().trim();
                TimeInterval preUpdatTime = null;
                //如果isUpdatTime > -1  是修改状态，加入时间集合前，先从时间段集合中删除
                List<TimeInterval> timelist;
                // In edit mode the interval being edited is first taken out of a working list so
                // checkTime does not compare it with itself; if a conflict is found it is added
                // back.
                if (editingIndex > -1) {
                    preUpdatTime = timeAdapter.getTimeIntervals().get(editingIndex);
                    TimeTntervalUtil tntervalUtil = new TimeTntervalUtil(timeAdapter.getTimeIntervals());
                    timelist = tntervalUtil.deltTime(preUpdatTime);
                } else {
                    timelist = timeAdapter.getTimeIntervals();
                }

                // Start and end are formatted by TimeUtil.Time2String, converted with
                // timeHHss2second and checked against the remaining intervals for the selected
                // week.
                boolean checkTime = IosAppTimeUtil.checkTime(appGroup.getWeek(),
                        TimeUtil.timeHHss2second(TimeUtil.Time2String(selectStartHour, selectStartMin)),
                        TimeUtil.timeHHss2second(TimeUtil.Time2String(selectEndHour, selectEndMin)),
                        timelist);
                if (!checkTime) {
                    ToastUtil.showSingleToast(mContext, "时间段冲突");
                    if (preUpdatTime != null) {
                        timelist.add(preUpdatTime);
                    }
                } else {
                    diableSet.setVisibility(View.GONE);
                    // The new interval takes the picked times; when it replaces one, it keeps that
                    // interval's description and id.
                    TimeInterval timeInterval = new TimeInterval();
                    timeInterval.setStartTime(TimeUtil.Time2String(selectStartHour, selectStartMin));
                    timeInterval.setEndTime(TimeUtil.Time2String(selectEndHour, selectEndMin));
                    if (preUpdatTime != null) {
                        timeInterval.setDescription(preUpdatTime.getDescription());
                        timeInterval.setTimeIntervalId(preUpdatTime.getTimeIntervalId());
                    }
                    TimeTntervalUtil timeTntervalUtil = new TimeTntervalUtil(timelist);
                    // TimeTntervalUtil.updat places the new interval into the working list, using
                    // editingIndex to tell an edit from an add.
                    timelist = timeTntervalUtil.updat(timeInterval, editingIndex);
                    editingIndex = -1;
                }
                // The list is re-sorted after every save attempt, including a rejected one, so
                // positions in the list view keep matching the indexes that editingIndex is
                // computed from.
                timeAdapter.setTimeIntervals(IosAppTimeUtil.sortList(timelist));
            }
        } else if (id == R.id.del_ios_time) {
            // This button is visible only in edit mode, where editingIndex holds the index of the
            // interval being edited.
            diableSet.setVisibility(View.GONE);
            // Delete also refuses to empty the list. Otherwise it removes the entry at
            // editingIndex, which the item click set when the panel was opened.
            if (timeAdapter.getCount() == 1) {
                ToastUtil.showSingleToast(mContext, "时间段不允许为空！");
            } else {
                timeAdapter.getTimeIntervals().remove(editingIndex);
                timeAdapter.notifyDataSetChanged();
            }
            editingIndex = -1;
        }
    }

    /**
     * 修改时间的时候加入timePicker 当前选择的时间
     *
     * @param timeInterval
     */
    private void showSetTimeView(TimeInterval timeInterval) {
        // Opens the panel in edit mode with the delete button visible.
        diableSet.setVisibility(View.VISIBLE);
        timeDel.setVisibility(View.VISIBLE);
        if (timeInterval != null) {
            String startTime = timeInterval.getStartTime();
            String endTime = timeInterval.getEndTime();

            // Times are "HH:mm" strings split on ':'; "21:05" sets the hour wheel to 21 and the
            // minute wheel to 5.
            startTimeHour.mWheelHour.setCurrentValue(Integer.parseInt(startTime.split(":")[0].trim()));
            startTimeMin.mWheelMinute.setCurrentValue(Integer.parseInt(startTime.split(":")[1].trim()));
            endTimeHour.mWheelHour.setCurrentValue(Integer.parseInt(endTime.split(":")[0].trim()));
            endTimeMin.mWheelMinute.setCurrentValue(Integer.parseInt(endTime.split(":")[1].trim()));
        }
    }

    /**
     * 保存之前先判断是否有跨天的时间段设置
     *
     * @return
     */
    private boolean haveTomorrowTime() {
        // Finds the first interval whose end is not after its start, meaning it runs past midnight
        // (for example 22:00-06:00), and keeps its end time in seconds.
        long tomorrowEndTime = 0;
        List<TimeInterval> times = timeAdapter.getTimeIntervals();
        boolean isHave = false;
        for (TimeInterval time : times) {
            if (TimeUtil.timeHHss2second(time.getEndTime()) <= TimeUtil.timeHHss2second(time.getStartTime())) {
                tomorrowEndTime = TimeUtil.timeHHss2second(time.getEndTime());
                break;
            }
        }
        // Any interval starting before that end counts as a clash: with an end of 06:00, an
        // interval starting at 05:00 returns true. An end of exactly 00:00 gives 0 and is treated
        // as no cross-midnight interval.
        if (tomorrowEndTime != 0) {
            for (TimeInterval time : times) {
                if (TimeUtil.timeHHss2second(time.getStartTime()) < tomorrowEndTime) {
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;

    }

    /**
     * 提交修改针对分组进行修改
     */
    public void editApp() {
        // The progress dialog stays up until one of the callbacks dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在往孩子端下达指令");
        dialog.show();
        // The request holds the adapter's current intervals, the group's week string and its app
        // packages.
        final IosMotityBean editPolicy = new IosMotityBean();
        editPolicy.setTimeIntervals(timeAdapter.getTimeIntervals());
        editPolicy.setWeek(appGroup.getWeek());
        editPolicy.setAppPackages(appGroup.getPackages());

        // The group id sent comes from ParentIosAppData, not from appGroup.
        call = ParentNetUtil.getApi().editIosPolicy(ParentIosAppData.getInstance().getGroupId(), editPolicy);
        call.enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                dialog.dismiss();
                // On success the sent intervals and week are copied into ParentIosAppData, and the
                // group's apps are stored through ChildIosAppDBManager under the current group
                // type.
                ParentIosAppData.getInstance().setTimeIntervals(editPolicy.getTimeIntervals());
                ParentIosAppData.getInstance().setWeek(editPolicy.getWeek());
                ChildIosAppDBManager.getInstance(mContext).insertAllApp(appGroup.getApps(), ParentIosAppData.getInstance().getGroupType());
                // The first successful save shows a one-time notice and closes the screen when it
                // is dismissed; later saves close the screen at once.
                boolean isFirst = SharedPreferencesUtils.getValue("IOS_CHILD_APP_FIRST", true, Boolean.class);
                if (isFirst) {
                    SharedPreferencesUtils.putValue("IOS_CHILD_APP_FIRST", false);
                    alartDialog = DialogUtil.showMyOne(mContext,
                            mContext.getString(R.string.ios_app_first_set),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alartDialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                dialog.dismiss();
                // Error codes 17 and 18 produce no toast; any other failure shows a "修改失败" message
                // and leaves the screen open.
                if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                    ToastUtil.show(mContext, "修改失败");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Cancels the request when the screen stops, if one was started.
        super.onStop();
        if (call != null) {
            call.cancel();
        }
    }
}
