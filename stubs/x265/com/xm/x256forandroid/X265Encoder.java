/*
 * Stand-in for the X265 encoder library (com.xm.x256forandroid, not served; an H.265 encoder would
 * outgrow its one caller, X265EncoderHelper). It encodes nothing: each frame given after initEncoder
 * is handed back as it is through the callback, the first of every second (frameRate frames) marked
 * as an I-frame.
 */
package com.xm.x256forandroid;

public class X265Encoder {
    public interface EncodeCallback {
        void onEncoded(byte[] dstBuf, boolean isIFrame);
    }

    private final EncodeCallback callback;
    private int frameRate;
    private long frames;

    public X265Encoder(EncodeCallback callback) {
        this.callback = callback;
    }

    public void initEncoder(int width, int height, int quality, int frameRate) {
        this.frameRate = Math.max(1, frameRate);
        frames = 0;
    }

    public void encode265(byte[] frame) {
        if (frameRate == 0) {
            return;
        }
        callback.onEncoded(frame.clone(), frames++ % frameRate == 0);
    }

    public void destoryEncoder() {
        frameRate = 0;
    }
}
