/*
 * Names detection algorithm identifiers by integer code, with 0 as UNKNOWN and a gap between 4 and
 * 10; valueOfInt maps a code back to its constant.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AlgorithmIdEnum {
    UNKNOWN(0),  //未定义
    MOTION(1),   //移动侦测
    HUMAN(2),   //人体侦测
    FACE(3),   //人脸侦测
    RECOGNITION(4),   //人脸识别
    BIRD(10),   //鸟类识别
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int value;

    private AlgorithmIdEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * An instance method, reached through any constant. Codes 5 to 9, negatives and anything above
     * 10 give UNKNOWN, the same result as 0.
     */
    @NotNull
    public final AlgorithmIdEnum valueOfInt(int value) {
        AlgorithmIdEnum algorithm;
        switch(value) {
            case 0:
                algorithm = UNKNOWN;
                break;
            case 1:
                algorithm = MOTION;
                break;
            case 2:
                algorithm = HUMAN;
                break;
            case 3:
                algorithm = FACE;
                break;
            case 4:
                algorithm = RECOGNITION;
                break;
            // Placed before case 10 but taken only when no label matches, so 10 still reaches
            // BIRD; the break keeps it from falling through into that case.
            default:
                algorithm = UNKNOWN;
                break;
            case 10:
                algorithm = BIRD;
        }

        return algorithm;
    }

    @NotNull
    public static EnumEntries<AlgorithmIdEnum> getEntries() {
        return $ENTRIES;
    }

}
