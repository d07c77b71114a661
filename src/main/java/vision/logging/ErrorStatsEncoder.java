/*
 * Writes an ErrorStats into an encoding context as five named fields: durationMs, handledErrors,
 * partiallyHandledErrors, unhandledErrors and httpResponseCode. The static block builds the five
 * keys once when the class loads, tagged 1 to 5 in that order. The singleton INSTANCE shares them
 * across calls. Encoding casts the value and the context, then adds each field from its accessor
 * in tag order.
 */
package vision.logging;

import java.io.IOException;

public final class ErrorStatsEncoder implements qe.d_2 {
    public static final ErrorStatsEncoder INSTANCE = new ErrorStatsEncoder();
    public static final qe.c_2 durationMsDescriptor;
    public static final qe.c_2 handledErrorsDescriptor;
    public static final qe.c_2 partiallyHandledErrorsDescriptor;
    public static final qe.c_2 unhandledErrorsDescriptor;
    public static final qe.c_2 httpResponseCodeDescriptor;

    static {
        // Every key follows the same three steps: a builder named after the field, a value from a
        // new object given the field's tag, and the final build. Adding a field means repeating
        // these steps with tag 6 and a new static key.
        qe.c_2.b_2 durationMsBuilder = qe.c_2.a("durationMs");
        com.google.android.gms.internal.mlkit_vision_common.a_2 durationMsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        durationMsProperty.a(1);
        durationMsDescriptor = durationMsBuilder.b(durationMsProperty.b()).a();
        qe.c_2.b_2 handledErrorsBuilder = qe.c_2.a("handledErrors");
        com.google.android.gms.internal.mlkit_vision_common.a_2 handledErrorsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        handledErrorsProperty.a(2);
        handledErrorsDescriptor = handledErrorsBuilder.b(handledErrorsProperty.b()).a();
        qe.c_2.b_2 partiallyHandledErrorsBuilder = qe.c_2.a("partiallyHandledErrors");
        com.google.android.gms.internal.mlkit_vision_common.a_2 partiallyHandledErrorsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        partiallyHandledErrorsProperty.a(3);
        partiallyHandledErrorsDescriptor = partiallyHandledErrorsBuilder.b(partiallyHandledErrorsProperty.b()).a();
        qe.c_2.b_2 unhandledErrorsBuilder = qe.c_2.a("unhandledErrors");
        com.google.android.gms.internal.mlkit_vision_common.a_2 unhandledErrorsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        unhandledErrorsProperty.a(4);
        unhandledErrorsDescriptor = unhandledErrorsBuilder.b(unhandledErrorsProperty.b()).a();
        qe.c_2.b_2 httpResponseCodeBuilder = qe.c_2.a("httpResponseCode");
        com.google.android.gms.internal.mlkit_vision_common.a_2 httpResponseCodeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        httpResponseCodeProperty.a(5);
        httpResponseCodeDescriptor = httpResponseCodeBuilder.b(httpResponseCodeProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value that is not an ErrorStats throws ClassCastException, so no partial record is
        // written.
        ErrorStats errorStats = (ErrorStats) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        // The three error counts sit between the duration and the HTTP code, matching tags 2, 3
        // and 4.
        objectEncoderContext.add(durationMsDescriptor, errorStats.durationMs());
        objectEncoderContext.add(handledErrorsDescriptor, errorStats.handledErrors());
        objectEncoderContext.add(partiallyHandledErrorsDescriptor, errorStats.partiallyHandledErrors());
        objectEncoderContext.add(unhandledErrorsDescriptor, errorStats.unhandledErrors());
        objectEncoderContext.add(httpResponseCodeDescriptor, errorStats.httpResponseCode());
    }
}
