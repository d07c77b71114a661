/*
 * Declares the album mode codes 0 to 4 as an annotation type with source-only retention, so it can
 * mark int values without existing at runtime while its constants stay usable. Companion repeats
 * the same five values for access through COMPANION, so both lists must be edited together.
 */
package com.evlevio.smarthome.viewer.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface AlbumTypeE {
    int UN_KNOW = 0;
    int NORMAL = 1;   //式乐动体模式，专注人形动体——老人、小孩、宠物探测
    int OLD_MAN = 2;  //老人摔倒模式，专注老人”异常动体“探测
    int KIDS = 3; //儿童玩耍模式，专注小孩”活动动体“探测
    int PETS = 4; //宠物行为模式，专注宠物”活动动体“探测
    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;


    /**
     * The private constructor leaves $$INSTANCE as the only instance, which COMPANION exposes.
     */
    public final class Companion {
        public static final int UN_KNOW = 0;
        public static final int NORMAL = 1;   //式乐动体模式，专注人形动体——老人、小孩、宠物探测
        public static final int OLD_MAN = 2;  //老人摔倒模式，专注老人”异常动体“探测
        public static final int KIDS = 3; //儿童玩耍模式，专注小孩”活动动体“探测
        public static final int PETS = 4; //宠物行为模式，专注宠物”活动动体“探测
        static final Companion $$INSTANCE = new Companion();

        private Companion() {}
    }
}
