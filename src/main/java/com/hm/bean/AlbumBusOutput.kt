/*
 * Holds photo capture settings as strings; an empty Interval reads as 300, and non-numeric text
 * throws.
 */
package com.hm.bean

import android.text.TextUtils

data class AlbumBusOutput(var PicType: String = "0", // 图片拍摄方式
    var Interval: String = "300"// 拍摄时间间隔
) {
    fun getIntervalTime(): Int {
        return if (TextUtils.isEmpty(Interval)) {
            300
        } else Interval.toInt()
    }
}
