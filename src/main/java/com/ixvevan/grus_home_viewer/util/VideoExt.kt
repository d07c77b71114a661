/*
 * Collects helpers for the camera viewer. They classify a CameraBean by its lens and stream lists,
 * query HMViewerSdk device config for multi-camera devices, open the gallery and take audio focus.
 * They also write Bitmaps as JPEG under FileUtils.createCacheFile directories, with two variants
 * also registering the file with MediaStore and the media scanner. Seconds are formatted as a
 * clock string, and a coroutine loop repeats actions. The save helpers catch and print exceptions
 * and return a path or a flag instead of throwing.
 */
package com.ixvevan.grus_home_viewer.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.provider.MediaStore

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.ixvevan.grus_home_viewer.XhApplication
import com.hm.utils.HmLogUtils

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

var TAG = "VideoExt"

// 常规模式
const val NONE_ZOOM_MODE = 0

// 双焦模式
const val DOUBLE_LENS_MODE = 1

// 物理变焦
const val PHYSICAL_ZOOM_MODE = 2

fun getStreamIndex(streamIndex: Int): VideoStreamIndex {
    // Only index 0 maps to FHD; every other value, negative ones included, maps to HD.
    if (streamIndex == 0){
        return VideoStreamIndex.FHD
    }
    return VideoStreamIndex.HD
}

/**
 *  * 0普通；1双焦；2物理zoom
 */

fun CameraBean.getZoomMode(): Int {
    // More than one lens gives DOUBLE_LENS_MODE; a single lens whose min focal length is below its
    // max (e.g. 1 < 3) gives PHYSICAL_ZOOM_MODE; a fixed lens or a null or empty list gives
    // NONE_ZOOM_MODE.
    if (lensList != null && lensList.isNotEmpty()) {
        if (lensList.size > 1) {
            return DOUBLE_LENS_MODE
        } else if (lensList[0].minfocalLength < lensList[0].maxfocalLength) {
            return PHYSICAL_ZOOM_MODE
        }
    }
    return NONE_ZOOM_MODE
}


/**
 * 多镜头判断
 */
fun String.hasMultipleCamera(): Boolean {
    // An empty receiver returns false without touching the SDK; otherwise the receiver string is
    // passed to both config queries.
    if (this.isNotEmpty()) {
        val cameraCount =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(this)
        val controlType =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(this)
        // Both must hold: more than one camera and a control type whose type is 0.
        return cameraCount > 1 && controlType.type == 0
    }
    return false
}

/**
 * 比如 vr360 全景鱼眼 小猫眼
 */
fun CameraBean.isFishCamera(): Boolean {
    var camLensTypeEnum = CamLensTypeEnum.NORMAL
    // Only the first lens decides; a null or empty list stays NORMAL and so returns false.
    if (lensList != null && lensList.isNotEmpty()) {
        camLensTypeEnum =
            CamLensTypeEnum.valueOfInt(lensList[0].lensType.toInt())
    }

    return camLensTypeEnum == CamLensTypeEnum.LENS_360 ||
            camLensTypeEnum == CamLensTypeEnum.LENS_720 ||
            camLensTypeEnum == CamLensTypeEnum.NO_CROP360
}

fun CameraBean.isJpegEncType(): Boolean {
    val streamerList = this.streamerList
    // Only the first streamer is checked; a missing list or a null first entry counts as not JPEG.
    if (streamerList == null || streamerList.size == 0) return false
    val streamBean = streamerList[0]
    if (streamBean == null) return false
    return streamBean.videoParam.encodeType == VideoEncTypeEnum.JPEG
}


fun jumpToPhotoAlbum(context: Context) {
    val intent = Intent()
    // ACTION_MAIN with CATEGORY_APP_GALLERY asks the system for the main screen of the default
    // gallery app.
    intent.action = Intent.ACTION_MAIN
    intent.addCategory(Intent.CATEGORY_APP_GALLERY)
    context.startActivity(intent)
}

/**
 * 关闭音乐
 */
fun Context.pauseMusic() {
    val audioManager =
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Transient gain asks other apps to pause playback; with a null listener this code hears no
    // later focus changes.
    audioManager.requestAudioFocus(
        null,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
    )
}

/**
 * 保存Bitmap到相册缓存目录，并添加到系统图库进行索引更新
 *
 * @param fileName  截图文件名
 * @param bitmap 图片的Bitmap对象
 * @return 截图完整路径
 */
fun saveBitmapToLocal(
    fileName: String,
    bitmap: Bitmap
): String {
    var output: FileOutputStream? = null
    var filePath = ""
    var fileDir = ""
    try {
        // Today's date from timestampToDate names the folder, so shots are grouped by day under
        // album/.
        val s = timestampToDate();
        fileDir =
            FileUtils.createCacheFile("album/" + s).absolutePath + "/"
        // filePath is set before the file opens, so once the directory step succeeds the path is
        // returned even if writing later throws.
        filePath = fileDir + fileName
        val file = File(filePath)
        output = FileOutputStream(file)
        // Quality 100 is the highest JPEG quality.
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            output
        )
        // insertImage adds the written file to the system image store, with fileName as its title.
        MediaStore.Images.Media.insertImage(
            XhApplication.instance.contentResolver,
            file.absolutePath,
            fileName,
            null
        )
        // Once the scanner reports the file, its URI is broadcast with
        // ACTION_MEDIA_SCANNER_SCAN_FILE so gallery apps refresh.
        MediaScannerConnection.scanFile(
            XhApplication.instance,
            arrayOf(file.absolutePath),
            null
        ) { path, uri ->
            val intent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            XhApplication.instance.sendBroadcast(intent) //这个广播的目的就是更新图库
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            // Runs whether or not an earlier step threw; a null stream means opening the file
            // failed.
            output?.flush()
            output?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return filePath
}

fun saveBitmapToLocalNoMedia(
    path: String,
    fileName: String,
    bitmap: Bitmap
): Boolean {
    var hasSave = false
    var output: FileOutputStream? = null
    try {
        // Same write as saveBitmapToLocal(path, ...) but with no MediaStore insert or scan, so the
        // file stays out of the gallery index.
        var fileDirPath = FileUtils.createCacheFile(path)
        val file = File(fileDirPath.absolutePath + "/" + fileName)
        output = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        HmLogUtils.d( "saveBitmapToLocalNoMedia path" + path);
        // Reached only when creating the directory, opening the file and compressing all returned
        // without throwing.
        hasSave = true
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            output?.flush()
            output?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return hasSave
}

fun secondToHMS(secondTemp: Int): String {
    // E.g. 3725 gives second 5, minute 2 and hour 1, so "01:02:05"; hours are not wrapped, so
    // 360000 gives "100:00:00".
    val second = secondTemp % 60
    val miniute = secondTemp / 60 % 60
    val hour = secondTemp / 60 / 60

    var time = ""

    time += if (hour < 10) "0$hour:" else "$hour:"
    time += if (miniute < 10) "0$miniute:" else "$miniute:"
    time += if (second < 10) "0$second" else "$second"
    return time;
}

/**
 * 协程定时器
 */
fun CoroutineScope.startTimer(repeatMillis: Long, action: () -> Unit): Deferred<Unit> = async {
    // A zero or negative period runs action once and completes.
    if (repeatMillis <= 0) {
        action()
        return@async
    }

    // action runs before the delay, so the first call is immediate; cancelling the returned
    // Deferred or its scope ends the loop at the next isActive check or inside delay.
    while (isActive) {
        action()
        delay(repeatMillis)
    }
}


/**
 * 保存Bitmap到指定目录，并添加到系统图库进行索引更新
 *
 * @param path  截图保存目录
 * @param fileName  截图文件名
 * @param bitmap 图片的Bitmap对象
 * @return 成功返回true，失败返回false
 */
fun saveBitmapToLocal(
    path: String,
    fileName: String,
    bitmap: Bitmap
): Boolean {
    var hasSave = false
    var output: FileOutputStream? = null
    try {
        // path is relative to the root from FileUtils.getCachePath, e.g. "album/x" for an album
        // subfolder of the external files directory.
        var fileDirPath = FileUtils.createCacheFile(path)
        val file = File(fileDirPath.absolutePath + "/" + fileName)
        output = FileOutputStream(file)
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            output
        )
        MediaStore.Images.Media.insertImage(
            XhApplication.instance.contentResolver,
            file.absolutePath,
            fileName,
            null
        )
        MediaScannerConnection.scanFile(
            XhApplication.instance,
            arrayOf(file.absolutePath),
            null
        ) { scannedPath, uri ->
            val intent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            XhApplication.instance.sendBroadcast(intent) //这个广播的目的就是更新图库
        }
        // Set once the scan has only been requested, so true does not wait for the scanner
        // callback.
        hasSave = true
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            output?.flush()
            output?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return hasSave
}
