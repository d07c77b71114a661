/*
 * Keeps one process-wide helper for the SDK's SQLite file. The tables are created on the first
 * getReadableDatabase or getWritableDatabase call, not in init.
 */
package com.evlevio.smarthome.viewer.internal.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * SDK 本地数据库
 */
class DBHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // The table statements run before the column is added, because the ALTER needs the table
        // to exist.
        db.execSQL(DBTabInstance.presetTab)
        db.execSQL(DBTabInstance.cloudNameTab)
        // presetTab 不含 watchPointPollTime 列
        db.execSQL(DBTabInstance.addWatchPointPollTimeColumn)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val DB_NAME = "viewer_sdk.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: DBHelper? = null

        fun init(context: Context) {
            getInstance(context)
        }

        fun getInstance(context: Context): DBHelper {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building a helper.
                instance ?: DBHelper(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
