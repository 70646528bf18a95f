/*
 * Date helpers: converting a seconds timestamp to a Calendar, getting the current Calendar, and
 * formatting a milliseconds timestamp as text.
 */
package com.dorronor.waimai.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 时间戳（秒）转日期
     */

    public static Calendar stampToDate(String stamp) {
        Calendar calendar = Calendar.getInstance();
        // A non-numeric stamp throws NumberFormatException. The seconds are scaled to milliseconds
        // below, so "1" becomes 1000 ms.
        long lt = new Long(stamp);
        Date date = new Date(lt * 1000);
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar currentDate() {
        return Calendar.getInstance();
    }

    /**
     * 把时间戳转换为字符串
     */
    public static String convertTime(long time){// time是毫秒时间戳
        Date date = new Date(time);
        // Uses a 24-hour clock with the default time zone, giving output like "2000-01-31 13:05".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
