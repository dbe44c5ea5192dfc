/*
 * Formats and parses dates with caller-supplied SimpleDateFormat patterns. It also renders a past
 * timestamp relative to now, at day or year granularity. formatRelativeTime builds on parseDate
 * and formatDate.
 */
package com.norvomex.module.base.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理类
 */
public class DateUtil {

    /**
     * 取当前日期并按指定格式format
     */
    public static String formatNow(String dateFormat){
        Date date = new Date();
        // Each call builds its own SimpleDateFormat in the default locale and time zone, so no
        // formatter instance is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }
    /**
     * 格式化日期对象
     */
    public static String formatDate(Date date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    /**
     * 解析日期字符串,解析失败时返回null
     */
    public static  Date parseDate(String date, String format){
        Date result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // On a ParseException the stack trace is printed and result stays null, which callers
            // must handle.
            result =  sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 转换时间为相对当前时间显示时间格式
     * 一日内 显示HH:MM 一日前到一年内：显示MM/DD 一年：显示YYYY/MM/DD
     */
    public static String formatRelativeTime(String date, String format){
        Calendar calendar = Calendar.getInstance();
        Date datetime = parseDate(date, format);
        // Elapsed whole seconds from the parsed time to now; a future time gives a negative value
        // and so lands in the first branch.
        long seconds = (calendar.getTimeInMillis() - datetime.getTime())/1000;
        // 86400 seconds is one day and 31536000 is 365 days. For example, 2 hours ago gives 7200
        // and shows "HH:mm", while 40 days ago gives 3456000 and shows "MM/dd".
        if(seconds <= 86400){//一日内 显示HH:MM
            return formatDate(datetime,"HH:mm");
        }else if(seconds > 86400 && seconds <= 31536000){//一日前到一年内：显示MM/DD
            return formatDate(datetime,"MM/dd");
        }else if(seconds > 31536000){
            return formatDate(datetime,"yyyy/MM/dd");
        }
        return date;
    }
}
