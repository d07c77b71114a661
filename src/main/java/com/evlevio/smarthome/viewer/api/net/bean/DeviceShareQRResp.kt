package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Response of HttpService.createShareQR. code 1000 means success; data.bring lists the links.
 */
@Keep
class DeviceShareQRResp(
    var code: Int = 0,
    var data: Data = Data(),
) {
    @Keep
    class Data(
        var bring: List<Link> = emptyList(),
    )

    /**
     * One link of the share; rel "self" marks the share link itself.
     */
    @Keep
    class Link(
        var rel: String = "",
        var href: String = "",
        var https: String = "",
    )
}
