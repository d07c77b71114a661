package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Request body of HttpService.shareToGroup: the user who accepts the share.
 */
@Keep
class ShareToGroupReq(
    var userId: String = "",
)
