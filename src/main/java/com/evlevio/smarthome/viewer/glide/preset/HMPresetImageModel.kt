package com.evlevio.smarthome.viewer.glide.preset

/**
 * 定义【智能家居】预置点加载模型
 * ============================================
 */
data class HMPresetImageModel(

    /**
     * 设备 id
     */
    var deviceId: String = "",

    /**
     * 预置点 fileId
     */
    var presetFileId: String = ""
)
