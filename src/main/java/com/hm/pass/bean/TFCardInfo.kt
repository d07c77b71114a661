/*
 * Holds SD card capabilities, state and recording settings as integer codes, all defaulting to
 * zero.
 */
package com.hm.pass.bean

data class TFCardInfo(
    var fileSysAbility: Int = 0,      //文件系统，0：不支持，1：fat32，2：exFat，3：其他
    var storageAbility: Int = 0,      //文件系统能力：0： 可读可写可擦除，1：可读，2：可读，可擦除
    var curFileSystem: Int = 0,       //0：fat32，1：exFat
    var recordStreamID: Int = 0,      //0：高清码流，1：标清码流
    var storageStatus: Int = 0,       //SD卡状态：0：未加载，1：已加载，2：坏卡，3：正在格式化，4：正在修复，5：正在检测
    var aucStorePath: String = "",    //录制的SD卡卷标名称
    var loopRecord: Int = 0,          //循环录像，0不启用，1启用
    var duration: Int = 0,            //录制时长
    var recordFull: Int = 0           //卡满处理（0：覆盖录像，1：停止录像）
) {
    /**
     * Usable only when storageStatus is 1 (loaded); 0 (not loaded), 2 (bad card) and busy states
     * such as formatting all return false.
     */
    fun tfCardCanUse(): Boolean {
        return storageStatus == 1
    }
}
