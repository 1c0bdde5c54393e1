/*
 * Shows a dialog with day, hour and minute wheels and, on Save, passes the chosen duration to
 * DialogCallBack. The picks are kept in static fields that each wheel's listener updates, so they
 * are shared by all dialogs and carry over between calls to show. The listeners keep the duration
 * from being zero: when day plus hour is 0 the minute wheel starts at 1, and an all-zero pick is
 * raised to one minute. Intent extras can relabel the hour and minute units and preset all three
 * wheels.
 */
package com.briviro.dorsatia.parent.guard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.parent.R;

public class SetTimeDialog {
	public static final String ALWAYS = "永久";
	private static final String ALWAYS_VALUE = "100";
	public static final String key_day="setDefaulDay";
    /**
     * Static and written by the listeners and presets below, so a new dialog starts with whatever
     * the last one left.
     */
    static int selectDay;
    static int selectHour;
    static int selectMinute;
    public interface DialogCallBack{
    	void response(int day,int hour,int minutes);
    }
    public static Dialog show(Context context,Intent intent,final DialogCallBack callBack){
    	final Dialog dialog =new Dialog(context,R.style.Dialog);
    	dialog.setContentView(R.layout.activity_set_time_dialog);
    	int defaulDay=0;
    	final CustomTimePicker time_picker_day=(CustomTimePicker) dialog.findViewById(R.id.time_picker_day);
    	final CustomTimePicker time_picker_hour=(CustomTimePicker) dialog.findViewById(R.id.time_picker_hour);
		final CustomTimePicker time_picker_minute=(CustomTimePicker) dialog.findViewById(R.id.time_picker_minute);
		time_picker_day.setSpecialEnd(ALWAYS);
		// Before any pick, the starting minute is chosen from the wheels' own text, because the
		// static fields may still hold old values.
		if("00".equals(time_picker_hour.getHour()) && "00".equals(time_picker_day.getHour())){
			time_picker_minute.setStartNumber(1);
		}else{
			time_picker_minute.setStartNumber(0);
		}
    	TextView tvAppcontrolCancle=(TextView) dialog.findViewById(R.id.tvAppcontrolCancle);
    	tvAppcontrolCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	TextView tvAppcontrolSave=(TextView) dialog.findViewById(R.id.tvAppcontrolSave);
    	tvAppcontrolSave.setOnClickListener(new View.OnClickListener() {  	
			@Override
			public void onClick(View v) { 
				// The static fields are sent, not the wheels, so if no wheel is touched the
				// callback gets the intent presets or the values from an earlier dialog.
				callBack.response(selectDay,selectHour,selectMinute);
				dialog.dismiss();
			}
		});
    	TextView tvTimePickerHour=(TextView) dialog.findViewById(R.id.tv_timepicker_hour);
    	TextView tvTimePickerMinute=(TextView) dialog.findViewById(R.id.tv_timepicker_minute);
    	if(intent!=null){
    		// With neither START_TIME nor END_TIME, the labels become duration units only when
    		// TIME_BUCKET is present; with either extra they become clock units.
    		if(!intent.hasExtra("START_TIME") && !intent.hasExtra("END_TIME")){
    			
    			if(intent.hasExtra("TIME_BUCKET")){
    				tvTimePickerHour.setText("小时");
    				tvTimePickerMinute.setText("分钟");
    			}
    		}else{
    			tvTimePickerHour.setText("时");
    			tvTimePickerMinute.setText("分");

    		}
    	}
    	time_picker_hour.setTimePickerListener(new TimePickerListener() {
			@Override
			public void onPick(String time) {
				selectHour=Integer.parseInt(time);	
				// For example, day 0 and hour 0 make the minute wheel start at 1, and a stored
				// minute of 0 is raised to 1.
				if(selectDay+selectHour==0){
					time_picker_minute.setStartNumber(1);
				}else{
					time_picker_minute.setStartNumber(0);
				}
				if(selectDay==0 && selectHour==0 && selectMinute==0){
		    		selectMinute=1;   		
		    	}
			}
		});
    	time_picker_minute.setTimePickerListener(new TimePickerListener() {
			@Override
			public void onPick(String time) {
				selectMinute=Integer.parseInt(time);	
				if(selectDay==0 && selectHour==0 && selectMinute==0){
		    		selectMinute=1;   		
		    	}	
			}
		});
		time_picker_day.setTimePickerListener(new TimePickerListener() {
			@Override
			public void onPick(String time) {
				selectDay=Integer.parseInt(time);
				// A day value of 100 forces hour and minute to 0 and moves both wheels back to
				// that value.
				if(selectDay==100){
					selectHour=0;
					selectMinute=0;
					time_picker_hour.mWheelHour.select(selectHour);
					time_picker_minute.mWheelMinute.select(selectMinute);
				}
				if(selectDay+selectHour==0){
					time_picker_minute.setStartNumber(1);
				}else{
					time_picker_minute.setStartNumber(0);
				}
				if(selectDay==0 && selectHour==0 && selectMinute==0){
		    		selectMinute=1;   		
		    	}	
			}
		});
		if(intent!=null){
			if(intent.hasExtra(key_day)){
				// This literal is the same key as key_day.
				int temp=intent.getIntExtra("setDefaulDay", 0);
				time_picker_day.mWheelHour.setCurrentValue(temp);
				selectDay=temp;
				defaulDay=temp;
			}
			if(intent.hasExtra("setDefaulhour")){
				int temp=intent.getIntExtra("setDefaulhour", 0);
				// Uses defaulDay from the day preset above, so the day preset has to be read
				// first; day 0 and hour 0 make the minute wheel start at 1.
				if(temp+defaulDay==0){
					time_picker_minute.setStartNumber(1);
				}else{
					time_picker_minute.setStartNumber(0);
				}
				time_picker_hour.mWheelHour.setCurrentValue(temp);
				selectHour=temp;
			}
			if(intent.hasExtra("setDefaulminute")){
				int temp=intent.getIntExtra("setDefaulminute", 0);
				time_picker_minute.mWheelMinute.setCurrentValue(temp);
				selectMinute=temp;
			}
		}
    	dialog.show();
    	return dialog;
    }

}
