package com.hm.pass.bean

/**
 *
 * @param ledStatusAbility Int 是否支持led 0不支持，1支持
 * @param ledStatus Int  led 0关闭，可以大于0打开
 */
data class LedStatusInfo(
    var ledStatusAbility:Int = 0,
    var ledStatus:Int = 0,
){
    fun ledOpen():Boolean{
        // Any positive level counts as on; zero or negative is off.
        return this.ledStatus > 0
    }

    fun supportLedStatus():Boolean{
        return this.ledStatusAbility == 1
    }
}
