/*
 * Names three video decoding choices, two hardware and one software, by the codes 0, 1 and 2.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DecodeTypeEnum {
    HARD_GOOGLE(0),    //google硬解码
    HARD_DEFAULT(1),    //默认硬解码
    SOFT_DECODE(2),    //软解
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int value;

    private DecodeTypeEnum(int value) {
        this.value = value;
    }

    public final int intValue() {
        return this.value;
    }

    @NotNull
    public final DecodeTypeEnum valueOfInt(int value) {
        DecodeTypeEnum decodeType;
        switch(value) {
            case 1:
                decodeType = HARD_DEFAULT;
                break;
            case 2:
                decodeType = SOFT_DECODE;
                break;
            default:
                decodeType = HARD_GOOGLE;
        }

        return decodeType;
    }

    @NotNull
    public static EnumEntries<DecodeTypeEnum> getEntries() {
        return $ENTRIES;
    }

}
