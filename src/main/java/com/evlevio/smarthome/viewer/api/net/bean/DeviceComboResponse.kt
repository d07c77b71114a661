package com.evlevio.smarthome.viewer.api.net.bean

import androidx.annotation.Keep

/**
 * Response body of HttpService.getCombo.
 */
@Keep
class DeviceComboResponse
