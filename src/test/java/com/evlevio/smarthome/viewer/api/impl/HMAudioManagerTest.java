/*
 * Checks that the SDK's audio manager encodes 16-bit PCM into G.711 A-law and mu-law codes, one
 * byte per sample.
 */
package com.evlevio.smarthome.viewer.api.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evlevio.smarthome.viewer.api.IHMAudioManager;
import com.hm.HmSdk;
import com.ixvevan.grus_home_viewer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMAudioManagerTest {
    /**
     * Takes ints so values above 0x7F can be written without casts; each is truncated to its low
     * byte.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void g711EncodesPcmSamplesToTheStandardCodes() {
        Robolectric.buildActivity(MainActivity.class).setup();
        IHMAudioManager audio = HmSdk.Companion.getSdkInstance().newAudioManager();
        // 16-bit little-endian PCM: 0, 1000, -1000, 32767, -32768
        byte[] pcm = bytes(0x00, 0x00, 0xE8, 0x03, 0x18, 0xFC, 0xFF, 0x7F, 0x00, 0x80);
        // Each output holds one code per two PCM bytes.
        byte[] alaw = new byte[5], ulaw = new byte[5];
        // The result is the number of codes written: 10 PCM bytes are 5 samples, so 5.
        assertEquals(5, audio.encodeG711a(pcm, alaw));
        assertEquals(5, audio.encodeG711u(pcm, ulaw));
        // G.711 A-law (even bits inverted) and mu-law (all bits inverted) codes of those samples
        assertArrayEquals(bytes(0xD5, 0xFA, 0x7A, 0xAA, 0x2A), alaw);
        assertArrayEquals(bytes(0xFF, 0xCE, 0x4E, 0x80, 0x00), ulaw);
    }
}
