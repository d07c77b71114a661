/*
 * Holds integer power codes and turns them into boolean checks, each true only when its field
 * equals 1; zero or any other value reads false.
 */
package com.hm.pass.bean

data class PowerInfo(
    var energyType: Int = 0,//0-表示市电，1-表示电池
    var maxCapacity: Int = 0, //最大电池能量值
    var supplyShowPowerAbility: Int = 0,//0-不支持能量显示，1-支持能量显示
    var powerLevel: Int = 0,//电池能量显示等级
    var powersupply: Int = 0//电源供电状态 0-断电 1-供电状态
){
    /**
     * 是否存在电池
     */
    fun hasBattery() = energyType == 1

    /**
     * 是否处于供电状态
     */
    fun isPowerSupply() = powersupply == 1

    /**
     * 是否支持电量显示
     */
    fun isSupportShowPowerAbility() = supplyShowPowerAbility == 1
}
