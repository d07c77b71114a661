/*
 * Hosts a device video player inside a Flutter screen and lets Dart drive it over a per-view
 * method channel. The constructor builds a FrameLayout holding an HMMediaRenderView, registers the
 * channel named with viewId, and starts streaming at once when creation params carry a non-empty
 * deviceId. Incoming calls in onMethodCall act on the render view or, for camera settings, on SDK
 * device instances keyed by streamDeviceId, which initStream keeps current. Player events (channel
 * created, first frame, volume, video rate) go back to Dart as invokeMethod calls on the same
 * channel. dispose detaches the handler, tears the player down and tells a shared controller
 * channel to drop this viewId.
 */
package com.ixvevan.grus_home_viewer.factory

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import com.evlevio.smarthome.viewer.constant.IRModeEnum
import com.evlevio.smarthome.viewer.constant.VRMode
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection
import com.ixvevan.grus_home_viewer.XhApplication
import com.ixvevan.grus_home_viewer.util.FileUtils
import com.ixvevan.grus_home_viewer.util.getCurrentDateTimeString
import com.ixvevan.grus_home_viewer.util.saveBitmapToLocal
import com.ixvevan.grus_home_viewer.util.timestampToDate
import com.hm.HmSdk
import com.hm.utils.HmLogUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * One instance exists per Flutter platform view; viewId keeps each instance's channel name
 * distinct so several players can run side by side.
 */
class ZJMediaRenderViewPlugin(
    private val context: Context,
    private val viewId: Int,
    private val creationParams: Map<String, Any?>?,
    private val messenger: BinaryMessenger // 传递 messenger
) : PlatformView, MethodChannel.MethodCallHandler {

    /**
     * Returned by getView; the render view lives inside it so its layout params can be changed
     * later without replacing the view Flutter holds.
     */
    private val containerView: FrameLayout
    private val renderView: HMMediaRenderView
    /**
     * Used both to receive Dart calls and to push player events back, so callbacks posted after
     * dispose still target this channel name.
     */
    private val methodChannel: MethodChannel
    /**
     * A missing or non-string "deviceId" becomes the empty string here, since the elvis applies
     * after the safe cast.
     */
    val deviceId: String? = creationParams?.get("deviceId") as? String ?: ""
    /**
     * Device used for SDK operations (IR mode, mirroring, camera info, buzzer); replaced whenever
     * initStream runs with a new id.
     */
    private var streamDeviceId: String = deviceId ?: ""
    /**
     * Null means the last initStream finished without a thrown exception; holds the exception
     * message otherwise, read right after the call in onMethodCall.
     */
    private var streamInitError: String? = null

    init {
        println("HMMediaRenderViewPlugin: 创建视图，viewId=$viewId")

        // 创建容器
        containerView = FrameLayout(context)

        // 从creationParams获取deviceId（如果可用）
        val deviceIdFromFlutter = deviceId ?: ""
        println("HMMediaRenderViewPlugin: 从Flutter获取deviceId=$deviceIdFromFlutter")

        // 创建渲染视图
        renderView = HMMediaRenderView(context, deviceIdFromFlutter)
        // 设置渲染视图的大小，确保能够显示
        renderView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.displayMetrics.widthPixels * 9 / 16
        )
        println("HMMediaRenderViewPlugin: 创建HMMediaRenderView成功$deviceIdFromFlutter")
        // 添加渲染视图到容器
        containerView.addView(renderView)

        renderView.setVideoRenderType(HMMediaRenderView.VideoRenderType.FIT_XY)
        renderView.setGunAndBallCamera(false)
        renderView.setStream16_18(false)
        // 创建方法通道
        methodChannel = MethodChannel(
            messenger,
            "com.ixvevan.grus_home_viewer/zj_media_render_view_$viewId"
        )
        // Must be set before initStream so events fired during stream setup have a live channel to
        // send on.
        methodChannel.setMethodCallHandler(this)

        println("HMMediaRenderViewPlugin: 设置方法通道处理器")

        // 如果有deviceId，立即初始化流
        if (creationParams != null && deviceIdFromFlutter.isNotEmpty()) {
            println("HMMediaRenderViewPlugin: 初始化流，deviceId=$deviceIdFromFlutter")
            initStream(deviceIdFromFlutter)
        }

        // 视频码率回调，换算为 kb/s 后通知 Flutter
        renderView.setVideoRateLisener { data ->
            val videoRate = String.format("%skb/s", (data / 1024).toString())
            HmLogUtils.d("HMMediaRenderViewPlugin: videoRate $videoRate")
            // Dart receives only the number divided by 1024 as a string; the formatted "kb/s" text
            // is used for the log alone.
            methodChannel.invokeMethod("onVideoRateChange", mapOf("videoRate" to (data / 1024).toString()))
        }
    }

    /**
     * 初始化流
     */
    private fun initStream(deviceId: String) {
        println("HMMediaRenderViewPlugin: 开始初始化流，deviceId=$deviceId")
        // Updated before the SDK call so later device operations use this id even if stream setup
        // throws.
        streamDeviceId = deviceId
        // Cleared first so a previous failure is not reported for this attempt.
        streamInitError = null

        // Exceptions from initStream or startVideo are logged and swallowed. The "initStream" call
        // from Flutter then replies with an error.
        try {
            // 确保renderView不为null
            renderView?.let { view ->

                view.initStream(deviceId,  VRMode.None,
                    HMMediaRenderView.StreamChannelCreatedCallback {
                        HmLogUtils.d("初始化sdk initStream onStreamChannelCreated:Android ")
                        methodChannel.invokeMethod("onStreamChannelCreated", null)
                    }, HMMediaRenderView.FirstVideoFrameShowCallback {
                        HmLogUtils.d("初始化sdk initStream onFirstVideoFraeShow:Android ")
                        // Voice is enabled only once the first frame is on screen, then Dart is
                        // told playback has begun.
                        renderView.activateVoice()
                        methodChannel.invokeMethod("onFirstVideoFrameShow", null)
                    }, HMMediaRenderView.PlayCallback { playState, hmVODType, stateCode ->
                        HmLogUtils.d("初始化sdk onPlayState onPlayState:${playState} -- ${hmVODType} --${stateCode} ")
                       })
                }

            // 开始视频流
            startVideo()

            println("HMMediaRenderViewPlugin: 初始化流完成")
        } catch (e: Exception) {
            println("HMMediaRenderViewPlugin: 初始化流异常: ${e.message}")
            streamInitError = e.message ?: e.toString()
            e.printStackTrace()
        }
    }

    /**
     * Always requests stream 1 and forces G711A decoding of received audio after the stream
     * starts; both "initStream" and "startRealTimeStream" end up here.
     */
    private fun startVideo(){
        renderView.startRealTimeStream(1,
            HMMediaRenderView.TalkVolumeCallback { progress ->
                println("HMMediaRenderViewPlugin: 音量变化，progress=$progress")
                methodChannel.invokeMethod("onVolumeChange", mapOf("progress" to progress))
            }
        )
        renderView.forceRevAudioEncType(AudioEncTypeEnum.G711A)
    }

    /**
     * Stops and destroys the player without touching the channels, unlike dispose.
     */
    fun cleanupResources() {
        println("HMMediaRenderViewPlugin: 清理资源")
        // 释放资源
        renderView?.stopStream()
        renderView?.destroy()
    }

    override fun dispose() {
        // Detached first so no Dart call reaches the player while or after it is destroyed.
        methodChannel.setMethodCallHandler(null)
        renderView?.stopStream()
        renderView?.destroy()
        println("onMediaStatus dispose: 释放资源")
        // A separate controller channel, not this view's channel, receives the viewId so the Dart
        // side can forget this view.
        MethodChannel(messenger, "com.ixvevan.grus_home_viewer/zj_media_render_view_controller")
            .invokeMethod("unregisterPlugin", mapOf("viewId" to viewId))
    }

    override fun getView(): View {
        println("HMMediaRenderViewPlugin: 获取视图")
        return containerView
    }

    /**
     * Every branch answers the Result exactly once, either at once or from an SDK callback;
     * callers waiting on the asynchronous branches get no reply until the callback fires.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        println("HMMediaRenderViewPlugin: 收到方法调用 ${call.method}")

        when (call.method) {
            "initStream" -> {
                val deviceId = call.argument<String>("deviceId")
                if (deviceId != null) {
                    println("HMMediaRenderViewPlugin: 初始化流，deviceId=$deviceId")
                    initStream(deviceId)
                    // Only exceptions thrown synchronously are seen here; callback-reported play
                    // states do not change the reply.
                    val initError = streamInitError
                    if (initError == null) result.success(null) else result.error("INIT_STREAM_FAILED", initError, null)
                } else {
                    println("HMMediaRenderViewPlugin: 初始化流失败，deviceId为空")
                    result.error("INVALID_ARGUMENT", "设备ID不能为空", null)
                }
            }

            "startRealTimeStream" -> {
                // The argument is read and logged, but startVideo still opens stream 1 whatever
                // value is sent.
                val streamIndex = call.argument<Int>("streamIndex") ?: 0
                println("HMMediaRenderViewPlugin: 开始实时流，streamIndex=$streamIndex")
                startVideo()
                result.success(null)
            }

            "stopStream" -> {
                renderView.stopStream()
                result.success(null)
            }
            "lightAction" -> {
                val lightOpen = call.argument<Int>("irModeType")
                // Only 0 selects NATURAL; any other value, or a missing argument, selects
                // FULLCOLOR.
                val irMode = if (lightOpen == 0) {
                    IRModeEnum.NATURAL
                } else {
                    IRModeEnum.FULLCOLOR
                }
                 println("setCameraFlip onError:${irMode} ")
                // Reply waits for the SDK callback; an error passes the numeric code as the
                // details field.
                HmSdk.getSdkInstance().newDeviceOperationInstance().setCamIRMode(streamDeviceId, irMode, 0, object : IResultCallback {
                    override fun onSuccess() {
                        println("HMMediaRenderViewPlugin: setLightIRMode，${renderView.streamIndex}")
                        result.success(null)
                    }

                    override fun onError(errorCode: Int) {
                        println("HMMediaRenderViewPlugin: setLightIRMode，$errorCode")
                        result.error("LIGHT_ACTION_FAILED", "setCamIRMode error $errorCode", errorCode)
                    }

                })

            }
            "captureVideoImage" -> { // in  正在保存图片ing
                // A null bitmap means no frame has been rendered yet, so the call fails before any
                // file is written.
                val mBitmap = renderView.captureVideoImage()
                if (mBitmap == null) {
                    result.error("CAPTURE_FAILED", "no video frame", null)
                    return
                }
                val ymd = getCurrentDateTimeString()
                // The file name comes from the current date-time string, so two captures within
                // the same timestamp resolution share a name.
                val imageName: String = ymd + ".jpg"
                val result1 = saveBitmapToLocal(imageName, mBitmap!!)
                HmLogUtils.d("_snapAndroidImage result $result1")
                // The saved location string is returned to Dart; a null or empty return from
                // saveBitmapToLocal is reported as SAVE_FAILED.
                if (result1 != null && result1.isNotEmpty()) {
                    result.success(result1)
                } else {
                    result.error("SAVE_FAILED", "snapshot not saved", null)
                }
            }

            "startMute" -> {
                renderView.startMute()
                result.success(null)
            }
            "stopMute" -> {
                // Voice is re-enabled before unmuting so sound resumes after stopMute.
                renderView.activateVoice()
                renderView.stopMute()
                result.success(null)
            }
            "activateVoice" -> {
                renderView.activateVoice()
                result.success(null)
            }

            "startTalk" -> {
                // Checked against the application context; on denial the user sees a short toast
                // and Dart gets PERMISSION_DENIED, with no talk started.
                if (ContextCompat.checkSelfPermission(
                        XhApplication.app,
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Toast.makeText(
                        XhApplication.app,
                        "请开启麦克风权限",
                        Toast.LENGTH_SHORT
                    ).show()
                    result.error("PERMISSION_DENIED", "RECORD_AUDIO not granted", null)
                    return
                }
                val deviceConfig = HMViewerSdk.getInstance().newDeviceConfigInstance()
                    .getDeviceAudioConfig(streamDeviceId)
                // The device's audio encoding ability is only logged; talk starts the same way
                // whatever it reports.
                val audioEncAbility =deviceConfig.audioEncAbility
                HmLogUtils.d("HMMediaRenderViewPlugin: startTalk audioEncAbility=$audioEncAbility")
                
                renderView.activateVoice()
                renderView.startTalk()
                result.success(null)
            }
            "stopTalk" -> {
                renderView.stopTalk()
                result.success(null)
                println("HMMediaRenderViewPlugin: stopTalk" )
            }
            // 云台上下左右
            "simulatorVirtualJoysticControl" -> {
                // A missing direction defaults to 0, which falls into the else branch below.
                val direction = call.argument<Int>("direction") ?: 0
                // 上下左右，放大缩小
                val str = when(direction){
                    // Mapping: 1 up, 2 down, 3 left, 4 right, 5 zoom in; any other value,
                    // including 0 or 6, zooms out.
                    1 -> VRVirtualJoysticDirection.Up
                    2 -> VRVirtualJoysticDirection.Down
                    3 -> VRVirtualJoysticDirection.Left
                    4 -> VRVirtualJoysticDirection.Right
                    5 -> VRVirtualJoysticDirection.ScalePlus
                    else -> VRVirtualJoysticDirection.ScaleSub
                }
                renderView.simulatorVirtualJoysticControl(str)
                result.success(null)
            }
            "arculation" -> {
                val streamIndex = call.argument<Int>("streamIndex") ?: 0
                println("HMMediaRenderViewPlugin: streamIndex，原生切换分辨率${streamIndex}" )
                // Switches the live stream to the requested index, e.g. sending 0 or 1 picks that
                // stream.
                renderView.switchStream(streamIndex)
                println("HMMediaRenderViewPlugin: arculation，原生切换分辨率${renderView.streamIndex}")
                // Replies with the requested index, not the value read back from the view.
                result.success(streamIndex)
            }
            "getStreamIndex" -> {
                result.success(renderView.streamIndex)
                println("HMMediaRenderViewPlugin: getStreamIndex，${renderView.streamIndex}")
            }
            // 设置视频宽高显示模式
            "setVideoScreenMode" -> {
                 // Mode 1 is used when the argument is absent; the value goes to the view
                 // unchanged.
                 val mode = call.argument<Int>("mode") ?: 1
                renderView.setVideoScreenMode(mode)
                result.success(null)
            }
            // 镜像
            "mirrorImage" -> {
                val mirrorType = call.argument<Int>("mirrorType") ?: 1
                println("setCameraFlip onError:${mirrorType} ")
                // The mirror type integer is passed straight to the SDK for streamDeviceId.
                HmSdk.getSdkInstance().newDeviceOperationInstance().setCamInversionRotateType(streamDeviceId, mirrorType, 0, object : IResultCallback {
                    override fun onSuccess() {
                        println("setCameraFlip onSuccess:")

                        result.success("success")
                    }
                    override fun onError(errorCode: Int) {
                        println("setCameraFlip onError:${errorCode} ")
                        // Failure is also reported through success, with the string "error", so
                        // Dart must compare the returned string rather than catch an error.
                        result.success("error")
                    }
                })
            }
            "startLocalRecord" -> {
                val ymd = getCurrentDateTimeString()
                val ymdHMS = timestampToDate()
                // Builds cacheDir/album/<timestampToDate()>/<getCurrentDateTimeString()>.mp4,
                // grouping recordings in a folder named by timestampToDate.
                val recordPath =
                    FileUtils.createCacheFile("album/$ymdHMS").absolutePath + "/" + ymd + ".mp4"
                renderView.startLocalRecord(recordPath) { integer, path: String? ->
                    println("HMMediaRenderViewPlugin: 录像开始，录像路径=$recordPath" )
                    // Reply is sent from the start callback; its code and path arguments are
                    // ignored.
                    result.success(null)
                }
            }
            "stopLocalRecord" -> {
                renderView.stopLocalRecord()
                println("HMMediaRenderViewPlugin: 录像完成，录像路径=")
                result.success(null)
            }
            "voicePlayAbility" -> {
                // Without a device id there is nothing to query, so 0 is returned.
                if (streamDeviceId.isEmpty()) {
                    result.success(0)
                } else {
                    val ability =
                        HmSdk.getSdkInstance().newDeviceConfigInstance().getBuzzerModule(streamDeviceId)
                            .voicePlayAbility
                    result.success(ability)
                }
            }
            "orientationChanged" -> {
                val orientation = call.argument<Int>("orientation") ?: 1
                // 2。横屏
                if(orientation == 2) {
                    val layoutParams = renderView.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = context.resources.displayMetrics.widthPixels
                    renderView.layoutParams = layoutParams
                    HmLogUtils.d("nderView.layoutParams.apply { ${layoutParams.width}, ${layoutParams.height}")
                }else{
                    // Any other value, including the default 1, lets the view fill its parent in
                    // both directions.
                    val layoutParams = renderView.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    renderView.layoutParams = layoutParams
                }
                // The SDK view is told the new orientation after its layout params are replaced.
                renderView.orientationChanged(orientation)
                    result.success(null)
            }
            "curInversionType" -> {
                var mirrorType : Int? = null
                val deviceId = streamDeviceId
                if (deviceId != null) {
                    val info = HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
                    // A null camera info leaves mirrorType null, which Dart receives as null.
                    mirrorType = info?.curInversionType
                }
                result.success(mirrorType)
                print("HMMediaRenderViewPlugin curInversionType:${mirrorType}")
            }
            "curIRWorkMode" -> {
                var mode : IRModeEnum? = null
                val deviceId = streamDeviceId
                val cameraInfo =
                    if (deviceId != null) HmSdk.getSdkInstance().newDeviceConfigInstance().getCameraInfo(
                        deviceId
                    ) else null
                mode = cameraInfo?.curIRWorkMode
                // Sends the IR work mode as its integer value, or null when camera info or mode is
                // missing.
                result.success(mode?.intValue())
                print("HMMediaRenderViewPlugin curIRWorkMode:${mode?.intValue()}")
            }
            else -> {
                // Unknown method names get notImplemented so the Dart caller sees a
                // MissingPluginException.
                result.notImplemented()
            }
        }
    }
}
