package com.hm.pass.bean

/**
 *  屏幕显示图片
 * @param displayMode Int 显示模式
 * @param shownInterval Int 屏幕显示时间
 * @param showJpgInfoList MutableList<ShowJpgInfo>
 */
data class JpgInfo(
    var displayMode:Int = 0,
    var shownInterval:Int = 0,
    var showJpgInfoList:MutableList<ShowJpgInfo> = arrayListOf()
)
