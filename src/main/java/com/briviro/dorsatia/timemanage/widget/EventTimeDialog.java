/*
 * Builds and shows a dialog with hour and minute picker wheels and reports the chosen pair to a
 * DialogCallBack when Save is pressed. Wheel picks are written to the static selectHour and
 * selectMinute fields. show zeroes those fields, and optional intent extras can preset them, and
 * the Save button reads them back. Cancel closes the dialog without calling back.
 */
package com.briviro.dorsatia.timemanage.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.timemanage.R;

public class EventTimeDialog {

    public static Dialog show(Context context,Intent intent, final DialogCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.time_dialog);
        // The fields are static and shared by every dialog built here, not owned by this instance.
        selectHour = 0;
        selectMinute = 0;


        CustomTimePicker time_picker_hour = (CustomTimePicker) dialog.findViewById(R.id.time_picker_hour);
        final CustomTimePicker time_picker_minute = (CustomTimePicker) dialog.findViewById(R.id.time_picker_minute);

        // init Dialog button
        TextView tvAppcontrolCancle = (TextView) dialog.findViewById(R.id.tvAppcontrolCancle);
        tvAppcontrolCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        TextView tvAppcontrolSave = (TextView) dialog.findViewById(R.id.tvAppcontrolSave);
        tvAppcontrolSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The values reported are whatever was last picked or preset in this dialog. The
                // fields are reset to 0 each time the dialog is shown.
                callBack.response(selectHour, selectMinute);
                dialog.dismiss();
            }
        });

        // init time picker
        time_picker_hour.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                // The picker reports its value as text; Integer.parseInt throws
                // NumberFormatException if that text is not a plain integer.
                selectHour = Integer.parseInt(time);
            }
        });
        time_picker_minute.setTimePickerListener(new TimePickerListener() {
            @Override
            public void onPick(String time) {
                selectMinute = Integer.parseInt(time);
            }
        });
        // A null intent or a missing key leaves the wheel and field at their defaults. For
        // example, setDefaulhour 8 puts the hour wheel at 8, and saving at once reports hour 8.
        if(intent!=null) {
            if (intent.hasExtra("setDefaulhour")){
                int setDefaulhour=intent.getIntExtra("setDefaulhour",0);
                time_picker_hour.mWheelHour.setCurrentValue(setDefaulhour);
                selectHour=setDefaulhour;
            }
            if(intent.hasExtra("setDefaulminute")){
                int setDefaulminute=intent.getIntExtra("setDefaulminute",0);
                time_picker_minute.mWheelMinute.setCurrentValue(setDefaulminute);
                selectMinute=setDefaulminute;
            }

        }


        // show dialog
        dialog.show();
        return dialog;
    }

    public interface DialogCallBack {
        void response(int chooseHour, int chooseMinute);
    }

    /**
     * These package-private statics are written by the picker listeners and the presets, and are
     * read by the Save button.
     */
    static int selectHour;
    static int selectMinute;
}
