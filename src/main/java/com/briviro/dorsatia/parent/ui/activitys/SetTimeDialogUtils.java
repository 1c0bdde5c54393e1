/*
 * Shows a dialog with hour and minute wheel pickers and, on save, checks the picked values against
 * times carried as extras in the supplied Intent before passing them to the caller's
 * DialogCallBack. The extras decide the mode: a start time, an end time, a "TIME_BUCKET" duration
 * or a total duration. The mode also picks the unit labels and, for the total, a 5-minute step on
 * the minute wheel. The pickers' listeners write into two static fields, and Intent defaults are
 * written into both the wheels and the fields before showing, so a save without touching the
 * wheels reports the defaults. Because the fields are static, every dialog shown by this class
 * shares them.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.parent.R;

public class SetTimeDialogUtils {

    /**
     * Last picked or defaulted hour. Being static, it keeps the previous dialog's value when the
     * Intent has no "setDefaulhour" extra; selectMinute behaves the same way.
     */
    static int selectHour;

    static int selectMinute;

    /**
     * Builds, wires and shows the dialog, and returns it. callBack runs only after the checks for
     * the current mode pass, and the dialog is dismissed right after it.
     */
    public static Dialog show(final Context context, final Intent intent, final DialogCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.appcontrol_set_time_dialog);

        final CustomTimePicker time_picker_hour = (CustomTimePicker) dialog.findViewById(R.id.time_picker_hour);
        final CustomTimePicker time_picker_minute = (CustomTimePicker) dialog.findViewById(R.id.time_picker_minute);

        TextView tvAppcontrolCancle = (TextView) dialog.findViewById(R.id.tvAppcontrolCancle);
        tvAppcontrolCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvAppcontrolSave = (TextView) dialog.findViewById(R.id.tvAppcontrolSave);
        tvAppcontrolSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (intent != null) {
                    if (intent.hasExtra("START_TIME")) {
                        // A -1 default here means no end time is set, and the check is then
                        // skipped. Example: picking 9:00 against an end of 8:30 gives 540 - 510 =
                        // 30 >= 0, so it is rejected; equal times are rejected too.
                        int eh = intent.getIntExtra("eh", -1);
                        int em = intent.getIntExtra("em", -1);
                        //时间差,负数可用
                        int value = (selectHour * 60 + selectMinute) - (eh * 60 + em);
                        if (eh != -1 && em != -1 && value >= 0) {
                            ToastUtil.show(context, "起始时间不能大于等于终止时间，请重新设置");
                            return;
                        }
                    }

                    if (intent.hasExtra("END_TIME")) {
                        // Start extras default to 0 here, so only an explicit -1 blocks with a
                        // "set the start time first" toast. Example: start 8:30 and a pick of 8:30
                        // gives 0, which is rejected.
                        int sh = intent.getIntExtra("sh", 0);
                        int sm = intent.getIntExtra("sm", 0);
                        if (sh == -1 || sm == -1) {
                            ToastUtil.showSingleToast(context, "请先设置起始时间");
                            return;
                        }
                        //时间差,正数可用
                        int value = (selectHour * 60 + selectMinute) - (sh * 60 + sm);
                        if (value <= 0) {
                            ToastUtil.showSingleToast(context, "终止时间不能小于等于起始时间，请重新设置");
                            return;
                        }
                    }

                    // In bucket mode 3 the pick is a duration, and it must fit inside the span
                    // from the start time to the end time.
                    if (intent.hasExtra("TIME_BUCKET") && intent.getIntExtra("TIME_BUCKET", 0) == 3) {
                        int sh = intent.getIntExtra("sh", 0);
                        int sm = intent.getIntExtra("sm", 0);
                        int eh = intent.getIntExtra("eh", 0);
                        int em = intent.getIntExtra("em", 0);

                        if (sh == -1 || sm == -1) {
                            ToastUtil.showSingleToast(context, "请先设置起始时间");
                            return;
                        }

                        if (eh == -1 || em == -1) {
                            ToastUtil.showSingleToast(context, "请先设置终止时间");
                            return;
                        }
                        //选择了时间为负数，因此不合法
                        if (eh < sh) {
                            ToastUtil.showSingleToast(context, "终止时间不能小于起始时间，请重新设置");
                            return;
                        }

                        //终止时间 - 起始时间 差值，正数可用
                        int playTimeValidValue = (eh * 60 + em) - (sh * 60 + sm);
                        //选择的可玩时间比范围大，因此不合法
                        int value = (selectHour * 60 + selectMinute) - playTimeValidValue;
                        if (value > 0) {

                            ToastUtil.showSingleToast(context, "当前设置的管控时段内可玩时长大于管控时段的间隔，请重新输入");
                            return;
                        }
                    }
                }

                // With a null Intent this is reached without any check.
                callBack.response(selectHour, selectMinute);
                dialog.dismiss();
            }
        });


        TextView tvTimePickerHour = (TextView) dialog.findViewById(R.id.tv_timepicker_hour);
        TextView tvTimePickerMinute = (TextView) dialog.findViewById(R.id.tv_timepicker_minute);

        // Start and end modes pick a clock time, so they get short hour/minute labels; the
        // duration modes get the longer hours/minutes labels.
        if (intent.hasExtra("START_TIME") || intent.hasExtra("END_TIME")) {
            tvTimePickerHour.setText("时");
            tvTimePickerMinute.setText("分");
        } else if (intent.hasExtra("TIME_BUCKET")) {
            tvTimePickerHour.setText("小时");
            tvTimePickerMinute.setText("分钟");
        } else if (intent.hasExtra("key_total_time")) {
            //总时长间隔5分钟
            time_picker_minute.setIntervalMinute(5);

            tvTimePickerHour.setText("小时");
            tvTimePickerMinute.setText("分钟");
        }

        time_picker_hour.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                // The picker reports its value as a string, so it is parsed to an int; the field
                // changes only when the user picks.
                selectHour = Integer.parseInt(time);
            }
        });
        time_picker_minute.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                selectMinute = Integer.parseInt(time);
            }
        });

        if (intent != null) {
            if (intent.hasExtra("setDefaulhour")) {
                int defaulHour = intent.getIntExtra("setDefaulhour", 0);
                time_picker_hour.mWheelHour.setCurrentValue(defaulHour);
                // The field is set here as well as the wheel, so a save with no wheel movement
                // returns this default.
                selectHour = defaulHour;
            }

            if (intent.hasExtra("setDefaulminute")) {
                int defaulminute = intent.getIntExtra("setDefaulminute", 0);
                time_picker_minute.mWheelMinute.setCurrentValue(defaulminute);
                selectMinute = defaulminute;
            }
        }
        dialog.show();
        return dialog;
    }

    /**
     * Receives the checked hour and minute, called at most once per successful save.
     */
    public interface DialogCallBack {

        void response(int hour, int minute);
    }
}
