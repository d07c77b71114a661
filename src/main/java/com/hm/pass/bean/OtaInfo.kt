/*
 * Holds a single integer OTA ability value, zero by default.
 */
package com.hm.pass.bean

data class OtaInfo(var oTAAbility: Int = 0)
