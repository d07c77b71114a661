/*
 * Bridges a native audio engine to Android's AudioRecord and AudioTrack for live two-way talk with
 * a device stream. One process-wide instance holds the recorder, the track, the flags and the
 * direct buffers. activateVoice or initAudio builds the devices, starts the native engine and
 * posts two pool loops that run while the static audioActive flag is set. The play loop pulls
 * frames of the live stream from the SDK: it writes raw PCM16 to the track itself and hands
 * decoded samples to native code, which calls back playAudio; the send loop reads the microphone
 * and pushes frames through the SDK stream instance. Public pause, resume and release calls are
 * posted to the main looper, while the InCall variants run on the caller's thread.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.util.PhoneUtils;
import com.evlevio.smarthome.viewer.util.ThreadTools;
import com.amoment.audio.JNISoundTouch;

import app.zaldazo.ViewerHelper;
import request.SecondaryRenderer;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use getInstance for the shared instance. Its state is read and written from the main looper, the
 * two pool loops and native callbacks.
 */
public final class AudioDevice {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static AudioDevice sInstance;

    public final String TAG = "AudioDevice";

    /**
     * Set by the resume record methods and cleared by the pause record methods; the send loop
     * reads the microphone only while it is true, and recordAudio returns -2 while it is false.
     */
    public boolean recording;
    /**
     * Gates both play paths: the play loop writes or hands over frames only while it is true, and
     * playAudio returns -2 while it is false.
     */
    public boolean playing;
    // Accessed by name from native code
    @Keep
    private ByteBuffer _recBuffer;
    @Keep
    private ByteBuffer _playBuffer;
    /**
     * Staging arrays sized like their direct buffers: recordBytes receives microphone reads that
     * are copied into _recBuffer, and playBytes receives the contents of _playBuffer before they
     * go to the track.
     */
    public byte[] recordBytes;
    public byte[] playBytes;
    public String deviceId;
    public String deviceName;
    public AudioRecord audioRecord = null;
    /**
     * Samples per pushed microphone frame; the send loop reads frameSize * 2 = 640 bytes of 16-bit
     * audio for each frame.
     */
    public final int frameSize = 320;
    public int bufferedCount = 0;
    /**
     * Samples written to the track but not yet past its playback head, kept by playAudio and
     * returned by recordAudio; reset by resumeAudioPlayInCall.
     */
    public int playedSamples = 0;
    /**
     * Playback head seen by the previous playAudio call, so each call subtracts only the new
     * progress.
     */
    public int lastPlaybackHead = 0;
    public AudioTrack audioTrack = null;
    /**
     * Capture rate, also written into the derived push audio parameters; playSampleRate sets the
     * track rate separately.
     */
    public int sampleRate = 8000;
    /**
     * Handle of the stream currently played; 0 means none, which keeps the play loop idle and
     * skips the release in activateVoice.
     */
    public int liveStreamId;
    /**
     * Bytes of raw PCM16 written by the play loop; reset by activateVoice and clearAudioLen.
     */
    public long audioLen = 0;
    /**
     * Every handle registered through addStreamId; the copy-on-write list lets the play loop
     * iterate while other threads add or remove ids.
     */
    public List<Integer> streamIds = new CopyOnWriteArrayList<>();
    /**
     * Volume listeners by device id; the resume record methods copy the current device's entry
     * into talkVolumeCallback when that field is null.
     */
    public Map<String, HMMediaRenderView.TalkVolumeCallback> talkVolumeCallbackMap = new ConcurrentHashMap<>();
    public String lastDeviceId;
    /**
     * Chooses the play path: the play loop writes PCM16 frames to the track itself, and any other
     * type is decoded by the SDK and played through native code.
     */
    public AudioEncTypeEnum encType = AudioEncTypeEnum.G711U;
    public int playSampleRate = 8000;
    public NoiseSuppressor noiseSuppressor;
    public Context mContext;
    /**
     * Posted pause, resume and release work runs on the main thread in posting order.
     */
    public final Handler mainHandler = new MainHandler(Looper.getMainLooper());

    /**
     * When set by forceSetPushAudioParam, initAudio reuses it; when null, initAudio derives
     * parameters from the device's audio config. The release methods and destroyAudio reset it to
     * null.
     */
    public AudioParamBean pushAudioParam;

    /**
     * Size chosen by createAudioRecord, always a multiple of 4096 bytes.
     */
    public int recordBufferSize = 0;
    /**
     * True while runPlayLoop runs; recvTaskRunnable checks it, so a repost does not start a second
     * play loop.
     */
    public boolean bufferThreadRunning = false;
    /**
     * True while runSendLoop runs; sendTaskRunnable checks it for the same reason.
     */
    public boolean sendThreadRunning = false;

    public Runnable recvTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (!bufferThreadRunning) {
                runPlayLoop();
            }
        }
    };

    public Runnable sendTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (!sendThreadRunning) {
                runSendLoop();
            }
        }
    };

    public JNISoundTouch soundTouch;
    /**
     * When true, the send loop passes each frame through soundTouch before pushing it.
     */
    public boolean soundChangeEnabled;

    public DataOutputStream playDump;
    public DataOutputStream recordDump;

    /**
     * Direct buffers let native code reach their memory; their capacities match the staging
     * arrays. The native init runs here and again on every initAudio.
     */
    public AudioDevice() {
        _playBuffer = ByteBuffer.allocateDirect(2048);
        _recBuffer = ByteBuffer.allocateDirect(320);
        playBytes = new byte[2048];
        recordBytes = new byte[320];
        init();
    }

    /**
     * Looper-bound handler used only for post; handleMessage adds nothing to the base class.
     */
    public static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Native engine entry points; no caller in this class reads their int results.
     */
    private native int init();

    private native int start(boolean isPlay, boolean isRecord);

    private native int stop();

    private native int destroy();

    private native int startPlay();

    private native int startRecord();

    private native int stopPlay();

    private native int stopRecord();

    private native int putPlayData(byte[] data, int size);

    private native int getAecData(byte[] data, int size);

    private native int putPlayData2(short[] data, int size);

    private native int getAecData2(short[] data, int size);

    /**
     * The outer unsynchronized check skips the lock once the instance exists; the inner check
     * stops two threads from both constructing it.
     */
    public static AudioDevice getInstance() {
        if (sInstance == null) {
            synchronized (AudioDevice.class) {
                if (sInstance == null) {
                    sInstance = new AudioDevice();
                }
            }
        }
        return sInstance;
    }

    /**
     * Audio is rebuilt only when streamId differs from the live one; with the same id, only
     * audioLen and the context change.
     */
    public void activateVoice(Context context, String deviceId, int streamId) {
        audioLen = 0;
        this.mContext = context;
        // While an external reverse stream is active, only the current track and recorder are
        // released before switching streams; the reverse stream itself is kept.
        if (revStreamActive) {
            if (this.liveStreamId != streamId) {
                releaseTrackAndRecorder();
                this.deviceId = deviceId;
                this.liveStreamId = streamId;
                initAudio();
                // playing and recording keep their values across the rebuild, so the new track and
                // recorder are resumed or paused to match the previous stream.
                if (playing) {
                    resumeAudioPlayInCall();
                } else {
                    pauseAudioPlayInCall();
                }
                if (recording) {
                    resumeAudioRecordInCall();
                } else {
                    pauseAudioRecordInCall();
                }
            }
            return;
        }
        ZJLog.i(TAG, "activateVoice liveStreamId:" + this.liveStreamId + ",streamId:" + streamId + ",deviceId:" + deviceId);
        if (this.liveStreamId != streamId) {
            // The previous stream's track, recorder and push stream are released first; the first
            // activation, with liveStreamId 0, skips this.
            if (this.liveStreamId !=0) {
                releaseAudioInCall();
            }
            this.deviceId = deviceId;
            this.liveStreamId = streamId;
            initAudio();
            if (playing) {
                resumeAudioPlayInCall();
            } else {
                pauseAudioPlayInCall();
            }
            if (recording) {
                resumeAudioRecordInCall();
            } else {
                pauseAudioRecordInCall();
            }
        }
    }


    public void startChangeSound(JNISoundTouch jniSoundTouch) {
        soundTouch = jniSoundTouch;
        soundChangeEnabled = true;
    }

    public void stopChangeSound() {
        soundChangeEnabled = false;
    }

    /**
     * The native engine is initialized before the devices exist. audioActive is set before start
     * and before postAudioTasks because both loops exit as soon as it is false. Setup exceptions
     * are printed, and the loops are still posted.
     */
    public final void initAudio() {
        try {
            init();
            ZJLog.i(TAG, "initAudio");
            createAudioRecord();
            createTracker();
            adjustStreamVolume();
            // Without a forced parameter, the device's encoding ability selects the encoding,
            // combined with sampleRate, one channel and 16 bits.
            if (pushAudioParam == null) {
                int audioAbility = HMViewerSdk.getInstance().newDeviceConfigInstance().getDeviceAudioConfig(deviceId).getAudioEncAbility();
                AudioParamBean audioParamBean = new AudioParamBean(AudioEncTypeEnum.valueOfInt(audioAbility).intValue(), sampleRate, 1, 16);
                HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(audioParamBean);
            } else {
                HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(pushAudioParam);
            }
            audioActive = true;
            // Started for playback only; capture runs through the send loop.
            start(true, false);
            if (playing) {
                audioTrack.play();
                startPlay();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postAudioTasks();
    }

    public final void createAudioRecord() {
        if (mContext == null) {
            return;
        }
        // The same rate, channel and encoding values are passed to the constructor below.
        int recordBufSize = AudioRecord.getMinBufferSize(sampleRate, 16, 2);
        ZJLog.i(TAG, "createAudioRecord getMinBufferSize: " + recordBufSize);
        // Both negative error results fall back to 4096 bytes. Any other size is rounded up to a
        // multiple of 4096: 640 becomes (0 + 1) * 4096 = 4096, and 5000 becomes (1 + 1) * 4096 =
        // 8192.
        if (recordBufSize == -2 || recordBufSize == -1) {
            recordBufSize = 4096;
        } else {
            if ((recordBufSize % 4096) != 0) {
                recordBufSize = (recordBufSize / 4096 + 1) * 4096;
            }
        }
        recordBufferSize = recordBufSize;
        ZJLog.i(TAG, "createAudioRecord use minBufSize: " + recordBufSize);
        try {
            // Samsung phones record from the plain microphone source; other phones use the voice
            // communication source.
            if (PhoneUtils.getInstance().isSamsung()) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        16, 2, recordBufSize);
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                        16, 2, recordBufSize);
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "init audio record fail:" + e.getMessage());
            return;
        }
        // A recorder that failed to initialize is released and nulled, so later resume calls run
        // createAudioRecord again.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            ZJLog.e(TAG, "init audio record state = AudioRecord.STATE_INITIALIZED");
        }
    }

    /**
     * Builds a mono 16-bit streaming track at playSampleRate, rounding its buffer to 4096 bytes
     * the same way createAudioRecord does.
     */
    public final void createTracker() {
        int minBufSize = AudioTrack.getMinBufferSize(playSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        ZJLog.e(TAG, "createTracker getMinBufferSize: " + minBufSize);
        if (minBufSize == -2 || minBufSize == -1) {
            minBufSize = 4096;
        } else {
            if ((minBufSize % 4096) != 0) {
                minBufSize = (minBufSize / 4096 + 1) * 4096;
            }
        }
        ZJLog.i(TAG, "createTracker use minBufSize: " + minBufSize);
        try {
            // From API 23 on, the builder form with media usage attributes is used; older releases
            // use the legacy stream-type constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ViewerHelper.init();
                audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                        .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(playSampleRate)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM).setBufferSizeInBytes(minBufSize).build();
            } else {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        playSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufSize,
                        AudioTrack.MODE_STREAM);
            }
        } catch (Exception e) {
            ZJLog.e(TAG, "init audio play fail:" + e.getMessage());
            return;
        }
        // A track that failed to initialize is released and nulled, so the resume methods skip it.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            ZJLog.e(TAG, "init audio play state = AudioTrack.STATE_INITIALIZED");
        }
    }

    /**
     * Posted to main. It opens a push stream for deviceId and registers callback under the new
     * handle, which pauseAudioRecord later closes and unregisters. Nothing happens while an
     * external reverse stream is active.
     */
    public void resumeAudioRecord(final IMediaStreamStateCallback callback) {
        if (revStreamActive) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioRecord threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
                if (audioRecord == null) {
                    createAudioRecord();
                }
                if (audioRecord != null) {
                    audioRecord.startRecording();
                }
                if (talkVolumeCallback == null && !TextUtils.isEmpty(deviceId)) {
                    talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
                }
                recording = true;
                synchronized (SecondaryRenderer.class) {
                    revStreamId = HMViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);
                    NativeInternal.getInstance().addCallback(revStreamId, new BaseTask(revStreamId, BaseTask.TASK_TYPE_STREAM, callback));
                }
            }
        });
    }

    public void pauseAudioRecord() {
        if (revStreamActive) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioRecord threadName = " + Thread.currentThread().getId());
                recording = false;
                if (talkVolumeCallback != null) {
                    // The listener receives -2, a value the send loop never sends because it drops
                    // negative levels, and is then dropped; the next resume fetches it again from
                    // the map.
                    talkVolumeCallback.onProgressChange(-2);
                    talkVolumeCallback = null;
                }

                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (revStreamId != 0) {
                    HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                    NativeInternal.getInstance().removeCallback(revStreamId);
                    revStreamId = 0;
                }
                // Drops samples left in soundTouch from this talk session.
                if (soundTouch != null) {
                    soundTouch.clear();
                }
            }
        });
    }

    /**
     * Posted to main. The track and native playback start only when not already playing and a
     * track exists, so repeated calls do nothing extra.
     */
    public void resumeAudioPlay() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioPlay audioPlay:" + audioTrack + ",isPlayAudio:" + playing);
                if (!playing && audioTrack != null) {
                    audioTrack.play();
                    playing = true;
                    startPlay();
                }
            }
        });
    }

    public void pauseAudioPlay() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioPlay threadName = " + Thread.currentThread().getId());
                // Native playback stops before the track pauses, and flush discards audio still
                // queued in the track.
                if (playing) {
                    if (audioTrack != null) {
                        playing = false;
                        stopPlay();
                        audioTrack.pause();
                        audioTrack.flush();
                    }
                    // Resets the position and limit of both direct buffers.
                    _playBuffer.clear();
                    _recBuffer.clear();
                }
            }
        });
    }

    /**
     * Like pauseAudioPlay without the buffer reset, and run on the caller's thread.
     */
    public final void pauseAudioPlayInCall() {
        ZJLog.i(TAG, "pauseAudioPlayInCall");
        if (playing && audioTrack != null) {
            playing = false;
            stopPlay();
            audioTrack.pause();
            audioTrack.flush();
        }
    }


    /**
     * Synchronous form of pauseAudioRecord; while an external reverse stream is active, its handle
     * is left open.
     */
    public final void pauseAudioRecordInCall() {
        ZJLog.i(TAG, "pauseAudioRecordInCall");
        recording = false;
        if (talkVolumeCallback != null) {
            talkVolumeCallback.onProgressChange(-2);
            talkVolumeCallback = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (revStreamId != 0 && !revStreamActive) {
            HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
            revStreamId = 0;
        }
        if (soundTouch != null) {
            soundTouch.clear();
        }
    }

    /** Stops playing and recording, then releases the track and the recorder. */
    private void releaseTrackAndRecorder() {
        // The native engine stops before the track and recorder it uses are released.
        stop();
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Teardown for a stream switch: releases the devices, the noise suppressor and the push
     * stream, and resets audioLen and pushAudioParam. audioActive is left unchanged, so the loops
     * keep running.
     */
    public final void releaseAudioInCall() {
        try {
            ZJLog.i(TAG, "releaseAudioInCall enter threadName = " + Thread.currentThread().getId());
            releaseTrackAndRecorder();
            if (noiseSuppressor != null) {
                noiseSuppressor.release();
                noiseSuppressor = null;
            }
            if (revStreamId != 0) {
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                NativeInternal.getInstance().removeCallback(revStreamId);
                revStreamId = 0;
            }
            clearAudioLen();
            pushAudioParam = null;
            ZJLog.i(TAG, "releaseAudioInCall return threadName = " + Thread.currentThread().getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as releaseAudioInCall except that the noise suppressor is kept; releaseAudio runs it on
     * main.
     */
    public final void releaseAudioInternal() {
        try {
            ZJLog.i(TAG, "releaseAudio enter threadName = " + Thread.currentThread().getId());
            releaseTrackAndRecorder();
            if (revStreamId != 0) {
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(revStreamId);
                NativeInternal.getInstance().removeCallback(revStreamId);
                revStreamId = 0;
            }
            clearAudioLen();
            pushAudioParam = null;
            ZJLog.i(TAG, "releaseAudio return threadName = " + Thread.currentThread().getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void resumeAudioPlayInCall() {
        ZJLog.i(TAG, "resumeAudioPlayInCall");
        if (!playing) {
            // Resets the queued-sample count so the delay figure starts from zero for this
            // playback.
            playedSamples = 0;
            if (audioTrack != null) {
                audioTrack.play();
                playing = true;
                startPlay();
            }
        }
    }

    /**
     * Synchronous form of resumeAudioRecord. A push stream is opened only when no external reverse
     * stream supplies the handle, and no callback is registered for it.
     */
    public final void resumeAudioRecordInCall() {
        ZJLog.i(TAG, "resumeAudioRecordInCall");
        if (audioRecord == null) {
            createAudioRecord();
        }
        if (audioRecord != null) {
            audioRecord.startRecording();

        }
        if (talkVolumeCallback == null && !TextUtils.isEmpty(deviceId)) {
            talkVolumeCallback = talkVolumeCallbackMap.get(deviceId);
        }
        recording = true;
        if (!revStreamActive) {
            revStreamId = HMViewerSdk.getInstance().getStreamInstance().startPushAudioStream(deviceId);
        }
    }

    public void releaseAudio() {
        // Clearing audioActive makes both loops exit at their next check, even when the reverse
        // stream keeps the devices open.
        audioActive = false;
        if (revStreamActive) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAudioInternal();
            }
        });
    }

    public void clearAudioLen() {
        audioLen = 0;
    }

    /**
     * 打开流就启动音频数据
     */
    public final void postAudioTasks() {
        // Removing first drops any copy still waiting in the pool; each runnable then starts its
        // loop only if no loop of that kind is running.
        ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTaskRunnable);
        ThreadTools.Companion.getInstance().getExecutorPool().remove(sendTaskRunnable);
        ThreadTools.Companion.getInstance().getExecutorPool().execute(recvTaskRunnable);
        ThreadTools.Companion.getInstance().getExecutorPool().execute(sendTaskRunnable);
    }

    /**
     * The scratch arrays live for the whole loop; tmpFrameInfo[1] carries the byte length of each
     * raw frame.
     */
    public final void runPlayLoop() {
        bufferThreadRunning = true;
        short[] tmp = new short[2048];
        byte[] tempData = new byte[2048];
        int[] tmpFrameInfo = new int[3];
        try {
            while (audioActive) {
                // An interrupt ends the loop; an interrupted Thread.sleep throws
                // InterruptedException, which the catch below turns into an exit too.
                if (Thread.currentThread().isInterrupted()) {
                    ZJLog.e(TAG, "--------------------------");
                    break;
                }
                // Drain the audio of the other streams so they do not pile up
                for (Integer streamId : streamIds) {
                    if (!audioActive) {
                        break;
                    }
                    if (liveStreamId != streamId) {
                        HMViewerSdk.getInstance().getStreamInstance().getAudioFrameWithHandle(streamId, tempData, tmpFrameInfo);
                    }
                }
                if (liveStreamId != 0 && audioActive) {
                    // PCM16 frames are written straight to the track and counted in audioLen;
                    // while playing is false they are fetched and dropped, not queued.
                    if (encType == AudioEncTypeEnum.PCM16) {
                        int ret = HMViewerSdk.getInstance().getStreamInstance().getAudioFrameWithHandle(liveStreamId, tempData, tmpFrameInfo);

                        int audioFrameLen = tmpFrameInfo[1];
                        if (ret == 0 && audioFrameLen > 0) {
                            if (playing) {
                                audioTrack.write(tempData, 0, audioFrameLen);
                                HMMediaRenderView.setAudeoRate(audioFrameLen);
                                audioLen += audioFrameLen;
                            }
                        } else {
                            // 10 ms back-off when the SDK returns no frame.
                            Thread.sleep(10);
                        }
                    } else {
                        // Other encodings arrive decoded as 16-bit samples; putPlayData2 hands
                        // them to native code, which plays them through playAudio callbacks.
                        int audioFrameLen = HMViewerSdk.getInstance().getStreamInstance().getAudioDecodedFrame(liveStreamId, tmp);

                        if (audioFrameLen > 0) {
                            if (playing) {
                                putPlayData2(tmp, audioFrameLen);
                                HMMediaRenderView.setAudeoRate(audioFrameLen);
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ZJLog.i("AudioDevice", ex.toString());
        } finally {
            // Cleared in finally, so after any exit a later postAudioTasks can start a new loop.
            bufferThreadRunning = false;
            ZJLog.i("AudioDevice", "stop buffer thread");
        }
    }

    public final void runSendLoop() {
        sendThreadRunning = true;
        try {
            int recordLen = frameSize * 2;
            byte[] data = new byte[frameSize * 2];
            while (audioActive) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                if (recording && audioRecord != null) {
                    int ret = audioRecord.read(data, 0, recordLen);
                    // Short or failed reads are discarded whole, so only full 640-byte frames are
                    // pushed.
                    if (ret != recordLen) {
                        continue;
                    }
                    // Converts the little-endian bytes to 320 samples.
                    short[] samples = byteArray2ShortArray(data);
                    if (soundChangeEnabled) {
                        soundTouch.putSamples(samples, frameSize);
                        samples = soundTouch.receiveSamples();
                    }
                    // frameSize samples are pushed whether or not sound changing ran.
                    HMViewerSdk.getInstance().getStreamInstance().writePushAudioFrame(samples, frameSize, 70);
                    // Each square is at most 32768 * 32768 = 2^30, which fits an int, and the long
                    // sum of 320 of them cannot overflow.
                    long vox = 0;
                    for (short sample : samples) {
                        vox += sample * sample;
                    }
                    // Volume level in dB of the frame energy per byte read
                    final int progress = (int) (Math.log10((double) vox / (double) ret) * 10);
                    // Example: 320 samples of value 100 give vox = 3,200,000; divided by ret = 640
                    // that is 5000, and 10 * log10(5000) ≈ 36.99 casts to 36. Silence gives
                    // log10(0), negative infinity, which casts to Integer.MIN_VALUE and is
                    // skipped.
                    if (progress < 0) {
                        continue;
                    }
                    if (talkVolumeCallback != null) {
                        // Posted, so the listener always runs on the main thread.
                        mainHandler.post(() -> notifyVolumeProgress(progress));
                    }
                } else {
                    // Idle wait while not recording or while no recorder exists.
                    Thread.sleep(500);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            ZJLog.e(TAG, "audio send thread error:"+ex.getMessage());
        } finally {
            sendThreadRunning = false;
            ZJLog.i("AudioDevice", "stop send thread");
        }
    }


    // Called from native code; returns the samples still queued in the track
    @Keep
    private int recordAudio(int lenght) {
        try {
            if (!recording) {
                return -2;
            }
            // Rewinding makes each read land at the start of _recBuffer; put copies all 320 bytes
            // of recordBytes, however many were read.
            _recBuffer.rewind();
            int ret = audioRecord.read(recordBytes, 0, lenght);
            _recBuffer.put(recordBytes);
            // -1 reports a short read, after the copy has already happened.
            if (ret != lenght) {
                return -1;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // On success, and after a caught exception, returns playedSamples as counted by playAudio.
        return playedSamples;
    }

    /**
     * Static gate for both loops; set by initAudio and cleared by releaseAudio and destroyAudio.
     */
    public static boolean audioActive;

    // Called from native code; returns the samples still queued in the track while not recording
    @Keep
    private int playAudio(int lenght) {
        int delay = 0;
        try {
            // PCM16 returns -2 because the play loop writes that encoding to the track itself.
            if (!playing || encType == AudioEncTypeEnum.PCM16) {
                return -2;
            }
            if (_playBuffer.remaining() > playBytes.length) {
                _playBuffer.clear();
            }
            // Copies the whole 2048-byte buffer from its current position, writes only lenght
            // bytes of it, then rewinds for the next call.
            _playBuffer.get(playBytes);
            int ret = audioTrack.write(playBytes, 0, lenght);
            _playBuffer.rewind();
            // Bytes written >> 1 gives the 16-bit samples added, and the head's advance since the
            // last call is subtracted. Example: writing 640 bytes adds 320; the head moving from
            // 1000 to 1160 subtracts 160, leaving 160 more samples queued.
            playedSamples += ret >> 1;
            int playHead = audioTrack.getPlaybackHeadPosition();
            // A head below the last one seen restarts the comparison from 0.
            if (playHead < lastPlaybackHead) {
                lastPlaybackHead = 0;
            }
            playedSamples -= playHead - lastPlaybackHead;
            lastPlaybackHead = playHead;

            // This path reports the queued count only when not recording; while recording,
            // recordAudio returns it instead.
            if (!recording) {
                delay = playedSamples;
            }
            // -1 reports a short write.
            if (ret != lenght) {
                return -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return delay;
    }

    /**
     * Null is ignored; only the encoding type is taken, and it decides the play path.
     */
    public void setAudioParam(AudioParamBean audioParamBean) {
        if (audioParamBean == null) {
            return;
        }
        encType = audioParamBean.getEncType();
    }

    /**
     * Handle of the push audio stream; 0 means none is open.
     */
    public int revStreamId;

    /**
     * Set by resumeAudioRecordRevStream when the caller supplies the push stream. While it is
     * true, resumeAudioRecord, pauseAudioRecord, releaseAudio and activateVoice leave that stream
     * alone; destroyAudio clears it.
     */
    public boolean revStreamActive;

    public void addStreamId(int streamId) {
        try {
            // Duplicates are ignored, so each handle is drained once per pass of the play loop.
            if(!streamIds.contains(streamId)) {
                streamIds.add(streamId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getRevStreamId() {
        return revStreamId;
    }

    public void removeStreamId(int streamId) {
        try {
            if(streamIds != null && streamIds.contains(streamId)) {
                // The cast selects remove(Object), which removes the value rather than the element
                // at that index.
                streamIds.remove((Integer)streamId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public long getAudioLen() {
        return audioLen;
    }

    /**
     * Stops capture for an external reverse stream without closing revStreamId.
     */
    public void pauseAudioRecordRevStream() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "pauseAudioRecordRevStream threadName = " + Thread.currentThread().getId());
                recording = false;
                if (talkVolumeCallback != null) {
                    talkVolumeCallback.onProgressChange(-2);
                    talkVolumeCallback = null;
                }
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (soundTouch != null) {
                    soundTouch.clear();
                }
            }
        });
    }

    /**
     * Starts capture and adopts the given handle as revStreamId, marking it external so the normal
     * record methods skip it. No callback is registered.
     */
    public void resumeAudioRecordRevStream(int revStreamId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZJLog.i(TAG, "resumeAudioRecordRevStream threadName = " + Thread.currentThread().getId() + "  deviceId = " + deviceId);
                if (audioRecord == null) {
                    createAudioRecord();
                }
                if (audioRecord != null) {
                    audioRecord.startRecording();

                }
                recording = true;
                revStreamActive = true;
                AudioDevice.this.revStreamId = revStreamId;
            }
        });
    }

    public void destroyAudio() {
        // The lock is on the interned "voice" string literal. Flags are cleared first so both
        // loops stop at their next check; then the devices and push stream are released, the
        // native engine is destroyed and waiting loop tasks are removed.
        synchronized ("voice") {
            pushAudioParam = null;
            audioActive = false;
            ZJLog.i(TAG, "destroyAudio talkVolumeCallbackMap = " + talkVolumeCallbackMap.size());
            playing = false;
            recording = false;
            revStreamActive = false;
            streamIds.clear();
            releaseAudioInCall();
            destroy();
            talkVolumeCallbackMap.clear();
            ThreadTools.Companion.getInstance().getExecutorPool().remove(recvTaskRunnable);
            ThreadTools.Companion.getInstance().getExecutorPool().remove(sendTaskRunnable);
        }
    }

    /**
     * Lowers the music volume only when its current value is above the maximum; otherwise nothing
     * changes.
     */
    public final void adjustStreamVolume() {
        if (mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int maxMultiImediaVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curMultiImediaVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            ZJLog.i(TAG, "vol cur:" + curMultiImediaVol + ",max:" + maxMultiImediaVol);
            if (curMultiImediaVol > maxMultiImediaVol) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMultiImediaVol, 0);
            }
        }
    }

    /**
     * Listener fed by the send loop; while it is null, volume levels are not posted.
     */
    public HMMediaRenderView.TalkVolumeCallback talkVolumeCallback;

    /**
     * Empty ids and null callbacks are ignored; a later call for the same id replaces the entry.
     */
    public void setTalkVolumeCallback(String deviceId, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        if(!TextUtils.isEmpty(deviceId) && talkVolumeCallback != null){
            talkVolumeCallbackMap.put(deviceId, talkVolumeCallback);
        }
    }

    /**
     * Sets the active listener directly, bypassing the per-device map.
     */
    public void setTalkVolumeCallbackToFiled(HMMediaRenderView.TalkVolumeCallback callback) {
        this.talkVolumeCallback = callback;
    }

    public final void notifyVolumeProgress(int progress) {
        if (talkVolumeCallback != null) {
            talkVolumeCallback.onProgressChange(progress);
        }
    }

    /**
     * Little-endian: byte 2i is the low half and byte 2i + 1 the high half, so 0x34, 0x12 becomes
     * 0x1234. An odd trailing byte is dropped.
     */
    public static short[] byteArray2ShortArray(byte[] data) {
        final int items = data.length / 2;
        short[] shortArray = new short[items];
        for (int i = 0; i < items; i++) {
            shortArray[i] = (short) ((data[i * 2] & 0xff) | (data[2 * i + 1] & 0xff) << 8);
        }
        return shortArray;
    }

    /**
     * Inverse of byteArray2ShortArray, low byte first: -2 (0xFFFE) becomes 0xFE, 0xFF. Shifting
     * the int-promoted value and masking with 0xff keeps only the wanted byte.
     */
    public static byte[] ShortArray2byteArray(short[] shortArray) {
        final int data = shortArray.length * 2;
        byte[] byteArray = new byte[data];
        int[] temp = new int[]{0,8};
        for (int i = 0; i < shortArray.length; i++) {
            //low first
            byteArray[2 * i] = (byte)((shortArray[i] >>> temp[0]) & 0xff);
            byteArray[2 * i + 1] = (byte)((shortArray[i] >>> temp[1]) & 0xff);
        }
        return byteArray;
    }

    /**
     * Sends the parameters to the SDK now and stores them, so initAudio reuses them instead of the
     * device config until a release clears them.
     */
    public void forceSetPushAudioParam(AudioEncTypeEnum encTypeEnum) {
        pushAudioParam = new AudioParamBean(
                encTypeEnum.intValue(), sampleRate, 1, 16
        );
        HMViewerSdk.getInstance().getStreamInstance().setPushAudioParam(pushAudioParam);
    }
}
