/*
 * Resolves the app's storage directories and reads text assets. getCachePath and getVideoCachePath
 * prefer app-specific external directories and fall back to the internal Care path from
 * getConfigPath. createCacheFile makes such a directory on disk through the application instance.
 * Both getJson overloads end in one UTF-8 reader over an asset.
 */
package com.ixvevan.grus_home_viewer.util

import android.content.Context
import android.os.Environment

import com.ixvevan.grus_home_viewer.XhApplication

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

/**
 * 文件操作相关
 */
object FileUtils {

    /**
     * 检测 SD 卡是否存在
     */
    fun checkSDCard(): Boolean {
        val sdcardState = Environment.getExternalStorageState()
        // True only for MEDIA_MOUNTED; every other state, including a read-only mount, gives
        // false.
        return if (Environment.MEDIA_MOUNTED == sdcardState) {
            true
        } else {
            false
        }
    }

    /**
     * 应用配置文件路径
     */
    fun getConfigPath(context: Context): String {
        // Only builds the path under the internal filesDir; nothing here creates the Care
        // directory.
        return context.filesDir.absolutePath + "/Care"
    }

    /**
     * 应用文件缓存路径
     */
    fun getCachePath(context: Context, directory: String?): String {
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback
        // ignores directory, so every subdirectory then maps to the same Care path.
        val externalCacheDir = context.getExternalFilesDir(directory)
        if (externalCacheDir != null) {
            return externalCacheDir.absolutePath
        }
        return getConfigPath(context)
    }

    fun createCacheFile(path: String): File {
        // path is a subdirectory name resolved by getCachePath, e.g. "album/x" becomes <external
        // files dir>/album/x, or the Care path if external storage is missing.
        val file = File(getCachePath(XhApplication.instance, path))
        // mkdirs also creates missing parents; an existing directory is returned as it is.
        if (!file.exists()) file.mkdirs()
        return file
    }

    /**
     * 应用录像缓存路径
     */
    fun getVideoCachePath(context: Context): String? {
        // Declared nullable, but both branches return a non-null path.
        val externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        if (externalCacheDir != null) {
            return externalCacheDir.absolutePath
        }
        return getConfigPath(context)
    }

    /**
     * 在assets 中获取 json
     */
    @Throws(IOException::class)
    fun getJson(fileName: String): String {
        // Takes the context from XhApplication.app, so it can be called without a Context at hand.
        return getJson(XhApplication.app as Context, fileName)
    }

    @Throws(IOException::class)
    fun getJson(context: Context, fileName: String): String {
        val assetManager = context.assets
        // open is outside the try, so a missing asset throws IOException to the caller instead of
        // being caught.
        val inputStream = assetManager.open(fileName)
        val content = StringBuffer()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            var i = -1
            // Reads one char at a time until read() returns -1 at the end of the stream.
            while (reader.read().also { i = it } > -1) {
                content.append(i.toChar())
            }
        } catch (e: Exception) {
            // A read error is only printed, so the caller gets whatever text was read before it.
            e.printStackTrace()
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            reader?.close()
        }
        return content.toString()
    }
}
