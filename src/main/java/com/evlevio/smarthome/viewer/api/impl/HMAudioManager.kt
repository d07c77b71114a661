/*
 * Implements IHMAudioManager by handing G.711 A-law and u-law encoding to the native streamer and
 * by reading a device's audio encoding ability from the SDK's device config. The two-argument
 * encoders are shorthands that call the four-argument versions with fixed defaults.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMAudioManager
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeStreamer

class HMAudioManager internal constructor() : IHMAudioManager {
    /**
     * g711a编码
     */
    override fun encodeG711a(
        inFrame: ByteArray,
        outFrame: ByteArray,
        isCompression: Boolean,
        curGain: Int
    ): Int {
        // The Boolean becomes a 1 or 0 flag for the native call, and the native return value is
        // passed back unchanged.
        return NativeStreamer.INSTANCE.encodeG711a(
            inFrame,
            outFrame,
            if (isCompression) 0x01 else 0x00,
            curGain
        )
    }

    /**
     * g711u编码
     */
    override fun encodeG711u(
        inFrame: ByteArray,
        outFrame: ByteArray,
        isCompression: Boolean,
        curGain: Int
    ): Int {
        return NativeStreamer.INSTANCE.encodeG711u(
            inFrame,
            outFrame,
            if (isCompression) 0x01 else 0x00,
            curGain
        )
    }

    override fun encodeG711a(inFrame: ByteArray, outFrame: ByteArray): Int {
        // Defaults to no compression and gain 100, and the u-law overload below does the same.
        return encodeG711a(inFrame, outFrame, false, 100)
    }

    override fun encodeG711u(inFrame: ByteArray, outFrame: ByteArray): Int {
        return encodeG711u(inFrame, outFrame, false, 100)
    }

    /**
     * Fetches the device's audio config on every call and maps its integer ability through
     * AudioEncTypeEnum.valueOfInt.
     */
    override fun getBuzzerAudioType(deviceId: String): AudioEncTypeEnum {
        return AudioEncTypeEnum.valueOfInt(
            HmSdk.getSdkInstance().newDeviceConfigInstance()
                .getDeviceAudioConfig(deviceId).audioEncAbility
        )
    }

}
