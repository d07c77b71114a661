/*
 * Turns the SDK's callback-based cloud message queries into coroutine calls. Each suspend method
 * gets a new message instance from the SDK singleton and passes it an anonymous callback. It then
 * suspends until that callback resumes it with a result or an exception, and returned lists are
 * sorted newest first. getMessageCalendarList wraps the calendar query in a Flow that runs on the
 * IO dispatcher and turns exceptions into an error response.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IEventListCallback
import com.evlevio.smarthome.viewer.callback.IRecordListCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.hm.HmSdk
import com.hm.bean.HmResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class CloudMessageRepository private constructor() {

    /**
     * Never resumes with an exception. A non-empty list returns with the SUCCESS code, while a
     * null or empty list returns ERR with an empty list, so an empty calendar and a failure share
     * the ERR code.
     */
    suspend fun getCloudCalendar(deviceId: String): HmResponse<List<String>> =
        suspendCoroutine { continuation ->
            HmSdk.getSdkInstance().newMessageInstance().getEventCalendar(
                deviceId,
                "2024-01-01",
                HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                object : ICalendarCallback {
                    override fun onSuccess(list: MutableList<String>?) {
                        if (list != null && list.isNotEmpty()) {
                            continuation.resume(
                                HmResponse(
                                    ErrorEnum.SUCCESS.intValue(),
                                    list
                                )
                            )
                        } else {
                            continuation.resume(
                                HmResponse(
                                    ErrorEnum.ERR.intValue(),
                                    arrayListOf()
                                )
                            )
                        }
                    }

                    // The SDK's error code is passed through unchanged, alongside an empty list.
                    override fun onError(errorCode: Int) {
                        continuation.resume(
                            HmResponse(
                                errorCode,
                                arrayListOf()
                            )
                        )
                    }

                })
        }

    /**
     * The Boolean in the result repeats the callback's completion flag. On success the list is
     * never null, although the return type allows it.
     */
    suspend fun getCloudEventList(
        deviceId: String,
        date: String
    ): Pair<Boolean, List<EventBean>?> =
        suspendCoroutine { continuation ->
            HmSdk.getSdkInstance().newMessageInstance().getEventList(
                deviceId,
                date,
                HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                object : IEventListCallback {
                    override fun onSuccess(isComplete: Boolean, list: MutableList<EventBean>?) {
                        // A completed query with no events resumes with an exception. An
                        // incomplete one with no events resumes normally with false and an empty
                        // list.
                        if (isComplete) {
                            if (null != list && list.isNotEmpty()) {
                                // Comparing o2 to o1 sorts the SDK's list in place by createTime,
                                // descending. For times 5, 9 and 7 the order becomes 9, 7, 5.
                                list?.sortWith { o1, o2 ->
                                    o2.createTime.compareTo(o1.createTime)
                                }
                                continuation.resume(Pair(true, list))
                            } else {
                                continuation.resumeWithException(IllegalArgumentException("重试"))
                            }
                            return
                        }
                        if (null != list && list.isNotEmpty()) {
                            list?.sortWith { o1, o2 ->
                                o2.createTime.compareTo(o1.createTime)
                            }
                            continuation.resume(Pair(false, list))
                        } else {
                            continuation.resume(Pair(false, arrayListOf()))
                        }
                    }

                    // Failures surface as IllegalArgumentException with the SDK code in the
                    // message, so callers must catch it.
                    override fun onError(errorCode: Int) {
                        continuation.resumeWithException(IllegalArgumentException("请求失败，error = $errorCode"))
                    }

                })
        }

    /**
     * Each collection runs one calendar query. Because getCloudCalendar reports SDK errors as
     * values, catch only handles exceptions thrown while starting the query, and emits ERR with an
     * empty list instead. flowOn moves that upstream work onto the IO dispatcher.
     */
    fun getMessageCalendarList(deviceId: String): Flow<HmResponse<List<String>>> = flow {
        emit(getCloudCalendar(deviceId))
    }.catch {
        emit(HmResponse(ErrorEnum.ERR.intValue(), arrayListOf()))
    }.flowOn(Dispatchers.IO)

    /**
     * Unlike the event query, null or empty results resume with an empty list and only onError
     * throws. The 0 and true arguments are fixed for every call, while recordType is passed
     * through.
     */
    suspend fun getRecordList(
        deviceId: String,
        date: String,
        recordType: HMRecordTypeEnum
    ): List<RecordBean> = suspendCoroutine { continuation ->
        HmSdk.getSdkInstance().newMessageInstance().getRecordList(
            deviceId,
            date,
            0,
            true,
            recordType,
            object : IRecordListCallback {
                override fun onSuccess(list: MutableList<RecordBean>?) {
                    if (null != list && list.isNotEmpty()) {
                        // Sorts in place by startTime, descending, so the newest record comes
                        // first.
                        list.sortWith { o1, o2 ->
                            o2.startTime.compareTo(o1.startTime)
                        }
                        continuation.resume(list)
                    } else {
                        continuation.resume(arrayListOf())
                    }
                }

                override fun onError(errorCode: Int) {
                    continuation.resumeWithException(IllegalArgumentException("请求失败，error = $errorCode"))
                }

            })
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create one
         * instance, and the private constructor leaves this as the only way to get one.
         */
        val INSTANCE by lazy { CloudMessageRepository() }
    }
}
