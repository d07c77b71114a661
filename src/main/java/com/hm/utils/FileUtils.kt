/*
 * Resolves and manages the app's file storage under a "Care" folder. getCachePath picks the
 * app-specific external directory and falls back to the internal files directory, and createFile,
 * getImgPath and saveImageToCache all build their paths on it. Separate helpers delete whole trees
 * or a single level, copy one file into a directory, and read a bundled JSON asset into a string.
 * The object holds no mutable state, so its methods can be called in any order.
 */
package com.hm.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object FileUtils {
    private val TAG = FileUtils::class.simpleName
    /**
     * Returns true only for a read-write mount; a read-only mount reports a different state and
     * gives false.
     */
    fun checkSDCard(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 复制文件
     *
     * @param input
     * @param output
     */
    @Throws(IOException::class)
    fun copyFile(input: File, output: File) {
        var os: FileOutputStream? = null
        var `is`: FileInputStream? = null
        try {
            // output is treated as a directory: the copy always lands in output/splash.jpg and
            // replaces any existing file there.
            val newFile = File(output, "splash.jpg")
            `is` = FileInputStream(input)
            val reader = BufferedReader(InputStreamReader(`is`))
            os = FileOutputStream(newFile)
            var len = 0
            val bytes = ByteArray(2048)
            // read returns -1 only at end of input, so every chunk is written with its real
            // length, including a last partial one shorter than 2048 bytes.
            while (`is`.read(bytes).also { len = it } > -1) {
                os.write(bytes, 0, len)
            }
        } catch (e: Exception) {
            // Open and copy failures are logged and passed to the caller as IOException, as is a
            // close failure in finally.
            ZJLog.i("copyFile", "失败$e")
            throw e as? IOException ?: IOException(e)
        } finally {
            `is`?.close()
            os?.close()
        }
    }

    fun createFile(context: Context, filePath: String?): File {
        val path = getCachePath(context, "Care")
        val file = File(path, filePath ?: "")
        // mkdirs creates the whole path, including the final name, as directories, so the returned
        // File is a directory even when filePath looks like a file name.
        if (!file.exists()) {
            file.mkdirs()
        }
        ZJLog.d("FileUtil", "createFile path exists = " + file.exists())
        return file
    }

    /**
     * 删除所有文件及文件夹
     *
     * @param file
     */
    fun deleteAllFiles(file: File) {
        try {
            // A plain file passed in also reaches listFiles, which returns null for it, so the
            // early branch below removes it.
            if (file.exists()) {
                // 判断文件是否存在
                // 取得这个目录下的所有子文件对象
                val files = file.listFiles()
                // An empty or unlistable directory is deleted directly here.
                if (files == null || files.size == 0) {
                    file.delete()
                    return
                }
                // 遍历该目录下的文件对象
                for (f in files) {
                    // This first pass removes plain files and empty subdirectories; delete fails
                    // quietly on a non-empty directory, and the second pass handles those by
                    // recursion.
                    f.delete()
                }
                for (f in files) {
                    if (f.isDirectory) {
                        // deleteAllFiles removes everything below f and then f itself.
                        deleteAllFiles(f.absoluteFile)
                    }
                }
                // Runs last because delete only removes a directory once all its children are
                // gone.
                file.delete()
            }
        } catch (e: Exception) {
            // Any exception stops the walk where it is and leaves the rest of the tree in place.
            e.printStackTrace()
        }
    }

    /**
     * Follows the same walk as deleteAllFiles, except that a plain file is recognised up front by
     * isFile and removed without listing.
     */
    fun deleteDir(file: File) {
        try {
            if (file.exists()) {
                if (file.isFile) {
                    file.delete()
                    return
                }
                // 取得这个目录下的所有子文件对象
                val files = file.listFiles()
                if (files == null || files.size == 0) {
                    file.delete()
                    return
                }
                // 遍历该目录下的文件对象
                for (f in files) {
                    f.delete()
                }
                for (f in files) {
                    if (f.isDirectory) {
                        deleteDir(f.absoluteFile)
                    }
                }
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param filePath path of file
     */
    fun deleteFile(filePath: String?) {
        try {
            // A null filePath makes the File constructor throw NullPointerException, which is
            // caught below, so nothing is deleted and no result is logged.
            val file = File(filePath)
            val response = file.delete()
            // The result is false when the path does not exist or is a non-empty directory.
            Log.e("FileUtil", "deletefile: result:$response")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteFiles(file: File) {
        try {
            // 删除该文件夹中的所有文件
            val files = file.listFiles()
            if (files == null || files.size == 0) {
                file.delete()
                return
            }
            // Only direct children are deleted. A subdirectory that still holds files survives,
            // and the delete of file on the next line then fails too, because file is not empty.
            for (f in files) {
                f.delete()
            }
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCachePath(context: Context, url: String): String {
        var file: String
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback then
        // ignores url and always gives filesDir plus "/Care".
        val cacheDir = context.getExternalFilesDir(url)
        file = if (cacheDir != null) {
            cacheDir.absolutePath
        } else {
            getConfigPath(context)
        }
        return file
    }

    fun getConfigPath(context: Context): String {
        return context.filesDir.absolutePath + "/Care"
    }

    fun getImgPath(fileName: String): String {
        val path: String
        // Uses the application context, so no Context is needed. Only the path string is built;
        // the image need not exist.
        val isCachePath = getCachePath(
            ApplicationProxy.application,
            "Care"
        )
        path = File(isCachePath).absolutePath + "/" + fileName
        return path
    }

    fun getLocalFile(context: Context, fileName: String): String {
        val str = StringBuilder()
        try {
            // Always reads the bundled asset DTS_timezone_zh_CN.json and joins its lines with no
            // separator. On a failure, whatever was read before it is returned after a debug log.
            val reader = BufferedReader(InputStreamReader(context.assets.open("DTS_timezone_zh_CN.json")))
            reader.use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    str.append(line)
                }
            }
        } catch (e: java.lang.Exception) {
            ZJLog.d(TAG, "error:" + e.message)
        }
        return str.toString()
    }

    /**
     * @method 保存imageCode到手机
     * @param fileName 保存后的图片名
     * @param bitmap 要保存的图片
     * @return
     */
    @Throws(IOException::class)
    fun saveImageToCache(fileName: String, bitmap: Bitmap): Boolean {
        var isPicSuccess = false
        //保存图片的文件夹
        val cacheFile = File(
            getCachePath(
                ApplicationProxy.application,
                "Care"
            )
        )
        // operation ends up false when the folder is usable. An existing folder gives !true =
        // false; a missing folder gives !mkdir(), which is false only if mkdir succeeded. When it
        // is true, nothing is written and false is returned.
        var operation = cacheFile.exists()
        //没有这个文件夹 创建文件夹
        operation = if (!operation) !cacheFile.mkdir() else !operation
        if (!operation) {
            val file = File(cacheFile, fileName)
            //如果图片名存在 删除后 重新保存
            if (file.exists() && file.isFile) file.delete()
            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(file)
                // The compress result becomes the return value; an exception while opening or
                // writing turns it into false.
                isPicSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            } catch (e: java.lang.Exception) {
                isPicSuccess = false
                e.printStackTrace()
            } finally {
                // flush and close run even after a failed compress. An IOException from them
                // leaves the method, which is why it is declared to throw.
                if (out != null) {
                    out.flush()
                    out.close()
                }
            }
        }
        return isPicSuccess
    }
}
