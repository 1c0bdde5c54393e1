/*
 * Requests the server's custom settings, either reading them or sending a Status holding an open
 * or closed value. The isGet flag, fixed by the constructor used or changed by isGetRequst, picks
 * which of the two api calls setParem builds.
 */
package com.briviro.dorsatia.base.models.request;

import android.content.Context;

import retrofit.Call;

/**
 * Summary:获取后台定制的信息
 */
public class CustomSettingModel extends BaseModel<CustomSettingModel.Status> {

    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 0;
    Status status;
    private boolean isGet = false;

    public CustomSettingModel(Context context) {
        super(context);
        isGet = true;
    }

    public CustomSettingModel(Context context, int status) {
        super(context);
        isGet = false;
        this.status = new Status(status);
    }

    public void isGetRequst(boolean isGet) {
        this.isGet = isGet;
    }

    /**
     * Reuses the existing Status if there is one, but leaves isGet unchanged. After the
     * context-only constructor, a value set here is sent only once isGetRequst(false) is also
     * called.
     */
    public void setParem(int status) {
        if (this.status == null) {
            this.status = new Status(status);
        } else {
            this.status.setCustomStatus(status);
        }
    }

    @Override
    protected Call setParem() {
        return isGet ? requestApi.getCustomSetting() : requestApi.getCustomSetting(status);
    }

    /**
     * Serves both as the body of the write request and as the type the reply is read into.
     */
    public static class Status {

        private int customStatus;

        public Status(int status) {
            customStatus = status;
        }

        public void setCustomStatus(int status) {
            customStatus = status;
        }

        public int getCustomStatus() {
            return customStatus;
        }
    }
}
