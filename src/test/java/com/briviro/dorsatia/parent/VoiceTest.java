package com.briviro.dorsatia.parent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.shout.R;
import com.briviro.dorsatia.shout.managers.ShoutPlayUtil;
import com.briviro.dorsatia.shout.managers.SoundMeter;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.shout.models.Voice;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import static com.briviro.dorsatia.parent.HeartbeatTest.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages to the child and from the child. */
@Config(shadows = VoiceTest.Microphone.class)
public class VoiceTest extends AppTest {

    static final byte[] SOUND = "#!AMR\n the parent's voice".getBytes(StandardCharsets.UTF_8);

    /** The phone's microphone: a recording writes a sound file where the app asked for it. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(SOUND);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ParentUserManager.getInstance().saveChildDeviceId("child1");
        VoiceDBManager.getInstance(app).clean();
    }

    @After
    public void tearDown() {
        HeartbeatTest.end();
    }

    /** The "+" popup's 喊孩子 opens the screen with a plain intent. */
    private ShoutActivity open() {
        ShoutActivity shout = HeartbeatTest.open(ShoutActivity.class, new Intent(app, ShoutActivity.class));
        idleFor(500);
        return shout;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Holds the button for the given time (durations are taken from the wall clock). */
    private void hold(View button, long millis) throws InterruptedException {
        touch(button, MotionEvent.ACTION_DOWN, 300);
        idleFor(300);
        Thread.sleep(millis);
    }

    private List<Voice> stored() {
        return VoiceDBManager.getInstance(app).getAll();
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void holdToTalkRecordsSendsAndListsTheMessage() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        View chat = shout.findViewById(R.id.rl_chat);
        hold(chat, 1100);
        touch(chat, MotionEvent.ACTION_UP, 300);
        waitFor(() -> server.chatMessages().size() == 1);
        JsonObject sent = server.chatMessages().get(0);
        assertEquals(1, sent.get("messageType").getAsInt());
        assertEquals(1, sent.get("fileRunningTime").getAsInt());
        assertEquals("child1", sent.get("receiverDeviceId").getAsString());
        assertEquals(md5(SOUND), sent.get("fileMd5").getAsString());
        assertArrayEquals(SOUND, server.file(sent.get("fileId").getAsString()));
        waitFor(() -> stored().get(0).getStatus() == 1);
        assertEquals(2, stored().get(0).getFromto().intValue());
        assertTrue(texts(shout).contains("1''"));
    }

    @Test
    public void holdToShoutSendsAShout() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        View button = shout.findViewById(R.id.rl_shout);
        hold(button, 2100);
        touch(button, MotionEvent.ACTION_UP, 300);
        waitFor(() -> server.chatMessages().size() == 1);
        assertEquals(2, server.chatMessages().get(0).get("messageType").getAsInt());
        assertEquals(2, server.chatMessages().get(0).get("fileRunningTime").getAsInt());
        waitFor(() -> stored().get(0).getStatus() == 1);
        assertEquals(2, stored().get(0).getMessageType());
        assertTrue(texts(shout).contains("2''"));
    }

    @Test
    public void aPressUnderASecondSendsNothing() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        View chat = shout.findViewById(R.id.rl_chat);
        hold(chat, 0);
        touch(chat, MotionEvent.ACTION_UP, 300);
        idleFor(1000);
        assertTrue(server.chatMessages().isEmpty());
        assertTrue(stored().isEmpty());

        // the next, long enough press is recorded and sent
        hold(chat, 1100);
        touch(chat, MotionEvent.ACTION_UP, 300);
        waitFor(() -> server.chatMessages().size() == 1);
        assertArrayEquals(SOUND, server.file(server.chatMessages().get(0).get("fileId").getAsString()));
    }

    @Test
    public void slidingUpBeforeReleasingDiscardsTheRecording() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        View chat = shout.findViewById(R.id.rl_chat);
        hold(chat, 1100);
        touch(chat, MotionEvent.ACTION_MOVE, 100);
        assertTrue(texts(shout).contains(shout.getString(R.string.voice_move)));
        touch(chat, MotionEvent.ACTION_UP, 100);
        idleFor(1000);
        assertTrue(server.chatMessages().isEmpty());
        assertTrue(stored().isEmpty());
        assertEquals(0, new File(SoundMeter.getAudioToDir(app)).list().length);

        // a shout slid up and held until its countdown ends is discarded too
        View button = shout.findViewById(R.id.rl_shout);
        hold(button, 0);
        touch(button, MotionEvent.ACTION_MOVE, 100);
        idleFor(25000);
        touch(button, MotionEvent.ACTION_UP, 100);
        idleFor(1000);
        assertTrue(server.chatMessages().isEmpty());
        assertTrue(stored().isEmpty());
        assertEquals(0, new File(SoundMeter.getAudioToDir(app)).list().length);
    }

    @Test
    public void aFailedUploadIsMarkedInTheList() throws Exception {
        serverDown();
        ShoutActivity shout = open();
        View chat = shout.findViewById(R.id.rl_chat);
        hold(chat, 1100);
        touch(chat, MotionEvent.ACTION_UP, 300);
        waitFor(() -> stored().size() == 1 && stored().get(0).getStatus() == 2);
        View row = ((ListView) shout.findViewById(R.id.lv_dialog)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_faile_right).getVisibility());
    }

    /** The child's voice message as the server relays it: a CommandChat with the file's address. */
    private void queueChildMessage(String uuid, byte[] voice, String fileId) throws Exception {
        server.queueCommand(map("CommandChat", map("commandUuid", uuid, "messageType", 1,
                "fileRunningTime", 3, "fileMd5", md5(voice), "fileUrl", server.host() + "/" + fileId)));
        HeartbeatTest.push();
    }

    @Test
    public void aMessageFromTheChildArrivesAsACommandAndCanBePlayedAndDeleted() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        byte[] childVoice = "#!AMR\n the child's voice".getBytes(StandardCharsets.UTF_8);
        queueChildMessage("c-1", childVoice, server.putFile(childVoice));
        waitFor(() -> {
            HeartbeatTest.runServices();
            return ScheduleTest.completed(server, "c-1");
        });
        Voice voice = stored().get(0);
        assertEquals(1, voice.getFromto().intValue());
        assertArrayEquals(childVoice, Files.readAllBytes(new File(voice.getFileName()).toPath()));
        waitFor(() -> texts(shout).contains("3''"));

        // 点气泡播放
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFileName()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = shout.findViewById(R.id.lv_dialog);
        View bubble = list.getChildAt(0).findViewById(R.id.left_content);
        bubble.performClick();
        MediaPlayer player = ShoutPlayUtil.getInstance(app).getmMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(voice.getFileName()), shadowOf(player).getDataSource());
        assertTrue(stored().get(0).isListen());

        // 长按气泡，选“删除”
        bubble.performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(stored().isEmpty());
        assertFalse(new File(voice.getFileName()).exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aMessageWhoseFileCannotBeFetchedIsReportedFailed() throws Exception {
        startServer("{}");
        queueChildMessage("c-2", "#!AMR\n".getBytes(StandardCharsets.UTF_8), "gone");
        waitFor(() -> {
            HeartbeatTest.runServices();
            return server.heartbeats().toString().contains("c-2");
        });
        JsonObject failed = server.heartbeats().get(1).getAsJsonArray("heartbeats").get(0)
                .getAsJsonObject().getAsJsonObject("faildCommand");
        assertEquals("c-2", failed.get("commandUuid").getAsString());
        assertEquals(2, failed.get("commandStatus").getAsInt());
        assertTrue(stored().isEmpty());
    }
}
