/*
 * Wraps a list of TimeInterval values and edits it in place, with each method returning the list
 * it now holds so the caller can pick up a replacement list.
 */
package com.briviro.dorsatia.parent.ios.activitys;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;

import java.util.ArrayList;
import java.util.List;

public class TimeTntervalUtil {
    private List<TimeInterval> timeIntervals;

    public TimeTntervalUtil(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }

    /**
     * 增加一个新的时间段到尾部
     *
     * @param timeInterval 需要增加的时间段
     */
    public List<TimeInterval> add(TimeInterval timeInterval) {
        // An empty list, not just a missing one, is replaced by a new ArrayList; after that the
        // caller's original list no longer receives changes.
        if (CollectionUtils.isEmpty(timeIntervals)) {
            timeIntervals = new ArrayList<>();
        }

        timeIntervals.add(timeInterval);
        return timeIntervals;
    }

    /**
     * 删除一个时间段
     *
     * @param timeInterval 需要删除的时间段
     */
    public List<TimeInterval> del(TimeInterval timeInterval) {
        if (CollectionUtils.isEmpty(timeIntervals)) {
            timeIntervals = new ArrayList<>();
        }

        timeIntervals.remove(timeInterval);
        return timeIntervals;
    }

    /**
     * 修改一个时间段
     *
     * @param timeInterval 需要插入的时间段
     * @param posin        插入到位置
     */
    public List<TimeInterval> updat(TimeInterval timeInterval, int posin) {
        if (CollectionUtils.isEmpty(timeIntervals)) {
            timeIntervals = new ArrayList<>();
        }

        // Inserts rather than replaces: position 1 in [A, B] gives [A, new, B]. A negative
        // position appends, and a position greater than the size throws IndexOutOfBoundsException.
        if (posin > -1) {
            timeIntervals.add(posin, timeInterval);
        } else {
            timeIntervals.add(timeInterval);
        }

        return timeIntervals;
    }

    /**
     * 删除指定位置的时间段
     *
     * @param posin 时间段的位置
     */
    public List<TimeInterval> deltPosin(int posin) {

        if (!CollectionUtils.isEmpty(timeIntervals)) {
            // Removes by index, unlike deltTime, which removes the first equal element; an empty
            // list is returned untouched.
            timeIntervals.remove(posin);
        }
        return timeIntervals;
    }

    /**
     * 删除指定时间段
     *
     * @param timeInterval 时间段
     */
    public List<TimeInterval> deltTime(TimeInterval timeInterval) {
        if (!CollectionUtils.isEmpty(timeIntervals)) {
            timeIntervals.remove(timeInterval);
        }
        return timeIntervals;
    }
}
