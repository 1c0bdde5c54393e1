/*
 * Lazily created singleton that posts the config request and records the version label once a
 * reply with a body arrives. The label is kept both in a static field and in shared preferences
 * under LAST_VERSION. getInstallType compares that label with the current one: -1 when they match,
 * 0 when no label is stored, and 1 when a different label is stored. reset clears both copies of
 * the label and drops the singleton.
 */
package com.briviro.dorsatia.parent.requestconfig;

import android.text.TextUtils;

import com.briviro.dorsatia.base.template.MyCallBack;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Response;
import retrofit.Retrofit;

public class ReqConfigManager {

    static final String LAST_VERSION = "lastVersion";
    private static volatile ReqConfigManager mInstance = null;
    private static String version = null;

    /**
     * Double-checked locking on the volatile field makes sure only one instance is created even if
     * several threads call this at once.
     */
    public static ReqConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ReqConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ReqConfigManager();
                }
            }
        }
        return mInstance;
    }

    public void request(final MyCallBack callBack) {
        // A reply with a body records the version and reports true, and a reply without a body
        // reports false. A failure reports false only for error code -1 and true for any other
        // code. A null callBack is allowed and simply gets no report.
        ParentNetUtil.getApi().getConfig(ConfigAppsUtils.getReqConfig()).enqueue(new RetrofitCallbck<RespConfig>() {
            @Override
            protected void onSuccess(Response<RespConfig> response, Retrofit retrofit) {
                RespConfig config = response.body();
                if (config != null) {
                    updateVersion();
                    if (callBack != null)
                        callBack.response(true);
                } else {
                    if (callBack != null) {
                        callBack.response(false);
                    }
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                if (callBack != null) {
                    if (t.getErrorCode() == -1)
                        callBack.response(false);
                    else
                        callBack.response(true);
                }

            }
        });
    }

    private void updateVersion() {
        version = "v2.4.19";
        SharedPreferencesUtils.putValue(LAST_VERSION, "v2.4.19");
    }

    /**
     * Reads shared preferences only while the cached field is null. After the first read the
     * stored result stays cached until updateVersion or reset changes it.
     */
    private String getVersion() {
        if (version == null) {
            version = SharedPreferencesUtils.getValue(LAST_VERSION, "", String.class);
        }
        return version;
    }

    //获取安装类型
    public int getInstallType() {
        // getVersion runs first and fills the static field, which the isEmpty check then reads.
        // For example, a stored "v2.4.18" gives 1, and a missing or empty label gives 0.
        return "v2.4.19".equals(getVersion()) ? -1 : TextUtils.isEmpty(version) ? 0 : 1;
    }

    /**
     * Clears the stored label, the cached label and the instance, so the next getInstance builds a
     * new manager and getInstallType returns 0 again.
     */
    public void reset() {
        SharedPreferencesUtils.remove(LAST_VERSION);
        version = null;
        mInstance = null;
    }
}
