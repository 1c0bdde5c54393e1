/*
 * Login response with the parent DN, the bound child device, account and model types, a phone
 * number and a describe string, all behind plain accessors.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.parent.detailbean.ChildDevice;

public class LoginSuccess {
    private String parentDN;
    private ChildDevice childDevice;
    private int accountType;
    private String phoneNum;
    private int modelType;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Declared after its accessors; it is still an ordinary instance field with no default.
     */
    private String describe;

    public String getParentDN() {
        return parentDN;
    }

    public void setParentDN(String parentDN) {
        this.parentDN = parentDN;
    }

    public ChildDevice getChildDevice() {
        return childDevice;
    }

    public void setChildDevice(ChildDevice childDevice) {
        this.childDevice = childDevice;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Prints only parentDN and childDevice. accountType, phoneNum, modelType and describe do not
     * appear in the output.
     */
    @Override
    public String toString() {
        return "LoginSuccess{" +
                "parentDN='" + parentDN + '\'' +
                ", childDevice=" + childDevice +
                '}';
    }
}
