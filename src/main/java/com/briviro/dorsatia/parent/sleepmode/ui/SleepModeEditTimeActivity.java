/*
 * Edits the start and end time of one sleep-mode slot. initData reads the slot's "HH:mm" times,
 * week string and timeId from the launching Intent, shows the times and parses them into hour and
 * minute fields. Tapping either time row opens EventTimeDialog preset to those fields, and the
 * dialog's callback updates both the fields and the displayed text. Confirming sends the displayed
 * text, status 1, timeId and week to the server. Only a successful reply returns the new times to
 * the caller with RESULT_OK and finishes the screen.
 */
package com.briviro.dorsatia.parent.sleepmode.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.sleepmode.models.SleepModeRequest;
import com.briviro.dorsatia.timemanage.widget.EventTimeDialog;

import retrofit.Response;
import retrofit.Retrofit;

public class SleepModeEditTimeActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout layout_sleep_model_start_time;

	private RelativeLayout layout_sleep_model_end_time;

	private TextView start_time;

	private TextView end_time;

	private TextView tv_shure;

	/**
	 * Start hour and minute come from the Intent in initData and are replaced by each pick in the
	 * start dialog. They are handed back to the dialog as its defaults the next time it opens.
	 */
	private int startHourOfDay;

	private int startMinute;

	/**
	 * Plays the same role as the start pair, for the end time and the end dialog.
	 */
	private int endHourOfDay;

	private int endMinute;

	private ProgressDialog progressDialog;

	/**
	 * Passed as the first argument of setSleepModelConfig; 0 when the Intent carries no "timeId".
	 */
	private int timeId;

	/**
	 * Copied from the Intent into the request without change.
	 */
	private String week;

	@Override
	public int setContentView() {
		return R.layout.activity_sleep_model_edit_time;
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		// initView calls initData at its end, so the TextViews are found before the Intent's times
		// are written into them.
		initView();
		setListener();

	}

	private void setListener() {
		layout_sleep_model_start_time.setOnClickListener(this);
		layout_sleep_model_end_time.setOnClickListener(this);

		tv_shure.setOnClickListener(this);
		v(R.id.back).setOnClickListener(this);
	}

	private void initView() {
		layout_sleep_model_start_time = (RelativeLayout) v(R.id.layout_sleep_model_start_time);
		layout_sleep_model_end_time = (RelativeLayout) v(R.id.layout_sleep_model_end_time);
		start_time = (TextView) findViewById(R.id.tv_sleep_model_start_time);
		end_time = (TextView) findViewById(R.id.tv_sleep_model_end_time);
		tv_shure = (TextView) v(R.id.tv_sleep_model_shure);
		initData();
	}

	private void initData() {
		String startTime = getIntent().getStringExtra("startTime");
		String endTime = getIntent().getStringExtra("endTime");
		week = getIntent().getStringExtra("week");
		timeId = getIntent().getIntExtra("timeId", 0);

		start_time.setText(startTime);
		end_time.setText(endTime);

		// Both extras must be non-null and in "hour:minute" form, or split or parseInt throws. For
		// example, "07:30" splits into "07" and "30", giving 7 and 30.
		startHourOfDay = Integer.parseInt(startTime.split(":")[0]);
		startMinute = Integer.parseInt(startTime.split(":")[1]);
		endHourOfDay = Integer.parseInt(endTime.split(":")[0]);
		endMinute = Integer.parseInt(endTime.split(":")[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes without calling setResult, so the caller gets RESULT_CANCELED and no times.
			finish();
			break;

		case R.id.tv_sleep_model_shure:
			// Submits the TextView text, which matches the last received or picked time, rather
			// than the int fields.
			setSleepModelConfig(start_time.getText().toString(), end_time
					.getText().toString(), 1, timeId, week);
			break;

		case R.id.layout_sleep_model_start_time:
			Intent startIntent = new Intent();
			startIntent.putExtra("setDefaulhour", startHourOfDay);
			startIntent.putExtra("setDefaulminute", startMinute);
			EventTimeDialog.show(this, startIntent,
					new EventTimeDialog.DialogCallBack() {

						@Override
						public void response(int HourOfDay, int minute) {
							startHourOfDay = HourOfDay;
							String startHourOfDayStr = String
									.valueOf(startHourOfDay);
							// Pads one-digit values so the text stays "HH:mm", the same form
							// initData parses; for example, hour 7 and minute 5 become "07:05".
							if (startHourOfDayStr.length() < 2) {
								startHourOfDayStr = "0" + startHourOfDayStr;
							}
							startMinute = minute;
							String startMinuteStr = String.valueOf(startMinute);
							if (startMinuteStr.length() < 2) {
								startMinuteStr = "0" + startMinuteStr;
							}
							start_time
									.setText(startHourOfDayStr + ":" + startMinuteStr);
						}

					});
			break;

		case R.id.layout_sleep_model_end_time:
			Intent endIntent = new Intent();
			endIntent.putExtra("setDefaulhour", endHourOfDay);
			endIntent.putExtra("setDefaulminute", endMinute);
			EventTimeDialog.show(this, endIntent,
					new EventTimeDialog.DialogCallBack() {

						@Override
						public void response(int HourOfDay, int minute) {
							endHourOfDay = HourOfDay;
							String endHourOfDayStr = String
									.valueOf(endHourOfDay);
							if (endHourOfDayStr.length() < 2) {
								endHourOfDayStr = "0" + endHourOfDayStr;
							}

							endMinute = minute;
							String endMinuteStr = String.valueOf(endMinute);
							if (endMinuteStr.length() < 2) {
								endMinuteStr = "0" + endMinuteStr;
							}
							end_time.setText(endHourOfDayStr + ":" + endMinuteStr);
						}
					});

			break;
		}
	}

	private boolean detectTime() {
		boolean isOk;
		String start = start_time.getText().toString().trim();// 起始时间
		String end = end_time.getText().toString().trim();// 结束时间
		int st = TimeUtil.timeHHss2second(start);
		int et = TimeUtil.timeHHss2second(end);
		if (st - et > 0) {
			isOk = false;
		} else {
			isOk = true;
		}
		return isOk;
	}

	private void setSleepModelConfig(String startTime, String endTime,
			int status, int timeId, String week) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("提交申请中...");
		progressDialog.show();

		SleepModeRequest request = new SleepModeRequest();
		request.setStartTime(startTime);
		request.setEndTime(endTime);
		request.setStatus(status);
		request.setWeek(week);

		ParentNetUtil.getApi().setSleepModelConfig(timeId, request).enqueue(
				new RetrofitCallbck<String>() {

					@Override
					protected void onSuccess(Response<String> response,
							Retrofit retrofit) {
						progressDialog.dismiss();
						// The result is set only after the server accepts the change.
						setIntent();
						ToastUtil.show(mContext, "时间修改成功");
					}

					@Override
					protected void onFail(RetrofitThrowable t) {
						progressDialog.dismiss();
						// Error codes 17 and 18 only close the dialog. Any other failure also
						// shows a toast built from t.getContent() and a generic retry message. The
						// screen stays open so the user can submit again.
						if (t.getErrorCode() != 17
								&& t.getErrorCode() != 18) {
							ToastUtil.show(mContext, t.getContent(), "网络不稳定，请稍后再试");
						}
					}
				});

	}

	private void setIntent() {
		Intent intent = new Intent();
		// getText() returns a CharSequence, so the caller receives these extras as CharSequence
		// values in "HH:mm" form.
		intent.putExtra("startTime", start_time.getText());
		intent.putExtra("endTime", end_time.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
