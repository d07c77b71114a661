/*
 * Loads and saves a device's event-notification settings through the SDK's IoT instance. initData
 * reads the event IoT record, decodes its JSON business payload and sets the public fields;
 * callers edit openFlag and pushInternal, then saveNotice writes them back as JSON. Call initData
 * first, because saveNotice takes its IoT id from the record it loaded.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.PushTypeEnum
import com.google.gson.Gson
import com.hm.HmSdk

class DeviceNoticeHelper(private val deviceId: String = "") {

    private var eventIotInfo: InnerIoTBean? = null

    var openFlag = false
    var pushInternal = 1
    var supportNotice = false

    fun initData() {
        val info = HmSdk.getSdkInstance().newIoTInstance().getInnerIotInfo(deviceId, AIIoTTypeEnum.EVENT)
        eventIotInfo = info
        // With no record, only supportNotice is reset; openFlag and pushInternal keep their
        // previous values.
        if (info == null) {
            supportNotice = false
            return
        }

        supportNotice = info.isSupportFlag
        val busInfo = try {
            Gson().fromJson(info.buss, NotifyBusInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            NotifyBusInfo()
        }
        val pushFlag = try {
            PushTypeEnum.vauleOfInt(busInfo.PushFlag.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            // A flag that is not numeric or not recognised counts as closed.
            PushTypeEnum.CLOSE
        }
        openFlag = pushFlag != PushTypeEnum.CLOSE
        // An interval that cannot be parsed keeps its previous value.
        pushInternal = try {
            busInfo.Interval.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            pushInternal
        }
    }

    fun saveNotice(callback: IResultCallback) {
        // Any non-closed type read by initData is saved back as PUSH_OPEN.
        val pushTypeEnum = if (openFlag) PushTypeEnum.PUSH_OPEN else PushTypeEnum.CLOSE
        // The IoT id is 0 if no record was loaded.
        HmSdk.getSdkInstance().newIoTInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.EVENT, eventIotInfo?.ioTId ?: 0L, Gson().toJson(NotifyBusInfo(Interval = pushInternal.toString(), PushFlag = pushTypeEnum.intValue().toString())), object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }

            override fun onSuccess() {
                // Reloads first, so the fields match the stored state before the caller hears of
                // success.
                initData()
                callback.onSuccess()
            }

        })
    }

}
