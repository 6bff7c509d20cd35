/*
 * Static logger that sends tagged messages to Android logcat at a chosen level and, when file
 * logging is on, also appends them to a text file on external storage. The public error, info and
 * debug methods all pass through printLog, which picks the logcat call from the integer level in
 * LogLevel and then may call writeToFile. Debug output is gated by a flag read once from
 * StaticsConfig.DEBUG when the class loads. The file stream is shared static state, opened lazily
 * on the first write and kept open after that.
 */
package com.ixnovio.adx.sdk.tracker.util.log;

import android.os.Environment;
import android.util.Log;

import com.ixnovio.adx.sdk.tracker.StaticsConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Logger class
 */
public final class TrackerLog {

    /**
     * Copied once at class load, so changing StaticsConfig.DEBUG afterwards has no effect on this
     * logger.
     */
    private static boolean debugEnabled = StaticsConfig.DEBUG;
    private static boolean fileLogEnabled;
    private static FileOutputStream fileStream;

    private static String logDir = Environment.getExternalStorageDirectory() + File.separator + "BoxTrackerSdk" + File.separator
            + "BLogger" + File.separator + "log" + File.separator;

    private static String logFilePath = logDir + "BoxTrackerSdk_log.txt";

    private static String lastTimeLogPath = logDir + "BoxTrackerSdk_lasttime_log.txt";


    /**
     * Print an error message
     *
     * @param tag     tag
     * @param message message
     */
    public static void error(String tag, String message) {
        printLog(LogLevel.ERROR, tag, message);
    }

    public static void info(String tag, String message) {
        printLog(LogLevel.INFO, tag, message);
    }

    /**
     * Nothing is written unless external storage reports MEDIA_MOUNTED. Each call appends one
     * UTF-8 line of the form tag, " : ", message, then a newline; for example tag "Net" with
     * message "ok" gives "Net : ok". Any failure is printed and swallowed.
     */
    private static void writeToFile(String tag, String message) {
        try {
            String readyStr = Environment.getExternalStorageState();
            if (!android.os.Environment.MEDIA_MOUNTED.equals(readyStr)) {
                return;
            }
            File filePath = new File(logDir);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // The stream is opened once and reused. A FileOutputStream built from a path alone
            // truncates an existing file, so the first write in each process starts the file
            // afresh.
            if (null == fileStream) {
                fileStream = new FileOutputStream(logFilePath);
            }

            tag = tag + " : " + message;
            fileStream.write(tag.getBytes("UTF-8"));
            fileStream.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Print a debug message
     *
     * @param tag     tag
     * @param message message
     */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            printLog(LogLevel.DEBUG, tag, message);
        }
    }

    /**
     * Print a log
     *
     * @param level   level
     * @param tag     tag
     * @param message message
     */
    private static void printLog(int level, String tag, String message) {
        try {
            // A null message is replaced with an empty string because the android.util.Log methods
            // throw on a null message.
            if (null == message) {
                message = "";
            }
            if (level == LogLevel.DEBUG) {
                Log.d(tag, message);
            } else if (level == LogLevel.ERROR) {
                Log.e(tag, message);
            } else if (level == LogLevel.INFO) {
                Log.i(tag, message);
            } else if (level == LogLevel.VERBOSE) {
                Log.v(tag, message);
            } else if (level == LogLevel.WARN) {
                Log.w(tag, message);
            }
            // A level that matches none of the branches logs nothing to logcat but still reaches
            // the file when file logging is on.
            if (fileLogEnabled) {
                writeToFile(tag, message);
            }
        } catch (Exception e) {
            // Just prevent crash
        }
    }

    /**
     * Log levels
     */
    static final class LogLevel {

        public static final int DEBUG = 1;
        public static final int ERROR = 2;
        public static final int INFO = 3;
        public static final int VERBOSE = 4;
        public static final int WARN = 5;
        private static final int[] levelArray = new int[]
                {DEBUG, ERROR, INFO, VERBOSE, WARN};


        /**
         * @return levels
         */
        public static int[] values() {
            // Returns a copy, so callers cannot reorder or overwrite the shared array.
            return levelArray.clone();
        }

        protected LogLevel() {
        }
    }
}
