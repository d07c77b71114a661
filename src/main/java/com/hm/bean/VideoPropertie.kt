package com.hm.bean

/**
 * 视频属性
 */
data class VideoPropertie(
    var AlbumType: String = "1",
    // 视频模式，默认1
    var videoMode: String = "1"
)
