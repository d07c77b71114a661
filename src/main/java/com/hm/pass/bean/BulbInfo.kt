/*
 * Mutable bulb state: ability flags, current mode, brightness and colour temperature, and preset
 * models (default empty).
 */
package com.hm.pass.bean

import java.util.ArrayList

data class BulbInfo(
    var supportFlag: Int=0,
    var brightnessAbility: Int=0,
    var colorTempAbility: Int=0,
    var fullColorNode: Int=0,
    var curModeID: Int=0,
    var curBrightness: Int=0,
    var curColorTemp: Int=0,
    var bulbModelList: List<BulbModel> = ArrayList<BulbModel>()
)
