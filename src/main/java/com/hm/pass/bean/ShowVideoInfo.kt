package com.hm.pass.bean

/**
 * The default uiDisplayMode of 0 is neither overlay (1) nor cover (2).
 */
data class ShowVideoInfo(
    var uiDisplayMode: Int = 0,   //显示模式(视频)： 1:上叠加 2：覆盖
    var uiFileSize: Int = 0,             //文件长度
    var aucFileName: String = "",       //文件名
    var aucDownUrl: String = ""    //视频文件的URL地址，具体格式可参考图片
)
