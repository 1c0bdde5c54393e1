/*
 * Asks the server whether a newer build exists, sending the client type, package name and
 * installed version. Once the request succeeds, the parsed reply is kept in versionInfo.
 */
package com.briviro.dorsatia.base.models.request;

import android.content.Context;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.utils.local.AppUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class VersionModel extends BaseModel<VersionInfo> {

    private String appPackage = AppUtil.getPackageName();//App包名
    /**
     * Is "1" when the installed package equals the fixed name here, and "2" for every other
     * package.
     */
    private final String clientType = "com.briviro.kcparent".equals(appPackage) ? "1" : "2";//终端类型
    private String version = AppUtil.getVersion();//app版本
    VersionInfo versionInfo;

    public VersionModel(Context context) {
        super(context);
    }

    @Override
    protected Call<VersionInfo> setParem() {
        return requestApi.checkUpdate(clientType, appPackage, version);
    }

    @Override
    public void onSucceed(Response<VersionInfo> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        // Overriding the plain hook works because the parent's request-ID overload forwards to it.
        versionInfo = response.body();
    }

}
