/*
 * Describes one album picture by its file id, start time and download URL.
 */
package com.evlevio.smarthome.viewer.bean.config

data class AIAlbumPicBean(
    var fileId: String = "",
    var startTime: String = "",
    var picDownloadUrl: String = ""
) {
    /**
     * Body properties like this one are left out of equals, hashCode and copy.
     */
    var uiType: Int = 2

    var videoDownloadUrl: String = ""
}
