package com.evlevio.smarthome.viewer.constant

import androidx.annotation.Keep

@Keep
enum class SoundType(private val value: Int) {
    CUSTOMIZE_PROMPT_TONE(1), // 自定义提示音，使用语音合成播放自定义内容。
    LOCAL_TONE(2), // 本地提示音，播放设备自带的本地音频文件。
    WORD_TO_LANGUAGE(3); // 文转语，播放文本内容转换的语音。

    companion object {
        /**
         * 根据数值获取枚举
         * <p/>
         * Acquisition of enums based on numerical values
         *
         * @param value 数值         —— value
         * @return 枚举类型             —— Acquisition of enums based on numerical values
         */
        fun valueOfInt(value: Int): SoundType {
            // Any value other than 1, 2 or 3 falls back to CUSTOMIZE_PROMPT_TONE, so an unknown
            // code never throws and cannot be told apart from 1.
            var result: SoundType = CUSTOMIZE_PROMPT_TONE
            if (value == 1) {
                result = CUSTOMIZE_PROMPT_TONE
            } else if (value == 2) {
                result = LOCAL_TONE
            } else if (value == 3) {
                result = WORD_TO_LANGUAGE
            }
            return result
        }
    }

    fun intValue(): Int {
        return this.value
    }
}
