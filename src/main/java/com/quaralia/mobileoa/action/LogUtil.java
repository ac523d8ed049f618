/*
 * Appends tagged lines to one text file per day under the app storage directory's log folder. Each
 * call starts a new background thread for the file work. The time is captured on the caller's
 * thread before that thread starts, so each line carries the call time, not the write time.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.app.AppUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 操作日志：在后台线程追加写入 <存储目录>/log/yyyy-MM-dd.txt
 */
public class LogUtil {

    public static void writeLogThread(final String tag, final String message) {
        final Date now = new Date();
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeLog(now, tag, message);
            }
        }).start();
    }

    /**
     * Synchronized on the class so concurrent writer threads don't interleave lines in the same
     * file. For example, a call at 23:59:59 lands in that day's file even if the write happens
     * after midnight.
     */
    private static synchronized void writeLog(Date time, String tag, String message) {
        File dir = new File(AppUtil.getStoragePath(), "log");
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        String clock = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(time);
        // The true flag opens the file in append mode, and the writer is closed by
        // try-with-resources. A failure is only printed, so the log line is lost.
        try (FileWriter writer = new FileWriter(new File(dir, day + ".txt"), true)) {
            writer.write(clock + " " + tag + message + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
