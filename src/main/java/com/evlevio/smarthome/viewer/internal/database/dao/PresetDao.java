/*
 * Reads and writes the Preset table through one shared instance that wraps DBHelper. Writes and
 * the existence check select rows by device and preset through WHERE_PRESET and presetArgs. Such a
 * call touches every matching row, or none if the preset is absent, without raising an error. The
 * flag queries return rows whose flag column holds 2, and one shared reader builds them into
 * PresetModel objects.
 */
package com.evlevio.smarthome.viewer.internal.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel;
import com.evlevio.smarthome.viewer.internal.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset 表的读写
 */
public class PresetDao {
    private static final String TABLE = "Preset";
    private static final String FILE_ID = "fileID";
    private static final String DEVICE_ID = "deviceID";
    private static final String NAME = "name";
    private static final String PRESET_ID = "presetID";
    private static final String FOCAL_LENGTH = "focalLength";
    private static final String IS_SYNC_CLOUD = "isSyncCloud";
    private static final String IS_SYNC_DEVICE_FILE_ID_FLAG = "isSyncDeviceFileIDFlag";
    private static final String IS_DELETE_CLOUD_IMAG_FLAG = "isDeleteCloudImagFlag";
    private static final String IS_WATCHED = "isWatched";
    private static final String WATCH_POINT_POLL_TIME = "watchPointPollTime";

    /**
     * The placeholders are in device-then-preset order, and presetArgs supplies its two arguments
     * in that same order.
     */
    private static final String WHERE_PRESET = DEVICE_ID + " = ? AND " + PRESET_ID + " = ?";

    private static volatile PresetDao instance;

    private final DBHelper dbHelper;

    private PresetDao(Context context) {
        dbHelper = DBHelper.Companion.getInstance(context);
    }

    /**
     * Double-checked locking on the volatile field. The context passed first builds the instance,
     * and contexts passed later are ignored.
     */
    public static PresetDao getInstance(Context context) {
        if (instance == null) {
            synchronized (PresetDao.class) {
                if (instance == null) {
                    instance = new PresetDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * presetID is bound as text, because SQLite query arguments are passed as strings.
     */
    private static String[] presetArgs(String deviceID, int presetID) {
        return new String[]{deviceID, String.valueOf(presetID)};
    }

    /**
     * 插入一条记录
     *
     * @return 新行的 rowId，失败为 -1
     */
    public long insert(PresetModel model) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, model.getFileID());
        values.put(DEVICE_ID, model.getDeviceID());
        values.put(NAME, model.getName());
        values.put(PRESET_ID, model.getPresetID());
        values.put(FOCAL_LENGTH, model.getFocalLength());
        values.put(IS_SYNC_CLOUD, model.getIsSyncCloud());
        values.put(IS_DELETE_CLOUD_IMAG_FLAG, model.getIsDeleteCloudImagFlag());
        values.put(IS_WATCHED, model.getWatched());
        values.put(WATCH_POINT_POLL_TIME, model.getWatchPointPollTime());
        // Through DBHelper.onCreate, the first database call may create the file and its tables.
        return dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 是否已有该预置点的记录
     */
    public boolean isPreset(String deviceID, int presetID) {
        // Only presetID is selected because just the row count matters. Try-with-resources closes
        // the cursor on every path.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{PRESET_ID},
                WHERE_PRESET, presetArgs(deviceID, presetID), null, null, null)) {
            // Any count above zero gives true, so duplicate rows also give true.
            return cursor.getCount() > 0;
        }
    }

    public void updateSyncCloudFlag(String deviceID, int presetID, int isSyncCloud) {
        ContentValues values = new ContentValues();
        values.put(IS_SYNC_CLOUD, isSyncCloud);
        // Writes only this column. The other columns of the matching rows keep their values.
        update(values, deviceID, presetID);
    }

    public void updateDelCloudImagFlag(String deviceID, int presetID, int isDeleteCloudImagFlag) {
        ContentValues values = new ContentValues();
        values.put(IS_DELETE_CLOUD_IMAG_FLAG, isDeleteCloudImagFlag);
        update(values, deviceID, presetID);
    }

    /**
     * 记录上传到云端的图片id，以及是否需要同步到设备端
     */
    public void updateSyncDeviceFileFlag(String deviceID, int presetID, String fileID, int flag) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, fileID);
        values.put(IS_SYNC_DEVICE_FILE_ID_FLAG, flag);
        update(values, deviceID, presetID);
    }

    public void deletePreset(String deviceID, int presetID) {
        dbHelper.getWritableDatabase().delete(TABLE, WHERE_PRESET, presetArgs(deviceID, presetID));
    }

    /**
     * 设为该设备的轮巡点，该设备的其它预置点取消轮巡
     */
    public void checkWatchedPoint(String deviceID, int presetID) {
        // Both updates share one transaction. If either throws, endTransaction runs without
        // setTransactionSuccessful and rolls back the clearing too.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing must come first, or it would also clear the point just set. Example: d1/1
            // is watched and d1/3 is not; after checkWatchedPoint(d1, 3), d1/1 holds 0 and d1/3
            // holds 1. If the preset has no row, every row of the device ends up unwatched.
            ContentValues unwatched = new ContentValues();
            unwatched.put(IS_WATCHED, 0);
            db.update(TABLE, unwatched, DEVICE_ID + " = ?", new String[]{deviceID});
            ContentValues watched = new ContentValues();
            watched.put(IS_WATCHED, 1);
            db.update(TABLE, watched, WHERE_PRESET, presetArgs(deviceID, presetID));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void cancelWatched(String deviceID, int presetID) {
        ContentValues values = new ContentValues();
        values.put(IS_WATCHED, 0);
        update(values, deviceID, presetID);
    }

    /**
     * 云端图片待删除的记录
     */
    public List<PresetModel> qeuryCloudDeletePreset() {
        // 2 is the pending-delete value noted on PresetModel. Rows of all devices are returned.
        return query(IS_DELETE_CLOUD_IMAG_FLAG + " = ?", new String[]{"2"});
    }

    /**
     * 图片未上传云端的记录
     *
     * @param deviceID 设备id，为空时查询所有设备
     */
    public List<PresetModel> qeuryIsSyncCloud(String deviceID) {
        return queryByFlag(IS_SYNC_CLOUD, deviceID);
    }

    /**
     * 图片id未同步到设备端的记录
     *
     * @param deviceID 设备id，为空时查询所有设备
     */
    public List<PresetModel> qeuryIsSyncDeviceFileFlag(String deviceID) {
        return queryByFlag(IS_SYNC_DEVICE_FILE_ID_FLAG, deviceID);
    }

    /**
     * Shared by the single-preset update methods. The count it gets back is dropped, so callers
     * cannot tell whether any row matched.
     */
    private void update(ContentValues values, String deviceID, int presetID) {
        dbHelper.getWritableDatabase().update(TABLE, values, WHERE_PRESET, presetArgs(deviceID, presetID));
    }

    private List<PresetModel> queryByFlag(String flagColumn, String deviceID) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one drops the device
        // filter.
        if (TextUtils.isEmpty(deviceID)) {
            return query(flagColumn + " = ?", new String[]{"2"});
        }
        // Example: queryByFlag(IS_SYNC_CLOUD, "d1") selects the rows with isSyncCloud equal to 2
        // and deviceID equal to d1.
        return query(flagColumn + " = ? AND " + DEVICE_ID + " = ?", new String[]{"2", deviceID});
    }

    private List<PresetModel> query(String selection, String[] selectionArgs) {
        List<PresetModel> list = new ArrayList<>();
        // A null columns array selects every column, which the getColumnIndexOrThrow lookups below
        // rely on. A missing column throws IllegalArgumentException.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, selection, selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                PresetModel model = new PresetModel();
                model.setFileID(cursor.getString(cursor.getColumnIndexOrThrow(FILE_ID)));
                model.setDeviceID(cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID)));
                model.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
                model.setPresetID(cursor.getInt(cursor.getColumnIndexOrThrow(PRESET_ID)));
                model.setFocalLength(cursor.getString(cursor.getColumnIndexOrThrow(FOCAL_LENGTH)));
                model.setIsSyncCloud(cursor.getInt(cursor.getColumnIndexOrThrow(IS_SYNC_CLOUD)));
                model.setIsDeleteCloudImagFlag(cursor.getInt(cursor.getColumnIndexOrThrow(IS_DELETE_CLOUD_IMAG_FLAG)));
                model.setWatched(cursor.getInt(cursor.getColumnIndexOrThrow(IS_WATCHED)));
                model.setWatchPointPollTime(cursor.getInt(cursor.getColumnIndexOrThrow(WATCH_POINT_POLL_TIME)));
                list.add(model);
            }
        }
        // Never null: when no rows match, the list is empty.
        return list;
    }
}
