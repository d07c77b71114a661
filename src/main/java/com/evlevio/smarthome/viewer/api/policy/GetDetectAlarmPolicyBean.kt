package com.evlevio.smarthome.viewer.api.policy

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.hm.pass.nativeimpl.NativeDevice

/**
 * Reads a device's motion detection alarm policy.
 */
object GetDetectAlarmPolicyBean {

    /**
     * @return the device's alarm policy with id DefaultPolicyIDEnum.MOTION_ALARM, or null when the
     * device has none
     */
    fun getAlarmPolicy(deviceId: String): AlarmPolicyBean? {
        val list: List<AlarmPolicyBean>? = NativeDevice.INSTANCE.getAlarmPolicyInfo(deviceId)
        return list?.firstOrNull { it.policyId == DefaultPolicyIDEnum.MOTION_ALARM.intValue() }
    }
}
