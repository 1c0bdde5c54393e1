package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;

/**
 * 账单上的一条评论
 */
public class Comment implements Serializable {
    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
