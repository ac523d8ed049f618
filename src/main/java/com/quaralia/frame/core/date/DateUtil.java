/*
 * Formats a date with a new SimpleDateFormat on each call, in the default locale, so no formatter
 * instance is shared between threads.
 */
package com.quaralia.frame.core.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按 pattern（SimpleDateFormat 格式，如 yyyyMMddHHmmss）格式化日期
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
