/*
 * Enrollment reply with the parent DN, an error code and description, and a content string, all
 * public fields that toString prints in full.
 */
package com.briviro.dorsatia.parent.models;

public class EnrollCodeBean {
    public String parentDN;
    public int errorCode;
    public String errorDescription;
    public String content;

    @Override
    public String toString() {
        return "EnrollCodeBean{" +
                "parentDN='" + parentDN + '\'' +
                ", errorCode=" + errorCode +
                ", errorDescription='" + errorDescription + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
