// Stand-in for the SoundTouch voice changer library (not served), with the members AudioDevice
// and MediaRenderViewImpl call. The voice is changed by resampling: the rate and tempo changes (in
// percent) and the pitch shift (in semitones) multiply into one speed, and the samples put in come
// back that much faster (shorter, higher) or slower; at no change they come back unchanged. The
// sample rate and the engine settings are kept but change nothing here.
package com.amoment.audio;

public class JNISoundTouch {

    private short[] samples = new short[0];
    private int sampleRate = 8000;
    private int channels = 1;
    private float tempoChange;
    private float rateChange;
    private int pitchSemiTones;
    private final java.util.Map<Integer, Integer> settings = new java.util.HashMap<>();

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = Math.max(1, channels);
    }

    public void setTempoChange(float percent) {
        this.tempoChange = percent;
    }

    public void setRateChange(float percent) {
        this.rateChange = percent;
    }

    public void setPitchSemiTones(int semiTones) {
        this.pitchSemiTones = semiTones;
    }

    public void setSetting(int key, int value) {
        settings.put(key, value);
    }

    private double speed() {
        return (1 + rateChange / 100.0) * (1 + tempoChange / 100.0) * Math.pow(2, pitchSemiTones / 12.0);
    }

    public void putSamples(short[] input, int count) {
        short[] changed = resample(input, count, speed());
        short[] joined = new short[samples.length + changed.length];
        System.arraycopy(samples, 0, joined, 0, samples.length);
        System.arraycopy(changed, 0, joined, samples.length, changed.length);
        samples = joined;
    }

    /**
     * count frames of channels samples each, read at speed frames a frame (linear between two).
     */
    private short[] resample(short[] input, int count, double speed) {
        if (speed <= 0 || Math.abs(speed - 1) < 1e-6) {
            return java.util.Arrays.copyOf(input, count);
        }
        int frames = count / channels;
        int outFrames = (int) (frames / speed);
        short[] out = new short[outFrames * channels];
        for (int i = 0; i < outFrames; i++) {
            double at = i * speed;
            int first = (int) at;
            int second = Math.min(first + 1, frames - 1);
            double weight = at - first;
            for (int c = 0; c < channels; c++) {
                out[i * channels + c] = (short) Math.round(input[first * channels + c] * (1 - weight) + input[second * channels + c] * weight);
            }
        }
        return out;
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
