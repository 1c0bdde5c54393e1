/*
 * Converts between epoch milliseconds, local calendar days, weekday codes and "HH:mm" strings, and
 * renders dates and durations as Chinese display text. Most methods build a fresh Calendar or
 * SimpleDateFormat in the default time zone and locale, set or add fields, and read the result
 * back. Weekday filters use Calendar.DAY_OF_WEEK numbers (Sunday is 1, Saturday is 7) and match
 * them as digits inside a string. The scheduling helpers hand the chosen day to parseHHmm to fix
 * the clock time. The only shared state is the cached day of year behind isFirstCheckToday, which
 * is mirrored in SharedPreferencesUtils.
 */
package com.briviro.dorsatia.base.utils.local;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Each call builds its own formatter, so no SimpleDateFormat instance is shared between
     * threads.
     */
    public static String formatAllTime(long timeMills) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return mFormat.format(new Date(timeMills));
    }

    public static String formatEnableTime(long timeMills) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return mFormat.format(new Date(timeMills));
    }

    /**
     * Chooses a label by comparing msgTime with the current local time. A different year gives the
     * full date, the same month and day gives a today label, one or two days earlier gives a
     * relative label, and anything else gives month-day with the time.
     */
    public static String showTime(long msgTime) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String ftime = "";
        Date time = new Date(msgTime);
        Calendar cal = Calendar.getInstance();
        Calendar priCal = Calendar.getInstance();
        priCal.setTime(time);
        // Any other year, past or future, keeps the year. For example, a message from Dec 31
        // viewed on Jan 1 lands here instead of getting the yesterday label.
        if (cal.get(Calendar.YEAR) != priCal.get(Calendar.YEAR)) {
            ftime = yearSdf.format(time);

        } else {
            String curDate = dateFormater.format(cal.getTime());
            String paramDate = dateFormater.format(time);
            // The year already matches, so equal month-day strings mean the same local day.
            if (curDate.equals(paramDate)) {
                ftime = "今天" + sdf.format(time);
            } else {
                // Day numbers come from local days of the year, which is the same for both here. A
                // future time gives a negative value and falls through to plain month-day.
                int days = cal.get(Calendar.DAY_OF_YEAR) - priCal.get(Calendar.DAY_OF_YEAR);
                if (days == 0) {
                    ftime = "今天 " + sdf.format(time);
                } else if (days == 1) {
                    ftime = "昨天 " + sdf.format(time);
                } else if (days == 2) {
                    ftime = "前天 " + sdf.format(time);
                } else {
                    // Three or more days back, or a later day this year, shows month-day and time
                    // with no relative label.
                    ftime = dateFormater.format(time);
                }
            }

        }
        return ftime;
    }

    /***
     * 获取今天0点
     *
     * @return
     */
    public static long getToday00Time() {
        Calendar cal = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond gives the local midnight that starts
        // today.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getomorrow00Time() {
        Calendar cal = Calendar.getInstance();
        // The day is advanced before the fields are cleared, so month and year roll over. For
        // example, Dec 31 becomes Jan 1 00:00 of the next year.
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Returns true when today's DAY_OF_WEEK digit appears anywhere in week1. For example, on
     * Wednesday (4) the string "1345" matches. A null string gives false.
     */
    public static boolean weekTodayAvaible(String week1) {
        if (week1 != null) {
            Calendar ca = Calendar.getInstance();
            int week = ca.get(Calendar.DAY_OF_WEEK);

            if (week1.indexOf(String.valueOf(week)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /***
     * 从给定时间所在的日期起，取第一个满足星期指定的日期，并设置为 startTime 的时分
     *
     * @param targetTime
     * @param week
     * @param startTime
     * @return
     */
    public static long weekAvailTime(long targetTime, String week, String startTime) {
        // Here targetTime and startTime play no part in the result.
        if (TextUtils.isEmpty(week)) {
            //如果时间为空  时间设为明年 不可用
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.YEAR, 1);
            return ca.getTimeInMillis();
        }
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(targetTime);
        int nowWeekInt = ca.get(Calendar.DAY_OF_WEEK);
        // If targetTime's own weekday is listed, only its clock time is changed.
        if (week.indexOf(String.valueOf(nowWeekInt)) >= 0) {
            return parseHHmm(targetTime, startTime);
        }
        // Each recursive call moves one local day ahead and keeps the time of day. With a single
        // listed day it takes at most six further calls. For example, a Friday target with week
        // "2" recurses through Saturday and Sunday and stops on Monday.
        ca.add(Calendar.DAY_OF_YEAR, 1);
        long tomorrowTime = ca.getTimeInMillis();
        return weekAvailTime(tomorrowTime, week, startTime);
    }

    /***
     * 按周去时间段戳
     *
     * @param targetTime
     * @param week
     * @param startTime
     * @return
     */
    public static long weekOfTimeDB(long targetTime, int week, String startTime) {
        Calendar ca = Calendar.getInstance();
        // The weekday compared against week comes from the current clock, not from targetTime.
        int nowWeekInt = ca.get(Calendar.DAY_OF_WEEK);
        if (week == 0) {
            return parseHHmm(targetTime, startTime);
        }

        if (week == nowWeekInt) {
            return parseHHmm(targetTime, startTime);
        }

        // Setting DAY_OF_WEEK stays inside the current calendar week, whose first day depends on
        // the default locale, so the result can fall before now. parseHHmm then replaces the hour
        // and minute.
        ca.set(Calendar.DAY_OF_WEEK, week);
        return parseHHmm(ca.getTimeInMillis(), startTime);

    }

    /**
     * Keeps the day that holds now and replaces its clock time. For example, 09:12:45.300 with
     * "18:30" gives 18:30:00.000 on the same day. Null gives 0. A string with no ':' or with
     * untrimmed or non-numeric parts throws.
     */
    public static long parseHHmm(long now, String HHmmPattern) {
        if (HHmmPattern == null) {
            return 0;
        }
        String[] values = HHmmPattern.split(":");
        int hour = Integer.parseInt(values[0]);
        int minute = Integer.parseInt(values[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long parseHHmmTomorrow(long now, String HHmmPattern) {
        if (HHmmPattern == null) {
            return 0;
        }
        String[] values = HHmmPattern.split(":");
        int hour = Integer.parseInt(values[0]);
        int minute = Integer.parseInt(values[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // The day is added before the fields are set, so month and year ends roll over.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /***
     * 生成指定时间的时间戳
     *
     * @param HHmmPattern 18:30
     * @return
     */
    public static long parseHHmmToday(String HHmmPattern) {
        if (HHmmPattern == null) {
            return 0;
        }
        String[] values = HHmmPattern.split(":");
        // Unlike parseHHmm, each part is trimmed, the current moment is the base, and milliseconds
        // are left unchanged.
        int hour = Integer.parseInt(values[0].trim());
        int minute = Integer.parseInt(values[1].trim());

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 转换时间字符串为秒数
     * <p/>
     * 1.将时间字符串以“：”的方式拆分为小时和分钟
     * 2.将小时和分钟转换为int，并转为秒数
     * 3.若总共的时间为0，则判定为需要设置整天的时间，返回86400秒；否则，返回正常转换的秒数
     *
     * @param time
     * @return 秒数
     */
    public static int timeHHss2second(String time) {
        // -1 is returned when splitting or parsing fails, after the exception is passed to
        // ExceptionUtil.send.
        int second = -1;
        try {
            String[] timeStrs = time.split(":");
            int hour = new Integer(timeStrs[0].trim());
            int minute = new Integer(timeStrs[1].trim());
            // For example, "1:30" gives 3600 + 1800 = 5400.
            second = hour * 60 * 60 + minute * 60;
            //当需要设置整天的使用时间时，使用0：0作为整天的时间
            if (second == 0) {
                second = 24 * 60 * 60;
            }
        } catch (Exception e) {
            ExceptionUtil.send(e);
        }
        return second;
    }

    public static long getMinuteTime(long mowTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mowTime);
        // Only seconds are cleared; milliseconds keep their value.
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getNowDay(int weekDay) {
        long time = 0;
        Calendar calendar = Calendar.getInstance();
        // weekDay follows DAY_OF_WEEK numbering. Sunday (1) is then moved 604800000 ms, which is
        // seven days, later than where the setter put it.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        //星期日=1
        if (weekDay == 1) {
            time = calendar.getTimeInMillis() + 604800000;
        } else {
            time = calendar.getTimeInMillis();
        }
        calendar.setTimeInMillis(time);
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * Compares the local year and day of year. For example, 23:59 and 00:01 of the next day differ
     * even though they are two minutes apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int year1 = cal.get(Calendar.YEAR);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(time2);
        int year2 = cal.get(Calendar.YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && day1 == day2;
    }

    /***
     * 取所给分钟数的对应的多少小时多少分  例： 185-->3小时5分钟
     *
     * @param mins
     * @return
     */
    public static String getStringTime(int mins) {
        // Zero parts are dropped. For example, 185 gives 3 hours and 5 minutes, 120 gives hours
        // only, and 0 falls back to the zero-minutes text.
        int h = mins / 60;
        int m = mins % 60;
        String result = (h == 0 ? "" : h + "小时") + (m == 0 ? "" : m + "分钟");
        if (TextUtils.isEmpty(result)) {
            result = "0分钟";
        }
        return result;
    }

    /**
     * 一天对应的分钟1440
     *
     * @param mins
     * @return
     */
    public static String getStringTimeForDay(int mins) {
        int d = mins / 1440;
        // The remainder always goes through getStringTime, so 1440 gives one day followed by that
        // zero-minutes text.
        String result = (d == 0 ? "" : d + "天") + getStringTime(mins % 1440);
        if (TextUtils.isEmpty(result)) {
            result = "0分钟";
        }
        return result;

    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        if (dt != null) {
            cal.setTime(dt);
        }
        // DAY_OF_WEEK 1 to 7 maps to array index 0 to 6, with Sunday first. A null dt uses the
        // current time.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    /***
     * 返回从周日开始0-6
     *
     * @return
     */
    public static int getDayofweek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /***
     * 解析时间 转不满两位补0
     *
     * @param Hour
     * @param Min
     * @return
     */
    public static String Time2String(String Hour, String Min) {
        // Adds one leading zero only when the part is shorter than two characters. For example,
        // "9" and "5" give "09:05", and an empty part becomes "0".
        String endHourOfDayStr = Hour;
        if (endHourOfDayStr.length() < 2) {
            endHourOfDayStr = "0" + endHourOfDayStr;
        }
        String endMinOfDayStr = Min;
        if (endMinOfDayStr.length() < 2) {
            endMinOfDayStr = "0" + endMinOfDayStr;
        }
        return endHourOfDayStr + ":" + endMinOfDayStr;
    }

    static final String LastCheckedDate = "LastCheckedDate";
    /**
     * Cached day of year. 0 means it has not been loaded yet, because DAY_OF_YEAR starts at 1.
     */
    private static long lastDayOfYear = 0;

    /**
     * Returns true and stores the new value when today's day of year differs from the last one
     * seen; later calls on the same day return false.
     */
    public static boolean isFirstCheckToday() {
        Calendar calendar = Calendar.getInstance();
        long day = calendar.get(Calendar.DAY_OF_YEAR);
        // Loads the persisted value on the first call. A stored 0 causes another load on the next
        // call.
        if (lastDayOfYear == 0) {
            lastDayOfYear = SharedPreferencesUtils.getValue(LastCheckedDate, 0L, Long.class).longValue();
        }
        if (day != lastDayOfYear) {
            lastDayOfYear = day;
            SharedPreferencesUtils.putValue(LastCheckedDate, lastDayOfYear);
            return true;
        }
        return false;
    }

    /**
     * 时分秒格式   00:00:00
     * @param miao
     * @return
     */
    public static String formatTime(long miao) {
        // The input is a count of seconds. For example, 3725 gives "01:02:05".
        int second = (int) (miao % 60);
        int fen = (int) ((miao / 60) % 60);
        int hour = (int) (((miao / 60) / 60) % 60);

        String secondStr = second < 10 ? "0" + second : second + "";
        String fenStr = fen < 10 ? "0" + fen : fen + "";
        String hourStr = hour < 10 ? "0" + hour : hour + "";

        return hourStr + ":" + fenStr + ":" + secondStr;
    }

}
