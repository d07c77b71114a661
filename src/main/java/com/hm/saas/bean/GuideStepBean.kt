package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One step of a guide (HelpDialogDesc.StepList).
 */
@Parcelize
class GuideStepBean : Parcelable
