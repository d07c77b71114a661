package com.evlevio.smarthome.viewer.tools

import android.content.Context
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.hm.pass.constant.CameraControlTypeEnum

/**
 * Ability checks on a device's configuration.
 */
object DeviceAbilityTools {

    /**
     * 多镜头：more than one camera, controlled together.
     */
    fun hasMultipleCamera(deviceId: String): Boolean {
        if (deviceId.isEmpty()) return false
        val configManager = HMViewerSdk.getInstance().newDeviceConfigInstance()
        return configManager.getCameraCount(deviceId) > 1 &&
                configManager.getCameraControlType(deviceId) == CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL
    }

    /**
     * 是否支持移动侦测
     */
    fun isSupportMotion(deviceId: String): Boolean {
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getMotionInfo(deviceId).uiMotionAbility == 1
    }

    /**
     * 是否支持人形检测
     */
    fun isSupportHuman(deviceId: String): Boolean {
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getMotionInfo(deviceId).uiHumanAbility == 1
    }

    /**
     * 是否正在巡航. No cruise state is available to the SDK yet, so this is always false.
     */
    fun isCruise(context: Context?, deviceId: String?): Boolean {
        return false
    }

    /**
     * 是否为16:18码流. Not reported by the device configuration yet, so this is always false.
     */
    fun isStream16_18(deviceId: String?): Boolean {
        return false
    }

    /**
     * Not reported by the device configuration yet, so this is always false.
     */
    fun isXmlBirdDevice(deviceId: String?): Boolean {
        return false
    }
}
