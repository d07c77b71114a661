// Stand-in for the SoundTouch voice changer library (not served), with the members AudioDevice
// calls: no pitch or tempo is set through them, so the samples come back unchanged.
package com.amoment.audio;

public class JNISoundTouch {

    private short[] samples = new short[0];

    public void putSamples(short[] input, int count) {
        short[] joined = new short[samples.length + count];
        System.arraycopy(samples, 0, joined, 0, samples.length);
        System.arraycopy(input, 0, joined, samples.length, count);
        samples = joined;
    }

    public short[] receiveSamples() {
        short[] out = samples;
        samples = new short[0];
        return out;
    }

    public void clear() {
        samples = new short[0];
    }
}
