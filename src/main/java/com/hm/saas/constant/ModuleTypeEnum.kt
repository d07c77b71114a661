/*
 * Gives module kinds consecutive codes from 2000 to 2007 and converts codes back into enum values.
 */
package com.hm.saas.constant

enum class ModuleTypeEnum(val type: Int) {
    COMMON(2000),
    SMS(2001),
    ADVERT(2002),
    ALARM_PUSH(2003),
    WECHAT(2004),
    GROUP_PLAY(2005),
    SHARE_DEVICE(2006),
    VIDEO_DOWNLOAD(2007);

    companion object {
        fun valueOfInt(i: Int): ModuleTypeEnum {
            // 2000 has no branch of its own, so it and any code outside 2001 to 2007, such as
            // 1999, fall through to COMMON.
            return when (i) {
                2001 -> SMS
                2002 -> ADVERT
                2003 -> ALARM_PUSH
                2004 -> WECHAT
                2005 -> GROUP_PLAY
                2006 -> SHARE_DEVICE
                2007 -> VIDEO_DOWNLOAD
                else -> COMMON
            }
        }

    }
}
