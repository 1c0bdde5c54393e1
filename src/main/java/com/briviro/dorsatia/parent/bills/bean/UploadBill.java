package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bill data sent for upload. The boxed Integer fields stay null when unset, so the receiver can
 * tell them from 0.
 */
public class UploadBill implements Serializable {
    private String parentDN;
    private String billId;
    private String childDeviceId;
    private Integer subjectId;
    private Integer type;
    /**
     * Starts as an empty list so pictures can be added without a null check. setPictures can still
     * replace it with null.
     */
    private List<UploadPictureParam> pictures = new ArrayList<>();
    private Integer bonuspoint;
    private String description;
    private String billMd5;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getChildDeviceId() {
        return childDeviceId;
    }

    public void setChildDeviceId(String childDeviceId) {
        this.childDeviceId = childDeviceId;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<UploadPictureParam> getPictures() {
        return pictures;
    }

    public void setPictures(List<UploadPictureParam> pictures) {
        // Keeps the list it is given; later changes by the caller are seen here.
        this.pictures = pictures;
    }

    public Integer getBonuspoint() {
        return bonuspoint;
    }

    public void setBonuspoint(Integer bonuspoint) {
        this.bonuspoint = bonuspoint;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBillMd5() {
        return billMd5;
    }

    public void setBillMd5(String billMd5) {
        this.billMd5 = billMd5;
    }

    public String getParentDN() {
        return parentDN;
    }

    public void setParentDN(String parentDN) {
        this.parentDN = parentDN;
    }
}
