package com.evlevio.smarthome.viewer.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.evlevio.smarthome.viewer.api.ITask

/**
 * Fetches a picture through one of the SDK's image download calls: download is handed what to do
 * with the saved file's path or an error code and returns the task, which Glide's cancel stops.
 * The file is opened as dataClass; loadCallback hears the outcome.
 */
class SdkImageFetcher<T>(
    private val dataClass: Class<T>,
    private val loadCallback: ILoadCallback?,
    private val open: (String) -> T,
    private val download: (onFile: (String?) -> Unit, onError: (Int) -> Unit) -> ITask?
) : DataFetcher<T> {
    private var task: ITask? = null
    private var data: T? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in T>) {
        task = download({ path ->
            try {
                val opened = open(path!!)
                data = opened
                callback.onDataReady(opened)
                loadCallback?.onLoadSuccess()
            } catch (e: Exception) {
                loadCallback?.onLoadFailed()
                callback.onLoadFailed(e)
            }
        }, { code ->
            loadCallback?.onLoadFailed()
            callback.onLoadFailed(IllegalStateException("image download failure error:$code"))
        })
    }

    override fun cleanup() {
        try {
            (data as? java.io.Closeable)?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        data = null
    }

    override fun cancel() {
        task?.cancelRequest()
    }

    override fun getDataClass(): Class<T> = dataClass

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
