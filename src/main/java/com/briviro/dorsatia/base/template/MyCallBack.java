package com.briviro.dorsatia.base.template;

/**
 * 请求结果回调
 */
public interface MyCallBack {

    void response(boolean isSuccess);
}
