/*
 * Provides static helpers that turn millisecond timestamps into calendar checks and short display
 * strings, using the default time zone and locale; no state is kept beyond the two shared
 * formatters.
 */
package com.dorronor.waimai.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * 判断两个时间戳是否是同一天
     *
     * @param time1 long类型的时间戳
     * @param time2 long类型的时间戳
     * @return boolean 两个时间戳是否是同一天的判断结果
     */
    public static boolean isInSameDay(long time1, long time2){
        // Two calendars are needed because each holds one instant; both use the default time zone,
        // so the same pair of timestamps can give different answers in different zones.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);
        // Year is checked as well as day-of-year, since day 40 of two different years would
        // otherwise match.
        return (calendar1.get(Calendar.YEAR)== calendar2.get(Calendar.YEAR)) &&
                (calendar1.get(Calendar.DAY_OF_YEAR) ==
                        calendar2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatForDayAndTime(long time) {
        // Month/day plus 24-hour time, for example "03/07 14:05"; formatForTime drops the date
        // part and gives "14:05".
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatForTime(long time) {
        return simpleTimeFormat.format(new Date(time));
    }

}
