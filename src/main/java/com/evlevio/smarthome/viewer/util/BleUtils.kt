/*
 * Supplies the BLE service, read and write UUIDs for either the LT or the default set, and builds
 * the byte payload written to a device. getBleWriteData joins records from getBleByteData. Each
 * record is a length byte, a type byte and the converted text: ssid (1), pwd (2), bindCode (3),
 * time zone id (6) and country code (7). LT payloads get one extra leading byte.
 */
package com.evlevio.smarthome.viewer.util

import com.hm.utils.HmLogUtils

import java.util.Locale
import java.util.TimeZone

object BleUtils {
    private const val SERVICE_UUID = "00002010-0000-1000-8000-00805f9b34fb"
    private const val READ_UUID = "00002c10-0000-1000-8000-00805f9b34fb"
    private const val WRITE_UUID = "00002c11-0000-1000-8000-00805f9b34fb"
    /**
     *  LT设备服务
     */
    private const val LT_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
    private const val LT_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
    private const val LT_READ_UUID = "0000fff2-0000-1000-8000-00805f9b34fb"

    /**
     * When ltScan is true, the LT UUIDs are used; otherwise the default set is used.
     */
    fun getWriteUuid(ltScan: Boolean):String = if(ltScan) LT_WRITE_UUID else WRITE_UUID

    fun getReadUuid(ltScan: Boolean):String = if(ltScan) LT_READ_UUID else READ_UUID

    fun getServiceUuid(ltScan: Boolean):String = if(ltScan) LT_SERVICE_UUID else SERVICE_UUID

    fun getBleWriteData(ssid: String, pwd: String, bindCode: String, isLtScan: Boolean): ByteArray {
        // A null or empty country falls back to "CN".
        var languageCode = Locale.getDefault().country
        if (languageCode.isNullOrEmpty()) {
            languageCode = "CN"
        }
        // Records go in type order 1, 2, 3, 6, 7. The time zone record is built inline with the
        // same layout, and its length byte is the id's character count plus one, so "UTC" gives 4.
        var dataArray = getBleByteData(ssid, 1.toByte())
            .plus(getBleByteData(pwd, 2.toByte()))
            .plus(getBleByteData(bindCode, 3.toByte()))
            .plus(
                byteArrayOf(
                    (TimeZone.getDefault().id.length+1).toByte(),
                    6.toByte()   //type 增加时区类型 Type: 06
                ).plus(
                    ScanRecordUtil.bytesToHexByteArray(
                        TimeZone.getDefault().id.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                )
            )
            .plus(getBleByteData(languageCode, 7.toByte())) // type 增加国家码

        HmLogUtils.d("BleUtils", "dataArray size:${dataArray.size}")
        if(isLtScan) {
            // The prefix is added after the first size log, so that log does not count it and the
            // LT result is one byte longer.
            dataArray = byteArrayOf(0x66.toByte()).plus(dataArray)
            HmLogUtils.d("BleUtils", "resultArray size:${dataArray.size}")
        }
        return dataArray
    }

    fun getBleByteData(originData: String, type: Byte): ByteArray {
        try {
            // The length counts UTF-8 bytes before conversion, so "abc" gives a length byte of 4:
            // three text bytes plus the type byte.
            val dataArray = (originData.toByteArray(Charsets.UTF_8)) ?: ByteArray(0)
            HmLogUtils.d("BleUtils", "dataArray== size:${dataArray.size}")
            HmLogUtils.d("BleUtils", "liscense dataArray type:$type")
            // toByte keeps only the low eight bits, so a size of 128 or more becomes negative, and
            // a size above 255 wraps around.
            return byteArrayOf(
                (dataArray.size +1).toByte(),
                type
            ).plus(ScanRecordUtil.bytesToHexByteArray(dataArray))
        } catch (e: Exception) {
            HmLogUtils.d("BleUtils", "e:${e.message}")
        } catch (e: Throwable) {
        }
        // Any exception or error returns an empty array, so getBleWriteData leaves that record out
        // of the payload.
        return ByteArray(0)
    }

}
