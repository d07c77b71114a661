package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Request body of HttpService.getCombo.
 */
@Keep
class DeviceComboOuterReq
