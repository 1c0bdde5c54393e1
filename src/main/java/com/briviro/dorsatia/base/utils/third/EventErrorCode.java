/*
 * Holds the HTTP status code and the parsed error body of a failed request, so both can be posted
 * together as one event.
 */
package com.briviro.dorsatia.base.utils.third;

/**
 * 事件错误码传递类
 */
public class EventErrorCode {
    public EventErrorCode(int serverCode, RetrofitThrowable data){
        this.serverCode = serverCode;
        this.data = data;
    }

    /**
     * The -1 default is always replaced, because the only constructor assigns this field.
     */
    private int serverCode = -1;

    private RetrofitThrowable data;

    public int getServerCode() {
        return serverCode;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    public RetrofitThrowable getData() {
        return data;
    }

    public void setData(RetrofitThrowable data) {
        this.data = data;
    }
}
