/*
 * Maps two stream choices to fixed indices, HD to 1 and FHD to 0. Use getIndex, not ordinal():
 * HD.ordinal() is 0 but HD.getIndex() is 1.
 */
package com.ixvevan.grus_home_viewer.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VideoStreamIndex {
    HD(1),
    FHD(0);

    /**
     * Built once from values(), so getEntries returns the same list in declaration order, HD then
     * FHD.
     */
    private static final EnumEntries<VideoStreamIndex> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int index;

    VideoStreamIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    @NotNull
    public static EnumEntries<VideoStreamIndex> getEntries() {
        return $ENTRIES;
    }
}
