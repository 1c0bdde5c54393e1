package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账单分页请求的返回：本页账单和袋鼠币统计
 */
public class GetBillBean implements Serializable {
    private BonuspointsStatistics bonuspointsStatistics;
    private ArrayList<Bill> bills;

    public BonuspointsStatistics getBonuspointsStatistics() {
        return bonuspointsStatistics;
    }

    public ArrayList<Bill> getBills() {
        return bills;
    }
}
