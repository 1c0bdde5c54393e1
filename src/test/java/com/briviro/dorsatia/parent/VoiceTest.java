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

import com.briviro.dorsatia.heartbeat.service.HeartBeatService;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.shout.R;
import com.briviro.dorsatia.shout.managers.ShoutPlayUtil;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.shout.models.Voice;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** V1 to V3: voice messages to and from the child. */
@Config(shadows = VoiceTest.Microphone.class)
public class VoiceTest extends AppTest {

    static final byte[] SOUND = "#!AMR\n the parent's voice".getBytes(StandardCharsets.UTF_8);

    /** The device's microphone: recording writes a sound file where the app asked for it. */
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

    private ShoutActivity open() {
        ShoutActivity shout = Robolectric.buildActivity(ShoutActivity.class,
                new Intent(app, ShoutActivity.class)).setup().get();
        idleFor(500);
        return shout;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The system's part: runs each service start the app asked for. */
    private ServiceController<HeartBeatService> heartbeat;

    private void runServices() {
        idleFor(100);
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (heartbeat == null) {
                heartbeat = Robolectric.buildService(HeartBeatService.class, next).create();
            }
            heartbeat.withIntent(next).startCommand(0, 1);
        }
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void holdToTalkRecordsSendsAndListsTheMessage() throws Exception {
        startServer("{}");
        ShoutActivity shout = open();
        View chat = shout.findViewById(R.id.rl_chat);
        touch(chat, MotionEvent.ACTION_DOWN);
        long t0 = System.currentTimeMillis();
        idleFor(200);
        Thread.sleep(1100);
        System.out.println("DT " + (System.currentTimeMillis() - t0) + " " + java.util.Arrays.toString(new java.io.File(app.getFilesDir(), "audio/to").list()));
        touch(chat, MotionEvent.ACTION_UP);
        System.out.println("VT " + org.robolectric.util.ReflectionHelpers.getField(shout, "voiceTime") + " st " + org.robolectric.util.ReflectionHelpers.getField(shout, "startTime") + " up " + SystemClock.uptimeMillis());
        waitFor(() -> server.chatMessages().size() == 1);
        JsonObject sent = server.chatMessages().get(0);
        assertEquals(1, sent.get("messageType").getAsInt());
        assertEquals(1, sent.get("fileRunningTime").getAsInt());
        assertEquals("child1", sent.get("receiverDeviceId").getAsString());
        assertArrayEquals(SOUND, server.file(sent.get("fileId").getAsString()));
        assertEquals(md5(SOUND), sent.get("fileMd5").getAsString());
        waitFor(() -> VoiceDBManager.getInstance(app).getAll().get(0).getStatus() == 1);
        ListView list = shout.findViewById(R.id.lv_dialog);
        assertEquals(1, list.getAdapter().getCount());
        System.out.println("TEXTS " + texts(shout));
    }

    @Test
    public void aMessageFromTheChildArrivesAsACommandAndCanBePlayedAndDeleted() throws Exception {
        startServer("{}");
        byte[] childVoice = "#!AMR\n the child's voice".getBytes(StandardCharsets.UTF_8);
        String fileId = server.putFile(childVoice);
        Map<String, Object> chat = new HashMap<>();
        chat.put("commandUuid", "c-1");
        chat.put("messageType", 1);
        chat.put("fileRunningTime", 3);
        chat.put("fileMd5", md5(childVoice));
        chat.put("fileUrl", server.host() + "/" + fileId);
        Map<String, Object> command = new HashMap<>();
        command.put("CommandChat", chat);
        server.queueCommand(command);
        ShoutActivity shout = open();

        PushManager.deliverPayload("task", "msg-1".getBytes(StandardCharsets.UTF_8));
        runServices();
        waitFor(() -> VoiceDBManager.getInstance(app).getAll().size() == 1);
        Voice voice = VoiceDBManager.getInstance(app).getAll().get(0);
        assertArrayEquals(childVoice, Files.readAllBytes(new File(voice.getFileName()).toPath()));
        runServices();
        waitFor(() -> server.heartbeats().toString().contains("\"completedCommand\":[\"c-1\"]"));
        System.out.println("HB " + server.heartbeats());
        waitFor(() -> texts(shout).contains("3''"));

        // 播放：点一下气泡
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFileName()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = shout.findViewById(R.id.lv_dialog);
        View row = list.getChildAt(0);
        row.findViewById(R.id.left_content).performClick();
        MediaPlayer player = ShoutPlayUtil.getInstance(app).getmMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(voice.getFileName()), shadowOf(player).getDataSource());
        assertTrue(VoiceDBManager.getInstance(app).getAll().get(0).isListen());

        // 删除：长按气泡，选“删除”
        row.findViewById(R.id.left_content).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        assertTrue(VoiceDBManager.getInstance(app).getAll().isEmpty());
        assertFalse(new File(voice.getFileName()).exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
