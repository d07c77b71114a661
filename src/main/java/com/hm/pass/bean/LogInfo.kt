package com.hm.pass.bean

/**
 *  日志
 * @param logCollectAbility Int  是否支持日志下载
 */
data class LogInfo(
    var logCollectAbility:Int = 0
) {
    fun isSupportLogCollect():Boolean{
        // Only the value 1 means supported; any other value returns false.
        return logCollectAbility == 1}
}
