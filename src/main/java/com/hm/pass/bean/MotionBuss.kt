package com.hm.pass.bean

/**
 * 区域绘制相关数据模型
 */
data class MotionBuss(
    var DetectAreaStatus: String = "1",
    var DetectAreaList: MutableList<MotionDetectArea> = mutableListOf()
)
