/*
 * Bundles decode, resolution and screen-off values with text, JPG and video settings, defaulting
 * to zeros and fresh instances.
 */
package com.hm.pass.bean

data class VideoInfo(
    var uiDecAbility: Int = 0,// 解码能力
    var uiResolvAbility: Int = 0,// 分辨率能力
    var uiScreenTime: Int = 0,//息屏时间

    var showTextInfo: ShowTextInfo = ShowTextInfo(),
    var showJpgInfo: ShowJpgInfo = ShowJpgInfo(),
    var jpgInfo: JpgInfo = JpgInfo(),
    var showVideoInfo: ShowVideoInfo = ShowVideoInfo(),
)
