/*
 * Logs messages to logcat at a chosen level and, when the private fileLogging switch is on, also
 * appends them to a text file under external storage. Only debug and error entry points exist. The
 * enabled flag gates debug messages alone, so errors always reach logcat.
 */
package com.ixnovio.union.sdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class FileLogger {

    private static boolean enabled = true;

    /**
     * Resolved once when the class loads, so every later write uses the external storage root in
     * effect at that moment.
     */
    private static String logDir = Environment.getExternalStorageDirectory()
            + File.separator + "BoxTrackerSdk" + File.separator + "BLogger" + File.separator + "log" + File.separator;
    private static String lastTimelogPath = logDir + "BoxTrackerSdk_lasttime_log.txt";
    private static FileOutputStream logStream = null;
    private static boolean fileLogging = false;

    private static String logFile = logDir + "BoxTrackerSdk_log.txt";

    static final class LogLevel {
        public static final int DEBUG = 1;
        public static final int ERROR = 2;
        public static final int INFO = 3;
        public static final int VERBOSE = 4;
        public static final int WARN = 5;

        protected LogLevel() {
        }
    }

    public static void logError(String tag, String message) {
        log(LogLevel.ERROR, tag, message);
    }

    /**
     * Returns silently unless external storage is mounted, creates the directory tree when
     * missing, and opens one stream that stays open for later calls. Opening without append mode
     * truncates any file left by an earlier process.
     */
    private static void writeToFile(String tag, String message) {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;
            }

            File pathFile = new File(logDir);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }

            if (logStream == null) {
                logStream = new FileOutputStream(logFile);
            }
            String logline = tag + " : " + message;
            logStream.write(logline.getBytes("UTF-8"));
            logStream.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logDebug(String tag, String message) {
       if (enabled) {
           log(LogLevel.DEBUG, tag, message);
       }
    }

    private static void log(int level, String tag, String message) {
        try {

            // A null message becomes empty, so the Log calls and the file write always get a
            // non-null string.
            message = message == null ? "" : message;

            switch (level) {
                case LogLevel.DEBUG:
                    Log.d(tag, message);
                    break;
                case LogLevel.ERROR:
                    Log.e(tag, message);
                    break;
                case LogLevel.INFO:
                    Log.i(tag, message);
                    break;
                case LogLevel.VERBOSE:
                    Log.v(tag, message);
                    break;
                case LogLevel.WARN:
                    Log.w(tag, message);
                    break;
                // Levels outside the five constants reach no Log method but can still reach the
                // file write below.
                default:
                    break;
            }

            if (fileLogging) {
                writeToFile(tag, message);
            }
        } catch (Exception e) {
        }
    }
}
