/*
 * Sends tagged log messages to Android logcat and to a native log file, each behind its own static
 * switch. Verbose, debug and info calls reach only the file, while warn and error reach logcat
 * too. writeLogToFile ignores both switches. If the native write throws UnsatisfiedLinkError, that
 * failure is reported through Log.e under the same tag instead of being thrown.
 */
package com.evlevio.smarthome.viewer.api;

import android.util.Log;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;

public class ZJLog {
    public static boolean logEnabled = true;
    /**
     * Starts false, so nothing goes to the file until enableWriteLog(true) is called.
     */
    public static boolean writeLogEnabled;

    public static void enableLog(boolean status) {
        logEnabled = status;
    }

    public static void enableWriteLog(boolean status) {
        writeLogEnabled = status;
    }

    /**
     * Ignores logEnabled, so with file writing off the message is dropped.
     */
    public static void v(String tag, String content) {
        try {
            if (writeLogEnabled) {
                // Each file line takes the form "tag: content".
                NativeClient.writeLogToFile(tag + ": " + content);
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

    public static void d(String tag, String content) {
        try {
            if (writeLogEnabled) {
                NativeClient.writeLogToFile(tag + ": " + content);
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

    public static void i(String tag, String content) {
        try {
            if (writeLogEnabled) {
                NativeClient.writeLogToFile(tag + ": " + content);
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

    public static void w(String tag, String content) {
        try {
            if (logEnabled) {
                Log.w(tag, content);
            }
            // Runs after the logcat call, so a native failure here still leaves the warning in
            // logcat.
            if (writeLogEnabled) {
                NativeClient.writeLogToFile(tag + ": " + content);
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

    public static void e(String tag, String content) {
        try {
            if (logEnabled) {
                Log.e(tag, content);
            }
            if (writeLogEnabled) {
                NativeClient.writeLogToFile(tag + ": " + content);
            }
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

    /**
     * Writes whatever writeLogEnabled is set to.
     */
    public static void writeLogToFile(String tag, String content) {
        try {
            NativeClient.writeLogToFile(tag + ": " + content);
        } catch (UnsatisfiedLinkError error) {
            Log.e(tag, "error: " + error.toString());
        }
    }

}
