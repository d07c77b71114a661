/*
 * A single region point whose x and y are kept as strings, each defaulting to "0".
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AiFencePointBean(
    var x: String = "0",
    var y: String = "0"
)
