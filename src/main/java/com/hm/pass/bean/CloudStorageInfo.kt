/*
 * Pairs a loop-day count with a record type; both fields are mutable.
 */
package com.hm.pass.bean

data class CloudStorageInfo(var loopDays: Int, var recordType: Int)
