package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * saas配置网络wifi模式设置
 */
@Parcelize
data class WifiSetModeBean(
    val wifiSetMode: Int = 0
) : Parcelable
