/*
 * Screen that creates a new time event, or edits one passed in through the intent, and then saves
 * it to the server. initData fills the form from the event and keeps a JSON copy of it. onClick
 * checks the times and the description, copies the form back into the event, and chooses add or
 * update by whether the event has a nonzero id. Start and end times are picked in EventTimeDialog,
 * whose callbacks store hour and minute in fields and show them zero-padded as HH:mm. An update is
 * skipped when nothing changed, and a change in daily repetition needs confirmation first.
 */
package com.briviro.dorsatia.timemanage.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.timemanage.R;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.network.TimeEventNetUtil;
import com.briviro.dorsatia.timemanage.widget.EventTimeDialog;
import com.briviro.dorsatia.base.widge.Switch;

import retrofit.Response;
import retrofit.Retrofit;

public class AddTimeActivity extends BaseActivity implements View.OnClickListener {

    private View ok;
    private View back;
    private EditText eventContent;
    private TextView startTime;
    private TextView endTime;
    private Switch alartSwitch;
    private Switch repeatSwitch;
    private Switch fuckaudio_switch;
    private TimeEvent newEvent;
    private TextView title;
    private ProgressDialog showProgress;
    /**
     * These hour and minute fields seed the time picker; the defaults match the 12:00 and 13:00
     * texts shown when a new event has no times.
     */
    private int startHourOfDay = 12;
    private int startMinute = 0;
    private int endHourOfDay = 13;
    private int endMinute = 0;
    private Dialog repeatDialog;
    /**
     * JSON copy of the event as it was loaded, compared against the edited event in updataEvent.
     */
    private TimeEvent preEvent;
    Dialog compareTimeDialog;

    @Override
    public int setContentView() {
        return R.layout.activity_add_time;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        ok = findViewById(R.id.add_time_manager_ok);
        back = findViewById(R.id.add_time_manager_back);
        eventContent = (EditText) findViewById(R.id.edit_event_content);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        alartSwitch = (Switch) findViewById(R.id.alart_switch);
        repeatSwitch = (Switch) findViewById(R.id.repeat_switch);
        fuckaudio_switch = (Switch) findViewById(R.id.fuckaudio_switch);
        title = (TextView) findViewById(R.id.evnet_title);
        v(R.id.rl_alart_time).setOnClickListener(this);
        v(R.id.rl_end_time).setOnClickListener(this);
        back.setOnClickListener(this);
        ok.setOnClickListener(this);

        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        // Without a serialized event the screen creates a new one: it repeats daily, the alarm is
        // off, and the week comes from the "week" extra (0 if absent).
        if (intent == null || intent.getSerializableExtra("TimeEvent") == null) {
            newEvent = new TimeEvent();
            newEvent.setWeek(intent.getIntExtra("week", 0));
            newEvent.setIsRepetitionDays(1);
            newEvent.setIsAlarm(0);
            title.setText("添加提醒事件");
        } else {
            newEvent = (TimeEvent) intent.getSerializableExtra("TimeEvent");
            // Stored times have the form "HH:mm", so "09:30" splits into hour 9 and minute 30,
            // which then seed the pickers; a time without a colon would throw here.
            String[] startTimes = newEvent.getStartTime().split(":");
            startHourOfDay = Integer.parseInt(startTimes[0]);
            startMinute = Integer.parseInt(startTimes[1]);
            String[] endTimes = newEvent.getEndTime().split(":");
            endHourOfDay = Integer.parseInt(endTimes[0]);
            endMinute = Integer.parseInt(endTimes[1]);
            title.setText("修改提醒事件");

        }
        eventContent.setText(newEvent.getEventDescription() == null ? "" : newEvent.getEventDescription());
        // Puts the cursor after the last character of the loaded description.
        eventContent.setSelection(newEvent.getEventDescription() == null ? 0 : newEvent.getEventDescription().length());
        startTime.setText(newEvent.getStartTime() == null ? "12:00" : newEvent.getStartTime());
        endTime.setText(newEvent.getEndTime() == null ? "13:00" : newEvent.getEndTime());
        // Each switch is on only for the value 1; any other value leaves it off.
        if (newEvent.getIsRepetitionDays() == 1) {
            repeatSwitch.setChecked(true);
        } else {
            repeatSwitch.setChecked(false);
        }

        if (newEvent.getIsAlarm() == 1) {
            alartSwitch.setChecked(true);
        } else {
            alartSwitch.setChecked(false);
        }
        if (newEvent.getMuteForcedRinging() == 1) {
            fuckaudio_switch.setChecked(true);
        } else {
            fuckaudio_switch.setChecked(false);
        }

        // Snapshot of the original event, used to detect changes on save
        preEvent = GsonUtils.fromJson(GsonUtils.toJson(newEvent), TimeEvent.class);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_time_manager_ok) {
            // Checks run in order: the time range, then a non-empty trimmed description, then at
            // most 50 characters. The event is changed only when all of them pass.
            if (!compareStartAndEndTime()) {
                // The dialog is kept in a field so that its own button listener can dismiss it.
                compareTimeDialog = DialogUtil.showMyOne(mContext, "无法存储事件", "开始时间必须早于结束时间", "好", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(compareTimeDialog);
                    }
                });
            } else {
                if (TextUtils.isEmpty(eventContent.getText().toString().trim())) {
                    ToastUtil.show(mContext, "请输入事件描述");
                } else if (eventContent.getText().toString().trim().length() > 50) {
                    ToastUtil.show(mContext, "事件描述最多50个字");
                } else {
                    // Form values reach the event only after the checks pass, so a rejected save
                    // leaves the event as it was.
                    newEvent.setStartTime(startTime.getText().toString().trim());
                    newEvent.setEndTime(endTime.getText().toString().trim());
                    newEvent.setEventDescription(eventContent.getText().toString().trim());
                    if (alartSwitch.isChecked()) {
                        newEvent.setIsAlarm(1);
                    } else {
                        newEvent.setIsAlarm(0);
                    }
                    // A daily event carries week 0. Otherwise the week is read again from the
                    // launching intent, so an edited event that stops repeating takes the week the
                    // screen was opened for.
                    if (repeatSwitch.isChecked()) {
                        newEvent.setIsRepetitionDays(1);
                        newEvent.setWeek(0);
                    } else {
                        newEvent.setIsRepetitionDays(0);
                        newEvent.setWeek(getIntent().getIntExtra("week", 0));
                    }
                    if (fuckaudio_switch.isChecked()) {
                        newEvent.setMuteForcedRinging(1);
                    } else {
                        newEvent.setMuteForcedRinging(0);
                    }
                    // A null or zero id marks an event the server does not have yet, so it is
                    // created; any other id is updated.
                    if (newEvent.getEventId() != null && newEvent.getEventId() != 0) {
                        updataEvent();
                    } else {
                        addEvent();
                    }
                }
            }

        } else if (id == R.id.add_time_manager_back) {
            finish();

        } else if (id == R.id.rl_alart_time) {
            // The picker opens at the current start hour and minute. Its callback stores the
            // picked values and writes them zero-padded, e.g. 9 and 5 become "09:05".
            Intent startIntent = new Intent();
            startIntent.putExtra("setDefaulhour", startHourOfDay);
            startIntent.putExtra("setDefaulminute", startMinute);
            EventTimeDialog.show(this,startIntent, new EventTimeDialog.DialogCallBack() {
                @Override
                public void response(int h, int m) {

                    startHourOfDay = h;
                    String smHour = String.valueOf(startHourOfDay);
                    if (smHour.length() < 2) {
                        smHour = "0" + smHour;
                    }
                    startMinute = m;
                    String smMinute = String.valueOf(startMinute);
                    if (smMinute.length() < 2) {
                        smMinute = "0" + smMinute;
                    }
                    startTime.setText(smHour + ":" + smMinute);
                }
            });

        } else if (id == R.id.rl_end_time) {
            // Same as the start time, but it feeds the end-time fields and label.
            Intent endIntent = new Intent();
            endIntent.putExtra("setDefaulhour", endHourOfDay);
            endIntent.putExtra("setDefaulminute", endMinute);
            EventTimeDialog.show(this,endIntent, new EventTimeDialog.DialogCallBack() {
                @Override
                public void response(int h, int m) {

                    endHourOfDay = h;
                    String smHour = String.valueOf(endHourOfDay);
                    if (smHour.length() < 2) {
                        smHour = "0" + smHour;
                    }
                    endMinute = m;
                    String smMinute = String.valueOf(endMinute);
                    if (smMinute.length() < 2) {
                        smMinute = "0" + smMinute;
                    }
                    endTime.setText(smHour + ":" + smMinute);
                }
            });

        }
    }

    /**
     * Shows a progress dialog and posts the new event. Success closes the screen; failure keeps
     * the form open and toasts the error content with a failure text.
     */
    private void addEvent() {
        showProgress = DialogUtil.showProgress(mContext, "");
        TimeEventNetUtil.getApi().addEvent(newEvent).enqueue(new RetrofitCallbck() {
            @Override
            protected void onSuccess(Response response, Retrofit retrofit) {
                // The isFinishing check keeps dismiss from running on a screen that is already
                // closing.
                if (!isFinishing() && (showProgress != null && showProgress.isShowing())) {
                    showProgress.dismiss();
                }
                finish();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                if (!isFinishing() && (showProgress != null && showProgress.isShowing())) {
                    showProgress.dismiss();
                }
                ToastUtil.show(mContext, t.getContent(), "添加失败！");
            }
        });
    }

    /**
     * Compares the edited event with the snapshot and closes the screen if they match. Otherwise
     * it builds a warning when daily repetition changed: going from 0 to 1 warns that the event
     * will apply every day, and going from 1 to 0 warns that it will apply only on the event's
     * weekday.
     */
    private void updataEvent() {
        String msg = "";
        // Comparing the serialized JSON checks every field at once rather than one getter at a
        // time.
        if (GsonUtils.toJson(newEvent).equals(GsonUtils.toJson(preEvent))) {
            finish();
        } else {
            if (newEvent.getIsRepetitionDays() > preEvent.getIsRepetitionDays()) {
                msg = "该事件为非每天重复事件，如果修改为每天重复，将在以后的每天都将生效，是否确认？";
            } else if (preEvent.getIsRepetitionDays() > newEvent.getIsRepetitionDays()) {
                String day = "";
                // Week numbering starts at Sunday: 1 Sunday, 2 Monday, up to 6 Friday and 7
                // Saturday. Any other value leaves the day blank in the message.
                switch (newEvent.getWeek()) {
                    case 7:
                        day = "六";
                        break;
                    case 1:
                        day = "日";
                        break;
                    case 2:
                        day = "一";
                        break;
                    case 3:
                        day = "二";
                        break;
                    case 4:
                        day = "三";
                        break;
                    case 5:
                        day = "四";
                        break;
                    case 6:
                        day = "五";
                        break;
                    default:
                        break;
                }
                // The weekday from the switch is inserted here, e.g. week 3 gives "二".
                msg = "该事件为每天重复事件，如果修改为非每天重复，将只在每周" + day + "生效，是否确认？";

            }

            // An empty message means repetition did not change, so the update is sent without
            // asking.
            if (TextUtils.isEmpty(msg)) {
                updata();
            } else {
                repeatDialog = DialogUtil.showMyTwo(mContext, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(repeatDialog);
                        // After confirmation the local database row for this event is deleted
                        // before the server update is sent, whatever the result of that update.
                        EventTimeDBOpenHelper.getInstance(mContext).deletEvent(newEvent.getEventId());
                        updata();
                    }
                });
            }

        }


    }

    /**
     * Sends the update with the id as a string path segment. Success closes the screen; failure
     * keeps the form open and toasts a failure text.
     */
    private void updata() {
        showProgress = DialogUtil.showProgress(mContext, "");
        TimeEventNetUtil.getApi().updataEvent(newEvent.getEventId() + "", newEvent).enqueue(new RetrofitCallbck() {
            @Override
            protected void onSuccess(Response response, Retrofit retrofit) {
                if (showProgress != null && showProgress.isShowing()) {
                    showProgress.dismiss();
                }
                finish();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                if (showProgress != null && showProgress.isShowing()) {
                    showProgress.dismiss();
                }
                ToastUtil.show(mContext, t.getContent(), "修改失败！");
            }
        });

    }

    /**
     * Converts both "HH:mm" labels to seconds with TimeUtil and fails only when the start is later
     * than the end, so equal times such as 12:00 and 12:00 (difference 0) pass.
     */
    private boolean compareStartAndEndTime() {
        boolean result = true;
        String startTimeStr = startTime.getText().toString().trim();
        String endTimeStr = endTime.getText().toString().trim();
        long startSeconds = TimeUtil.timeHHss2second(startTimeStr);
        long endSeconds = TimeUtil.timeHHss2second(endTimeStr);
        if (startSeconds - endSeconds > 0) {
            result = false;
        }
        return result;
    }


}
