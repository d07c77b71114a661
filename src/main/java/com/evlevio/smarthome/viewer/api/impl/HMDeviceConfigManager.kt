/*
 * Implements IHMDeviceConfigManager as a read-only layer over the native device layer, keeping no
 * state of its own. Most getters pass the device id straight to NativeDevice.INSTANCE and return
 * its bean. A few methods build their result instead: getCurrDeviceStatus combines the status and
 * P2P maps held by NativeInternal with the low-power work mode, and getCameraID and getCameraBean
 * walk the camera list from getCameraConfig to pick a zoom or non-zoom camera.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager
import com.evlevio.smarthome.viewer.bean.config.AIInfoBean
import com.evlevio.smarthome.viewer.bean.config.CamMngBean
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal
import com.hm.HmSdk
import com.hm.pass.bean.AudioMng
import com.hm.pass.bean.BulbInfo
import com.hm.pass.bean.BuzzerMng
import com.hm.pass.bean.CloudRecordInfo
import com.hm.pass.bean.CloudSnapInfo
import com.hm.pass.bean.DevNetInfo
import com.hm.pass.bean.DnSetInfo
import com.hm.pass.bean.EventStoreInfo
import com.hm.pass.bean.LedStatusInfo
import com.hm.pass.bean.LogInfo
import com.hm.pass.bean.MotionInfo
import com.hm.pass.bean.OtaInfo
import com.hm.pass.bean.PowerInfo
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.bean.VideoInfo
import com.hm.pass.bean.WorkModeInfo
import com.hm.pass.constant.CameraControlTypeEnum
import com.hm.pass.nativeimpl.NativeDevice

class HMDeviceConfigManager : IHMDeviceConfigManager {

    override fun getCameraConfig(deviceId: String): CamMngBean {
        return NativeDevice.INSTANCE.getCameraMng(deviceId)
    }

    override fun getCameraCount(deviceId: String): Int {
        // The whole camera manager bean is fetched from native on every call just to read the
        // count.
        val bean = getCameraConfig(deviceId)
        return bean.cameraCount
    }

    override fun getCameraInfo(
        deviceId: String,
        camId: Int
    ): CameraBean {
        // An empty device id gives a default CameraBean without reaching the native layer; camId
        // is forwarded unchecked.
        return if (TextUtils.isEmpty(deviceId)) CameraBean() else NativeDevice.INSTANCE.getCamInfo(deviceId, camId)
    }

    override fun getCameraInfo(deviceId: String): CameraBean {
        // The single-argument form always asks for camera 0.
        return if (TextUtils.isEmpty(deviceId)) CameraBean() else getCameraInfo(deviceId, 0)
    }


    override fun getDeviceInfo(deviceId: String): DeviceBean {
        return NativeDevice.INSTANCE.getDeviceInfo(deviceId)
    }

    override fun getCurrDeviceStatus(deviceId: String): DeviceStatusEnum {
        if (TextUtils.isEmpty(deviceId)) {
            return DeviceStatusEnum.OFFLINE
        }
        // status is an int code (it is compared with intValue() below), or null when the map has
        // no entry for this device.
        val status = NativeInternal.getInstance().deviceStatusMap[deviceId]
        val p2pStatus = NativeInternal.getInstance().deviceP2PStatusMap[deviceId]
        val workMode = HmSdk.getSdkInstance().newDeviceConfigInstance()
                .getLowPowerWorkModeInfo(deviceId)
        // When supportAwake() is true, missing connection information is reported as SLEEP rather
        // than OFFLINE.
        val support27m = workMode.supportAwake()
        // No P2P entry has been recorded for this device yet.
        if (p2pStatus == null) {
            return if (support27m) DeviceStatusEnum.SLEEP else DeviceStatusEnum.OFFLINE
        } else {
            // With P2P up, the result is CANUSE unless an awake-capable device's recorded status
            // equals SLEEP.
            if (p2pStatus) {
                if (support27m){
                    if (status == DeviceStatusEnum.SLEEP.intValue()){
                        return DeviceStatusEnum.SLEEP
                    }
                }
                return DeviceStatusEnum.CANUSE
            } else if (status == null) {
                return if (support27m) DeviceStatusEnum.SLEEP else DeviceStatusEnum.OFFLINE
            }
            // P2P is down but a status code exists, so that code is mapped directly; the !! throws
            // if valueOfInt finds no enum for the code.
            return DeviceStatusEnum.valueOfInt(status)!!
        }
    }

    override fun getStorageInfo(deviceId: String): TFCardInfo {
        return NativeDevice.INSTANCE.getTfCardModule(deviceId)
    }

    override fun getMotionInfo(deviceId: String): MotionInfo {
        return NativeDevice.INSTANCE.getMotionModule(deviceId)
    }

    override fun getFenceInfo(deviceId: String): FenceBean {
        return NativeDevice.INSTANCE.getFenceInfo(deviceId)
    }

    override fun getRsvVideoConfigInfo(deviceId: String): VideoInfo {
        return VideoInfo()
    }

    override fun getCameraControlType(deviceId: String): CameraControlTypeEnum {
        // The int cameraWorkType from the camera manager bean is converted to the enum by
        // valueOfInt.
        return CameraControlTypeEnum.valueOfInt(getCameraConfig(deviceId).cameraWorkType)
    }

    override fun getInfraredLampInfo(deviceId: String): DnSetInfo {
        return NativeDevice.INSTANCE.getDNSetModule(deviceId)
    }

    override fun getDeviceAudioConfig(deviceId: String): AudioMng {
        return NativeDevice.INSTANCE.getAudioModule(deviceId)
    }

    override fun getDeviceNetWorkInfo(deviceId: String): DevNetInfo {
        return NativeDevice.INSTANCE.getNetWorkModule(deviceId)
    }

    override fun getPtzPresetInfo(deviceId: String): PresetInfo {
        return NativeDevice.INSTANCE.getPresetInfo(deviceId)
    }

    override fun getLamplightInfo(deviceId: String): BulbInfo {
        return NativeDevice.INSTANCE.getBulbModule(deviceId)
    }

    override fun getLogConfigInfo(deviceId: String): LogInfo {
        return NativeDevice.INSTANCE.getLogModule(deviceId)
    }

    override fun getOTAConfigInfo(deviceId: String): OtaInfo {
        return NativeDevice.INSTANCE.getOTAModule(deviceId)
    }

    override fun getPushEventConfigInfo(deviceId: String): EventStoreInfo {
        return NativeDevice.INSTANCE.getEventStoreModule(deviceId)
    }

    override fun getStatusLampInfo(deviceId: String): LedStatusInfo {
        return NativeDevice.INSTANCE.getStatusLedModule(deviceId)
    }

    override fun getCameraID(
            deviceId: String, isZoom: Boolean
    ): Int {
        // Example: cameras A (no zoom lens) then B (one zoom lens); isZoom true returns B's camid,
        // isZoom false returns A's camid.
        val beanList = getCameraConfig(deviceId).cameraList
        for (bean in beanList) {
            // Reset for each camera, so a zoom lens on one camera does not disqualify the next
            // camera.
            var hasZoomLens = false
            val lensList = bean.lensList
            // A camera whose lens list is null counts as having no zoom lens.
            if (lensList != null) {
                for (lenBean in lensList) {
                    val isZoomDevice = bean.isZoomLens(lenBean)
                    // With zoom requested, the first zoom lens found ends the search immediately.
                    if (isZoomDevice && isZoom){
                        return bean.camid
                    } else if (isZoomDevice){
                        hasZoomLens = true
                    }
                }
            }
            // Without zoom requested, the first camera without a zoom lens is taken
            if (!isZoom && !hasZoomLens) {
                return bean.camid
            }
        }
        // Reached when no camera matches, including an empty camera list; 0 is returned as the
        // camera id.
        return 0
    }

    override fun isZoomDevice(deviceId: String): Boolean {
        // True as soon as any lens on any camera satisfies isZoomLens; cameras with null lens
        // lists are skipped.
        val beanList = getCameraConfig(deviceId).cameraList
        for (bean in beanList) {
            val lensList = bean.lensList
            if (lensList != null) {
                for (lenBean in lensList) {
                    if (bean.isZoomLens(lenBean)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun getScenesMode(deviceId: String): ProtectionParamInternal {
        return NativeDevice.INSTANCE.getProtectionParam(deviceId)
    }

    override fun getCloudSnapInfo(deviceId: String): CloudSnapInfo {
        return NativeDevice.INSTANCE.getCloudSnapModule(deviceId)
    }

    override fun getCloudRecordInfo(deviceId: String): CloudRecordInfo {
        return NativeDevice.INSTANCE.getCloudRecordModule(deviceId)
    }

    override fun getBuzzerModule(deviceId: String): BuzzerMng {
        return NativeDevice.INSTANCE.getBuzzerModule(deviceId)
    }

    override fun getBatteryInfo(deviceId: String): PowerInfo {
        return NativeDevice.INSTANCE.getPowerModule(deviceId)
    }

    override fun getCameraBean(deviceId: String, isZoom: Boolean): CameraBean {
        // Uses the same selection as getCameraID but returns the CameraBean itself, with a
        // different fallback.
        val camMngBean = getCameraConfig(deviceId)
        val beanList = camMngBean.cameraList
        for (bean in beanList) {
            var hasZoomLens = false
            val lensList = bean.lensList
            if (lensList != null) {
                for (lenBean in lensList) {
                    val isZoomDevice = bean.isZoomLens(lenBean)
                    if (isZoomDevice && isZoom){
                        return bean
                    } else if (isZoomDevice){
                        hasZoomLens = true
                    }
                }
            }
            // Without zoom requested, the first camera without a zoom lens is taken
            if (!isZoom && !hasZoomLens) {
                return bean
            }
        }
        // With no match, the first listed camera is returned; if the list is empty, getCameraInfo
        // asks native for camera 0 (or builds a default bean when the id is empty).
        return if (beanList.isNotEmpty()) beanList[0] else getCameraInfo(deviceId)
    }

    override fun getAIInfo(deviceId: String): AIInfoBean {
        return NativeDevice.INSTANCE.getAIInfo(deviceId)
    }

    override fun getLowPowerWorkModeInfo(deviceId: String): WorkModeInfo {
        return NativeDevice.INSTANCE.getWorkModeModule(deviceId)
    }
}
