/*
 * Converts, formats and parses dates and times for programme schedules. formatTimeRange is the
 * main path: it splits a start--end range and attaches a yyyyMMdd date to each end. It rolls the
 * end into the next day when it precedes the start, picks the source zone with getTimeZoneId, and
 * shifts both ends into the target zone through convertTimeZone. The smaller helpers wrap
 * SimpleDateFormat and Calendar with the default locale and report parse failures as an empty
 * string, null or 0 instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


    public static String convertTimeZone(String dateStr, DateTimeFormatter formatter, String sourceZoneId, String zoneId) {
        // Double spaces become single ones so the text matches a single-space pattern. The
        // formatter must cover the whole remaining string, or LocalDateTime.parse throws
        // DateTimeParseException.
        dateStr = dateStr.replace("  ", " ").trim();

        // 使用 LocalDateTime 解析输入字符串
        LocalDateTime sourceDateTime = LocalDateTime.parse(dateStr, formatter);

        // 定义源时间和目标时间区
        ZoneId sourceZone = ZoneId.of(sourceZoneId);
        ZoneId targetZone = ZoneId.of(zoneId);

        // 将 LocalDateTime 转换为目标时区的 ZonedDateTime
        ZonedDateTime targetDateTime = sourceDateTime.atZone(sourceZone).withZoneSameInstant(targetZone);

        return targetDateTime.format(formatter);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * A new SimpleDateFormat is built on every call, so these helpers share no formatter state
     * between threads.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String currentHourMinute() {
        return formatDate(new Date(), "HH:mm");
    }

    public static String currentDateTimeKey() {
        return formatDate(new Date(), "yyyyMMdd HH:mm");
    }

    public static String systemZoneId() {
        ZoneId defaultZoneId = ZoneId.systemDefault();
        return defaultZoneId.getId();
    }

    // 根据Date获取星期几
    public static String getWeekdayName(Date date) {
        // 获取 Calendar 实例
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 获取一周的第几天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 将 dayOfWeek 值转换为中文星期几

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return "周日";
            case Calendar.MONDAY:
                return "周一";
            case Calendar.TUESDAY:
                return "周二";
            case Calendar.WEDNESDAY:
                return "周三";
            case Calendar.THURSDAY:
                return "周四";
            case Calendar.FRIDAY:
                return "周五";
            case Calendar.SATURDAY:
                return "周六";
            default:
                return "";
        }
    }

    /**
     * 根据频道的key和URL返回相应的时区 ID。
     *
     * @param key 频道的key。
     * @param url 频道的 URL。
     * @return 时区 ID，例如 "America/New_York".
     */
    public static String getTimeZoneId(String key, String url) {
        // URL 包含 "124" 时返回美国东部时区
        if (!TextUtils.isEmpty(url) && url.contains("124")) {
            // The url test runs before any key test, so a matching url wins whatever the key is.
            // url may be null or empty, but key must be non-null once this test fails, because
            // contains is called on it.
            return "America/New_York"; // 返回美国东部时区
        }

        // key 包含 "xc" 或 "ev_" 时返回上海时区
        else if (key.contains("xc") || key.contains("ev_")) {
            return "Asia/Shanghai"; // 返回上海时区
        }

        // key 包含 "itv_" 时返回东京时区
        else if (key.contains("itv_")) {
            return "Asia/Tokyo"; // 返回东京时区
        }

        // 默认返回美国东部时区
        else {
            return "America/New_York"; // 返回美国东部时区
        }
    }

    /**
     * 根据给定的日期字符串和偏移天数，返回新的日期字符串。
     * <p>
     * 该方法接受一个日期字符串（格式为yyyyMMdd）和一个整数偏移量，
     * 计算并返回相应的新日期，新的日期将基于给定的日期减去偏移天数。
     *
     * @param currentDate 当前日期字符串，格式为yyyyMMdd
     * @param offset      要减去的天数，正值表示往前推，负值表示往后推
     * @return 计算后的新日期字符串，格式为yyyyMMdd
     */
    public static String shiftDate(String currentDate, int offset) {
        // 用于处理日期格式的转换
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String newDateString = "";

        // Calendar.add handles month and year rollover, so an offset of -1 from a month's last day
        // yields the first day of the next month. An unparseable currentDate leaves the result
        // empty.
        try {
            // 解析当前日期字符串为Date对象
            Date parsedDate = sdf.parse(currentDate);
            // 获取Calendar实例，用于日期操作
            Calendar cal = Calendar.getInstance();

            // 设置Calendar的时间为解析后的日期
            cal.setTime(parsedDate);
            // 调整日期，减去指定的天数
            cal.add(Calendar.DAY_OF_YEAR, -offset);

            // 格式化调整后的日期为字符串
            newDateString = sdf.format(cal.getTime());
            // 记录日期范围
            Logger.getInstance().info(currentDate + "对应（+/-）" + offset + "天为：" + newDateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 返回计算后的新日期字符串
        return newDateString;
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(toDate(millis), pattern);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * duration is read as minutes. Both branches reduce to hours = duration / 60 and minutes =
     * duration % 60, and the seconds value always works out to 0. For 125 the result is 02:05:00.
     * For 1500, days is 1, hours grow to 25 and the result is 25:00:00. A null duration gives an
     * empty string.
     */
    public static String formatDuration(Integer duration) {
        String result = "";
        if (duration != null) {
            int days = duration / (60 * 24);
            Integer h = duration / 60 - days * 24;
            Integer m;
            Integer s;


            if (days > 0) {
                h += days * 24;
                m = duration - h * 60;
                s = (duration - m - h * 60) / 60;
            } else {
                m = duration - h * 60 - days * 24 * 60;
                s = (duration - m - h * 60) / 60;
            }

            // Values under 10 get a leading zero, and larger hour counts are printed in full.
            String hs = h < 10 ? "0" + h : "" + h;
            String ms = m < 10 ? "0" + m : "" + m;
            String ss = s < 10 ? "0" + s : "" + s;
            result = String.format("%1$s:%2$s:%3$s", hs, ms, ss);
        }
        return result;
    }

    public static Date parseDate(String dateString, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An unparseable input gives 0, which SubscribeManager.load treats as already past.
     */
    public static long parseMillis(String dateString, String pattern) {
        Date date = parseDate(dateString, pattern);
        return date == null ? 0 : toMillis(date);
    }

    public static String formatTimeRange(String currentDate, String timeRange, String zoneId,
                                         String key, String url) {
        // 拆分时间范围的开始和结束
        String[] split = timeRange.split("-");
        String start = "";
        String end = "";
        // The range is expected as start--end. Splitting on single dashes then yields three parts
        // with an empty middle: 23:30:00--01:00:00 gives 23:30:00, an empty string and 01:00:00.
        // With fewer parts, start and end stay empty.
        if (split.length > 2) {
            start = split[0].trim();
            end = split[2].trim();
        }
        String yyyyMMddHHmmssStart = currentDate + " " + start;
        String yyyyMMddHHmmssFinish = currentDate + " " + end;

        // 开始时间晚于结束时间时，结束时间取下一天
        if (parseMillis(yyyyMMddHHmmssStart, "yyyyMMdd HH:mm:ss") > parseMillis(yyyyMMddHHmmssFinish, "yyyyMMdd HH:mm:ss")) {
            // An end earlier than the start is taken to cross midnight, so its date moves one day
            // forward through shiftDate with -1. In the example above, 01:00:00 then falls on the
            // following day.
            yyyyMMddHHmmssFinish = DateUtils.shiftDate(currentDate, -1) + " " + yyyyMMddHHmmssFinish.split(" ")[1];
        }

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");

        // 根据频道的key及URL获取源时区ID
        String fromZoneId = DateUtils.getTimeZoneId(key, url);

        // 将时间转换到目标时区
        String zonedStart = DateUtils.convertTimeZone(yyyyMMddHHmmssStart, formatter, fromZoneId, zoneId);
        // Both ends use the same source zone. Only the time parts are returned, so a day change
        // caused by the zone shift does not show in the result.
        String zonedEnd = DateUtils.convertTimeZone(yyyyMMddHHmmssFinish, formatter, fromZoneId, zoneId);

        // 只返回时间部分
        return zonedStart.split(" ")[1] + "--" + zonedEnd.split(" ")[1];
    }

}
