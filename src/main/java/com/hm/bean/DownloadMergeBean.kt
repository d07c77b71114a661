package com.hm.bean

import com.evlevio.smarthome.viewer.bean.config.MediaFileBean

/**
 * 下载视频合并的 key：一路摄像头一个（camId 和合并之后的保存路径）。
 * Equal by camId alone, so every segment of one camera joins the list of the first key, whose
 * saveMediaFilePath the map keeps.
 */
class DownloadMergeBean(
    val camId: Int,
    val saveMediaFilePath: MediaFileBean?
) {
    override fun equals(other: Any?): Boolean = other is DownloadMergeBean && camId == other.camId

    override fun hashCode(): Int = camId
}
