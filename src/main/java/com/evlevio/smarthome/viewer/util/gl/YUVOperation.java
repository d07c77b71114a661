package com.evlevio.smarthome.viewer.util.gl;

/**
 * YUV 数据的拼接
 */
public final class YUVOperation {

    private YUVOperation() {
    }

    /**
     * Joins the Y, U and V planes of a 4:2:0 frame into one semi-planar frame: Y, then the chroma
     * interleaved, U first (NV12) when uFirst, V first (NV21) otherwise. output is reused when it
     * is big enough.
     */
    public static byte[] yuvSplitByteArrayToYUV(boolean uFirst, byte[] y, byte[] u, byte[] v, byte[] output, int width, int height) {
        int yLen = width * height;
        int uvLen = yLen / 4;
        byte[] data = output != null && output.length >= yLen + uvLen * 2 ? output : new byte[yLen + uvLen * 2];
        System.arraycopy(y, 0, data, 0, yLen);
        for (int i = 0; i < uvLen; i++) {
            data[yLen + 2 * i] = uFirst ? u[i] : v[i];
            data[yLen + 2 * i + 1] = uFirst ? v[i] : u[i];
        }
        return data;
    }
}
