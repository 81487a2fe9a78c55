/*
 * Converts between timestamps and the app's date strings, using three shared SimpleDateFormat
 * patterns and some caller-given ones, and builds relative-time and age texts. The shared
 * formatters and every public static field here are mutable and seen by all callers.
 * SimpleDateFormat is not synchronized, so the shared instances should be used from one thread at
 * a time. The parse helpers return 0 or null on failure, and the format helpers return the text
 * error.
 */
package cc.obvalor.movietogether.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {




    /**
     * Two spaces separate date and time, and parseWithTime expects the same spacing.
     */
    public static SimpleDateFormat FORMAT_WITH_TIME = new SimpleDateFormat("yyyy年M月d日  HH:mm");

    public static SimpleDateFormat FORMAT_ONLY_DATE = new SimpleDateFormat("yyyy年M月d日");

    public static SimpleDateFormat FORMAT_ONLY_DATE2 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取当前时间
     *
     * @return 时间字符串，格式 yyyy年M月d日  HH:mm
     */
    public static String getNowDate() {
        return FORMAT_WITH_TIME.format(new Date());
    }

    public static long ONE_MINUTE = 60 * 1000L;
    public static long ONE_HOUR   = ONE_MINUTE * 60;
    public static long ONE_DAY    = ONE_HOUR * 24;
    /**
     * A month is a fixed 30 days and a year 12 of those (360 days). getDifTimeStr uses these
     * values.
     */
    public static long ONE_MONTH  = ONE_DAY * 30;
    public static long ONE_YEAR   = ONE_MONTH * 12;

    /**
     * getDifTimeStr appends these suffixes to a plain number; for example, 5 and 分钟前 give 5分钟前.
     */
    public static String difTimeJustNow = "刚刚";
    public static String difTimeMinutes = "分钟前";
    public static String difTimeHours    = "小时前";
    public static String difTimeDays     = "天前";
    public static String difTimeMonths   = "月前";
    public static String difTimeYears    = "年前";


    public static long TIME_UNLIMITED = 9999999999000L;

    /**
     * 获取指定时间与当前时间的间隔时间
     *
     * @param timeStamp 时间戳
     * @return 刚刚|| %s分钟前 || %s小时前 || %s天前 || %s月前 || %s年前
     */
    public static String getDifTimeStr(long timeStamp){
        long dif = System.currentTimeMillis() - timeStamp;
        String rlt;

        // Anything under two minutes, including a future timestamp with a negative dif, is 刚刚, so
        // 1分钟前 never appears. Example: 45 days gives 45 / 30 = 1, so 1月前; 400 days gives 400 / 360
        // = 1, so 1年前.
        if (dif < ONE_MINUTE * 2){
            rlt = difTimeJustNow;
        } else if (dif < ONE_HOUR){
            rlt = String.valueOf(dif / ONE_MINUTE) + difTimeMinutes;
        } else if (dif < ONE_DAY){
            rlt = String.valueOf(dif / ONE_HOUR) + difTimeHours;
        } else if (dif < ONE_MONTH){
            rlt = String.valueOf(dif / ONE_DAY) + difTimeDays;
        } else if (dif < ONE_YEAR){
            rlt = String.valueOf(dif / ONE_MONTH) + difTimeMonths;
        } else {
            rlt = String.valueOf(dif / ONE_YEAR) + difTimeYears;
        }
        return rlt;
    }

    /**
     * 根据生日时间戳计算年龄
     *
     * @param birthdayTimeStamp 时间戳
     * @return 年龄（岁）
     */
    public static String getAge(long birthdayTimeStamp){
        Calendar now = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(birthdayTimeStamp);
        // Calendar years, one less before this year's birthday.
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // MONTH * 100 + DAY_OF_MONTH orders dates within a year, with MONTH counted from 0.
        // Example: a birthday of March 15 is 2 * 100 + 15 = 215; on March 10 the value is 210,
        // which is less, so a year difference of 25 becomes an age of 24.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birthday.get(Calendar.MONTH) * 100 + birthday.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }


    /**
     * 将时间字符串解析为时间戳
     *
     * @param timeStr 格式 yyyy年M月d日  HH:mm
     * @return 时间戳，解析失败为0
     */
    public static long parseWithTime(String timeStr){
        long rlt;
        try {
            // A failed parse returns 0, which is also the epoch instant.
            rlt = FORMAT_WITH_TIME.parse(timeStr).getTime();
        } catch (ParseException e) {
            rlt = 0;
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * 格式化时间戳，格式 yyyy年M月d日  HH:mm
     *
     * @return 格式化时间
     */
    public static String formatWithTime(long timeStamp){
        String date = "error";
        try {
            date = FORMAT_WITH_TIME.format(new Date(timeStamp));
        } catch (Exception e){

        }
        return date;
    }


    /**
     * 将日期字符串解析为时间戳
     *
     * @param birtyday 如 1991年7月1日
     * @return 时间戳，解析失败为0
     */
    public static long parseOnlyDate(String birtyday){
        long rlt;
        try {
            rlt = FORMAT_ONLY_DATE.parse(birtyday).getTime();
        } catch (ParseException e) {
            rlt = 0;
            e.printStackTrace();
        }
        return rlt;
    }


    /**
     * 格式化时间戳，格式 yyyy年M月d日
     *
     * @return 格式化时间
     */
    public static String formatOnlyDate(long timeStamp){
        String date = "error";
        try {
            date = FORMAT_ONLY_DATE.format(new Date(timeStamp));
        } catch (Exception e){

        }
        return date;
    }

    /**
     * 格式化时间戳，格式 yyyy-MM-dd
     *
     * @return 格式化时间
     */
    public static String formatOnlyDate2(long timeStamp){
        String date = "error";
        try {
            date = FORMAT_ONLY_DATE2.format(new Date(timeStamp));
        } catch (Exception e){

        }
        return date;
    }



    /**
     * 格式化时间的字符串到Date对象
     *
     * @param str  格式化字符串
     * @param tFormat 格式
     * @return Date对象
     */
    public static Date strToDate(String str, String tFormat) {
        Date date = null;
        try {
            // A new formatter is built on each call; any exception, such as an invalid pattern,
            // yields null.
            date = new SimpleDateFormat(tFormat).parse(str);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 格式化时间Date到字符串对象
     *
     * @param date 要格式化的Date对象
     * @param tFormat 目标格式
     * @return 字符串
     */
    public static String dateToStr(Date date, String tFormat) {
        String rlt = "error";
        try {
            // Any exception, such as an invalid pattern, yields error.
            rlt = new SimpleDateFormat(tFormat).format(date);
        } catch (Exception e) {
        }
        return rlt;
    }


    /**
     * 将日期字符串从源格式转换为目标格式
     */
    public static String strFormat(String dateStr, String sFormat, String tFormat){
        String rlt = "error";
        // Only ParseException is caught, so unlike dateToStr, an invalid sFormat or tFormat
        // pattern throws IllegalArgumentException to the caller.
        try {
            Date date = new SimpleDateFormat(sFormat).parse(dateStr);
            rlt = new SimpleDateFormat(tFormat).format(date);
        } catch (ParseException e) {
        }
        return rlt;
    }
}
