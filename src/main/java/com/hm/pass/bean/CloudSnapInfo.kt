package com.hm.pass.bean

/**
 * All fields default to 0: JPG recording, temporary storage, GIF off.
 */
data class CloudSnapInfo(
    var uiGifAbility: Int = 0,//是否支持Gif录像
    var uiLoopDays: Int = 0,
    var uiRecordType: Int = 0,//录像类型，0:图片(JPG)，1:GIF
    var uiStorageType: Int = 0,//存储类型 ，0:临时存储，1：永久存储
    var uiPicType: Int = 0,// 图片格式
    var uiGifJpgCnt: Int = 0,//GIF图片数
    var uiGifOpenFlag: Int = 0,//是否开启Gif 0 为false
)
