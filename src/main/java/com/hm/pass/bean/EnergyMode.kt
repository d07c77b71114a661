/*
 * Energy mode holding levels and a mutable output list that starts empty.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.bean.output.OutputBean

data class EnergyMode(
    var uiModelId: Int = 0,
    var uiUplevel: Int = 0,
    var uiDownLevel: Int = 0,
    var outPutBeanList: MutableList<OutputBean> = mutableListOf()
)
