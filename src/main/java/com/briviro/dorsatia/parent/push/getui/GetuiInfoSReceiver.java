/*
 * Handles broadcasts from the Getui push SDK, branching on the integer under "action". The payload
 * case turns the bytes into a message uuid and records it in PushDataManager as received through
 * Getui. It notifies PushInfoManager only when add returns true. The connected case binds the
 * device id as the Getui alias.
 */
package com.briviro.dorsatia.parent.push.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.parent.push.PushDataManager;
import com.briviro.dorsatia.parent.push.PushInfoManager;
import com.briviro.dorsatia.parent.push.bean.PushInfo;
import com.briviro.dorsatia.parent.push.bean.PushSource;

public class GetuiInfoSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            LogUtil.d("onReceive--" + bundle.getInt("action"));
            // A missing "action" key reads as 0 and falls to the default case, which does nothing.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取Gexin返回的taskid
                    String taskId = bundle.getString("taskid");
                    LogUtil.toFile("getui", "onReceive--GetuiTaskId=" + taskId);
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Decoded with the platform default charset.
                        String data = new String(payload);
                        LogUtil.d("推送收到透传消息getui-" + new String(bundle.getByteArray("payload")));
                        boolean isNew;
                        PushInfo mInfo = new PushInfo();
                        mInfo.setMsgUuid(data);
                        mInfo.setGetuiStatus(1);
                        isNew = PushDataManager.getInstance().add(mInfo);
                        if (isNew) PushInfoManager.getInstance().onReceive(PushSource.GETUI);
                    }
                    break;
                case 10002:
                    //已连接上个推
                    PushManager.getInstance().bindAlias(context, DeviceUtils.getDeviceId());
                    break;
                default:
                    break;
            }
        }
    }

}
