/*
 * Forwards tagged log lines to NativeClient.writeLogToFile, prefixing each one as "level/tag:
 * message" and splitting long messages into 1024-character pieces. The two public flags act
 * independently. enableLog gates file output for verbose, info and error, while isDebug
 * additionally echoes error messages to logcat. Debug-level calls produce nothing, and the
 * one-argument overloads use the tag "hm".
 */
package com.hm.utils

import android.text.TextUtils
import android.util.Log
import com.evlevio.smarthome.viewer.business.impl.NativeClient

object HmLogUtils {
    private const val TAG = "hm"

    // 是否输出系统日志，发布的时候设置成false
    var isDebug = true

    // 是否打印到文件中，默认打印
    var enableLog: Boolean = true

    private fun writeLog(logLevel: String, tag: String, msg: String) {
        val PUT_LOG_LEN = 1024
        // An empty message is still written, as the bare prefix.
        if (TextUtils.isEmpty(msg)) {
            NativeClient.writeLogToFile(logLevel + "/" + tag + ": " + msg)
            return
        }
        val msgLen: Int = msg.length
        if (msgLen <= 0) {
            NativeClient.writeLogToFile(logLevel + "/" + tag + ": " + msg)
            return
        }
        // Splits the message into 1024-char chunks, each with its own prefix. For example, 2500
        // chars give N = 3: [0,1024), [1024,2048), [2048,2500). An exact multiple of 1024 adds no
        // empty chunk.
        val N = (msgLen + PUT_LOG_LEN - 1) / PUT_LOG_LEN
        for (i in 0..<N) {
            var endIndex = (i + 1) * PUT_LOG_LEN
            if (endIndex > msgLen) endIndex = msgLen
            val chunkLog = msg.substring(i * PUT_LOG_LEN, endIndex)
            NativeClient.writeLogToFile("$logLevel/$tag: $chunkLog")
        }
    }

    fun v(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("V", tag, msg)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    // 调试级别日志不输出
    fun d(tag: String, msg: String) {
    }

    fun i(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("I", tag, msg)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    fun e(tag: String, msg: String) {
        try {
            if (enableLog) {
                writeLog("E", tag, msg)
            }
            // The logcat echo depends only on isDebug, not on enableLog.
            if (isDebug) Log.e(tag, msg)
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
    }

    /**
     * Request and response logs go through i wrapped as "params:{...}" or "response:{...}", so
     * they obey enableLog.
     */
    fun requestLog(tag: String, msg: String) {
        i(tag, "params:{$msg}")
    }

    fun responseLog(tag: String, msg: String) {
        i(tag, "response:{$msg}")
    }

    fun v(msg: String) {
        v(TAG, msg)
    }

    fun d(msg: String) {
        d(TAG, msg)
    }

    fun i(msg: String) {
        i(TAG, msg)
    }

    fun e(msg: String) {
        e(TAG, msg)
    }
}
