/*
 * Handles an incoming voice message command. It checks the file id, builds a local .amr path from
 * it, and either acknowledges at once when that path is already recorded or downloads the file
 * asynchronously. A finished download becomes a Voice, which is stored, announced on EventBus and
 * then acknowledged. A rejected id, a failed download or a failed request sends a failure report
 * instead. Chat messages also update the stored "voice" notify count, and shout messages are
 * played as soon as they arrive.
 */
package com.briviro.command;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.squareup.okhttp.ResponseBody;
import com.briviro.dorsatia.base.event.EventNotifiBean;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.FileUtils;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.heartbeat.message.ResponseMessage;
import com.briviro.dorsatia.shout.R;
import com.briviro.dorsatia.shout.managers.ClientTypeUtil;
import com.briviro.dorsatia.shout.managers.ShoutPlayUtil;
import com.briviro.dorsatia.shout.managers.SoundMeter;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.shout.managers.constant.VoiceFromToType;
import com.briviro.dorsatia.shout.managers.constant.VoiceType;
import com.briviro.dorsatia.shout.models.Voice;
import com.briviro.dorsatia.shout.models.msg.CommandChatBean;
import com.briviro.dorsatia.shout.network.ShoutNetUtil;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit.Response;
import retrofit.Retrofit;

public class CommandChat implements CommandInter {

    /**
     * Failure reports carry a full ResponseMessage with status 2 and the current time, whereas
     * success acknowledgements pass only the uuid.
     */
    private void sendFaileheart(String uuid) {
        ResponseMessage msg = new ResponseMessage();
        msg.setCommandStatus(2);
        msg.setCommandUpdateTime(System.currentTimeMillis());
        msg.setCommandUuid(uuid);
        HeartBeatManager.getInstance().sendfaildCommand(msg);
    }

    private void sentCommandHeart(String uuid) {
        HeartBeatManager.getInstance().sendCommand(uuid);
    }

    /**
     * Rejects names holding a slash, backslash or NUL, so the id appended to the audio directory
     * stays a single file name; null counts as plain.
     */
    private boolean isPlainFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0);
    }


    /**
     * Only the CHAT and SHOUT types are handled; a voice of any other type is neither inserted nor
     * posted.
     */
    private void saveAndPostVoice(Context context, Voice voice) {
        if (voice.getMessageType() == VoiceType.CHAT.type) {
            VoiceDBManager.getInstance(context).insertVoice(voice);
            if (!CurrentRunningInfoUtils.isAppOpen()) {
                notification(context);
            } else {
                EventBus.getDefault().post(voice);
            }
            // 更新notfity
            Notify notify = new Notify();
            // A Notify with count 1 is added under the "voice" key and saved, and it is posted
            // only when a Notify subscriber exists.
            notify.setNotifyCount(1);
            Notify.creatNotify(context).getNotify("voice")
                    .addNotify("voice", notify);
            Notify.creatNotify(context).saveNotify(context);
            if (EventBus.getDefault().hasSubscriberForEvent(Notify.class)) {
                EventBus.getDefault().post(notify);
            }
        }

        if (voice.getMessageType() == VoiceType.SHOUT.type) {
            // Shout messages play right away, before they are stored and posted.
            ShoutPlayUtil.getInstance(context).palyVoice(
                    VoiceType.SHOUT.type, voice.getFileName());
            VoiceDBManager.getInstance(context).insertVoice(voice);
            EventBus.getDefault().post(voice);
        }
    }

    private void notification(Context context) {
        Intent i = new Intent();
        // The action and the text both follow ClientTypeUtil.isChildType, so child and parent
        // clients resolve different activities.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String content;
        if (ClientTypeUtil.isChildType()) {
            content = context.getString(R.string.duihua_notify_parent);
            i.setAction("com.briviro.dorsatia.child");
        } else {
            content = context.getString(R.string.duihua_notify_child);
            i.setAction("com.briviro.dorsatia.parent");
        }
        i.putExtra("notifyClass", ShoutActivity.class);
        // R.string.app_name serves as the request code, so with FLAG_UPDATE_CURRENT a repeat
        // notification reuses the same PendingIntent and refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
        EventNotifiBean bean = new EventNotifiBean(content,
                R.string.duihua_notify, contentIntent);
        // The notification is not shown here; it is posted as an EventNotifiBean for an EventBus
        // subscriber to display.
        EventBus.getDefault().post(bean);
    }


    @Override
    public boolean isMain() {
        return false;
    }

    @Override
    public void execute(final String content) {
        // The class-wide lock serialises parsing, the duplicate check and the enqueue across
        // instances, but the Retrofit callback runs later, outside the lock.
        synchronized (CommandChat.class) {
            final CommandChatBean bean = GsonUtils.fromJson(content, CommandChatBean.class);
            if (!isPlainFileName(bean.getFileMd5())) {
                sendFaileheart(bean.getCommandUuid());
                return;
            }
            // 下载文件
            Uri uri = Uri.parse(bean.getFileUrl());
            // Only the path component is passed on, without its leading slash, which getFile's
            // "/{fileId}" adds. Scheme, host and query from fileUrl are not used.
            String path = uri.getPath().substring(1);
            // For a file id "ab12" this gives the audio directory followed by "ab12.amr", so a
            // repeated id maps to a path that is already recorded.
            final String fileName = SoundMeter.getAudioFromDir(MainApplication.getContext()) + bean.getFileMd5() + ".amr";
            // A voice already recorded under this path is acknowledged as done without downloading
            // it again.
            if (VoiceDBManager.getInstance(MainApplication.getContext()).getVoice(fileName)) {
                sentCommandHeart(bean.getCommandUuid());
            } else {
                LogUtils.f("CommandChatBkgmsg==" + bean.getFileMd5());
                ShoutNetUtil.getApi().getFile(path).enqueue(new RetrofitCallbck<ResponseBody>() {
                    @Override
                    protected void onSuccess(Response<ResponseBody> response, Retrofit retrofit) {
                        boolean download = false;
                        try {
                            // An IOException leaves download false, so it is reported as a failure
                            // below.
                            download = FileUtils.download(response.body().byteStream(), fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (download) {
                            Voice voice = new Voice();
                            voice.setFileName(fileName);
                            voice.setFromto(VoiceFromToType.FROM.type);
                            // New incoming voices start unheard with status 1, and they are
                            // stamped with the local receive time, not with any time from the
                            // command.
                            voice.setStatus(1);
                            voice.setListen(false);
                            voice.setMessageType(bean.getMessageType());
                            voice.setCreateTime(System.currentTimeMillis());
                            voice.setFileRunningTime(bean.getFileRunningTime());
                            saveAndPostVoice(MainApplication.getContext(), voice);
                            sentCommandHeart(bean.getCommandUuid());
                        } else {
                            sendFaileheart(bean.getCommandUuid());
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        sendFaileheart(bean.getCommandUuid());
                    }
                });
            }
        }
    }
}
