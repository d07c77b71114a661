package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @ClassName: HelpDialogDesc
 * @Description:引导步骤信息
 */
@Parcelize
data class HelpDialogDesc(
    val StepList: List<GuideStepBean>? = null,
    val Title: String = "",
    val Type: String = "1",
    val Url: String = ""
) : Parcelable
