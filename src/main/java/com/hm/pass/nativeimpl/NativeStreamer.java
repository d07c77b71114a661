/*
 * JNI bridge, reached through the single INSTANCE, for push-mode streaming. It sets video and
 * audio parameters per streamId, sets the stream count, writes raw video and audio frames, and
 * runs G.711 A-law and μ-law encoding.
 */
package com.hm.pass.nativeimpl;

import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;

import org.jetbrains.annotations.NotNull;

public final class NativeStreamer {
    private NativeStreamer(){}
    public final static NativeStreamer INSTANCE=new NativeStreamer();
    ////////////////////////////////////////////////////////////////////// 音视频主动推流推流///////////////////////////////////////////////////////////////////
    public final native int setPushVideoParam(int streamId,@NotNull VideoParamBean param);
    public final native int setPushAudioParam(int streamId, int channel, int sampleRate, int bitRate);
    /**
     * iLen gives how many bytes of data make up the frame, so the array may be larger than the
     * frame itself.
     */
    public final native int writePushVideoFrame(int streamId, @NotNull byte[] data, int iLen, int flag);
    public final native int writePushAudioFrame(@NotNull short[] data,int channel,int iLen, int flag);
    public final native int setStreamCnt(int streamCnt);
    /**
     * src and dst are both caller-allocated; the encoded result is written into dst rather than
     * returned, and the int result comes back from native code.
     */
    public final native int encodeG711a(@NotNull byte[] src, @NotNull byte[] dst, int sampleRate, int bitRate);
    public final native int encodeG711u(@NotNull byte[] src, @NotNull byte[] dst , int sampleRate, int bitRate);
}
