/*
 * Mutable holder for the values a detection event is built from: callers assign the public fields
 * directly, and the static getters read them back from a given builder. The boxed types keep unset
 * values as null instead of 0, so an unset width, height, rotation or format can be told apart
 * from a zero.
 */
package vision.logging;

import com.google.android.gms.internal.mlkit_vision_common.zzii;
import com.google.android.gms.internal.mlkit_vision_common.zzio;

/**
 * The values a DetectionEvent is made from; fields never set stay null.
 */
public final class DetectionEventBuilder {
    public Long timestamp;
    public zzio platform;
    public zzii deviceInfo;
    public Integer imageWidth;
    public Integer imageHeight;
    public Integer rotation;
    public Integer format;

    /**
     * Each static getter takes the builder as an argument and returns its field as it is, null
     * included; a null builder throws NullPointerException.
     */
    public static Long getTimestamp(DetectionEventBuilder builder) {
        return builder.timestamp;
    }

    public static zzio getPlatform(DetectionEventBuilder builder) {
        return builder.platform;
    }

    public static zzii getDeviceInfo(DetectionEventBuilder builder) {
        return builder.deviceInfo;
    }

    public static Integer getImageWidth(DetectionEventBuilder builder) {
        return builder.imageWidth;
    }

    public static Integer getImageHeight(DetectionEventBuilder builder) {
        return builder.imageHeight;
    }

    public static Integer getRotation(DetectionEventBuilder builder) {
        return builder.rotation;
    }

    public static Integer getFormat(DetectionEventBuilder builder) {
        return builder.format;
    }
}
