/*
 * Holds notification scheduling fields as strings, with defaults, so a no-argument instance is
 * fully populated.
 */
package com.hm.pass.utils

data class NotifyBusInfo(
            var EndTime: String = "86400",
            var Interval: String = "1",
            var PushFlag: String = "7",
            var SMSFlag: String = "1",
            var StartTime: String = "0",
            var Week: String = "127"
    )
