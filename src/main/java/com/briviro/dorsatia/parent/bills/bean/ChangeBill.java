package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;

public class ChangeBill implements Serializable {
    /**
     * Integer rather than int, so status can be null, while bonuspoint defaults to 0.
     */
    private Integer status;
    private int bonuspoint;
    private String comment;
    private String billMd5;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getBonuspoint() {
        return bonuspoint;
    }

    public void setBonuspoint(int bonuspoint) {
        this.bonuspoint = bonuspoint;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBillMd5() {
        return billMd5;
    }

    public void setBillMd5(String billMd5) {
        this.billMd5 = billMd5;
    }
}
