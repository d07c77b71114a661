package com.evlevio.smarthome.viewer.bean

import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum

/**
 * Latest upgrade status of one device. The no-argument form has no status.
 */
@Keep
class UpGradeStatusBean(
    val deviceId: String = "",
    val updateStatus: UpdateStatusEnum? = null,
    val process: Int = 0,
)
