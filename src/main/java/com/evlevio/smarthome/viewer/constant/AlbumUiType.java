/*
 * Source-only annotation type listing the album item kinds 0 to 3, where NO_MORE marks that no
 * further data exists. The constants on the interface and in Companion hold identical values and
 * must change together.
 */
package com.evlevio.smarthome.viewer.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface AlbumUiType {
    int UN_KNOW = 0;
    int VIDEO = 1;   //视频
    int PIC = 2;  //图片
    int NO_MORE = 3; //已无数据
    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;

    final class Companion {
        public static final int UN_KNOW = 0;
        public static final int VIDEO = 1;   //视频
        public static final int PIC = 2;  //图片
        public static final int NO_MORE = 3; //已无数据
        static final Companion $$INSTANCE = new Companion();

        private Companion() {}
    }
}
