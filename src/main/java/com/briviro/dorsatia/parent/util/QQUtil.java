package com.briviro.dorsatia.parent.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.briviro.dorsatia.base.utils.local.ToastUtil;

/**
 * 加入家长交流QQ群：用手机QQ打开加群页面
 */
public class QQUtil {

    // 群1(100000001)、群2(100000002)的加群key，由QQ群后台生成
    private static final String GROUP1_KEY = "YOUR_QQ_GROUP1_KEY";
    private static final String GROUP2_KEY = "YOUR_QQ_GROUP2_KEY";

    private Context mContext;

    public QQUtil(Context context) {
        this.mContext = context;
    }

    public void joinQQGroup1() {
        joinQQGroup(GROUP1_KEY);
    }

    public void joinQQGroup2() {
        joinQQGroup(GROUP2_KEY);
    }

    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 未安装手机QQ或版本不支持
            ToastUtil.show(mContext, "未安装手机QQ或当前版本不支持加群");
        }
    }
}
