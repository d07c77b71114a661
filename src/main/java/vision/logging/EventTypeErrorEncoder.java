/*
 * Writes an EventTypeError into an encoding context as eventType with tag 1 and errorCode with tag
 * 2. The static block creates both keys once, and the singleton INSTANCE reuses them. Every call
 * adds the two fields in tag order.
 */
package vision.logging;

import java.io.IOException;

public final class EventTypeErrorEncoder implements qe.d_2 {
    public static final EventTypeErrorEncoder INSTANCE = new EventTypeErrorEncoder();
    public static final qe.c_2 eventTypeDescriptor;
    public static final qe.c_2 errorCodeDescriptor;

    static {
        // These keys repeat the names and tags of EventErrorEncoder; only the accepted value type
        // differs.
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
        // A value of another type throws ClassCastException.
        EventTypeError eventTypeError = (EventTypeError) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(eventTypeDescriptor, eventTypeError.eventType());
        objectEncoderContext.add(errorCodeDescriptor, eventTypeError.errorCode());
    }
}
