package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * 时间轴此刻所包含的信息
 */
data class TimeRegion(

    var startTime: DateTimeHMS,// 开始时间
    var endTime: DateTimeHMS,// 结束时间
    var allSecond: Int, // 此刻内所包含的总秒数  360 表示时间轴的范围为 60*6 表示 6分钟

    var timeLineHeight: Int,  //时间轴线的总高度

    var level: Int,  // 区域等级 表示此刻的时间是以每天 为基础  还是每个小时详细到分钟
    var secDur: Int,// 此刻每一秒钟实体间距  每一秒所占的宽度

    var babyBlueTimeList: MutableList<DrawMergeTime?>,  //所有录像数据列表
    var darkBlueTimeList: MutableList<DrawMergeTime?>,  //周围已经加载的数据列表
    var timeTextList: MutableList<DrawTimeText?>,//时间轴文本分布列表
    var rightEventList: MutableList<DrawRightEventLayout?>,
    var timeAreaList: MutableList<DrawTimeArea?>
)
