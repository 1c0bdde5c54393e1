/*
 * Asks the server for version information using the fixed arguments passed to checkUpdate, and on
 * success keeps the returned VersionInfo. When the reply's version matches the hardcoded version
 * string, or says no update applies, it deletes the local update file or directory.
 */
package com.briviro.dorsatia.parent.models.request;

import android.content.Context;
import android.text.TextUtils;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.utils.local.FileUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 版本更新
 */
public class VersionModel extends BaseModel<VersionInfo> {

    /**
     * Latest reply body; null until a request succeeds, and null again if a successful reply has
     * no body.
     */
    VersionInfo versionInfo;

    public VersionModel(Context context) {
        super(context);
    }

    @Override
    protected Call<VersionInfo> setParem() {
        return requestApi.checkUpdate("1", "com.briviro.kcparent", "v2.4.19");
    }

    @Override
    public void onSucceed(Response<VersionInfo> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        versionInfo = response.body();
        if (versionInfo != null) {
            // Example: version v2.4.19 deletes the update file whatever forceUpdate says; version
            // v2.5.0 deletes it only when forceUpdate equals UPDATE_NON_UPDATAE; a null body skips
            // the check.
            if (((!TextUtils.isEmpty(versionInfo.getVersion()))
                    && "v2.4.19".equals(versionInfo.getVersion()))
                    || versionInfo.getForceUpdate() == VersionInfo.UPDATE_NON_UPDATAE) {
                FileUtil.deleteFile(FileUtil.getFileOrDir("update", null));
            }
        }
    }

}
