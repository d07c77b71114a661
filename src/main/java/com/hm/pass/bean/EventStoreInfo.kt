package com.hm.pass.bean

/**
 * 事件录制信息
 * @param loopDays Int 循环录制天数
 * @param pushInterval Int 推送间隔时间
 * @param pushFlag Int 是否推送  0表示不推送，1表示推送
 * @param smsFlag Int    是否短信 0表示不短信，1表示短信
 * @param startTime Int   开始录制时间秒
 * @param endTime Int    结束录制时间秒
 * @param weekFlag Int    星期数
 */
data class EventStoreInfo(
    var loopDays:Int = 0,
    var pushInterval:Int = 0,
    var pushFlag:Int = 0,
    var smsFlag:Int = 0,
    var startTime:Int = 0,
    var endTime:Int = 0,
    var weekFlag:Int = 0,
)
