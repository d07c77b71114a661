/*
 * Hosts a native video player inside a Flutter platform view and exposes its controls over a
 * per-view method channel. The constructor builds the player, wraps it in a container view, opens
 * the channel, starts the stream when a device id is supplied, and prepares a download helper.
 * Flutter calls reach onMethodCall, which either drives the player directly or asks the SDK for
 * record calendars and record lists and sends the results back. Playback position and day are kept
 * in four mutable fields that the timestamp callbacks write and the seek branches read, so a seek
 * only works after a cloud or local stream has started. dispose releases the player and helper and
 * tells a shared controller channel to unregister the view id.
 */
package com.ixvevan.grus_home_viewer.factory

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.evlevio.smarthome.viewer.ui.gl.GLPlayerView
import com.evlevio.smarthome.viewer.ui.optimize.OnCreateStreamListener
import com.ixvevan.grus_home_viewer.XhApplication
import com.ixvevan.grus_home_viewer.util.formatTimestampMillis
import com.hm.HmSdk
import com.hm.bean.HmDownloadTimeLineVideoCallback
import com.hm.bean.HmDownloadVideoHelper
import com.hm.utils.HmLogUtils

import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import io.flutter.plugin.platform.PlatformView

/**
 * Both the platform view and the handler for its own method channel; every player event and every
 * Flutter command for one view id passes through this instance.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class GLPlayerViewPlugin(
    private val context: Context,
    private val viewId: Int,
    private val creationParams: Map<String, Any>?,
    private val messenger: BinaryMessenger
) : PlatformView, MethodChannel.MethodCallHandler {

    private val TAG = "GLPlayerViewPlugin"
    /**
     * Returned by getView; the player is added as its only child in init, so Flutter sizes the
     * container and the player fills it.
     */
    private val containerView: FrameLayout = FrameLayout(context)
    private val playerView: GLPlayerView
    /**
     * Channel name ends in the view id, so several player views can exist at once without their
     * calls crossing.
     */
    private val methodChannel: MethodChannel
    /**
     * Holds the first 11 characters of the last cloud start time, used as a day key; it is empty
     * until the first cloud stream starts.
     */
    private var currentCloudDay: String = ""
    private var currentLocalDay: String = ""
    /**
     * Last playback timestamp reported by the cloud stream, 0 until the first callback; the cloud
     * seek branches step from it by 30000.
     */
    private var currentCouldTime : Long = 0
    private var currentLocalTime : Long = 0

    /**
     * Read once from the creation parameters and used for every SDK request; a missing or
     * non-string value becomes empty.
     */
    private val deviceId: String
    /**
     * Nullable so that calls made through the safe-call operator do nothing if the helper is
     * absent; it is created in init and released in dispose.
     */
    private var downloadHelper: HmDownloadVideoHelper? = null
    /**
     * Written by initStream and read straight after it by the initStream branch of onMethodCall;
     * null means the last initialisation threw nothing.
     */
    private var initStreamError: String? = null

    /**
     * Order matters here: methodChannel must be assigned before initStream runs, because the
     * stream callbacks send events through it.
     */
    init {
        // 从创建参数中安全地获取deviceId
        println("创建视图, viewId=$viewId")
        // A null parameter map is treated like an empty one, so construction never fails on
        // missing parameters.
        val params = creationParams ?: emptyMap()
        deviceId = (params["deviceId"] as? String) ?: ""
        println("从Flutter获取deviceId=$deviceId")

        // 创建GLPlayerView
        playerView = GLPlayerView(context)
        println("创建GLPlayerView成功, deviceId=$deviceId")

        // 将视图添加到容器中
        containerView.addView(playerView)

        // 设置MethodChannel与Flutter通信
        methodChannel = MethodChannel(messenger, "com.ixvevan.grus_home_viewer/gl_player_view_$viewId")
        methodChannel.setMethodCallHandler(this)

        // 如果有deviceId，初始化流
        if (deviceId.isNotEmpty()) {
            println("初始化流, deviceId=$deviceId")
            // Only the constructor path skips this when the id is empty; Flutter can still call
            // initStream later with an id.
            initStream(deviceId)
        }

        // The helper is created even when deviceId is empty; its callbacks forward failures and
        // progress to Dart, while success is only logged.
        downloadHelper = HmDownloadVideoHelper(ApplicationProxy.getApplication(), deviceId, object :
            HmDownloadTimeLineVideoCallback {
            override fun onDownloadSuccess(mergeCompleteVideoDir: String, fileArray: Array<out File>) {
                HmLogUtils.d("$TAG GlPlay onDownloadSuccess $mergeCompleteVideoDir $fileArray")
            }

            override fun onDownloadFail(code: Int, message: String) {
                HmLogUtils.d("$TAG GlPlay downloadFail $code $message")
                methodChannel.invokeMethod("onDownloadFail", mapOf(
                    "errorCode" to code
                ))
            }

            override fun onProgress(percent: Int) {
                HmLogUtils.d("$TAG GlPlay downCloudRecord onProgress$percent")
                // Progress reaches Dart under the method name onDownloadSuccess with a percent
                // entry, so the Dart side has to read it by that name.
                methodChannel.invokeMethod("onDownloadSuccess", mapOf(
                    "percent" to percent
                ))
            }
        })
    }

    /**
     * Exceptions thrown while the stream is set up are not rethrown; the method clears the
     * previous error first so that a stale failure is not reported for a later, successful call.
     */
    private fun initStream(deviceId: String) {
        // Any exception is logged and kept in initStreamError. The init path does not report it
        // to Dart.
        initStreamError = null
        try {
            // The callbacks turn player events into channel calls named onStreamCreated,
            // onMediaStatus and onFirstFrameShow.
            playerView.initStream(deviceId, object : IHMMediaCallback {
                override fun onStreamChannelCreated() {
                    println("$TAG 视频流通道创建成功")
                    methodChannel.invokeMethod("onStreamCreated", null)
                }

                // The integer is sent as a string under streamId and the status as its enum
                // ordinal, so the Dart side must list the statuses in the same order.
                override fun onMediaStatus(statusCode: Int, mediaStatus: HMMediaStatus) {
                    println("$TAG 媒体状态: streamId=$statusCode, status=$mediaStatus")
                    methodChannel.invokeMethod("onMediaStatus", mapOf(
                        "streamId" to statusCode.toString(),
                        "status" to mediaStatus.ordinal
                    ))
                }

                override fun onFirstVideoFrameShow() {
                    println("$TAG 首帧显示成功")
                    methodChannel.invokeMethod("onFirstFrameShow", null)
                    // Voice is activated once right after initStream returns and again when the
                    // first frame shows.
                    playerView.activateVoice(XhApplication.app)
                }
            })
            playerView.activateVoice(XhApplication.app)
        } catch (e: Exception) {
            Log.e(TAG, "初始化视频流出错: ${e.message}")
            initStreamError = e.message ?: e.toString()
        }
    }

    /**
     * 启动云视频流
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startCloudTime(startTime: String, endTime: String) {
        HmLogUtils.d("$TAG startCloudStream startTime $startTime")

        // A new day key triggers a calendar and record-list request with no result, so their
        // replies are only logged. If startTime has fewer than 11 characters, substring throws
        // StringIndexOutOfBoundsException.
        if (currentCloudDay != startTime.substring(0, 11)) {
            getCloudRecordCalendar(currentCloudDay, null)
            getCloudRecordList(startTime, null)
        }
        // Updated after the comparison above, so the refresh runs once per change of day rather
        // than on every start.
        currentCloudDay= startTime.substring(0, 11)
        playerView.startCloudStream(
            startTime,
            endTime,
            object : HMMediaRenderView.TimeStampChangedCallback {

                // Each reported position overwrites currentCouldTime; seekCloudLeft and
                // seekCloudRight read it.
                override fun onTimeStampChanged(time: Long) {
                    currentCouldTime = time
                }

            },
            object : OnCreateStreamListener {

                override fun onCreateStream(streamId: Int) {
                    HmLogUtils.d("$TAG startCloudStream onCreateStream $streamId")
                }
            },
        )
    }

    /**
     * Flutter embeds this container, not the player itself.
     */
    override fun getView(): View = containerView

    /**
     * Stops and destroys the player but leaves the channel handler, the controller notice and the
     * download helper untouched.
     */
    fun cleanupResources() {
        playerView.stopStream()
        playerView.destroy()
    }

    /**
     * The handler is removed first so that no Flutter call reaches the player after it is
     * destroyed.
     */
    override fun dispose() {
        methodChannel.setMethodCallHandler(null)
        playerView.stopStream()
        playerView.destroy()
        // A fresh channel on the shared controller name carries the view id, so the Dart
        // controller can drop its entry for this view.
        val managerChannel: MethodChannel = MethodChannel(messenger, "com.ixvevan.grus_home_viewer/gl_player_view_controller")
        managerChannel.invokeMethod(
            "unregisterPlugin",
            mapOf("viewId" to viewId),
        )
        downloadHelper?.onDestroy()
    }

    /**
     * 获取云存储录像日历
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getCloudRecordCalendar(selectedDate: String?, result: MethodChannel.Result?) {
        // 如果没有提供日期，使用30天前的日期
        val thirtyDaysAgo = LocalDate.now().minusDays(30)
        // With no selectedDate, the search starts at the ISO date (yyyy-MM-dd) 30 days before
        // today.
        val startTime = thirtyDaysAgo.format(DateTimeFormatter.ISO_LOCAL_DATE)
        var searchDate = selectedDate ?: startTime

        // The reply arrives asynchronously; result may be null when the call comes from
        // startCloudTime, and then nothing is sent back.
        HmSdk.getSdkInstance().newMessageInstance().getRecordCalender(
            deviceId,
            searchDate,
            HMRecordTypeEnum.CLOUD_RECORD_TYPE,
            object : ICalendarCallback {
                override fun onSuccess(calendarList: MutableList<String>?) {
                    println("$TAG getCloudRecordCalendar onSuccess calendarList = $calendarList")
                    // An empty or null list is sent back as an empty list, and an error replies
                    // with code "ERROR".
                    if (!calendarList.isNullOrEmpty() && result != null) {
                        result.success(calendarList)
                    } else {
                        result?.success(emptyList<String>())
                    }
                }

                override fun onError(errorCode: Int) {
                    println("$TAG getCloudRecordCalendar onError errorCode = $errorCode")
                    result?.error("ERROR", "获取录像日历失败: ${errorCode}", null)
                }
            }
        )
    }

    /**
     * 通过日历获取云端视频列表
     */
    fun getCloudRecordList(calendarSelect: String, result: MethodChannel.Result?) {
        // 调用回调式的getRecordList方法
        HmSdk.getSdkInstance().newMessageInstance().getRecordList(
            deviceId,
            calendarSelect,
            0,
            true,
            HMRecordTypeEnum.CLOUD_RECORD_TYPE,
            object : IRecordListCallback {
                override fun onSuccess(recordList: List<RecordBean>?) {
                    if (!recordList.isNullOrEmpty() && !recordList.isNullOrEmpty()) {
                        // Each record becomes a map with startTime, endTime and duration; duration
                        // is converted to a string.
                        val recordMapList = recordList.map { record ->
                            mapOf(
                                "startTime" to record.startTime,
                                "duration" to record.duration.toString(),
                                "endTime" to record.endTime
                            )
                        }
                        result?.success(recordMapList)
                    } else {
                        result?.success(emptyList<Map<String, Any>>())
                    }
                }

                override fun onError(errorCode: Int) {
                    println("$TAG getCloudRecordList onError errorCode = $errorCode")
                    result?.error("ERROR", "获取录像列表失败: ${errorCode}", null)
                }
            }
        )
    }

    /**
     * 获取本地存储录像日历
     */
    fun getLocalRecordCalendar(searchDate: String?, result: MethodChannel.Result?) {
        // Unlike the cloud version, searchDate is passed through as given, including null.
        HmSdk.getSdkInstance().newMessageInstance().getRecordCalender(
            deviceId,
            searchDate,
            HMRecordTypeEnum.LOCAL_RECORD_TYPE,
            object : ICalendarCallback {
                override fun onSuccess(calendarList: MutableList<String>?) {
                    println("$TAG getLocalRecordCalendar onSuccess calendarList = $calendarList")
                    if (!calendarList.isNullOrEmpty() && result != null) {
                        result.success(calendarList)
                    } else {
                        result?.success(emptyList<String>())
                    }
                }

                override fun onError(errorCode: Int) {
                    println("$TAG getLocalRecordCalendar onError errorCode = $errorCode")
                    result?.error("ERROR", "获取录像日历失败: ${errorCode}", null)
                }
            }
        )
    }

    /**
     * 通过日历获取本地视频列表
     */
    fun getLocalRecordList(startTime: String, result: MethodChannel.Result?) {
        // 调用回调式的getRecordList方法
        HmSdk.getSdkInstance().newMessageInstance().getRecordList(
            deviceId,
            startTime,
            0,
            true,
            HMRecordTypeEnum.LOCAL_RECORD_TYPE,
            object : IRecordListCallback {
                // Same mapping as the cloud list: startTime, endTime and duration as a string, or
                // an empty list when there are no records.
                override fun onSuccess(recordList: List<RecordBean>?) {
                    println("$TAG getLocalRecordList onSuccess recordList = $recordList")
                    if (!recordList.isNullOrEmpty() && !recordList.isNullOrEmpty()) {
                        val recordMapList = recordList.map { record ->
                            mapOf(
                                "startTime" to record.startTime,
                                "duration" to record.duration.toString(),
                                "endTime" to record.endTime
                            )
                        }
                        result?.success(recordMapList)
                    } else {
                        result?.success(emptyList<Map<String, Any>>())
                    }
                }

                override fun onError(errorCode: Int) {
                    // As with the cloud list, an error here replies with code "ERROR".
                    println("$TAG getLocalRecordList onError errorCode = $errorCode")
                    result?.error("ERROR", "获取录像列表失败: ${errorCode}", null)
                }
            }
        )
    }

    /**
     * Most branches reply with success as soon as the player call returns, so a stream that fails
     * later is not reported in that reply. A string argument that is missing reaches the player as
     * the text "null" through toString().
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        println("收到方法调用: ${call.method}")

        when (call.method) {
            "activateVoice" -> {
                try {
                    // Uses XhApplication.instance, while the other voice calls use
                    // XhApplication.app.
                    playerView.activateVoice(XhApplication.instance)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "激活音频失败: ${e.message}")
                    result.error("ACTIVATE_VOICE_ERROR", "激活音频失败: ${e.message}", null)
                }
            }
            "initStream" -> {
                // A missing deviceId replies with INVALID_ARGUMENT. Initialisation errors reply
                // with INIT_STREAM_ERROR.
                val deviceId = call.argument<String>("deviceId")
                // The id from the call is used only for this stream; the deviceId field, which the
                // SDK requests and the download helper use, stays unchanged.
                if (deviceId != null) {
                    println("初始化流, deviceId=$deviceId")
                    initStream(deviceId)
                    // initStream reports failure only through this field, so it is read right
                    // after the call to pick the reply.
                    val error = initStreamError
                    if (error != null) {
                        result.error("INIT_STREAM_ERROR", "初始化视频流出错: $error", null)
                    } else {
                        result.success(null)
                    }
                } else {
                    Log.e(TAG, "初始化流失败, deviceId为空")
                    result.error("INVALID_ARGUMENT", "设备ID不能为空", null)
                }
            }
            "startRealTimeStream" -> {
                try {
                    // A missing streamIndex falls back to 1; the same default applies in
                    // switchStream.
                    val streamIndex = call.argument<Int>("streamIndex") ?: 1
                    println("开始实时流, streamIndex=$streamIndex")
                    playerView.startRealTimeStream(streamIndex, null, null)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "开始实时流失败: ${e.message}")
                    result.error("START_STREAM_ERROR", "开始实时流失败: ${e.message}", null)
                }
            }
            "switchStream" -> {
                try {
                    val streamIndex = call.argument<Int>("streamIndex") ?: 1
                    println("切换码流, streamIndex=$streamIndex")
                    playerView.switchStream(streamIndex)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "切换码流失败: ${e.message}")
                    result.error("SWITCH_STREAM_ERROR", "切换码流失败: ${e.message}", null)
                }
            }
            "startTalk" -> {
                try {
                    playerView.startTalk()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "开始对讲失败: ${e.message}")
                    result.error("START_TALK_ERROR", "开始对讲失败: ${e.message}", null)
                }
            }
            "stopTalk" -> {
                try {
                    playerView.stopTalk()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "停止对讲失败: ${e.message}")
                    result.error("STOP_TALK_ERROR", "停止对讲失败: ${e.message}", null)
                }
            }
            "startCloudStream" -> {
                val start = call.argument<String>("startTime")
                val end = call.argument<String>("endTime")
                HmLogUtils.d("$TAG startCloudStream startTime first $start")
                // Below API 26 nothing is started. This branch replies to result on every API
                // level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Both values go through toString(), so a missing start or end time arrives as
                    // "null".
                    startCloudTime(start.toString(), end.toString())
                }
                result.success(null)
            }
            "seekCloudLeft" -> {
                // Steps back 30000 from the last reported cloud position; for example, a position
                // of 100000 gives formatTimestampMillis(70000).
                val next = formatTimestampMillis(currentCouldTime - 30000)
                // Prefixing the stored day key keeps the first 11 characters equal to
                // currentCloudDay, provided that key is 11 characters long, so startCloudTime does
                // not refetch the calendar and list; the empty end time is passed on unchanged.
                val time = (currentCloudDay + next).toString()
                HmLogUtils.d("$TAG GlPlaySeek seekLeft top$currentCouldTime")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startCloudTime(time, "")
                }
                result.success(null)
            }
            "seekCloudRight" -> {
                val next = formatTimestampMillis(currentCouldTime + 30000)
                val time = (currentCloudDay + next).toString()
                HmLogUtils.d("$TAG GlPlaySeek seekLeft top$currentCouldTime")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startCloudTime(time, "")
                }
                result.success(null)
            }
            "getLocalRecordCalendar" -> {
                val selectedDate = call.argument<String>("selectedDate")
                HmLogUtils.d("$TAG getLocalRecordCalendar selectedDate $selectedDate endTime ")
                // The date sent to the SDK is always the ISO date 30 days before today; the
                // selectedDate argument is only logged.
                getLocalRecordCalendar(LocalDate.now().minusDays(30).format(DateTimeFormatter.ISO_LOCAL_DATE), result)
            }
            "seekLocalLeft" -> {
                // Same stepping as the cloud seek, using the local position and day key;
                // startLocalRecordStream has no API-level guard.
                val stamp = currentLocalTime - 30000
                val next = formatTimestampMillis(stamp)
                val time = (currentLocalDay + next).toString()
                HmLogUtils.d("$TAG GlPlaySeek seekLocalLeft timestampBack$stamp")
                startLocalRecordStream(time, "")
                result.success(null)
            }
            "seekLocalRight" -> {
                val next = formatTimestampMillis(currentLocalTime + 30000)
                val time = (currentLocalDay + next).toString()
                HmLogUtils.d("$TAG GlPlaySeek seekLocalRight top$currentLocalTime")
                startLocalRecordStream(time, "")
                result.success(null)
            }
            "getCloudRecordCalendar" -> {
                // The calendar reply goes to Dart through result; with no calendarSelect,
                // getCloudRecordCalendar falls back to the date 30 days back.
                val calendarSelect = call.argument<String>("calendarSelect")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getCloudRecordCalendar(calendarSelect, result)
                }
            }
            "startFirstCloudStream" -> {
                // Runs exactly the same request as getCloudRecordCalendar; no stream is started
                // here.
                val calendarSelect = call.argument<String>("calendarSelect")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getCloudRecordCalendar(calendarSelect, result)
                }
            }
            "getCloudRecordList" -> {
                val calendarSelect = call.argument<String>("calendarSelect")
                // A missing calendarSelect becomes the text "null" before it is passed to the SDK.
                getCloudRecordList(calendarSelect.toString(), result)
            }
            "getLocalRecordList" -> {
                val startTime = call.argument<String>("startTime")
                val endTime = call.argument<String>("endTime")
                HmLogUtils.d("$TAG getLocalRecordList startTime $startTime endTime $endTime")
                getLocalRecordList(startTime.toString(), result)
            }
            "getLocalEventList" -> {
                // Uses the stored local day key rather than a call argument; the callbacks only
                // log the outcome.
                HmSdk.getSdkInstance().newMessageInstance().getEventList(
                    deviceId,
                    currentLocalDay,
                    HMRecordTypeEnum.LOCAL_RECORD_TYPE,
                    object : IEventListCallback {
                        override fun onSuccess(isNext: Boolean, eventList: List<EventBean>?) {
                            HmLogUtils.d("$TAG getLocalEventList onSuccess $eventList")
                        }

                        override fun onError(errorCode: Int) {
                            HmLogUtils.d("$TAG getLocalEventList onError $errorCode")
                        }
                    }
                )
            }
            "pauseRecordStream" -> {
                // Pause and resume reply once the call is made.
                playerView.pauseRecordStream()
                HmLogUtils.d("$TAG GlPlay pauseRecordStream ")
                result.success(null)
            }
            "downLocalRecord" -> {
                // The download helper merges and reports progress through the callbacks set up in
                // init; a null helper makes this a no-op, and the reply is still success.
                val start = call.argument<String>("startTime")
                val end = call.argument<String>("endTime")
                // 1002：本地录像下载类型
                downloadHelper?.downloadVideo(start.toString(), end.toString(), 1002)
                result.success(null)
            }
            "downCloudRecord" -> {
                val start = call.argument<String>("startTime")
                val end = call.argument<String>("endTime")
                HmLogUtils.d("$TAG GlPlay downCloudRecord downCloudRecord startTime$start endTime$end")
                // 1003：云录像下载类型
                downloadHelper?.downloadVideo(start.toString(), end.toString(), 1003)
                result.success(null)
            }
            "resumeRecordStream" -> {
                playerView.resumeRecordStream()
                HmLogUtils.d("$TAG GlPlay resumeRecordStream ")
                result.success(null)
            }
            "stopMute" -> {
                try {
                    // Voice is activated again before unmuting, matching the activation done after
                    // initStream and on the first frame.
                    playerView.activateVoice(XhApplication.app)
                    playerView.stopMute()
                    result.success(null)
                    HmLogUtils.d(TAG, "GlPlayMute stopMute")
                } catch (e: Exception) {
                    Log.e(TAG, "停止静音失败: ${e.message}")
                    result.error("STOP_MUTE_ERROR", "停止静音失败: ${e.message}", null)
                }
            }
            "startMute" -> {
                try {
                    playerView.startMute()
                    result.success(null)
                    HmLogUtils.d(TAG, "GlPlayMute startMute")
                } catch (e: Exception) {
                    Log.e(TAG, "开始静音失败: ${e.message}")
                    result.error("START_MUTE_ERROR", "开始静音失败: ${e.message}", null)
                }
            }
            "startStreamPlayScale" -> {
                try {
                    // Defaults are scale 1 and timeline speed 1.0 when the arguments are absent.
                    val scaleIndex = call.argument<Int>("scale") ?: 1
                    val timeLineSpeed = call.argument<Double>("timeLineSpeed") ?: 1.0

                    println("设置播放速度, scale=$scaleIndex, timeLineSpeed=$timeLineSpeed")
                    playerView.startStreamPlayScale(scaleIndex, timeLineSpeed)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "设置播放速度失败: ${e.message}")
                    result.error("SET_PLAY_SCALE_ERROR", "设置播放速度失败: ${e.message}", null)
                }
            }
            "stopStream" -> {
                try {
                    playerView.stopStream()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "停止流失败: ${e.message}")
                    result.error("STOP_STREAM_ERROR", "停止流失败: ${e.message}", null)
                }
            }
            "startLocalRecordStream" -> {
                val start = call.argument<String>("startTime")
                val end = call.argument<String>("endTime")
                HmLogUtils.d("$TAG startRecordStream startTime $start endTime $end")
                startLocalRecordStream(start.toString(), end.toString())
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    fun startLocalRecordStream(startTime: String, endTime: String) {
        //如果不是一天了，再次请求
        if (currentLocalDay != startTime.substring(0,11)) {
            // Refreshes the local calendar and list without a result, so their data is only
            // logged; as with the cloud path, a start time shorter than 11 characters throws here.
            getLocalRecordCalendar(currentLocalDay, null)
            getLocalRecordList(startTime, null)
        }
        HmLogUtils.d("$TAG startLocalRecordStream startLocalRecordStream startTime$startTime endTime $endTime")
        // Sets the day key that seekLocalLeft, seekLocalRight and getLocalEventList rely on.
        currentLocalDay= startTime.substring(0, 11)
        playerView.startRecordStream(
            startTime,
            endTime,
            object : HMMediaRenderView.TimeStampChangedCallback {

                // Each reported position overwrites currentLocalTime, which the local seek
                // branches step from by 30000.
                override fun onTimeStampChanged(time: Long) {
                    HmLogUtils.d("$TAG startLocalRecordStream startLocalRecordStream $time")
                    currentLocalTime = time
                }

            },
            object : OnCreateStreamListener {

                override fun onCreateStream(streamId: Int) {
                    HmLogUtils.d("$TAG startLocalRecordStream onCreateStream $streamId")
                }
            },
        )
    }


}
