package com.hm.utils

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/*
将指定的值 value 以 Little Endian（小端序）格式写入字节数组的指定位置 offset，长度为 4 字节（即一个 int）
在 WAV 文件的文件头中，某些字段（如采样率、声道数、数据长度等）是以 小端序（Little Endian） 存储的
低位字节优先存储，高位字节放在后面。
 */
private fun setInt(bs: ByteArray, value: Int, offset: Int) {
    // For example, 44100 (0x0000AC44) is written as 44 AC 00 00.
    for (i in 0..3) {
        bs[offset + i] = ((value shr (8 * i)) and 0xff).toByte()
    }
}

/**
 * 将一个 Short 类型的数值 value 按指定字节偏移量写入到字节数组 bs 中，使用 小端序（Little Endian） 存储
 */
private fun setShort(bs: ByteArray, value: Short, offset: Int) {
    // value.toInt() and 0xFF：获取 value 的最低 8 位（即 0~7 位）
    bs[offset] = ((value.toInt()) and 0xFF).toByte()
    // 右移 8 位，获取高 8 位，并与 0xFF 做位运算得到高 8 位字节，存储在 bs[offset + 1]
    bs[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte()
}

private fun setString(bs: ByteArray, str: String, offset: Int, length: Int) {
    val bytes = str.toByteArray(Charsets.US_ASCII)
    // Copies exactly length bytes. The ASCII form of str must be at least that long, or copyInto
    // throws.
    bytes.copyInto(bs, offset, 0, length)
}

/**
 * 20 bytes holding five little-endian ints: 1001, bitsPerSample, dataLength, sampleRate, channels.
 * This field order is not the parameter order.
 */
fun createG711Header(dataLength: Int, sampleRate: Int, channels: Int, bitsPerSample: Int): ByteArray {
    val header = ByteArray(20)
    setInt(header, 1001, 0)
    setInt(header, bitsPerSample, 4)
    setInt(header, dataLength, 8)
    setInt(header, sampleRate, 12)
    setInt(header, channels, 16)
    return header
}


fun createWavHeader(sampleRate: Int, channels: Short, bitsPerSample: Short, dataSize: Int): ByteArray {
    val header = ByteArray(44)

    // RIFF 块
    setString(header, "RIFF", 0, 4)
    // The RIFF size counts everything after its first 8 bytes: the remaining 36 header bytes plus
    // the data.
    setInt(header, 36 + dataSize, 4)
    setString(header, "WAVE", 8, 4)

    // fmt 块
    setString(header, "fmt ", 12, 4)
    setInt(header, 16, 16) // fmt块大小
    setShort(header, 1, 20) // 音频格式：1表示PCM未压缩
    setShort(header, channels, 22)
    setInt(header, sampleRate, 24)
    // For example, 8000 Hz, mono, 16-bit gives 8000 * 1 * 16 / 8 = 16000 bytes per second.
    setInt(header, sampleRate * channels.toInt() * bitsPerSample.toInt() / 8, 28) // 每秒字节数
    // Block align: mono 16-bit gives 1 * 16 / 8 = 2 bytes per frame.
    setShort(header, (channels * bitsPerSample / 8).toShort(), 32)
    setShort(header, bitsPerSample, 34)

    // data 块
    setString(header, "data", 36, 4)
    setInt(header, dataSize, 40)

    return header
}

// 将文件末尾指定字节数截断,并检查参数是否有效
@Throws(IOException::class)
fun truncateFileEnd(file: File, newLength: Long) {
    RandomAccessFile(file, "rw").use { raf ->
        val currentSize = raf.length()
        // newLength is the number of bytes cut from the end, not the resulting size. For example,
        // a 1000-byte file with newLength 44 becomes 956 bytes.
        val truncateSize = currentSize - newLength
        if (truncateSize < 0) throw IllegalArgumentException("无效的截断长度 newLength = $truncateSize")
        raf.setLength(truncateSize)
    }
}
