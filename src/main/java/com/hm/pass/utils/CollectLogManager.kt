/*
 * Collects a device's diagnostic logs and packs them into one zip that can be mailed.
 * startCollectLog asks the device SDK to pull device logs into a folder under the app log
 * directory when supported, then, whether that pull succeeds or fails, zips the app log folder
 * plus any config and Saas folders on an IO coroutine and reports the zip path on the main thread.
 * startEmail attaches that zip, so it expects a prior successful collection, and release cancels
 * both the SDK request and the zip coroutine.
 */
package com.hm.pass.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.util.Consumer
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.HmSdk
import com.hm.pass.bean.LogInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters

class CollectLogManager(private val application: Application = ApplicationProxy.getApplication(),
                        private val deviceId: String = "",
                        private val zipPwd: String = DEFAULT_ZIP_PWD) {
    companion object {
        const val DEFAULT_ZIP_PWD = "!qwert12345"
        val TAG = "CollectLogManager"
    }
    /**
     * Every path is fixed at construction from filesDir and deviceId; with an empty deviceId,
     * deviceLogPath is appLogPath plus a trailing slash and configPath is the config folder
     * itself.
     */
    val logPath = application.filesDir.absolutePath + "/Care"
    val configPath = "$logPath/config/$deviceId"
    val deviceLogPath = "$logPath/log/$deviceId"
    val appLogPath = "$logPath/log"
    val saasPath = "$logPath/Saas"
    /**
     * The zip sits beside the log folder, e.g. <filesDir>/Care/log.zip, so it is never inside the
     * folder being compressed.
     */
    val destZipPath = "$appLogPath.zip"

    private var collectLogFileTask: ITask? = null
    private var zipJob: Job? = null
    private val deviceInfo: DeviceBean =
        HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)

    private val logModule: LogInfo =
        HMViewerSdk.getInstance().newDeviceConfigInstance().getLogConfigInfo(deviceId)

    /**
     * The new IO coroutine's Job is kept for release; one of onSuccess or onError is posted to the
     * main thread unless the job is cancelled first.
     */
    private fun startZipLog(onSuccess: Consumer<String>, onError: Runnable) {
        zipJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val logFolder = File(appLogPath)
                val outputZipFile = File(destZipPath)
                // The old archive is removed first so the new ZipFile starts empty instead of
                // adding entries to the previous one.
                if (outputZipFile.exists()) {
                    outputZipFile.delete()
                }
                val deleteLogZipParameters = ZipParameters()
                // deflate
                deleteLogZipParameters.compressionMethod = 8
                // normal compression level
                deleteLogZipParameters.compressionLevel = 5
                if (!TextUtils.isEmpty(zipPwd)) {
                    deleteLogZipParameters.isEncryptFiles = true
                    // standard zip encryption
                    deleteLogZipParameters.encryptionMethod = 0
                    deleteLogZipParameters.password = zipPwd.toCharArray()
                }
                val outputZipDest = ZipFile(destZipPath)
                // When appLogPath is not a directory, for instance because it does not exist yet,
                // it goes to addFile; any exception while building the archive is caught and
                // reported through onError.
                if (logFolder.isDirectory) {
                    outputZipDest.addFolder(logFolder, deleteLogZipParameters)
                } else {
                    outputZipDest.addFile(logFolder, deleteLogZipParameters)
                }
                val configFolder = File(configPath)
                if (configFolder.exists() && configFolder.isDirectory) {
                    outputZipDest.addFolder(configPath, deleteLogZipParameters)
                }
                val saaSaaSFolder = File(saasPath)
                if (saaSaaSFolder.exists() && saaSaaSFolder.isDirectory) {
                    outputZipDest.addFolder(saasPath, deleteLogZipParameters)
                }
                // Launched as a child of zipJob, so the callback runs on the main thread and is
                // skipped if release cancels the job before it starts.
                launch(Dispatchers.Main) {
                    onSuccess.accept(destZipPath)
                }
            } catch (e: Exception) {
                launch(Dispatchers.Main) {
                    onError.run()
                }
            }
        }
    }

    /**
     * True only for a non-empty deviceId whose device reports an sdkVersion at or above the
     * threshold and whose log config allows collection.
     */
    fun isSupportDeviceLog(): Boolean {
        return deviceId.isNotEmpty()
                && deviceInfo.sdkVersion >= 16843014 && logModule.isSupportLogCollect()
    }

    /**
     * The null checks make this a no-op for whichever task has not been started.
     */
    fun release() {
        zipJob?.cancel()
        collectLogFileTask?.cancelRequest()
    }

    fun startCollectLog(onSuccess: Consumer<String>, onError: Runnable) {
        if (isSupportDeviceLog()) {
            val deviceLogFile = File(deviceLogPath)
            if (!deviceLogFile.exists()) {
                deviceLogFile.mkdirs()
            }
            // A previous request is cancelled so only the latest collection can trigger a zip.
            collectLogFileTask?.cancelRequest()
            collectLogFileTask = HmSdk.getSdkInstance().newDeviceOperationInstance().collectLogFile(
                deviceId, deviceLogFile.absolutePath, object : IResultCallback {
                    // Success and failure both continue to zipping, so a failed device pull still
                    // yields an archive of the app logs.
                    override fun onSuccess() {
                        startZipLog(onSuccess, onError)
                    }

                    override fun onError(code: Int) {
                        startZipLog(onSuccess, onError)
                    }
                })
        } else {
            startZipLog(onSuccess, onError)
        }
    }

    fun startEmail(context: Context, requestCode: Int, feedBackEmail: String, content: String, tip: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        emailIntent.putExtra(Intent.EXTRA_TEXT, content)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(feedBackEmail))
        val file = File(destZipPath)
        // The authority is the package name plus .fileprovider; FileProvider throws if no provider
        // with that authority is declared for a path covering the zip.
        val uri = FileProvider.getUriForFile(
            context, ApplicationProxy.getApplication().packageName + ".fileprovider", file)
        context.grantUriPermission(context.packageName, uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        emailIntent.setType("application/x-zip-compressed")
        val choiceEmail = Intent.createChooser(emailIntent, tip)
        choiceEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context is Activity) {
            context.startActivityForResult(choiceEmail, requestCode)
        }else{
            context.startActivity(choiceEmail)
        }
    }
}
