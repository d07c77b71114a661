/*
 * Stores split-screen settings and answers two questions: what fraction of the screen shownPrecent
 * gives, and whether a device has more than one lens. The lens check first asks the device ability
 * tools, then the SDK's device configuration. Nothing is cached, so each call repeats the lookups.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ScreenSplitBean (
        var openFlag: Int = 0,
        var splitCamID: Int = 0,
        var shownPrecent: Int = 70
) : Parcelable {

        /**
         * 获取分割的屏幕占比
         * 1~99 之外的值按照1处理
         */
        val halfPercent: Float
                get() {
                        // Only 1..99 counts as a split: 70 gives 0.7, while 0 or 100 gives 1.
                        if(shownPrecent >= 1 && shownPrecent<= 99){
                                return shownPrecent.toFloat() / 100.0f
                        }else
                                return 1f
                }

        //是否开启
        val isOpen: Boolean
                get() = openFlag == 1

        //设备是否为多镜头（镜头数量大于1）
        fun isFourEyes(did : String): Boolean {
                // The lens list is read only when this check passes; otherwise lenSize stays 0 and
                // the result is false.
                val hasMultipleCamera = DeviceAbilityTools.hasMultipleCamera(did)
                var lenSize = 0
                if (hasMultipleCamera){
                        val cameraBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraBean(did, false)
                        // cameraInfo is only logged; it never changes the result.
                        val cameraInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(did, 1)
                        if (cameraInfo?.lensList!=null){
                                ZJLog.d("AppSettingBean", "isFourEyes==did:$did///lenSize:${cameraInfo.lensList.size},curLensId:${cameraInfo.curLensId}")
                        }
                        if(cameraBean!=null && cameraBean.lensList!=null){
                                lenSize = cameraBean.lensList.size
                                ZJLog.d("AppSettingBean", "isFourEyes==did:$did///lenSize:$lenSize,curLensId:${cameraInfo?.curLensId}")
                        }
                }
                // With the ability present, 2 lenses give true and 1 lens gives false.
                return hasMultipleCamera && lenSize > 1
        }
}
