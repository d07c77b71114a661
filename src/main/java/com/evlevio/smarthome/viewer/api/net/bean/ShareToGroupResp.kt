package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Response of HttpService.shareToGroup. code 1000 means success.
 */
@Keep
class ShareToGroupResp(
    var code: Int = 0,
)
