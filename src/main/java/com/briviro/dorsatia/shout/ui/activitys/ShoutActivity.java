/*
 * Runs a push-to-talk screen: holding the chat or the shout button records an AMR clip, and
 * letting go either discards it or stores it in the local database and uploads it. Touch handling
 * posts numbered handler messages: 0 starts recording, 2 refreshes the level meter, 4 runs a
 * ten-step countdown, 5 stops and sends at its end, 3 hides the popup and 1 ends the first-launch
 * test recording. Flags such as isSend, isHaveSend and isCountdownTime, plus fileName and
 * startTime, carry state between the touch path and the handler. onResume reloads the list,
 * onStart takes a wake lock and onStop clears messages, recorder and lock.
 */
package com.briviro.dorsatia.shout.ui.activitys;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.RequestPermissionsActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.FileUtils;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.shout.R;
import com.briviro.dorsatia.shout.managers.ClientTypeUtil;
import com.briviro.dorsatia.shout.managers.ShoutPlayUtil;
import com.briviro.dorsatia.shout.managers.SoundMeter;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.shout.managers.constant.VoiceFromToType;
import com.briviro.dorsatia.shout.managers.constant.VoiceType;
import com.briviro.dorsatia.shout.models.Voice;
import com.briviro.dorsatia.shout.network.ShoutNetUtil;
import com.briviro.dorsatia.shout.ui.adapters.ChatMsgAdapter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit.Response;
import retrofit.Retrofit;

public class ShoutActivity extends RequestPermissionsActivity implements View.OnClickListener, View.OnTouchListener {

    private View rl_chat;
    private View rl_shout;
    private ImageView voice_sound;
    private LinearLayout rcChat_popup;
    private TextView back;
    private TextView title;
    private TextView shoutDescription;
    private TextView chatDescription;

    private ListView lv_dialiog;

    private List<Voice> voices = new ArrayList<>();
    private ChatMsgAdapter mAdapter;

    private PowerManager.WakeLock wakeLock;

    /**
     * Y of the ACTION_DOWN touch; recordVoice measures how far the finger has moved up from here
     * to decide whether to cancel.
     */
    float prevY;

    /**
     * Path of the clip being recorded, built in handler code 0 from the audio directory, the
     * current millis and ".amr".
     */
    private String fileName;

    /**
     * Path of the short recording made on first launch by initAuthory; handler code 1 deletes it.
     */
    private String authoryName;

    private SoundMeter soundMeter;

    private long startTime;

    /**
     * Milliseconds from the press to the lift, measured in upAndOther.
     */
    private long voiceTime;

    /**
     * True while the finger stays within 150 px above the press point. When false, the clip is
     * deleted instead of sent, both on lift and when the countdown ends.
     */
    private boolean isSend;

    private int voiceType;

    private ImageView voice_countdown;

    @Override
    public int setContentView() {
        return R.layout.activity_conversation;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initAuthory();
        initView();
        // Clears the notification posted under the id R.string.duihua_notify when the screen is
        // set up.
        nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(R.string.duihua_notify);
    }

    @Override
    protected void onResume() {
        updaData();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        acquireWakeLock();
    }

    /**
     * Called by handler code 4 and shows one countdown frame per call, from count10 at timeCount 0
     * to count1 at 9. Code 4 is re-posted every second until the tenth call, which schedules code
     * 5 for 500 ms later. Chat clips first hit code 4 after 50 s, so code 5 lands about 50 + 9 +
     * 0.5 = 59.5 s after recording began; shout clips land at about 19.5 s. Code 4 is posted only
     * when none is pending, so the countdown never runs on two timers.
     */
    private void countdownTask(int voiceType) {
        isCountdownTime=true;
        showVoiceRecordView(isSend);
        int[] bgId = new int[]{R.drawable.count10, R.drawable.count9, R.drawable.count8, R.drawable.count7, R.drawable.count6, R.drawable.count5, R.drawable.count4, R.drawable.count3, R.drawable.count2, R.drawable.count1};
        voice_countdown.setBackgroundResource(bgId[timeCount]);
        if (timeCount == 9) {
            Message message=handler.obtainMessage(5);
            message.obj=voiceType;
            handler.sendMessageDelayed(message,500);
            // Code 5 survives this because only codes 0 to 4 are removed; this also stops the
            // meter and resets timeCount for the next press.
            removeAllMessage();
        } else {
            timeCount++;
            if (!handler.hasMessages(4)) {
                handler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }

    /**
     * Index into the countdown frames, from 0 to 9; only removeAllMessage resets it.
     */
    int timeCount = 0;

    /**
     * Leaves code 5 alone, so a pending stop-and-send still runs; clearData removes code 5
     * separately.
     */
    private void removeAllMessage() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        timeCount = 0;
    }

    /**
     * Set once code 5 has already stopped and handled the clip. The next lift then skips its own
     * stop-and-send a single time and clears the flag.
     */
    boolean isHaveSend = false;

    /**
     * True while the countdown frames are showing. It makes showVoiceRecordView and the move
     * handling keep the countdown image in place of the level image.
     */
    boolean isCountdownTime=false;

    /**
     * A no-argument Handler bound to the looper of the thread that builds the activity. Every
     * recording step goes through it, so steps can be delayed and cancelled by their code.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    if (soundMeter == null) {
                        soundMeter = new SoundMeter();
                    }
                    fileName = SoundMeter.getAudioToDir(mContext) + new Date().getTime() + ".amr";
                    startTime = System.currentTimeMillis();
                    soundMeter.start(mContext, fileName);
                    rcChat_popup.setVisibility(View.VISIBLE);
                    showVoiceRecordView(isCountdownTime);
                    // Starts the level-meter loop that code 2 keeps re-posting every 300 ms.
                    sendEmptyMessageDelayed(2, 300);
                    // voiceType stays 0 until the first press. Code 4 skips the
                    // countdown while it is 0.
                    voiceType = (int) msg.obj;
                    // Chat clips reach the countdown after 50 s, shout clips after 10 s.
                    if (VoiceType.CHAT.type == voiceType) {
                        sendEmptyMessageDelayed(4, 50000);
                    } else {
                        sendEmptyMessageDelayed(4, 10000);
                    }
                    break;
                // Stops the first-launch recording from initAuthory and deletes its file.
                // soundMeter is set to null so that code 0 builds a fresh recorder.
                case 1:
                    soundMeter.stop();
                    File file = new File(authoryName);
                    if (file.exists()) {
                        file.delete();
                    }
                    soundMeter = null;
                    break;
                case 2:
                    // The loop stops re-posting once soundMeter is null, so it ends together with
                    // the recorder.
                    if (soundMeter != null) {
                        updataSoundView(soundMeter.getAmplitude());
                        sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                case 3:
                    rcChat_popup.setVisibility(View.GONE);
                    break;
                case 4:
                    // Stops the level meter so that the countdown frames replace the level image.
                    removeMessages(2);
                    if (voiceType != 0) {
                        countdownTask(voiceType);
                    }
                    break;
                case 5:
                    // The countdown has finished. The clip's length comes from startTime, which
                    // code 0 set when recording began, in whole seconds; msg.obj carries the voice
                    // type from countdownTask.
                    isHaveSend = true;
                    isCountdownTime=false;
                    soundMeter.stop();
                    if (isSend) {
                        stopVoice((int) msg.obj, fileName, (int) ((System.currentTimeMillis() - startTime) / 1000));
                    } else {
                        File discarded = new File(fileName);
                        if (discarded.exists()) {
                            discarded.delete();
                        }
                    }
                    // Shows record_image_long, then code 3 hides the popup 300 ms later.
                    sendUpdateView(R.drawable.record_image_long);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends only when fileIsOk finds an existing, non-empty file; otherwise it shows the
     * voice_authory toast.
     */
    private void stopVoice(int voiceType, String fileName, int fileRunningTime) {
        if (fileIsOk(fileName)) {
            sendVoice(voiceType, fileName, fileRunningTime);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.voice_authory));
        }
    }

    /**
     * Maps the SoundMeter amplitude onto 11 frames by truncating it to an int and capping it at
     * 10. For example, 3.7 gives index 3 (record_image4) and 14.2 gives 10 (record_image11).
     */
    private void updataSoundView(double am) {
        int[] bgId = new int[]{R.drawable.record_image1, R.drawable.record_image2, R.drawable.record_image3, R.drawable.record_image4, R.drawable.record_image5, R.drawable.record_image6, R.drawable.record_image7, R.drawable.record_image8, R.drawable.record_image9, R.drawable.record_image10, R.drawable.record_image11};
        int sound = (int) am;
        if (sound > 10) sound = 10;
        voice_sound.setBackgroundResource(bgId[sound]);
    }


    /**
     * Runs only on the first launch. isFirst is committed as false before recording starts, so the
     * step runs once. It records for 300 ms, after which code 1 stops the recorder and deletes the
     * file.
     */
    private void initAuthory() {
        SharedPreferences voice = getSharedPreferences("voice", MODE_PRIVATE);
        boolean isFirst = voice.getBoolean("isFirst", true);
        if (isFirst) {
            voice.edit().putBoolean("isFirst", false).commit();
            if (soundMeter == null) {
                soundMeter = new SoundMeter();
            }
            authoryName = SoundMeter.getAudioToDir(mContext) + new Date().getTime() + ".amr";
            soundMeter.start(mContext, authoryName);
            handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    private void initView() {

        // Requests RECORD_AUDIO with request code 1. The first callback is empty and the second
        // calls DialogUtil.displayFrameworkBugMessageAndExit.
        requestPermission(1, Manifest.permission.RECORD_AUDIO, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                DialogUtil.displayFrameworkBugMessageAndExit(ShoutActivity.this);
            }
        });
        back = (TextView) findViewById(R.id.tv_back);
        title = (TextView) findViewById(R.id.title_tv);
        lv_dialiog = (ListView) findViewById(R.id.lv_dialog);
        rl_chat = findViewById(R.id.rl_chat);
        rl_shout = findViewById(R.id.rl_shout);
        rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
        voice_sound = (ImageView) findViewById(R.id.voice_sound_im);
        voice_countdown=(ImageView)findViewById(R.id.voice_countdown);
        shoutDescription = (TextView) findViewById(R.id.tv_shout_description);
        chatDescription = (TextView) findViewById(R.id.tv_chat_description);
        title.setText(getString(R.string.title_shout));

        setOnTouchListener();
    }

    private void setOnTouchListener() {
        rl_chat.setOnTouchListener(this);
        rl_shout.setOnTouchListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Reloads every stored Voice from VoiceDBManager. The first call creates the adapter; later
     * calls hand it the new list. The list then scrolls to its last row. This runs on resume, on
     * each incoming Voice event, after a send is stored and after its upload finishes.
     */
    private void updaData() {
        VoiceDBManager dbManager = VoiceDBManager.getInstance(mContext);
        voices = dbManager.getAll();
        if (mAdapter == null) {
            mAdapter = new ChatMsgAdapter(this, voices);
            lv_dialiog.setAdapter(mAdapter);
        } else {
            mAdapter.setData(voices);
            mAdapter.notifyDataSetChanged();
        }
        lv_dialiog.setSelection(mAdapter.getCount());
    }

    /**
     * Returns true for every event so that each button keeps getting MOVE, UP and CANCEL after its
     * DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.rl_chat) {
            recordVoice(VoiceType.CHAT.type, event);
        } else if (v.getId() == R.id.rl_shout) {
            recordVoice(VoiceType.SHOUT.type, event);
        }
        return true;
    }

    private void recordVoice(int voiceType, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (voiceType == VoiceType.CHAT.type) {
                    chatDescription.setText(R.string.voice_down);
                } else {
                    shoutDescription.setText(R.string.voice_down);
                }
                isSend = true;
                this.voiceType = voiceType;
                prevY = event.getY();
                // Set here so a lift before code 0 runs still measures the press; code 0 later
                // resets it to the moment recording began.
                startTime = System.currentTimeMillis();
                // Recording starts 200 ms after the press, through code 0. If the finger lifts
                // sooner, upAndOther cancels code 0 and, since under a second has passed, shows
                // the too-short image.
                Message message = handler.obtainMessage(0);
                message.what = 0;
                message.obj = voiceType;
                handler.sendMessageDelayed(message, 200);
                break;
            case MotionEvent.ACTION_UP:
                upAndOther();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = prevY - event.getY();
                // Pressing at y=600 and dragging to y=400 gives moveY 200, which arms cancel.
                // Sliding back to y=500 gives 100, which falls to the else branch and arms sending
                // again.
                if (moveY > 150 && moveY < 5000) {
                    isSend = false;
                    showVoiceRecordView(isSend);
                    voice_sound.setBackgroundResource(R.drawable.record_image_back);
                    if (voiceType == VoiceType.CHAT.type) {
                        chatDescription.setText(R.string.voice_move);
                    } else {
                        shoutDescription.setText(R.string.voice_move);
                    }
                    handler.removeMessages(2);

                } else {
                    // Back within range: sending is restored. While the countdown is showing, the
                    // meter loop, the level image and the hint text are left untouched so the
                    // countdown frame stays visible.
                    showVoiceRecordView(isCountdownTime);
                    isSend = true;
                    if(!isCountdownTime) {
                        handler.sendEmptyMessage(2);
                        voice_sound.setBackgroundResource(R.drawable.record_image1);
                        if (voiceType == VoiceType.CHAT.type) {
                            chatDescription.setText(R.string.voice_down);
                        } else {
                            shoutDescription.setText(R.string.voice_down);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                upAndOther();
                break;
            default:
                break;
        }
    }
    /**
     * Handles both lift and cancel. isRecording is read before removeAllMessage clears code 0, so
     * it is true only once code 0 has run and started the recorder. If code 5 already handled the
     * clip, only the flag is reset. Otherwise a short press only shows the too-short image and
     * deletes any file. A longer press stops the recorder, then sends or deletes depending on
     * isSend.
     */
    private void upAndOther() {
        boolean isRecording = !handler.hasMessages(0);
        voice_sound.setBackgroundResource(R.drawable.record_image1);
        isCountdownTime=false;
        removeAllMessage();
        if (voiceType == VoiceType.CHAT.type) {
            rl_chat.setBackgroundResource(R.drawable.dh_button);
        } else {
            rl_shout.setBackgroundResource(R.drawable.shout_button);
        }
        setVoiceDescription(voiceType);
        if (isHaveSend) {
            isHaveSend = false;
        }else {
            voiceTime = System.currentTimeMillis() - startTime;
            // Integer division: 999 ms gives 0 and counts as too short, while 1999 ms gives 1.
            if ((voiceTime / 1000) < 1) {
                sendUpdateView(R.drawable.record_image_short);
                if (isRecording && soundMeter != null) {
                    soundMeter.stop();
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                rcChat_popup.setVisibility(View.GONE);
                if (soundMeter != null) {
                    soundMeter.stop();
                }
                if (isSend) {
                    // The length is passed in whole seconds.
                    stopVoice(voiceType, fileName, (int) voiceTime / 1000);
                } else {
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }
    /**
     * Shows a result image on the popup, then hides the popup 300 ms later through code 3.
     */
    private void sendUpdateView(int drawable) {
        voice_sound.setBackgroundResource(drawable);
        handler.sendEmptyMessageDelayed(3, 300);
    }

    /**
     * Returns true only for an existing file with a length above zero. A zero-length file is
     * deleted here; a null name or a missing file returns false without touching anything.
     */
    private boolean fileIsOk(String fileName) {
        boolean isOk = false;
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                if (file.length() > 0) {
                    isOk = true;
                } else {
                    isOk = false;
                    file.delete();
                }

            }
        }
        return isOk;
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearData();
    }

    /**
     * A length under one second only shows the too-short image. Otherwise a Voice with status 0,
     * fromto TO and the local fileName is inserted first, then the list is reloaded if the file
     * exists and the file is uploaded with its MD5. The row is inserted before the file check, so
     * a missing file leaves a stored row with status 0 and shows the shout_fail toast. Each upload
     * callback updates the row, found by fileName, and reloads the list.
     */
    private void sendVoice(int voiceType, String fileName, int fileRunningTime) {
        if (fileRunningTime < 1) {
            sendUpdateView(R.drawable.record_image_short);
        } else {
            final Voice sendVoice = new Voice();
            sendVoice.setMessageType(voiceType);
            sendVoice.setCreateTime(new Date().getTime());
                sendVoice.setStatus(0);
                sendVoice.setListen(true);
            sendVoice.setFromto(VoiceFromToType.TO.type);
            sendVoice.setFileName(fileName);
            sendVoice.setFileRunningTime(fileRunningTime);
            sendVoice.setReceiverDeviceId(ClientTypeUtil.getOtherDeviceId());
            VoiceDBManager dbManager = VoiceDBManager.getInstance(mContext);
            dbManager.insert(sendVoice);
            File file = new File(fileName);
            if (file.exists()) {
                updaData();
                sendVoice.setFileMd5(MD5.getMD5(file));
                ShoutNetUtil.getApi().uplaod(FileUtils.getFileRequestBody(file),ClientTypeUtil.getReceiverDeviceId(),ClientTypeUtil.getReceiverDN(),sendVoice.getMessageType(),sendVoice.getFileRunningTime(),sendVoice.getFileMd5()).enqueue(new RetrofitCallbck<JSONObject>() {
                    @Override
                    protected void onSuccess(Response<JSONObject> response, Retrofit retrofit) {
                        VoiceDBManager dbManager=VoiceDBManager.getInstance(mContext);
                        // 1: sent
                        dbManager.updataSend(sendVoice.getFileName(),1);
                        updaData();
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        VoiceDBManager dbManager=VoiceDBManager.getInstance(mContext);
                        // 2: sending failed
                        dbManager.updataSend(sendVoice.getFileName(),2);
                        updaData();
                    }
                });
            } else {
                ToastUtil.show(mContext, getString(R.string.shout_fail));
            }
        }
    }
    /**
     * EventBus delivers each posted Voice on the main thread. The event's content is not read; the
     * list is simply reloaded from the database.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Voice voice){
        updaData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void setVoiceDescription(int voiceType) {
        if (voiceType == VoiceType.SHOUT.type) {
            shoutDescription.setText(getString(R.string.shout));
        } else {
            chatDescription.setText((getString(R.string.chat)));
        }
    }

    /**
     * The parameter only chooses which image is visible: true shows the countdown frame and hides
     * the level image, false does the reverse.
     */
    private void showVoiceRecordView(boolean isCountdownTime) {
        if(isCountdownTime){
            voice_countdown.setVisibility(View.VISIBLE);
            voice_sound.setVisibility(View.INVISIBLE);
        }else{
            voice_countdown.setVisibility(View.INVISIBLE);
            voice_sound.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Called from onStop. It cancels every handler code, including 5, so nothing fires while the
     * screen is hidden. It also resets the gesture flags, stops and drops the recorder, stops
     * ShoutPlayUtil playback if it is playing, and releases the lock taken in onStart.
     */
    private void clearData() {
        removeAllMessage();
        handler.removeMessages(5);
        isHaveSend=false;
        isCountdownTime=false;
        isSend=false;
        if (soundMeter != null) {
            rcChat_popup.setVisibility(View.GONE);
            soundMeter.stop();
            soundMeter = null;
        }
        if(ShoutPlayUtil.getInstance(mContext).getmMediaPlayer().isPlaying()){
            ShoutPlayUtil.getInstance(mContext).getmMediaPlayer().stop();
        }
        releaseWakeLock();
    }

    private NotificationManager nm;

    /**
     * On each pause, sets the saved "voice" notification count to 0, drops its children and saves
     * the result, provided that entry exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Notify notify=Notify.creatNotify(mContext).getNotify("voice");
        if(notify!=null){
            notify.setNotifyCount(0);
            notify.setChildNotifies(null);
            Notify.creatNotify(mContext).saveNotify(mContext);
        }
    }
    /**
     * Takes a partial wake lock, which keeps the CPU running while the screen may turn off. The
     * null check keeps a second lock from being taken until releaseWakeLock clears the field.
     */
    private void acquireWakeLock() {
        if (null == this.wakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "ChatViewActivity");
            if (null != this.wakeLock) {
                this.wakeLock.acquire();
            }
        }
    }

    /**
     * Setting the field to null lets the next onStart acquire a fresh lock.
     */
    private void releaseWakeLock() {
        if (null != this.wakeLock) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }
}
