/*
 * Names camera resolution capabilities by single-bit codes 0x1 through 0x1000 (1 to 4096), each a
 * different power of two. getType() returns the code, and valueOfInt maps one exact code back to
 * its constant, falling back to RESOLUTION_ABILITY_480P. setType rewrites a constant's code in
 * place, which affects every user of that constant.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CameraResolutionAbility {
    /**
     * 0x1000 is 4096, the highest bit in the set even though it is listed first; the trailing
     * comments give each code in hex digits without the prefix.
     */
    RESOLUTION_ABILITY_240P(0x1000),  //1000
    RESOLUTION_ABILITY_360P(1),   //1
    RESOLUTION_ABILITY_480P(2),   //2
    RESOLUTION_ABILITY_720P(4),   //4
    RESOLUTION_ABILITY_960P(8),   //8
    RESOLUTION_ABILITY_1080P(0x10),//10
    RESOLUTION_ABILITY_1200P(0x20),//20
    RESOLUTION_ABILITY_300W(0x40),//40
    RESOLUTION_ABILITY_400W(0x80),//80
    RESOLUTION_ABILITY_500W(0x100),//100
    RESOLUTION_ABILITY_4K(0x200),//200
    RESOLUTION_ABILITY_8K(0x400),//400
    RESOLUTION_ABILITY_1440P(0x800),//800
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int type;

    private CameraResolutionAbility(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @NotNull
    public final CameraResolutionAbility valueOfInt(int code) {
        CameraResolutionAbility ability;
        switch(code) {
            case 1:
                ability = RESOLUTION_ABILITY_360P;
                break;
            case 2:
                ability = RESOLUTION_ABILITY_480P;
                break;
            // Written in the middle but taken only when no label matches; its break keeps it from
            // falling into case 4.
            default:
                ability = RESOLUTION_ABILITY_480P;
                break;
            case 4:
                ability = RESOLUTION_ABILITY_720P;
                break;
            case 8:
                ability = RESOLUTION_ABILITY_960P;
                break;
            case 0x10:
                ability = RESOLUTION_ABILITY_1080P;
                break;
            case 0x20:
                ability = RESOLUTION_ABILITY_1200P;
                break;
            case 0x40:
                ability = RESOLUTION_ABILITY_300W;
                break;
            case 0x80:
                ability = RESOLUTION_ABILITY_400W;
                break;
            case 0x100:
                ability = RESOLUTION_ABILITY_500W;
                break;
            case 0x200:
                ability = RESOLUTION_ABILITY_4K;
                break;
            case 0x400:
                ability = RESOLUTION_ABILITY_8K;
                break;
            case 0x800:
                ability = RESOLUTION_ABILITY_1440P;
                break;
            case 0x1000:
                ability = RESOLUTION_ABILITY_240P;
        }

        return ability;
    }

    @NotNull
    public static EnumEntries<CameraResolutionAbility> getEntries() {
        return $ENTRIES;
    }

}
