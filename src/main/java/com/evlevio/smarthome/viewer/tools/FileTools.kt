package com.evlevio.smarthome.viewer.tools

import com.evlevio.smarthome.viewer.bean.config.MediaFileBean
import com.hm.pass.nativeimpl.NativeMedia

/**
 * File operations of the SDK.
 */
object FileTools {

    /**
     * 合并视频文件：srcFiles, in order, into dstFile. 0 means success.
     */
    fun mergeMediaFile(srcFiles: List<MediaFileBean>, dstFile: MediaFileBean): Int {
        return NativeMedia.INSTANCE.mergeMediaFile(srcFiles, dstFile)
    }
}
