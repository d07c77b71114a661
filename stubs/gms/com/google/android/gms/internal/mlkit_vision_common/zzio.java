// Stand-in: an ML Kit vision type that DetectionEvent only holds.
package com.google.android.gms.internal.mlkit_vision_common;

public final class zzio {
}
