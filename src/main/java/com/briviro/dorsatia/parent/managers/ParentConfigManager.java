package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.bills.bean.Bill;
import com.briviro.dorsatia.parent.bills.manager.BillBufferManager;
import com.briviro.dorsatia.parent.childInfomation.manager.PersonalDataManager;
import com.briviro.dorsatia.parent.ios.managers.ChildIosAppDBManager;
import com.briviro.dorsatia.parent.ios.managers.ParentIosAppData;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.data.HistoryDataManager;
import com.briviro.dorsatia.parent.taskcenter.manager.TaskListManager;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;

import java.util.ArrayList;

/**
 * 清除家长端本地配置
 * type 1：只清除绑定孩子的数据（更换孩子手机）
 * type 2：再清除登录信息，关闭所有界面回到选择版本页（退出登录、登录失效）
 * type 3：同2，并清除所选版本（解除绑定）
 */
public class ParentConfigManager {

    private static ParentConfigManager instance = null;

    public static ParentConfigManager getInstance() {
        if (instance == null) {
            synchronized (ParentConfigManager.class) {
                if (instance == null) {
                    instance = new ParentConfigManager();
                }
            }
        }
        return instance;
    }

    private ParentConfigManager() {
    }

    public void cleanConfig(int type) {
        Context context = MainApplication.getContext();
        cleanChildConfig(context);
        if (type == 1) {
            return;
        }
        // 登录信息；登录框里记住的用户名("userName")保留
        SharedPreferencesUtils.remove(ParentUserManager.PARENT_USERNAME);
        SharedPreferencesUtils.remove(ParentUserManager.PARENT_PASSWORD);
        SharedPreferencesUtils.remove(ParentUserManager.PARENT_ACCOUNT_TYPE);
        SharedPreferencesUtils.remove(ParentUserManager.BIND_PHONE);
        SharedPreferencesUtils.remove("expirationValue");
        if (type == 3) {
            ParentUserManager.getInstance().clearModel();
        }

        BaseActivity.closeActivitys();
        Intent intent = new Intent(context, ChoiceModelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 孩子相关的缓存和数据库
     */
    private void cleanChildConfig(Context context) {
        ParentUserManager.getInstance().reset();
        ParentAppData.getInstance().clear();
        ParentIosAppData.getInstance().clear();
        ChildIosAppDBManager.getInstance(context).reset();
        HistoryDataManager.getInstance().clear();
        new PersonalDataManager(context).clear();
        new ChildDeviceInfoManager(context).clear();
        new ChildLocationManager(context).clear();
        new ChangeRuleDataManager(context).clear();
        new ManualManager(context).clear(context);
        BillBufferManager.getInstance().setBills(new ArrayList<Bill>());
        TaskListManager.getInstance().clean();
        EventTimeManager.getInstance(context).clearData();
        VoiceDBManager.getInstance(context).clean();
        SharedPreferencesUtils.remove("CHILD_LAST_LOCATION_DATE");
        SharedPreferencesUtils.remove("HAS_UNREAD_BILL");
        SharedPreferencesUtils.remove("EyeprotectStatus");
    }
}
