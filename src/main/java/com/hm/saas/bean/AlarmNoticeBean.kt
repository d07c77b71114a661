package com.hm.saas.bean

//常态提醒
data class AlarmNoticeBean(
        var openFlag: Int = 1,//开关 提醒开关 1 表示开启；0 表示关闭 默认开启
        var interval: Int = 10 * 60,//时间间隔 单位为：秒
        var emailFlag: Int = 0,//邮件提醒 0:不开启 1:开启
        //生效时间段
        var startTime: Int = 0,
        var endTime: Int = 24 * 60 * 60 - 1,
        var week: Int = 0x7f,
        var spanFlag: Int = 0//跨天生效 0:不生效 1:生效
)
