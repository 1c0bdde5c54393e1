package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 孩子的一条袋鼠币账单。status: 0 待处理, 1 已确认, 2 已拒绝
 */
public class Bill implements Serializable {
    private String billId;
    private String billMd5;
    private int status;
    /**
     * 袋鼠币数，以字符串给出
     */
    private String bonuspoint;
    private String description;
    private long createTime;
    private Subject subject;
    private List<Picture> pictures;
    /**
     * 先建好空列表，确认账单后可直接追加评论
     */
    private List<Comment> comments = new ArrayList<>();

    public String getBillId() {
        return billId;
    }

    public String getBillMd5() {
        return billMd5;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBonuspoint() {
        return bonuspoint;
    }

    public void setBonuspoint(String bonuspoint) {
        this.bonuspoint = bonuspoint;
    }

    public String getDescription() {
        return description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Subject getSubject() {
        return subject;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * 账单类目：名称和图标
     */
    public static class Subject implements Serializable {
        private String name;
        private String iconUrl;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
