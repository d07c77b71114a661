/*
 * Supplies Glide with an InputStream for a preset image. loadData asks PresetManager to download
 * the file for the model's device id and preset file id. It then opens the returned path and hands
 * the stream to Glide's callback. The fetcher keeps the task and the stream so that cancel can
 * stop the download and cleanup can close the stream afterwards.
 */
package com.evlevio.smarthome.viewer.glide.preset

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManager
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback

import java.io.FileInputStream
import java.io.InputStream

/**
 * 获取预置点提供者
 * ============================================
 */
class HMPresetDataFetcher(private val model: HMPresetImageModel) : DataFetcher<InputStream> {
    private var task: ITask? = null
    private var stream: InputStream? = null
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val deviceId = model.deviceId
        val fileId = model.presetFileId
        // If either id is empty, the load fails at once and no download is started.
        if (deviceId.isEmpty() || fileId.isEmpty()) {
            callback.onLoadFailed(IllegalArgumentException("deviceId or fileId is NULL"))
            return
        }
        task = PresetManager.instance.downloadPresetImage(deviceId, fileId, object : IImageCloudDataCallback {
            override fun onSuccess(filePath: String?) {
                try {
                    // A null or missing path makes the FileInputStream constructor throw, and that
                    // is reported to Glide as a load failure.
                    val input = FileInputStream(filePath)
                    // Kept so that cleanup can close it once Glide has consumed the data.
                    stream = input
                    callback.onDataReady(input)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onLoadFailed(e)
                }
            }

            override fun onError(code: Int) {
                callback.onLoadFailed(IllegalArgumentException("downloadPresetImage failure error:$code"))
            }
        })
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stream = null
    }

    override fun cancel() {
        if (task != null) {
            task!!.cancelRequest()
        }
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        // The image comes from a download, so it is reported as REMOTE.
        return DataSource.REMOTE
    }

}
