/*
 * Holds one detection's timestamp, platform, device info, image width and height, rotation and
 * format in public final fields. The constructor copies each field from a DetectionEventBuilder.
 * Each getter returns its stored value, which may be null. The zzai number on each getter runs
 * from 1 to 7: timestamp 1, platform 2, device info 3, width 4, height 5, rotation 6 and format 7.
 * The getters appear in a different order in the source than this numbering.
 */
package vision.logging;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzii;
import com.google.android.gms.internal.mlkit_vision_common.zzio;

public final class DetectionEvent {
    public final Long timestamp;
    public final zzio platform;
    public final zzii deviceInfo;
    public final Integer imageWidth;
    public final Integer imageHeight;
    public final Integer rotation;
    public final Integer format;

    /**
     * Create a new detection event using a detection event builder.
     */
    public DetectionEvent(DetectionEventBuilder builder, EmptyHolder unused) {
        // The EmptyHolder argument is never read. Every value comes from a static accessor on
        // DetectionEventBuilder that takes the builder.
        timestamp = DetectionEventBuilder.getTimestamp(builder);
        platform = DetectionEventBuilder.getPlatform(builder);
        deviceInfo = DetectionEventBuilder.getDeviceInfo(builder);
        imageWidth = DetectionEventBuilder.getImageWidth(builder);
        imageHeight = DetectionEventBuilder.getImageHeight(builder);
        rotation = DetectionEventBuilder.getRotation(builder);
        format = DetectionEventBuilder.getFormat(builder);
    }

    @Nullable
    @zzai(zza = 3)
    public final zzii getDeviceInfo() {
        return deviceInfo;
    }

    @Nullable
    @zzai(zza = 2)
    public final zzio getPlatform() {
        return platform;
    }

    @Nullable
    @zzai(zza = 4)
    public final Integer getImageWidth() {
        return imageWidth;
    }

    @Nullable
    @zzai(zza = 6)
    public final Integer getRotation() {
        return rotation;
    }

    @Nullable
    @zzai(zza = 5)
    public final Integer getImageHeight() {
        return imageHeight;
    }

    @Nullable
    @zzai(zza = 7)
    public final Integer getFormat() {
        return format;
    }

    @Nullable
    @zzai(zza = 1)
    public final Long getTimestamp() {
        return timestamp;
    }
}
