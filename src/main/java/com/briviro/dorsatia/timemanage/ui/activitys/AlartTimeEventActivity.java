/*
 * Full-screen alert for a due time event that can appear over the lock screen. setContentView sets
 * the window flags and creates a screen-dim wake lock. onStart acquires the lock, builds a dialog
 * from the intent's title and content, starts ringing when "isAlart" is 1, and schedules a close
 * after ten minutes. Confirm, the back key or the timeout closes the screen. onStop undoes
 * onStart: it dismisses the dialog, stops playback, releases the wake lock and drops the pending
 * close message. onDestroy then asks AlarmAlertWakeLock to release its CPU lock.
 */
package com.briviro.dorsatia.timemanage.ui.activitys;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.view.DorsaTiaDialog;
import com.briviro.dorsatia.timemanage.R;
import com.briviro.dorsatia.timemanage.managers.AlarmAlertWakeLock;
import com.briviro.dorsatia.timemanage.managers.AlartEventPaly;

public class AlartTimeEventActivity extends BaseActivity implements DorsaTiaDialog.ClickListenerInterface {

    private DorsaTiaDialog dialog;

    private PowerManager.WakeLock mWakeLock;
    private int isAlart = 0;
    private int muteForcedRinging = 0;
    // Closes the alert screen when the delayed message arrives
    private Handler mHandler = new Handler() {
        // Because dispatchMessage is overridden, any message, whatever its what value, closes the
        // screen.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            finish();
        }
    };

    @Override
    public int setContentView() {
        // Android requires window features to be requested before the layout is installed, which
        // is why this happens in the method that supplies the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The screen-on and keep-on flags are added only when the device is locked.
        if (CurrentRunningInfoUtils.isLocked()) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        return R.layout.activity_alart_dialog;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The acquire here pairs with the release in onStop, so each visible period holds exactly
        // one acquire.
        mWakeLock.acquire();
        LogUtils.d("timeEvent", "onStart()----");
        dialog = new DorsaTiaDialog(this);
        dialog.setLayout(this, R.layout.alart_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.setTvtitle(getIntent().getStringExtra("Alart"));
        // Missing extras default to -1, so an intent without "isAlart" gives a silent alert.
        isAlart = getIntent().getIntExtra("isAlart", -1);
        muteForcedRinging = getIntent().getIntExtra("muteForcedRinging", -1);
        dialog.setTvmsg(getIntent().getStringExtra("Content"));
        dialog.setClickListenerInterface(this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key dismisses the dialog and closes the screen; other keys get the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        if (isAlart == 1) {
            AlartEventPaly.getInstance(this).startPaly(muteForcedRinging);
        }
        // Auto close after ten minutes
        mHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);

    }


    @Override
    public void doConfirm() {
        if (dialog != null) {
            dialog.dismiss();
        }
        LogUtils.d("doConfirm");
        AlartEventPaly.getInstance(this).stopPlay();
        finish();
    }

    @Override
    public void cancle() {

    }


    @Override
    protected void onStop() {

        // Releasing here rather than in onDestroy stops the ringing and screen lock as soon as the
        // alert is no longer visible.
        if (dialog != null) {
            dialog.dismiss();
        }
        LogUtils.d("onStop---");
        AlartEventPaly.getInstance(this).stopPlay();
        mWakeLock.release();
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }

        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlarmAlertWakeLock.releaseCpuLock();
    }


}
