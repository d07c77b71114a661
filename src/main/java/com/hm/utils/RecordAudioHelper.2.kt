package com.hm.utils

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
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordAudioHelper private constructor() {


    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RecordAudioHelper() }
    }

    private val TAG: String = "AudioRecorder"
    private var audioRecord: AudioRecord? = null
    private var audioDir =
        File(ApplicationProxy.application.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path + "/AudioRecord/")
    private var recordFile: File? = null
    private val audioSampleRate = 8000
    private val audioChannelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Twice the minimum size, so reads in the loop have slack. The same size is reused for copy
     * and encode buffers.
     */
    private val audioBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, audioChannelConfig, audioFormat) * 2


    private var isRecording = AtomicBoolean(false)
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    private var maxProgress = 100
    private var timerJob: Job? = null
    private val audioSliceList = CopyOnWriteArrayList<AudioSlice>()

    var callback: RecordProgressListener? = null

    var currRecordDuration = 0L   // 当前录制的总进度，结合开始停止结合于此


    private fun createAudioPath(): String {
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        val temp = System.currentTimeMillis()
        val audioFile = File(audioDir, "rec_$temp.pcm")

        if (!audioFile.exists()) {
            // A timestamped name is normally new; an existing file is recreated so recording
            // starts from an empty file.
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
                // Append after existing data so each start/stop session adds to the same file.
                seek(currRecordSize)

                // 每一次开启录制添加一个对象，方便后续叠加删除
                audioSliceList.add(AudioSlice(startPos = currRecordSize, endPos = 0L, 0L))

                val buffer = ByteArray(audioBufferSize)

                audioRecord?.startRecording()
                while (isRecording.get()) {
                    val recordSize = recordFile?.length() ?: break
                    // Check before reading so a resume at the limit writes nothing. 16-bit mono at
                    // 8000 Hz is 16000 bytes per second, so one second of audio gives 16000 / 2 /
                    // 1000 = 8 progress units.
                    if (recordSize / 2 / 1000 >= maxProgress) {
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

                // The slice added at the top of this block is always the last one here.
                val currAudioSlice = audioSliceList[audioSliceList.size - 1]
                currAudioSlice.endPos = recordFile!!.length()
                // Stores the cumulative duration at this slice's end, so deleting later slices can
                // restore it.
                currAudioSlice.recordMillsTime = currRecordDuration

                close()

                stopRecording()
            }
        }
    }

    fun addWavHeaderCopyFile(outPutAudioPath: String): Boolean {
        if (isRecording.get()) return false
        try {
            // Refused while recording because recordFile is still growing.
            val fis = FileInputStream(recordFile);
            val fos = FileOutputStream(outPutAudioPath);
            val audioLength = fis.channel.size()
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
        if (recordFile == null) {
            throw RuntimeException("pls first initAudioDevice")
        }
        if (isRecording.get()) {
            throw RuntimeException("你不先暂停录制 stopRecording() 就删除片段?")
        }
        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.size - 1]
            // Removes only the bytes of the last start/stop session from the end of the file.
            truncateFileEnd(recordFile!!, lastAudioSlice.endPos - lastAudioSlice.startPos)
            audioSliceList.removeAt(audioSliceList.size - 1)
        }

        if (audioSliceList.isNotEmpty()) {
            val lastAudioSlice = audioSliceList[audioSliceList.size - 1]

            val progress = recordFile!!.length() / 2 / 1000
            callback?.onRecordProgress(progress.toInt())

            callback?.onRecordTime(lastAudioSlice.recordMillsTime)
            // Rolls the running duration back to the end of the previous slice; with no slices
            // left it reports 0.
            currRecordDuration = lastAudioSlice.recordMillsTime
        } else {
            callback?.onRecordProgress(0)
            callback?.onRecordTime(0L)
        }
    }

    fun initAudioDevice(maxProgress: Int, callback: RecordProgressListener?): String {
        this.maxProgress = maxProgress
        this.callback = callback

        val recordPath = createAudioPath()

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            audioSampleRate,
            audioChannelConfig,
            audioFormat,
            audioBufferSize
        ).takeIf { it.state == AudioRecord.STATE_INITIALIZED }
            ?: throw IllegalStateException("AudioRecord init failed")

        // Session id 0 means there is no session to attach the suppressor to.
        if (NoiseSuppressor.isAvailable() && audioRecord!!.audioSessionId != 0) {
            NoiseSuppressor.create(audioRecord!!.audioSessionId)?.apply { setEnabled(true) }
        }

        return recordPath
    }

    //将pcm转成g711a或g711u的格式
    fun pcmToG711(audioDecodeType: AudioEncTypeEnum, outPutAudioPath: String): Boolean {
        if (isRecording.get()) {
            return false
        }

        if (audioDecodeType == AudioEncTypeEnum.G711A || audioDecodeType == AudioEncTypeEnum.G711U) {
            try {
                val fis = FileInputStream(recordFile);
                val fos = FileOutputStream(outPutAudioPath);
                val wavHeader = createG711Header(
                    sampleRate = audioSampleRate,
                    channelCount = 1,
                    audioFormat = audioFormat,
                    encoding = audioDecodeType.intValue(),
                )
                fos.write(wavHeader, 0, wavHeader.size)

                val pcmBuffer = ByteArray(audioBufferSize)
                // G.711 turns each 16-bit sample into one byte, so output is half the input and
                // fits this buffer.
                val g711dst = ByteArray(audioBufferSize)
                val audioManager = HmSdk.getSdkInstance().newAudioManager()

                while (fis.read(pcmBuffer) != -1) {
                    var encodeDataSize = 0
                    if (audioDecodeType == AudioEncTypeEnum.G711A) {
                        // 编码
                        encodeDataSize = audioManager.encodeG711a(pcmBuffer, g711dst)
                    } else {
                        encodeDataSize = audioManager.encodeG711u(pcmBuffer, g711dst)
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
            audioRecord?.apply {
                // stop() is called only while actively recording; release() runs in both cases.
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

        // A second start while recording is ignored.
        if (isRecording.get()) return

        scope.launch {
            try {
                isRecording.set(true)
                recordAudio(maxProgress)
            } catch (e: Exception) {
                Log.e(TAG, "Start failed", e)
            }
        }

        // Each 10 ms tick adds 10 to the running duration on the main thread. The duration is kept
        // across stop and start.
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
        // Also cancels the recording coroutine, whose loop exits once isRecording is false.
        scope.coroutineContext.cancelChildren()

        timerJob?.cancel()
    }


}
