/*
 * Holds album video and photo settings and fills in defaults for one device. builder adds one
 * default VideoPropertie when the list is empty. When the photo settings have no timer policies,
 * builder gives them the id from setDid and calls their builder, so setDid must come first.
 */
package com.hm.bean

/**
 * 相册管理信息
 */
data class AlbumBusModelInfo(
    var VideoProperties: MutableList<VideoPropertie> = ArrayList(),
    var PhotoProperties: PhotoPropertie = PhotoPropertie()
) {
    private var deviceId: String = ""

    fun builder(): AlbumBusModelInfo {
        if (VideoProperties.size == 0) {
            getVideoPropertieList()
        }
        if (PhotoProperties.TimerPolicys.size == 0) {
            PhotoProperties.deviceId = deviceId
            PhotoProperties.builder()
        }
        return this
    }

    fun getVideoPropertieList(): MutableList<VideoPropertie> {
        if (VideoProperties.size == 0) {
            VideoProperties.add(VideoPropertie())
        }
        return VideoProperties
    }

    fun setDid(did : String):AlbumBusModelInfo {
        this@AlbumBusModelInfo.deviceId = did
        return this
    }
}
