package com.evlevio.smarthome.viewer.bean.config

import androidx.annotation.Keep

/**
 * NVR 子设备信息，由 native 层创建。
 */
@Keep
class NvrSubDevInfoBean
