/*
 * Holds an image's total size, file name and download URL, defaulting to zero and empty strings.
 */
package com.hm.pass.bean

data class ShowJpgInfo(
    var fileSize: Int = 0,                //文件总长度(图片)
    var aucFileName: String = "",    //文件名(图片)
    var aucDownUrl: String = ""     // 下载图片的URL(图片)
)
