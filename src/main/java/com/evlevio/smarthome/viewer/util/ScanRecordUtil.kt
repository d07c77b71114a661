/*
 * Parses a raw Bluetooth LE advertisement, which is a chain of length-type-data structures, into
 * an immutable record. parseFromBytes walks the bytes once. For each structure it appends a
 * BluetoothBroadcastDetails entry and fills local accumulators for flags, service UUIDs, name,
 * power, service data and manufacturer data, then passes them all to the private constructor.
 * extractBytes, parseServiceUuid and parseUuidFrom slice and decode the fields, and the hex and
 * character helpers format slices for display. Any exception during parsing produces a record that
 * holds only the raw bytes and null collections, and the getters dereference those collections
 * with !!.
 */
package com.evlevio.smarthome.viewer.util

import android.os.ParcelUuid
import android.util.ArrayMap
import android.util.Log
import android.util.SparseArray
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.UUID

/**
 * package: com.evlevio.smarthome.viewer.util
 * describe 扫描记录数据信息
 */
class ScanRecordUtil private constructor(
    // 服务ID集合
    val serviceUuids: List<ParcelUuid>?,
    // 支持uuid 厂商自定义字段
    val manufacturerSpecificData: SparseArray<ByteArray>?,
    // 服务UUID数据字段
    val serviceData: Map<ParcelUuid, ByteArray>?,
    // 广播标志符
    val advertiseFlags: Int,
    // 发射功率水平
    val txPowerLevel: Int,
    // 设备名称
    val deviceName: String?,
    // 整个广播数据字段
    val bytes: ByteArray,
    val bluetoothBroadcastDetailss:List<BluetoothBroadcastDetails> = mutableListOf(),
    // 公司编号
    val company:String="",
    //APP ID
    val appID:String=""
) {

    /**
     * Fields appear in the order flags, service UUID list, manufacturer data, service data, tx
     * power, name, and the flags value is written directly against the UUID list with no
     * separator.
     */
    override fun toString(): String {
        return ("ScanRecord [mAdvertiseFlags=" + advertiseFlags + "" + serviceUuids
                + ", mManufacturerSpecificData=" + toString(manufacturerSpecificData) + ", mServiceData="
                + toString(serviceData) + ", mTxPowerLevel=" + txPowerLevel + ", mDeviceName="
                + deviceName + "]")
    }

    /**
     * 获取厂商自定义字段 厂商唯一代码uuid
     * @param manufacturerId
     * @return
     */
    fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? {
        // Throws if this record came from the failure path of parseFromBytes, where the field is
        // null; otherwise it returns null for an ID that was not advertised. Keys are the
        // little-endian company IDs taken from the first two data bytes.
        return manufacturerSpecificData!![manufacturerId]
    }

    /**
     * 获取UUID内容
     */
    fun getServiceData(serviceDataUuid: ParcelUuid?): ByteArray? {
        // A null UUID short-circuits to null, but a non-null UUID still throws when serviceData is
        // null after a failed parse.
        return if (serviceDataUuid == null) {
            null
        } else serviceData!![serviceDataUuid]
    }

    companion object {
        /**
         * AD type codes compared with each structure's type byte; only these types fill dedicated
         * fields, and every other type is kept only in the details list.
         */
        private const val DATA_TYPE_FLAGS = 0x01
        private const val DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02
        private const val DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03
        private const val DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04
        private const val DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05
        private const val DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06
        private const val DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07
        private const val DATA_TYPE_LOCAL_NAME_SHORT = 0x08
        private const val DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09
        private const val DATA_TYPE_TX_POWER_LEVEL = 0x0A
        private const val DATA_TYPE_SERVICE_DATA = 0x16
        private const val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF

        private const val TAG = "ScanRecordUtil"

        // 解析成UUID格式 基础头
        val BASE_UUID = ParcelUuid.fromString("00000000-0000-1000-8000-00805F9B34FB")

        /**
         * 从蓝牙广播数据中提取字节
         * @param scanRecord 整个广播包
         * @param start 开始字节
         * @param length 大小
         * @return
         */
        private fun extractBytes(scanRecord: ByteArray, start: Int, length: Int): ByteArray {
            // Throws when start plus length runs past the array or when length is negative;
            // parseFromBytes relies on its catch block to turn such malformed fields into the
            // fallback record.
            val bytes = ByteArray(length)
            System.arraycopy(scanRecord, start, bytes, 0, length)
            return bytes
        }


        // 一个包含16个元素的char数组
        private val hexArray = "0123456789ABCDEF".toCharArray()
        /**
         * Indexed only by nibble values 0 to 15, so only the first sixteen characters are ever
         * read.
         */
        private val hexArrayAscc = "0123456789ABCDEFGHIJKLNMOPQRSTUVWXYZ".toCharArray()

        /**
         * 字节转16内容
         */
        fun bytesToHex(bytes: ByteArray): String {
            // Each byte becomes two uppercase digits, high nibble first, so 0x0A, 0xF3 gives
            // "0AF3"; masking with 0xFF keeps negative bytes from producing negative indices.
            val hexChars = CharArray(bytes.size * 2)

            for (j in bytes.indices) {

                // 读取每一字节
                val v = bytes[j].toInt() and 0xFF

                // 将字节高四位的值赋值给一数组元素
                hexChars[j * 2] = hexArray[v.ushr(4)]

                // 与运算 将字节低四位的值赋值给下一数据元素

                hexChars[j * 2 + 1] = hexArray[v and 0x0F]

            }

            return String(hexChars)

        }
        /**
         * 字节转16内容
         */
        fun bytesToHexByteArray(bytes: ByteArray): ByteArray {
            // Each byte is written as two hex digits and parsed back, so each output byte equals
            // its input byte: 0xA5 gives "A5", then 165, then byte 0xA5. The builder is cleared
            // after every byte so parseInt sees only the current pair.
            val stringBuilder = StringBuilder()
            val hexChars = ByteArray(bytes.size)

            for (j in bytes.indices) {

                // 读取每一字节
                val v = bytes[j].toInt() and 0xFF

                // 将字节高四位的值赋值给一数组元素
                stringBuilder.append(hexArray[v.ushr(4)])

                // 与运算 将字节低四位的值赋值给下一数据元素

                stringBuilder.append(hexArray[v and 0x0F])
                hexChars[j] = Integer.parseInt(stringBuilder.toString(), 16).toByte()
                stringBuilder.clear()

            }
            return hexChars

        }
        /**
         * Maps each byte to the char whose code is the byte's unsigned value, for example 0x41 to
         * 'A' and 0xE9 to 'é'; the round trip through hex digits changes no value.
         */
        fun bytesToLisense(bytes: ByteArray):String {
            val stringBuilder = StringBuilder()
            for (j in bytes.indices){
                // 读取每一字节
                val v = bytes[j].toInt() and 0xFF
                // 高四位与低四位组成的十六进制值转为字符
                stringBuilder.append(("" + hexArrayAscc[v.ushr(4)] + hexArrayAscc[v and 0x0F]).toInt(16).toChar())
            }

            return stringBuilder.toString()

        }

        /**
         * 解析广播
         * @param scanRecord
         * @return
         */
        fun parseFromBytes(scanRecord: ByteArray?): ScanRecordUtil? {
            if (scanRecord == null) {
                return null
            }
            var currentPos = 0
            // -1 and Int.MIN_VALUE mark flags and tx power as absent, and they match the values
            // used on the failure path.
            var advertiseFlag = -1
            // Starts as an empty list so parseServiceUuid can append to it, and is set to null
            // after the loop if nothing was added.
            var serviceUuids: MutableList<ParcelUuid>? = ArrayList()
            var localName: String? = null
            var txPowerLevel = Int.MIN_VALUE
            var company:String = ""
            var appID:String = ""
            val manufacturerData = SparseArray<ByteArray>()
            val serviceData: MutableMap<ParcelUuid, ByteArray> = ArrayMap()
            var bluetoothBroadcastDetails:MutableList<BluetoothBroadcastDetails> = mutableListOf()
            try {
                while (currentPos < scanRecord.size) {
                    // length:字长 主要根据type字段 占用字节范围
                    val length = scanRecord[currentPos++].toInt() and 0xFF
                    // A zero length byte ends parsing and treats the rest of the array as padding.
                    if (length == 0) {
                        break
                    }
                    // One details entry is made per structure, before the type switch, so
                    // structures of unknown types are recorded too.
                    val bytes = BluetoothBroadcastDetails()
                    // The length byte counts the type byte, so the data is one byte shorter:
                    // length 3 with type 0xFF means two data bytes.
                    val dataLength = length - 1
                    // type of data
                    val fieldType = scanRecord[currentPos++].toInt() and 0xFF
                    bytes.length=length
                    bytes.type=fieldType
                    // For service data the two UUID bytes are skipped and the rest is shown as
                    // characters; fewer than two data bytes gives a negative size, which throws
                    // into the fallback.
                    if(fieldType==0x16){
                        bytes.data=bytesToLisense(extractBytes(scanRecord,currentPos + 2,dataLength-2))
                    }else{
                        bytes.data=bytesToHex(extractBytes(scanRecord,currentPos,dataLength))
                    }

                    bluetoothBroadcastDetails.add(bytes)
                    when (fieldType) {

                        // Only the first data byte is used as the flags value.
                        DATA_TYPE_FLAGS -> advertiseFlag = scanRecord[currentPos].toInt() and 0xFF

                        // The UUID width passed in is 2, 4 or 16 bytes, depending on the type, and
                        // UUIDs are appended to serviceUuids in place.
                        DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord, currentPos, dataLength, 2, serviceUuids
                        )

                        DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord, currentPos, dataLength, 4, serviceUuids
                        )

                        DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL, DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE -> parseServiceUuid(
                            scanRecord, currentPos, dataLength, 16, serviceUuids
                        )

                        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                        DATA_TYPE_LOCAL_NAME_SHORT, DATA_TYPE_LOCAL_NAME_COMPLETE -> localName = String(extractBytes(scanRecord, currentPos, dataLength))

                        // The byte is sign-extended, so 0xF4 becomes -12.
                        DATA_TYPE_TX_POWER_LEVEL -> txPowerLevel = scanRecord[currentPos].toInt()

                        DATA_TYPE_SERVICE_DATA -> {
                            // The first 2 bytes are parsed into the 16-bit UUID, the rest of the field is stored as its data
                            val serviceUUID = parseUuidFrom(extractBytes(scanRecord, currentPos, 2))
                            val bytesX = extractBytes(scanRecord, currentPos + 2, dataLength - 2)
                            // A later service-data structure with the same UUID replaces the
                            // earlier bytes.
                            serviceData[serviceUUID] = bytesX

                        }

                        DATA_TYPE_MANUFACTURER_SPECIFIC_DATA -> {
                            // The ID is little-endian: data bytes 0x4C, 0x00 give 0x004C.
                            val manufacturerId =
                                ((scanRecord[currentPos + 1].toInt() and 0xFF) shl 8) + (scanRecord[currentPos].toInt() and 0xFF)
                            val manufacturer = extractBytes(scanRecord, currentPos + 2, dataLength - 2)

                            if(fieldType==DATA_TYPE_MANUFACTURER_SPECIFIC_DATA){
                                company = bytesToLisense(extractBytes(scanRecord, currentPos, 2))

                                // appID skips the two ID bytes and the two bytes after them. Its
                                // length is dataLength - 4, floored at 0 and cut to what is left
                                // in the array: dataLength 10 with enough bytes remaining takes 6,
                                // and only 3 remaining bytes takes 3. A later manufacturer
                                // structure overwrites both company and appID.
                                val byteDatax1 = extractBytes(scanRecord, currentPos+4, if (scanRecord.size-currentPos-4>=dataLength-4) maxOf(dataLength-4, 0) else scanRecord.size-currentPos-4)
                                appID=bytesToLisense(byteDatax1)
                            }

                            // A later structure with the same ID replaces the earlier bytes.
                            manufacturerData[manufacturerId] = manufacturer
                        }
                        else ->{
                        }
                    }
                    // The length and type bytes were already consumed, so adding dataLength lands
                    // on the next length byte: starting at 0 with length 2, the next structure
                    // begins at 3.
                    currentPos += dataLength
                }
                if (serviceUuids!!.isEmpty()) {
                    serviceUuids = null
                }
                return ScanRecordUtil(
                    serviceUuids,
                    manufacturerData,
                    serviceData,
                    advertiseFlag,
                    txPowerLevel,
                    localName,
                    scanRecord,
                    bluetoothBroadcastDetails,
                    company,
                    appID
                )
            } catch (e: Exception) {
                // Out-of-range slices, negative sizes and invalid UUID lengths all end up here.
                // The fallback keeps the raw bytes and uses the constructor defaults, which are an
                // empty details list and empty company and appID.
                Log.e(TAG, "unable to parse scan record: " + Arrays.toString(scanRecord))
                return ScanRecordUtil(
                    null,
                    null,
                    null,
                    -1,
                    Int.MIN_VALUE,
                    null,
                    scanRecord
                )
            }
        }

        /**
         * 解析服务UUID
         * @param uuidBytes
         */
        fun parseUuidFrom(uuidBytes: ByteArray?): ParcelUuid {
            // Only 2-, 4- or 16-byte inputs are accepted; any other length throws
            // IllegalArgumentException, which parseFromBytes catches.
            requireNotNull(uuidBytes) { "uuidBytes cannot be null" }
            val length = uuidBytes.size
            require(!(length != 2 && length != 4 && length != 16)) { "uuidBytes length invalid - $length" }

            // Construct a 128 bit UUID.
            if (length == 16) {
                // The bytes are little-endian, so the upper half of the UUID comes from bytes 8 to
                // 15 and the lower half from bytes 0 to 7.
                val buf = ByteBuffer.wrap(uuidBytes).order(ByteOrder.LITTLE_ENDIAN)
                val msb = buf.getLong(8)
                val lsb = buf.getLong(0)
                return ParcelUuid(UUID(msb, lsb))
            }

            // For 16 bit and 32 bit UUID we need to convert them to 128 bit value.
            // 128_bit_value = uuid * 2^96 + BASE_UUID
            var shortUuid: Long
            // The short form is assembled little-endian, so bytes 0x0F, 0x18 give 0x180F.
            shortUuid = if (length == 2) {
                (uuidBytes[0].toInt() and 0xFF).toLong() + ((uuidBytes[1].toInt() and 0xFF) shl 8)
            }

            // length equals 4
            else {
                (uuidBytes[0].toInt() and 0xFF).toLong() + ((uuidBytes[1].toInt() and 0xFF) shl 8) + ((uuidBytes[2].toInt() and 0xFF) shl 16) + ((uuidBytes[3].toInt() and 0xFF) shl 24)
            }
            // The short value is added into the top 32 bits of the base UUID, so 0x180F becomes
            // 0000180F-0000-1000-8000-00805F9B34FB.
            val msb = BASE_UUID.uuid.mostSignificantBits + (shortUuid shl 32)
            val lsb = BASE_UUID.uuid.leastSignificantBits
            return ParcelUuid(UUID(msb, lsb))
        }

        /**
         * Convert spare arrays to strings
         * @param array
         * @return
         */
        fun toString(array: SparseArray<ByteArray>?): String {
            if (array == null) {
                return "null"
            }
            if (array.size() == 0) {
                return "{}"
            }
            // Builds {key=[bytes]...} in the SparseArray's ascending key order, with no separator
            // written between entries.
            val buffer = StringBuilder()
            buffer.append('{')
            val len = array.size()
            for (i in 0 until len) {
                buffer.append(array.keyAt(i))
                buffer.append("=")
                buffer.append(Arrays.toString(array.valueAt(i)))
            }
            buffer.append('}')
            return buffer.toString()
        }

        /**
         * String transformation
         */
        fun <T> toString(map: Map<T, ByteArray>?): String {
            if (map == null) {
                return "null"
            }
            if (map.isEmpty()) {
                return "{}"
            }
            // Each value is looked up again by its key, and entries are separated by ", " in the
            // map's iteration order.
            val buffer = StringBuilder()
            buffer.append('{')
            val it = map.entries.iterator()
            while (it.hasNext()) {
                val key: T = it.next().key
                buffer.append(key)
                buffer.append("=").append(Arrays.toString(map[key]))
                if (it.hasNext()) {
                    buffer.append(", ")
                }
            }
            buffer.append('}')
            return buffer.toString()
        }

        /**
         * Parse the UUID content
         * @param scanRecord
         * @param currentPos
         * @param dataLength
         * @param uuidLength
         * @param serviceUuids
         * @return position after the parsed UUIDs
         */
        private fun parseServiceUuid(
            scanRecord: ByteArray,
            currentPos: Int,
            dataLength: Int,
            uuidLength: Int,
            serviceUuids: MutableList<ParcelUuid>?
        ): Int {
            // Consumes uuidLength-sized chunks until dataLength is used up and appends each parsed
            // UUID to the caller's list, so dataLength 4 with uuidLength 2 gives two UUIDs.
            var tempPos = currentPos
            var dataLengthTemp = dataLength
            while (dataLengthTemp > 0) {
                val uuidBytes = extractBytes(scanRecord, tempPos, uuidLength)
                serviceUuids!!.add(parseUuidFrom(uuidBytes))
                dataLengthTemp -= uuidLength
                tempPos += uuidLength
            }
            return tempPos
        }

    }

}
