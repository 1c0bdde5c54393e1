package com.briviro.dorsatia.base.bean.config;

public class SendCid {
    public String cid;

    public SendCid(String ccid){
        cid = ccid;
    }
}
