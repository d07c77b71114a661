/*
 * Records PCM slices through RecordAudioHelper from a Robolectric AudioRecord source that hands
 * out a set number of 6000-byte reads of one constant sample. It then checks file growth, progress
 * reports, removal of the last slice, the WAV copy's header and the G.711A output. Recording runs
 * on the helper's own thread while the test pumps the main looper, where progress callbacks
 * arrive.
 */
package com.hm.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.ixvevan.grus_home_viewer.MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordAudioHelperTest {
    /** reads the microphone gives: 6000 bytes of the 16-bit sample 0x1000 each */
    private final AtomicInteger reads = new AtomicInteger();

    /**
     * Records count reads' worth of audio as one slice. The expected length is the current length
     * plus 6000 bytes per read, for example 12000 + 6000 = 18000 for the second call.
     */
    private void record(RecordAudioHelper helper, File pcm, int count) throws InterruptedException {
        long expected = pcm.length() + 6000L * count;
        reads.set(count);
        helper.startRecording();
        // the main thread keeps running a little after the last write, so its progress arrives
        for (int i = 0, after = 0; i < 200 && after < 5; i++, after += pcm.length() < expected ? 0 : 1) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // After stopping, the wait and the last idle let anything posted to the main thread by the
        // stop run before the asserts.
        helper.stopRecording();
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recordedSlicesBecomeWavAndG711AndTheLastSliceCanBeDeleted() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // getAndUpdate returns the old count and never goes below 0. With reads at 2, two
                // reads return data and every later one returns 0 after a 2 ms sleep, so the
                // recording thread idles instead of spinning.
                if (reads.getAndUpdate(n -> Math.max(n - 1, 0)) == 0) {
                    try { Thread.sleep(2); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                    return 0;
                }
                // Little-endian bytes 0x00 then 0x10 make each 16-bit sample 0x1000.
                for (int i = 0; i < 6000; i += 2) {
                    data[offset + i] = 0x00;
                    data[offset + i + 1] = 0x10;
                }
                return 6000;
            }
        });
        List<Integer> progress = new ArrayList<>();
        RecordAudioHelper helper = RecordAudioHelper.Companion.getInstance();
        // initAudioDevice returns the path of the PCM file that the slices are appended to.
        File pcm = new File(helper.initAudioDevice(100, new RecordProgressListener() {
            @Override public void onRecordProgress(int value) { progress.add(value); }
            @Override public void onRecordTime(long millis) { }
        }));

        // Two reads and then one read give slices of 12000 and 6000 bytes, 18000 in all.
        record(helper, pcm, 2);
        record(helper, pcm, 1);
        assertEquals(18000, pcm.length());
        // The last progress value follows the file length: 9 at 18000 bytes and 6 at 12000, which
        // is 2000 bytes per unit at both points.
        assertEquals(9, (int) progress.get(progress.size() - 1));
        // Only the latest slice, the single 6000-byte read, is removed.
        helper.deleteLastAudio();
        assertEquals(12000, pcm.length());
        assertEquals(6, (int) progress.get(progress.size() - 1));
        // a slice deleted as soon as its recording stops
        reads.set(1);
        helper.startRecording();
        // This waits on the file alone and never idles the main looper.
        for (int i = 0; i < 200 && pcm.length() < 18000; i++) Thread.sleep(10);
        helper.stopRecording();
        // A slice deleted right after stopRecording is still removed whole, leaving 12000 bytes.
        helper.deleteLastAudio();
        assertEquals(12000, pcm.length());

        File wav = new File(pcm.getParent(), "out.wav");
        assertTrue(helper.addWavHeaderCopyFile(wav.getPath()));
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 12000, header.capacity());
        // In the 44-byte WAV header, offset 4 is the RIFF size (36 + data), 24 the sample rate, 28
        // the byte rate (8000 samples × 2 bytes × 1 channel = 16000) and 40 the data size.
        assertEquals(List.of(36 + 12000, 8000, 16000, 12000), List.of(header.getInt(4), header.getInt(24), header.getInt(28), header.getInt(40)));

        File g711 = new File(pcm.getParent(), "out.g711");
        assertTrue(helper.pcmToG711(AudioEncTypeEnum.G711A, g711.getPath()));
        ByteBuffer alaw = ByteBuffer.wrap(Files.readAllBytes(g711.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // one byte a sample after the header: 1001, bits a sample, data length, sample rate, channels
        assertEquals(20 + 6000, alaw.capacity());
        assertEquals(List.of(1001, 8, 6000, 8000, 1), List.of(alaw.getInt(0), alaw.getInt(4), alaw.getInt(8), alaw.getInt(12), alaw.getInt(16)));
        byte[] samples = Arrays.copyOfRange(alaw.array(), 20, 20 + 6000);
        byte[] same = new byte[6000];
        Arrays.fill(same, samples[0]);
        // The input was one constant sample, so every encoded byte must be the same.
        assertArrayEquals(same, samples);
        helper.release();
    }
}
