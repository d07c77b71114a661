/*
 * Open base for output parameters that holds CtrlType, defaulting to "0", and that subclasses
 * extend with more fields.
 */
package com.evlevio.smarthome.viewer.bean.buss

open class BaseOutPutParams(
    var CtrlType: String = "0",
)
