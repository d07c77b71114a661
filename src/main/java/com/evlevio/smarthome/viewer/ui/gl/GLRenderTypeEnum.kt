package com.evlevio.smarthome.viewer.ui.gl

/**
 * 画面的渲染类型
 */
enum class GLRenderTypeEnum {
    /** 铺满 */
    FIT_XY,

    /** 16:9 居中 */
    FIT_CENTER
}
