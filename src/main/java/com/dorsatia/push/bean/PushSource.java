package com.dorsatia.push.bean;

  /*个推推送，腾讯推送*/
public enum  PushSource{
    /**
     * 个推
     */
    GETUI,
    /**
     * 腾讯
     */
    TENCENT
}
