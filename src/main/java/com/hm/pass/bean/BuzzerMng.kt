/*
 * Buzzer ability flags, current volume and playback settings, with a typed view of the voice-play
 * ability.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum

data class BuzzerMng(
    var setVolumeAbility: Int=0,
    var voicePlayAbility: Int=0,

    var ringToneDecAbility: Int=0,
    var ringToneSetAbility: Int=0,
    var clickAlarmAbility: Int=0,

    var timerBuzzer: Int=0,
    var curVolume: Int=0,
    var lampFlag: Int=0,
    var duration: Int=0,
    var fileName: String=""
){
/**
声控
 */
val voicePlayAbilityEnum: VoicePlayAbilityEnum
    get() {
       // Recomputed on every read from the current voicePlayAbility, so it follows later changes
       // to that field.
       var vpae: VoicePlayAbilityEnum =
            VoicePlayAbilityEnum.valueOfInt(voicePlayAbility)
        return vpae
    }
}
