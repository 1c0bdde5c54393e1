/*
 * Request body for the upload, holding only the Getui client id.
 */
package com.dorsatia.push.getui;

/**
 * cid封装类
 */
public class SendCid {

    public SendCid(String cid){
        this.cid=cid;
    }

    public String cid;
}
