package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Request body of HttpService.createShareQR; property names are the JSON keys.
 */
@Keep
class DeviceShareQRReq(
    var bring: DeviceShareQRReqBringBean? = null,
    var company_id: String? = null,
    var type: String? = null,
    var mode: String? = null,
)
