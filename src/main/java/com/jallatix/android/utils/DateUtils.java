/*
 * Static helpers that reshape date strings and turn a timestamp into a relative-time label in
 * Chinese. ToDateTime swaps slashes for hyphens. changeDateTime and getTimeFormatText both keep
 * the first 19 characters of a string shaped like yyyy-MM-ddTHH:mm:ss and replace the T with a
 * space. getTimeFormatText then parses that, subtracts it from the current clock and picks a unit
 * with the millisecond constants.
 */
package com.jallatix.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：将斜杠分隔的日期改为中划线分隔，并把时间转换为相对时间的显示格式
 *
 */
public class DateUtils {
    private static final long MINUTE_MILLIS = 60 * 1000L;	//（毫秒）         60000=1000 * 60
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;	//3600000=60000 * 60
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;	//86400000=3600000 * 24
    /**
     * A month is counted as a fixed 31 days, so 40 days elapsed gives 40 / 31 = 1 month.
     */
    private static final long MONTH_MILLIS = 31 * DAY_MILLIS;	//总有31天的月;2678400000=86400000 * 31
    private static final long TWELVE_MONTHS_MILLIS = 12 * MONTH_MILLIS;	//12个月；32140800000=12 * 2678400000

    /*将日期中的斜杠替换为中划线*/
    public static String ToDateTime(String str) {
        // String.split drops trailing empty pieces, so "a/b/" becomes "a-b", while "a//b" keeps
        // its empty middle piece and becomes "a--b".
        String[] time = str.split("/");//将日期按／分段
        String newStr = "";
        for (int i = 0; i < time.length; i++) {
            if (i < time.length-1) {
                newStr = newStr + time[i] + "-";	//把每一段时间及再加上一个－符号
            } else {
                newStr = newStr + time[i];
            }
        }
        return newStr;

    }
    public static String changeDateTime(String thistime) {
        //截取前19位并把T替换为空格
        String time = thistime.substring(0, 19).replace("T", " ");
        return time;
    }
    /*
     * 将时间字符串转换为相对时间的描述
     */
    public static String getTimeFormatText(String stringDate) {
        if (stringDate == null) {
            return "";
        }
        //截取前19位并把T替换为空格后再解析
        String nowDate = stringDate.substring(0,19).replace("T"," ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date  = null;
        try {
            date = formatter.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取当前时间
        Date nowTime = new Date();

        // A parse failure is only printed, which leaves date null and yields "Time".
        if (date == null) {
            return "Time";
        }
        // A future timestamp gives a negative difference, which lands in the 刚刚 branch.
        long между = nowTime.getTime() - date.getTime();

        if (между > MONTH_MILLIS) { //大于1个月
            return (между / MONTH_MILLIS) + "个月前";
        } else if (между > DAY_MILLIS) {		//大于1天
            long he = между / DAY_MILLIS;
            if (he < 31) {
                return he + "天前";
            } else {
                return formatter.format(date);
            }
        } else if (между > HOUR_MILLIS) {	//大于1小时
            // For example, 5400000 ms (90 minutes) exceeds HOUR_MILLIS, and 5400000 / 3600000 = 1
            // gives 1小时前.
            return (между / HOUR_MILLIS) + "小时前";
        } else if (между > MINUTE_MILLIS) {	//1分钟~1小时
            return (между / MINUTE_MILLIS) + "分钟前";
        } else if(между < MINUTE_MILLIS) 	//小于一分钟
            return "刚刚";
        else{
            // This is reached only when the difference is exactly 60000 ms, since that is neither
            // above nor below MINUTE_MILLIS.
            return formatter.format(date);
        }
    }
}
