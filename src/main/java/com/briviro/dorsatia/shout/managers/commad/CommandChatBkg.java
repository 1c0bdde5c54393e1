/*
 * Handles an incoming chat command by making sure its voice file exists locally, recording it, and
 * acknowledging the command. execute builds a local .amr path from the command's MD5 inside the
 * audio directory, rejects paths that resolve elsewhere, and skips the download when
 * VoiceDBManager reports the file. Otherwise the file is fetched asynchronously through
 * ShoutNetUtil. On success a Voice record goes to saveAndPostVoice before a success heartbeat; a
 * failed download sends a failure heartbeat. The class lock in execute covers only the checks and
 * the enqueue, not the later network callback.
 */
package com.briviro.dorsatia.shout.managers.commad;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.squareup.okhttp.ResponseBody;
import com.briviro.dorsatia.base.net.command.CommandBkg;
import com.briviro.dorsatia.base.net.config.HeartBeatUtil;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.base.net.message.ResponseMessage;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.FileUtils;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.base.utils.local.NotificationUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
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
import com.briviro.dorsatia.shout.models.msg.CommandChat;
import com.briviro.dorsatia.shout.network.ShoutNetUtil;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import retrofit.Response;
import retrofit.Retrofit;

public class CommandChatBkg implements CommandBkg {

    public CommandChatBkg() {
    }

    @Override
    public void execute(final Context context, Message msg) {
        synchronized (CommandChatBkg.class) {
            final CommandChat commandChat = (CommandChat) msg;
            // Only the path part of the URL is passed to getFile; scheme, host and query are
            // dropped.
            Uri uri = Uri.parse(commandChat.getFileUrl());
            String path = uri.getPath();
            final String audioDir = SoundMeter.getAudioFromDir(context);
            // Plain concatenation, so the audio directory must end with a separator. For example
            // "/x/audio/" with MD5 "ab12" gives "/x/audio/ab12.amr", but "/x/audio" would give
            // "/x/audioab12.amr", which fails the containment check below.
            final String fileName = audioDir
                    + commandChat.getFileMd5() + ".amr";
            // The MD5 comes from the message, so a value containing ".." could resolve outside the
            // audio directory; such a command is answered with a failure heartbeat and nothing is
            // fetched.
            if (!isInsideDir(audioDir, fileName)) {
                sendFaileheart(commandChat.getCommandUuid());
                return;
            }
            // A true result counts as already stored, and the command is acknowledged as succeeded
            // without downloading again.
            if (VoiceDBManager.getInstance(context).getVoice(fileName)) {
                sentCommandHeart(commandChat.getCommandUuid());
                return;
            } else {
                LogUtil.toFile("CommandChatBkg", "msg==" + commandChat.getFileMd5());
                ShoutNetUtil.getApi().getFile(path).enqueue(new RetrofitCallbck<ResponseBody>() {
                    @Override
                    protected void onSuccess(Response<ResponseBody> response, Retrofit retrofit) {
                        // Stays false when download throws, so an IOException falls through to the
                        // failure heartbeat.
                        boolean isSuccess = false;
                        try {
                            isSuccess = FileUtils.download(response
                                    .body().byteStream(), fileName);
                        } catch (IOException e) {
                            ExceptionUtil.send(e);
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            // Status 1, unlistened, marked as received (FROM), with the creation
                            // time taken on this device at download time.
                            Voice voice = new Voice();
                            voice.setFileName(fileName);
                            voice.setFromto(VoiceFromToType.FROM.type);
                            voice.setStatus(1);
                            voice.setListen(false);
                            voice.setMessageType(commandChat.getMessageType());
                            voice.setCreateTime(System.currentTimeMillis());
                            voice.setFileRunningTime(commandChat.getFileRunningTime());
                            // The record is saved and announced before the success heartbeat is
                            // sent.
                            saveAndPostVoice(context, voice);
                            sentCommandHeart(commandChat.getCommandUuid());
                        } else {
                            sendFaileheart(commandChat.getCommandUuid());
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        sendFaileheart(commandChat.getCommandUuid());
                    }
                });
            }
        }
    }

    /**
     * Failure reports carry status 2 and a timestamp, while success reports send only the command
     * UUID.
     */
    private void sendFaileheart(String commandUuid) {
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setCommandStatus(2);
        responseMessage.setCommandUpdateTime(System.currentTimeMillis());
        responseMessage.setCommandUuid(commandUuid);
        HeartBeatUtil.sendfaildCommand(responseMessage);
    }

    private void sentCommandHeart(String commandUuid) {
        HeartBeatUtil.sendCommand(commandUuid);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a sibling such as "/x/audio2/f" from matching base "/x/audio". An IOException counts
     * as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 持久化声音文件并通知应用更新
     */
    private void saveAndPostVoice(Context context, Voice voice) {
        // Chat voices are stored and then announced: by system notification when the app is not
        // open, otherwise as an EventBus event. Message types matching neither branch are neither
        // stored nor announced.
        if (voice.getMessageType() == VoiceType.CHAT.type) {
            VoiceDBManager.getInstance(context).insertVoice(voice);
            if (!CurrentRunningInfoUtils.isAppOpen()) {
                notification(context);
            } else {
                EventBus.getDefault().post(voice);
            }
            // 记录一条新的对话提醒
            Notify notify = new Notify();
            notify.setNotifyCount(1);
            Notify.creatNotify(context).getNotify("voice").addNotify("voice",
                    notify);
            Notify.creatNotify(context).saveNotify();
            // The Notify count is saved in every case, but the event is posted only when some
            // subscriber listens for Notify.
            if (EventBus.getDefault().hasSubscriberForEvent(Notify.class)) {
                EventBus.getDefault().post(notify);
            }
        }
        if (voice.getMessageType() == VoiceType.SHOUT.type) {
            // 大喊大叫的语音立即播放并存储
            ShoutPlayUtil.getInstance(context).palyVoice(VoiceType.SHOUT.type, voice.getFileName());
            VoiceDBManager.getInstance(context).insertVoice(voice);
            EventBus.getDefault().post(voice);
        }
    }

    /**
     * 通知通知栏有新消息到达
     */
    private void notification(Context context) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String info = null;
        // A child client uses the duihua_notify_parent text and the child action; any other client
        // uses the parent text and action.
        if (ClientTypeUtil.isChildType()) {
            info = context.getString(R.string.duihua_notify_parent);
            i.setAction("com.briviro.dorsatia.child");
        } else {
            info = context.getString(R.string.duihua_notify_child);
            i.setAction("com.briviro.dorsatia.parent");
        }
        i.putExtra("notifyClass", ShoutActivity.class);
        // Request code R.string.app_name with FLAG_UPDATE_CURRENT means repeated notifications
        // reuse one PendingIntent whose extras are replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.showNotification(info, R.string.duihua_notify, contentIntent,
                context);
    }


}
