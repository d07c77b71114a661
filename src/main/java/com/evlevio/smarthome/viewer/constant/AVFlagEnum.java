/*
 * Names the stream choices video, audio and both by the codes 1, 2 and 3, where 3 equals 1 | 2.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AVFlagEnum {
    VIDEO(1),
    AUDIO(2),
    VIDEO_AUDIO(3),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    private AVFlagEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * Changes the code on the shared constant itself, so every later getType() on it anywhere
     * returns the new number, while valueOfInt still maps by the fixed case labels.
     */
    public final void setType(int type) {
        this.type = type;
    }

    @NotNull
    public final AVFlagEnum valueOfInt(int code) {
        AVFlagEnum flag;
        switch(code) {
            case 1:
                flag = VIDEO;
                break;
            case 2:
                flag = AUDIO;
                break;
            case 3:
                flag = VIDEO_AUDIO;
                break;
            default:
                flag = VIDEO_AUDIO;
        }

        return flag;
    }

    @NotNull
    public static EnumEntries<AVFlagEnum> getEntries() {
        return $ENTRIES;
    }

}
