package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * The group carried by a share QR request: group id and group token.
 */
@Keep
class DeviceShareQRReqBringBean(
    var gid: String = "",
    var gtoken: String = "",
)
