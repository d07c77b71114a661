package com.evlevio.smarthome.viewer.bean.prop

/**
 * description 设备上报的录像状态
 */
data class CloudRecordProp(
    val Duration: Int = 30,
    val LoopDays: Int = 0,
    val RecordType: Int = 0,
    val StorageList: Int =0,
    val StreamID: Int = 0,
)
