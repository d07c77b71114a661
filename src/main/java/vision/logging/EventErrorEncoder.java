/*
 * Writes an EventError into an encoding context as two fields: eventType tagged 1 and errorCode
 * tagged 2. The keys are built once when the class loads and shared through the singleton
 * INSTANCE. Each call adds eventType first, then errorCode.
 */
package vision.logging;

import java.io.IOException;

public final class EventErrorEncoder implements qe.d_2 {
    public static final EventErrorEncoder INSTANCE = new EventErrorEncoder();
    public static final qe.c_2 eventTypeDescriptor;
    public static final qe.c_2 errorCodeDescriptor;

    static {
        // Uses the same field names and tags as EventTypeErrorEncoder, but this encoder reads an
        // EventError.
        qe.c_2.b_2 eventTypeBuilder = qe.c_2.a("eventType");
        com.google.android.gms.internal.mlkit_vision_common.a_2 eventTypeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        eventTypeProperty.a(1);
        eventTypeDescriptor = eventTypeBuilder.b(eventTypeProperty.b()).a();
        qe.c_2.b_2 errorCodeBuilder = qe.c_2.a("errorCode");
        com.google.android.gms.internal.mlkit_vision_common.a_2 errorCodeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        errorCodeProperty.a(2);
        errorCodeDescriptor = errorCodeBuilder.b(errorCodeProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Input of another type throws ClassCastException before the context is touched.
        EventError eventError = (EventError) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(eventTypeDescriptor, eventError.eventType());
        objectEncoderContext.add(errorCodeDescriptor, eventError.errorCode());
    }
}
