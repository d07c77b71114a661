/*
 * Holds a text item's display mode, position and content; the numbers default to zero.
 */
package com.hm.pass.bean

data class ShowTextInfo(
    var uiDisplayMode: Int = 0,       //显示模式(字符)
    var uiDisplayPosition: Int = 0,   //显示位置(字符)
    var aucContent: String = ""       //字符内容
)
