/*
 * File size helpers. getSize sums bytes recursively through getBytes and converts the total to
 * whole KB. formatFileSize shows a byte count with two decimals in the largest unit that fits.
 */
package com.quaralia.frame.core.file;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 文件或目录的大小，单位KB
     */
    public static long getSize(File file) {
        // Integer division truncates, so 1500 bytes gives 1 and anything under 1024 bytes gives 0.
        return getBytes(file) / 1024;
    }

    private static long getBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getBytes(child);
            }
        }
        return size;
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 字节数转为B、KB、MB、GB显示
     */
    public static String formatFileSize(long size) {
        // The first range the value falls below picks the unit. For example, 1536 gives "1.50KB"
        // and 500 gives "500B".
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 字节数文本转为显示大小，不是数字时原样返回
     */
    public static String formatFileSize(String size) {
        try {
            // A null argument throws inside the try and returns "". Other non-numbers, such as
            // "abc", are returned unchanged.
            return formatFileSize(Long.parseLong(size.trim()));
        } catch (Exception e) {
            return size == null ? "" : size;
        }
    }
}
