/*
 * Writes a LogEventStats into an encoding context as three fields: logEventKey tagged 1,
 * eventCount tagged 2 and inferenceDurationStats tagged 3. The keys are made once when the class
 * loads and reused through the singleton INSTANCE. Each call adds the fields in tag order from the
 * matching accessors.
 */
package vision.logging;

import java.io.IOException;

public final class LogEventStatsEncoder implements qe.d_2 {
    public static final LogEventStatsEncoder INSTANCE = new LogEventStatsEncoder();
    public static final qe.c_2 logEventKeyDescriptor;
    public static final qe.c_2 eventCountDescriptor;
    public static final qe.c_2 inferenceDurationStatsDescriptor;

    static {
        // Names and tags match those of InferenceStatsEncoder. Changing one here leaves that
        // encoder as it is, because each encoder builds its own keys.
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
        // Input of another type throws ClassCastException. Because the cast comes first, nothing
        // reaches the context.
        LogEventStats logEventStats = (LogEventStats) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(logEventKeyDescriptor, logEventStats.logEventKey());
        objectEncoderContext.add(eventCountDescriptor, logEventStats.eventCount());
        objectEncoderContext.add(inferenceDurationStatsDescriptor, logEventStats.inferenceDurationStats());
    }
}
