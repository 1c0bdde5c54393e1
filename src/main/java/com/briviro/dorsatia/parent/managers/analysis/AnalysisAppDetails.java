/*
 * Works out whether an app's policy applies today and turns clock strings into seconds.
 * analysisAppState takes today's Calendar day number, Sunday 1 through Saturday 7, and asks
 * isContolWeek whether the policy group's comma-separated week list holds it; the answer picks one
 * of two AnalysisAppStatus codes. HHss2second is static and stands apart from that path.
 */
package com.briviro.dorsatia.parent.managers.analysis;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.parent.models.PolicyItem;

import java.util.Calendar;

public class AnalysisAppDetails {



    /**
     * Yields 6 when today is listed and 7 otherwise; ENABLE_CONTROL_PERIOD is never returned here.
     * With week "1,7" a Saturday gives 6 and a Monday 7.
     */
    public int analysisAppState(PolicyItem policyItem) {
        Calendar calendar = Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isToday = isContolWeek(policyItem.getAppGroup().getWeek(),currentWeek);
        //是否能管控
        if(isToday){
            return AnalysisAppStatus.ABLE_CONTROL_PERIOD;
        }
        return AnalysisAppStatus.CONTROL_NO_PERIOD;
    }

    /**
     * Reads hours and minutes only: "08:30" gives 8*3600 + 30*60 = 30600, and "08:30:15" gives the
     * same because later parts are ignored. Null input, text without a colon or non-numeric parts
     * are reported through ExceptionUtil and give -1.
     */
    public static int HHss2second(String pars) {//转化成秒
        int second = -1;
        try {
            String[] d = pars.split(":");
            int hour = new Integer(d[0]).intValue();
            int min = new Integer(d[1]).intValue();
            second = (hour * 3600) + (min * 60);
        } catch (Exception e) {
            ExceptionUtil.send(e);
        }

        return second;
    }

    private boolean isContolWeek(String week, int day) {
        boolean isContol = true;
        // A null or blank list means no day is controlled.
        if (week == null || week.trim().length() < 1) {
            isContol = false;
        } else {
            isContol = false;
            String w[] = week.split(",");
            for (int i = 0; i < w.length; i++) {
                try {
                    // Entries must be bare digits; one with a space, such as " 7", fails to parse,
                    // is reported and skipped, so it never matches.
                    if (day == Integer.parseInt(w[i])) {
                        isContol = true;
                        break;
                    }
                } catch (Exception e) {
                    ExceptionUtil.send(e);
                }
            }
        }
        return isContol;
    }

}
