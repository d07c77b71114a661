/*
 * SQL text for the local SQLite schema: a CREATE TABLE for the preset table, one for the cloud
 * service name table, and two ALTER TABLE statements that add columns to Preset. Fields of an
 * interface are implicitly public static final constants.
 */
package com.evlevio.smarthome.viewer.internal.database;

import kotlin.jvm.JvmField;

/**
 * presetTab already declares isWatched but not watchPointPollTime. So addWatchedColumn applies
 * only to Preset tables created without isWatched, and watchPointPollTime exists only after
 * addWatchPointPollTimeColumn has run.
 */
public interface DBTabInstance {
    /**
     * 预置位表
     */
    @SuppressWarnings("WeakerAccess")
    @JvmField public String presetTab = "CREATE TABLE Preset(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "fileID TEXT," +
            "deviceID TEXT," +
            "name TEXT," +
            "presetID INTEGER," +
            "focalLength TEXT," +
            "isSyncCloud INTEGER," +
            "isSyncDeviceFileIDFlag INTEGER," +
            "isDeleteCloudImagFlag INTEGER," +
            "isWatched INTEGER);";

    /**
     * 云服务名称收费表
     */
    @SuppressWarnings("WeakerAccess")
    @JvmField
    String cloudNameTab = "CREATE TABLE CloudCharegeName(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "cloudServiceName TEXT," +
            "language TEXT," +
            "poid TEXT);";

    /**
     * Preset表添加一个是否已察看的列
     */
    @SuppressWarnings("WeakerAccess")
    @JvmField
    String addWatchedColumn = "ALTER TABLE Preset ADD COLUMN isWatched INTEGER;";

    /**
     * Preset表添加一个是否记录了定时巡航时间点
     */
    @SuppressWarnings("WeakerAccess")
    @JvmField
    String addWatchPointPollTimeColumn = "ALTER TABLE Preset ADD COLUMN watchPointPollTime INTEGER;";
}
