package com.hm.pass.bean

/**
 * Holds only the voice id, which is an empty string by default.
 */
data class SoundFileId(
    //声音类型(1:视力k低周播报 2:两侧车辆靠近 3,远处抓拍 4：太热 5: 电量不足 6: 有人进入  7：小孩离开)
    var fileId: String = "" //语音id
)
