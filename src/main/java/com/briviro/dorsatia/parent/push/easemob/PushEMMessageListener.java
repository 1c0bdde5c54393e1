/*
 * Receives Hyphenate callbacks, and only command messages do work. Each one with a non-empty
 * action becomes a PushInfo whose uuid is that action, marked as received through this channel,
 * and is added to PushDataManager. PushInfoManager is told once per batch, with source EASE, if
 * any add in that batch returned true.
 */
package com.briviro.dorsatia.parent.push.easemob;

import android.text.TextUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.parent.push.PushDataManager;
import com.briviro.dorsatia.parent.push.PushInfoManager;
import com.briviro.dorsatia.parent.push.bean.PushInfo;
import com.briviro.dorsatia.parent.push.bean.PushSource;

import java.util.List;

public class PushEMMessageListener implements EMMessageListener {

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        LogUtil.d("huanxin收到消息");
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        boolean flag = false;
        for (EMMessage message : list) {
            LogUtil.toFile("推送", "推送收到透传消息huanxin-" + ((EMCmdMessageBody) message.getBody()).action());
            // Messages with no body or an empty action are skipped.
            if (message.getBody() != null && !TextUtils.isEmpty(((EMCmdMessageBody) message.getBody()).action())) {
                boolean isNew;
                PushInfo mInfo = new PushInfo();
                mInfo.setMsgUuid(((EMCmdMessageBody) message.getBody()).action());
                mInfo.setHuanxinStatus(1);
                isNew = PushDataManager.getInstance().add(mInfo);
                // flag only ever turns true. So a batch of three messages where only the second is
                // new still gives exactly one onReceive call.
                if (isNew) flag = isNew;
            }
        }
        if (flag) PushInfoManager.getInstance().onReceive(PushSource.EASE);
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {
        LogUtil.d("huanxin收到已读回执");
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        LogUtil.d("huanxin收到已送达回执");
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object change) {
        LogUtil.d("huanxin消息状态变动");
    }
}
