/*
 * Bridges media work to native code through the single INSTANCE. It converts and resamples MP4
 * files, scales JPEG buffers, merges files, and downloads or uploads images, each call returning
 * an int. It also holds the USE_SAAS flag.
 */
package com.hm.pass.nativeimpl;

import com.evlevio.smarthome.viewer.bean.config.MediaFileBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeMedia {
    /**
     * Static and starting false, so the flag is shared across the class. Writing it directly or
     * through setUSE_SAAS changes the same value, and the instance getter and setter act on it
     * too.
     */
    public static boolean USE_SAAS = false;

    @NotNull
    public static final NativeMedia INSTANCE = new NativeMedia();

    private NativeMedia() {
    }

    public final boolean getUSE_SAAS() {
        return USE_SAAS;
    }

    public final void setUSE_SAAS(boolean useSaas) {
        USE_SAAS = useSaas;
    }

    public final native int init();

    public final native int destroy();

    public final native int formatMp4MJpegToH264(@NotNull String srcPath, @NotNull String dstPath);

    public final native int resampleMp4File(@NotNull String filePath, int width, int height);

    public final native int collectPeerLogFile(@NotNull String devId, @NotNull String savePath);

    /**
     * Returns only an int, so any scaled output reaches Java through the caller-allocated dstData
     * array. Its size has to suit dstWidth by dstHeight.
     */
    public final native int scaleJpeg(@Nullable byte[] srcData, int srcWidth, int srcHeight, @Nullable byte[] dstData, int dstWidth, int dstHeight);

    public final native int uploadPTZImageToCloud(@NotNull String devId, @NotNull String filePath);

    public final native int downloadCloudImage(@Nullable String devId, @Nullable String imageId, @Nullable String savePath);

    public final native int cancelDownloadCloudImage(int requestId);

    public final native int mergeMediaFile(@NotNull List<MediaFileBean> srcFiles, @NotNull MediaFileBean dstFile);

    public final native int getTimeLineIcons(@NotNull String devId, int camId, @NotNull String saveDir, @NotNull String[] timeList);

    public final native int getLiveStreamImage(@Nullable String devId, int camId, int width, int height);

    public final native int downloadLocalImage(@Nullable String devId, int camId, @Nullable String fileName);

    public final native int cancelDownloadLocalImage(int requestId);

    public final native int downloadPtzJpg(@NotNull String devId, @NotNull String fileName);

    public final native int deletePtzPresetJpg(@NotNull String devId, @NotNull String fileName);
}
