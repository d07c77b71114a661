/*
 * Groups one video's file id, URLs, duration and date with its pictures and their count.
 */
package com.evlevio.smarthome.viewer.bean.config

data class AIAlbumVideoBean(
    var date: String = "",
    var videoFileId: String = "",
    var videoDownloadUrl: String = "",
    var videoPicUrl: String = "",
    var picList: List<AIAlbumPicBean> = arrayListOf(),
    var videoDuration: Int = 0,
    var picTotalCount: Int = 0
) {
    /**
     * Declared in the body, so uiType is excluded from equals, hashCode, toString and copy.
     */
    var uiType: Int = 0
}
