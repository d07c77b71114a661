/*
 * Writes a DetectorEvent into an encoding context as four named fields: durationMs,
 * detectorOptions, eventType and errorCode. The static block builds one key per field when the
 * class loads, with tags 1 through 4. The singleton INSTANCE reuses those keys for every event.
 * Encoding casts both arguments, then adds the fields in tag order, calling one accessor on the
 * event for each field.
 */
package vision.logging;

import java.io.IOException;

public final class DetectorEventEncoder implements qe.d_2 {
    public static final DetectorEventEncoder INSTANCE = new DetectorEventEncoder();
    public static final qe.c_2 durationMsDescriptor;
    public static final qe.c_2 detectorOptionsDescriptor;
    public static final qe.c_2 eventTypeDescriptor;
    public static final qe.c_2 errorCodeDescriptor;

    static {
        // Each key is made the same way. Start a builder from the field name, pass it the result
        // of a new object given the tag number, then build the key. durationMs gets tag 1 and
        // errorCode gets tag 4.
        qe.c_2.b_2 durationMsBuilder = qe.c_2.a("durationMs");
        com.google.android.gms.internal.mlkit_vision_common.a_2 durationMsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        durationMsProperty.a(1);
        durationMsDescriptor = durationMsBuilder.b(durationMsProperty.b()).a();
        qe.c_2.b_2 detectorOptionsBuilder = qe.c_2.a("detectorOptions");
        com.google.android.gms.internal.mlkit_vision_common.a_2 detectorOptionsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        detectorOptionsProperty.a(2);
        detectorOptionsDescriptor = detectorOptionsBuilder.b(detectorOptionsProperty.b()).a();
        qe.c_2.b_2 eventTypeBuilder = qe.c_2.a("eventType");
        com.google.android.gms.internal.mlkit_vision_common.a_2 eventTypeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        eventTypeProperty.a(3);
        eventTypeDescriptor = eventTypeBuilder.b(eventTypeProperty.b()).a();
        qe.c_2.b_2 errorCodeBuilder = qe.c_2.a("errorCode");
        com.google.android.gms.internal.mlkit_vision_common.a_2 errorCodeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        errorCodeProperty.a(4);
        errorCodeDescriptor = errorCodeBuilder.b(errorCodeProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // If the value is not a DetectorEvent, or the context is of another type, a
        // ClassCastException is thrown and nothing is written.
        DetectorEvent detectorEvent = (DetectorEvent) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(durationMsDescriptor, detectorEvent.durationMs());
        objectEncoderContext.add(detectorOptionsDescriptor, detectorEvent.detectorOptions());
        objectEncoderContext.add(eventTypeDescriptor, detectorEvent.eventType());
        objectEncoderContext.add(errorCodeDescriptor, detectorEvent.errorCode());
    }
}
