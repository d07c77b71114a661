/*
 * Maps integer camera-control codes to enum constants; valueOfInt returns the matching constant
 * and falls back to HM_VIEWER_CAMCONTROL_ALL for any unknown code.
 */
package com.hm.pass.constant

enum class CameraControlTypeEnum(val type: Int) {
    HM_VIEWER_CAMCONTROL_ALL(0),
    HM_VIEWER_CAMCONTROL_SPLIT(1);
    companion object {
        fun valueOfInt(value: Int) = when (value) {
            HM_VIEWER_CAMCONTROL_ALL.type -> HM_VIEWER_CAMCONTROL_ALL
            HM_VIEWER_CAMCONTROL_SPLIT.type -> HM_VIEWER_CAMCONTROL_SPLIT
            else -> HM_VIEWER_CAMCONTROL_ALL
        }
    }
}
