package com.hm.pass.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 监测绘图相关数据模型
 */
@Parcelize
data class MotionDetectPoint(var x: Double = 0.0,var y: Double = 0.0) : Parcelable
