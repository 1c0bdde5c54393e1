/*
 * Tests whether a chosen daily time range clashes with stored ranges, and sorts ranges by start. A
 * range whose end is not after its start counts as crossing midnight, and weekisAdjacent tells
 * checkTime whether the part after midnight can reach another chosen day.
 */
package com.briviro.dorsatia.parent.ios.managers;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IosAppTimeUtil {

    /**
     * Compares each day with the next, and the last with the first, so the list wraps around. A
     * difference of 1 or 6 counts: "1,2" and "1,7" give true, "1,3,5" gives false, and a single
     * day compares with itself and gives false. An empty part throws NumberFormatException.
     */
    public static boolean weekisAdjacent(String week) {
        boolean isAdjacent=false;
        String[] weeks=week.split(",");
        for (int i=0;i<weeks.length;i++){
            int result;
            if(i==weeks.length-1){
                result=Math.abs(Integer.parseInt(weeks[i].trim())-Integer.parseInt(weeks[0].trim()));
            }else {
                result=Math.abs(Integer.parseInt(weeks[i].trim())-Integer.parseInt(weeks[i+1].trim()));


            }


            if(result==1||result==6){

                isAdjacent=true;
            }

        }
        return isAdjacent;
    }

    /**
     * Returns true when the list is null or empty, or when no stored range overlaps the selected
     * one.
     */
    public static boolean checkTime(String week,long slectStarTime, long selectEndTime, List<TimeInterval> timeIntervals) {
        boolean isOk=true;
        if (!CollectionUtils.isEmpty(timeIntervals)) {


            boolean isAdjacent=weekisAdjacent(week);

            for (TimeInterval timeInterval : timeIntervals) {
                long startTime = TimeUtil.timeHHss2second(timeInterval.getStartTime());
                long endTime = TimeUtil.timeHHss2second(timeInterval.getEndTime());
                if(startTime>=endTime){
                    // Two ranges that both cross midnight always overlap; the loop goes on, but
                    // isOk can't become true again.
                    if(slectStarTime>=selectEndTime){
                        isOk=false;
                        continue;
                    }else{
                        // When only one range crosses midnight, its part after midnight clashes
                        // only if the chosen days include adjacent ones.
                        if(selectEndTime>startTime||(isAdjacent&&slectStarTime<endTime)){
                            isOk=false;
                            break;
                        }
                    }
                }else {
                    if(slectStarTime>=selectEndTime){
                        // Only the selected range crosses midnight: its evening part clashes if it
                        // starts before the stored end, and its part after midnight clashes only
                        // on adjacent days.
                        if(slectStarTime<endTime||(isAdjacent&&selectEndTime>startTime)){
                            isOk=false;
                            break;
                        }
                    }else {
                        // Example: stored 08:00-10:00 and selected 09:00-11:00 overlap, because
                        // the selection starts before 10:00 and ends after 08:00.
                        if (!((slectStarTime >= endTime) || (selectEndTime <= startTime))) {
                            isOk=false;
                            break;
                        }
                    }
                }



            }

        }
        return isOk;
    }
    /**
     * 将时间段按照时间先后排序
     */
    public static List<TimeInterval> sortList(List<TimeInterval> timeIntervals) {
        // Sorts the given list in place, ascending by start time, and returns the same list
        // object.
        Collections.sort(timeIntervals, new Comparator<TimeInterval>() {
            @Override
            public int compare(TimeInterval lhs, TimeInterval rhs) {
                return TimeUtil.timeHHss2second(lhs.getStartTime()) - TimeUtil.timeHHss2second(rhs.getStartTime());
            }
        });
        return timeIntervals;
    }

}
