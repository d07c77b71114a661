/*
 * Chooses a video decode type for each device and stores it in shared preferences under the device
 * id plus "DECODE", with HARD_GOOGLE as the default. getDeviceDecodeType reads the stored type and
 * lowers it when the platform or the installed codecs rule out the Google decoder.
 * onFailChangeDecode lowers the stored type one step after a failure and saves it.
 */
package com.evlevio.smarthome.viewer.business.impl

import android.annotation.SuppressLint
import android.media.MediaCodecList
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum
import com.evlevio.smarthome.viewer.util.EasySP
import java.lang.reflect.Method
import java.util.Locale

fun getDeviceDecodeType(deviceId: String, isHevc: Boolean): DecodeTypeEnum {
    val spInit = EasySP.init(ApplicationProxy.application)
    val value: Int = spInit.getInt(deviceId + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())
    // HARD_GOOGLE is returned only when the device is not HarmonyOS, the stored value is
    // HARD_GOOGLE and the matching OMX.google codec is installed.
    if (isHarmonyOS() || value != DecodeTypeEnum.HARD_GOOGLE.intValue() ||
        !isSupportGoogleDecoder(if (isHevc) H265_DECODE_NAME else H264_DECODE_NAME)
    ) {
        // A stored HARD_DEFAULT or HARD_GOOGLE gives HARD_DEFAULT; every other value falls to SOFT_DECODE.
        return if (value != DecodeTypeEnum.HARD_DEFAULT.intValue() &&
            value != DecodeTypeEnum.HARD_GOOGLE.intValue()
        ) {
            DecodeTypeEnum.SOFT_DECODE
        } else {
            DecodeTypeEnum.HARD_DEFAULT
        }
    }
    return DecodeTypeEnum.HARD_GOOGLE
}

fun isHarmonyOS(): Boolean {
    var ret = false
    try {
        @SuppressLint("PrivateApi") val clz = Class.forName("com.huawei.system.BuildEx")
        val method: Method? = clz.getMethod("getOsBrand")
        val loader = clz.classLoader
        // The result stays false unless the class loader has no parent and getOsBrand returns
        // "harmony"; any reflection exception also leaves it false.
        if (method != null && loader != null && loader.parent == null) {
            ret = "harmony" == method.invoke(clz)
        }
    } catch (e: Exception) {
    }
    return ret
}

fun isSupportGoogleDecoder(decoderName: String): Boolean {
    // Both names are lowercased, so the match ignores case: "OMX.google.h264.decoder" equals
    // "omx.google.h264.decoder".
    val algorithm = decoderName.lowercase(Locale.getDefault())
    val count = MediaCodecList.getCodecCount()
    for (i in 0 until count) {
        val info = MediaCodecList.getCodecInfoAt(i)
        val name = info.name.lowercase(Locale.getDefault())
        if (name == algorithm) {
            return true
        }
    }
    return false
}

fun onFailChangeDecode(deviceId: String): DecodeTypeEnum {
    val spInit = EasySP.init(ApplicationProxy.application)
    val value: Int = spInit.getInt(deviceId + "DECODE", DecodeTypeEnum.HARD_GOOGLE.intValue())
    // Example: a stored HARD_GOOGLE becomes HARD_DEFAULT, a second failure stores SOFT_DECODE, and
    // SOFT_DECODE stays in place on later failures.
    if (value == DecodeTypeEnum.HARD_GOOGLE.intValue()) {
        //GOOGLE失败，转默认硬解
        putDeviceDecodeType(deviceId, DecodeTypeEnum.HARD_DEFAULT)
        return DecodeTypeEnum.HARD_DEFAULT
    }
    //默认硬解失败，转软解
    putDeviceDecodeType(deviceId, DecodeTypeEnum.SOFT_DECODE)
    return DecodeTypeEnum.SOFT_DECODE
}

/**
 * This writes the same key that the two readers use, so the next lookup for this device returns
 * the new type.
 */
fun putDeviceDecodeType(deviceId: String, decodeTypeEnum: DecodeTypeEnum) {
    EasySP.init(ApplicationProxy.application)
        .putInt(deviceId + "DECODE", decodeTypeEnum.intValue())
}

const val H264_DECODE_NAME = "OMX.google.h264.decoder"
const val H265_DECODE_NAME = "OMX.google.hevc.decoder"
