/*
 * Records microphone audio as raw 16-bit mono PCM at 8000 Hz into one file that grows over several
 * start/stop sessions. The file can then be exported as WAV or as G.711 with a short custom
 * header. A lazy singleton holds the AudioRecord, the file and one AudioSlice per session; the
 * slices let deleteLastAudio cut the last session off the file's end. Calls go in order:
 * initAudioDevice first, then startRecording and stopRecording any number of times, then
 * deleteLastAudio or an export while not recording. Progress and elapsed time from the loop and
 * the timer reach the listener on the main thread.
 */
package com.hm.utils

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.os.Environment
import android.util.Log
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum
import com.hm.HmSdk
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
将指定的值 value 以 Little Endian（小端序）格式写入字节数组的指定位置 offset，长度为 4 字节（即一个 int）
在 WAV 文件的文件头中，某些字段（如采样率、声道数、数据长度等）是以 小端序（Little Endian） 存储的
低位字节优先存储，高位字节放在后面。
 */
private fun setInt(bs: ByteArray, value: Int, offset: Int) {
    // Writes value's four bytes lowest first; for example, 16000 (0x3E80) becomes 80 3E 00 00.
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

/**
 * Copies the first length ASCII bytes of str; every caller passes a four-character tag with length
 * 4.
 */
private fun setString(bs: ByteArray, str: String, offset: Int, length: Int) {
    val bytes = str.toByteArray(Charsets.US_ASCII)
    bytes.copyInto(bs, offset, 0, length)
}

/**
 * Lays out five little-endian ints at offsets 0, 4, 8, 12 and 16. In order, they hold the constant
 * 1001, bits per sample, data length, sample rate and channel count.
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
    // The RIFF size counts everything after its own 8 bytes: the 44-byte header minus 8, plus the
    // data. For example, 16000 data bytes give 16036.
    setInt(header, 36 + dataSize, 4)
    setString(header, "WAVE", 8, 4)

    // fmt 块
    setString(header, "fmt ", 12, 4)
    setInt(header, 16, 16) // fmt块大小
    setShort(header, 1, 20) // 音频格式：1表示PCM未压缩
    setShort(header, channels, 22)
    setInt(header, sampleRate, 24)
    // For this recorder, 8000 * 1 * 16 / 8 = 16000 bytes per second. The block align on the next
    // line is 1 * 16 / 8 = 2 bytes.
    setInt(header, sampleRate * channels.toInt() * bitsPerSample.toInt() / 8, 28) // 每秒字节数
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
    // newLength is the number of bytes removed, not the resulting length. A 10000-byte file with
    // newLength 4000 ends at 6000 bytes. A newLength above the file size throws
    // IllegalArgumentException before anything changes, and use still closes the file.
    RandomAccessFile(file, "rw").use { raf ->
        val currentSize = raf.length()
        val truncateSize = currentSize - newLength
        if (truncateSize < 0) throw IllegalArgumentException("无效的截断长度 newLength = $truncateSize")
        raf.setLength(truncateSize)
    }
}

class RecordAudioHelper private constructor() {


    companion object {
        /**
         * The constructor is private, so every caller shares this one instance, created once on
         * first access.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RecordAudioHelper() }
    }

    private val TAG: String = "AudioRecorder"
    private var audioRecord: AudioRecord? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    /**
     * Recordings go into an AudioRecord subfolder of the app-specific Movies folder;
     * createAudioPath creates it on demand.
     */
    private var audioDir =
        File(ApplicationProxy.application.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path + "/AudioRecord/")
    private var recordFile: File? = null
    private val audioSampleRate = 8000
    private val audioChannelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Twice the platform minimum. The same size serves as AudioRecord's internal buffer and as
     * each read and copy chunk.
     */
    private val audioBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, audioChannelConfig, audioFormat) * 2


    /**
     * Prevents two recording loops. startRecording flips it with compareAndSet, and the loop runs
     * only while it stays true.
     */
    private var isRecording = AtomicBoolean(false)
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    private var maxProgress = 100
    private var timerJob: Job? = null
    /**
     * Holds one AudioSlice per start/stop session, in order. A slice's startPos is the file length
     * when its session began.
     */
    private val audioSliceList = CopyOnWriteArrayList<AudioSlice>()

    var callback: RecordProgressListener? = null

    /**
     * Accumulates across sessions. Each finished session stores the value it had at that point,
     * and deleteLastAudio restores it.
     */
    var currRecordDuration = 0L   // 当前录制的总进度，结合开始停止结合于此


    private fun createAudioPath(): String {
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        // The file is named rec_<current millis>.pcm. If that name already exists, it is deleted
        // and recreated, so each init starts with an empty file.
        val temp = System.currentTimeMillis()
        val audioFile = File(audioDir, "rec_$temp.pcm")

        if (!audioFile.exists()) {
            audioFile.createNewFile()
        } else {
            audioFile.delete()
            audioFile.createNewFile()
        }
        recordFile = audioFile

        return recordFile!!.absolutePath
    }

    @SuppressLint("MissingPermission")
    private suspend fun recordAudio(maxProgress: Int) {
        withContext(Dispatchers.IO) {
            // file可能被删除
            recordFile ?: return@withContext
            val randomAccess = RandomAccessFile(recordFile, "rw").apply {
                val currRecordSize = recordFile!!.length()
                // Seeking to the current length makes each session append after the earlier ones
                // instead of overwriting them.
                seek(currRecordSize)

                // 每一次开启录制添加一个对象，方便后续叠加删除
                val currAudioSlice = AudioSlice(startPos = currRecordSize, endPos = 0L, 0L)
                audioSliceList.add(currAudioSlice)

                val buffer = ByteArray(audioBufferSize)

                audioRecord?.startRecording()
                while (isRecording.get()) {
                    val recordSize = recordFile?.length() ?: break
                    // Progress is bytes / 2 / 1000, i.e. thousands of 16-bit samples. At 8000
                    // samples per second, one unit is 1/8 s, so 200000 bytes give 100, about 12.5
                    // s. The size is checked both before and after each read, so a file already at
                    // the limit gets no more data.
                    if (recordSize / 2 / 1000 >= maxProgress) {
                        // These launches run on the main thread as children of withContext's
                        // scope.
                        launch(Dispatchers.Main) { callback?.onRecordProgress(maxProgress) }
                        stopRecording()
                        break
                    }

                    val read = audioRecord?.read(buffer, 0, audioBufferSize) ?: -1
                    if (read > 0) {
                        write(buffer, 0, read)
                    }

                    // 最大进度
                    val currProgress = ((recordFile?.length() ?: break) / 2 / 1000).toInt()
                    if (currProgress >= maxProgress) {
                        launch(Dispatchers.Main) { callback?.onRecordProgress(maxProgress) }
                        stopRecording()
                        break;
                    }

                    // 实时刷新进度
                    launch(Dispatchers.Main) { callback?.onRecordProgress(currProgress) }

                }

                // Stops the recorder only if it is still running; stopRecording itself clears the
                // flag but never stops the AudioRecord.
                if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) audioRecord?.stop()

                // The slice added at the top of this block, even if deleteLastAudio has already removed it.
                currAudioSlice.endPos = recordFile!!.length()
                currAudioSlice.recordMillsTime = currRecordDuration

                close()

                stopRecording()
            }
        }
    }

    fun addWavHeaderCopyFile(outPutAudioPath: String): Boolean {
        // Returns false at once while recording, because the loop is still appending to
        // recordFile.
        if (isRecording.get()) return false
        try {
            val fis = FileInputStream(recordFile);
            val fos = FileOutputStream(outPutAudioPath);
            val audioLength = fis.channel.size()
            // dataSize is the whole PCM file length, so the WAV holds every session still in the
            // file. The raw bytes follow the 44-byte header unchanged.
            val wavHeader = createWavHeader(
                sampleRate = audioSampleRate,
                channels = 1,
                bitsPerSample = 16,
                dataSize = audioLength.toInt(),
            )

            fos.write(wavHeader, 0, wavHeader.size)

            // 写入音频数据
            val buffer = ByteArray(audioBufferSize)
            var readSize: Int
            while (fis.read(buffer).also { readSize = it } != -1) {
                fos.write(buffer, 0, readSize)
            }

            fis.close()
            fos.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun deleteLastAudio() {
        // Both checks throw: the device must be initialized and recording stopped before a session
        // can be cut.
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        if (isRecording.get()) {
            throw RuntimeException("你不先暂停录制 stopRecording() 就删除片段?")
        }
        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.size - 1]
            // Removes only the bytes of the last start/stop session from the end of the file; the
            // session is the file's tail, so this holds before its recording loop stores endPos.
            truncateFileEnd(recordFile!!, recordFile!!.length() - lastAudioSlice.startPos)
            audioSliceList.removeAt(audioSliceList.size - 1)
        }

        // After a cut, progress is recomputed from the shorter file, and the elapsed time returns
        // to its value when the now-last session ended. With no sessions left, both go to 0.
        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.size - 1]

            val progress = recordFile!!.length() / 2 / 1000
            callback?.onRecordProgress(progress.toInt())

            callback?.onRecordTime(lastAudioSlice.recordMillsTime)
            currRecordDuration = lastAudioSlice.recordMillsTime
        } else {
            callback?.onRecordProgress(0)
            callback?.onRecordTime(0L)
            currRecordDuration = 0L
        }
    }

    fun initAudioDevice(maxProgress: Int, callback: RecordProgressListener?): String {
        this.maxProgress = maxProgress
        this.callback = callback

        // release calls stopRecording, which throws when recordFile is null, so it runs only after
        // an earlier init. The slice list and duration are then reset for the new file.
        if (recordFile != null) release()
        audioSliceList.clear()
        currRecordDuration = 0L

        val recordPath = createAudioPath()

        // An AudioRecord that does not reach STATE_INITIALIZED becomes an IllegalStateException;
        // the new file has already been created by then.
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            audioSampleRate,
            audioChannelConfig,
            audioFormat,
            audioBufferSize
        ).takeIf { it.state == AudioRecord.STATE_INITIALIZED }
            ?: throw IllegalStateException("AudioRecord init failed")

        // The noise suppressor is attached only when the platform offers one and the session id is
        // non-zero; otherwise recording runs without it.
        if (NoiseSuppressor.isAvailable() && audioRecord!!.audioSessionId != 0) {
            noiseSuppressor = NoiseSuppressor.create(audioRecord!!.audioSessionId)?.apply { setEnabled(true) }
        }

        return recordPath
    }

    //将pcm转成g711a或g711u的格式
    fun pcmToG711(audioDecodeType: AudioEncTypeEnum, outPutAudioPath: String): Boolean {
        if (isRecording.get()) {
            return false
        }

        // Any other encoding type returns false without opening either file.
        if (audioDecodeType == AudioEncTypeEnum.G711A || audioDecodeType == AudioEncTypeEnum.G711U) {
            try {
                val fis = FileInputStream(recordFile);
                val fos = FileOutputStream(outPutAudioPath);
                // G.711 writes one byte for each 16-bit sample: half the pcm length, 8 bits a sample.
                val wavHeader = createG711Header(
                    dataLength = (fis.channel.size() / 2).toInt(),
                    sampleRate = audioSampleRate,
                    channels = 1,
                    bitsPerSample = 8,
                )
                fos.write(wavHeader, 0, wavHeader.size)

                val pcmBuffer = ByteArray(audioBufferSize)
                val g711dst = ByteArray(audioBufferSize)
                val audioManager = HmSdk.getSdkInstance().newAudioManager()

                var readSize: Int
                while (fis.read(pcmBuffer).also { readSize = it } != -1) {
                    var encodeDataSize = 0
                    if (audioDecodeType == AudioEncTypeEnum.G711A) {
                        // 编码
                        encodeDataSize = audioManager.encodeG711a(pcmBuffer.copyOf(readSize), g711dst)
                    } else {
                        encodeDataSize = audioManager.encodeG711u(pcmBuffer.copyOf(readSize), g711dst)
                    }

                    // 写入音频数据
                    fos.write(g711dst, 0, encodeDataSize)
                }

                fis.close()
                fos.close()

                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return false
    }

    fun release() {
        try {
            stopRecording()
            noiseSuppressor?.release()
            noiseSuppressor = null
            audioRecord?.apply {
                // The recorder is stopped before release only while it is still recording. Errors
                // are printed and swallowed, so release can also run on a partly set-up state.
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) stop()
                release()
            }
            audioRecord = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
    录音
     */
    fun startRecording() {
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }

        // A second call while recording returns here without starting another loop or timer.
        if (!isRecording.compareAndSet(false, true)) return

        // The loop runs on scope's IO dispatcher; its failures are logged, not thrown to the
        // caller.
        scope.launch {
            try {
                recordAudio(maxProgress)
            } catch (e: Exception) {
                Log.e(TAG, "Start failed", e)
            }
        }

        // The timer lives in its own scope, so cancelling scope's children does not stop it;
        // stopRecording cancels timerJob separately. Each tick adds 10 to currRecordDuration on
        // the main thread, matching the 10L passed in.
        timerJob = CoroutineScope(Dispatchers.IO).startTimer(10L) {
            CoroutineScope(Dispatchers.Main).launch {
                currRecordDuration += 10
                callback?.onRecordTime(currRecordDuration)
            }
        }
    }

    /**
    停止录音
     */
    fun stopRecording() {
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        isRecording.set(false)
        // Clearing the flag ends the loop at its next check. cancelChildren also cancels the
        // coroutine launched by startRecording.
        scope.coroutineContext.cancelChildren()

        timerJob?.cancel()
    }


}
