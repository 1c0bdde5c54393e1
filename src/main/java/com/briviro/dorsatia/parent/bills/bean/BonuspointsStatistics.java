package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;

/**
 * Bonus point figures: overall total, current and previous week, current and previous month. Each
 * int is 0 when the source leaves it out.
 */
public class BonuspointsStatistics implements Serializable {
    int total;
    int currentWeek;
    int currentMonth;
    int preWeek;
    int preMonth;

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public int getPreWeek() {
        return preWeek;
    }

    public void setPreWeek(int preWeek) {
        this.preWeek = preWeek;
    }

    public int getPreMonth() {
        return preMonth;
    }

    public void setPreMonth(int preMonth) {
        this.preMonth = preMonth;
    }

    public int getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
