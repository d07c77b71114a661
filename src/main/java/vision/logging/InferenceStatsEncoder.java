/*
 * Writes an InferenceStats into an encoding context as logEventKey, eventCount and
 * inferenceDurationStats, tagged 1, 2 and 3. The keys are built once in the static block and
 * shared by the singleton INSTANCE. Each call casts the value and the context, then adds the three
 * fields in tag order, reading one accessor per field.
 */
package vision.logging;

import java.io.IOException;

public final class InferenceStatsEncoder implements qe.d_2 {
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();
    public static final qe.c_2 logEventKeyDescriptor;
    public static final qe.c_2 eventCountDescriptor;
    public static final qe.c_2 inferenceDurationStatsDescriptor;

    static {
        // LogEventStatsEncoder builds the same three names with the same tags. The two encoders
        // differ only in the value type they cast to.
        qe.c_2.b_2 logEventKeyBuilder = qe.c_2.a("logEventKey");
        com.google.android.gms.internal.mlkit_vision_common.a_2 logEventKeyProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        logEventKeyProperty.a(1);
        logEventKeyDescriptor = logEventKeyBuilder.b(logEventKeyProperty.b()).a();
        qe.c_2.b_2 eventCountBuilder = qe.c_2.a("eventCount");
        com.google.android.gms.internal.mlkit_vision_common.a_2 eventCountProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        eventCountProperty.a(2);
        eventCountDescriptor = eventCountBuilder.b(eventCountProperty.b()).a();
        qe.c_2.b_2 inferenceDurationStatsBuilder = qe.c_2.a("inferenceDurationStats");
        com.google.android.gms.internal.mlkit_vision_common.a_2 inferenceDurationStatsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        inferenceDurationStatsProperty.a(3);
        inferenceDurationStatsDescriptor = inferenceDurationStatsBuilder.b(inferenceDurationStatsProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Anything other than an InferenceStats throws ClassCastException here, before any field
        // is added.
        InferenceStats inferenceStats = (InferenceStats) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(logEventKeyDescriptor, inferenceStats.logEventKey());
        objectEncoderContext.add(eventCountDescriptor, inferenceStats.eventCount());
        objectEncoderContext.add(inferenceDurationStatsDescriptor, inferenceStats.inferenceDurationStats());
    }
}
