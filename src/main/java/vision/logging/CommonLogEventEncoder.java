/*
 * Writes a CommonLogEvent into an encoding context as three named fields: inferenceCommonLogEvent,
 * options and imageInfo. The static block builds one key per field when the class loads, with tags
 * 1 to 3. The singleton INSTANCE reuses those keys on every call. Each call casts the value and
 * the context, then adds the three fields in tag order.
 */
package vision.logging;

import java.io.IOException;

public final class CommonLogEventEncoder implements qe.d_2 {
    public static final CommonLogEventEncoder INSTANCE = new CommonLogEventEncoder();
    public static final qe.c_2 inferenceCommonLogEventDescriptor;
    public static final qe.c_2 optionsDescriptor;
    public static final qe.c_2 imageInfoDescriptor;

    static {
        // Each key pairs the field name with a numeric tag. Here the tags run 1, 2, 3 in
        // declaration order, so a new field would take the next unused number.
        qe.c_2.b_2 inferenceCommonLogEventBuilder = qe.c_2.a("inferenceCommonLogEvent");
        com.google.android.gms.internal.mlkit_vision_common.a_2 inferenceCommonLogEventProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        inferenceCommonLogEventProperty.a(1);
        inferenceCommonLogEventDescriptor = inferenceCommonLogEventBuilder.b(inferenceCommonLogEventProperty.b()).a();
        qe.c_2.b_2 optionsBuilder = qe.c_2.a("options");
        com.google.android.gms.internal.mlkit_vision_common.a_2 optionsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        optionsProperty.a(2);
        optionsDescriptor = optionsBuilder.b(optionsProperty.b()).a();
        qe.c_2.b_2 imageInfoBuilder = qe.c_2.a("imageInfo");
        com.google.android.gms.internal.mlkit_vision_common.a_2 imageInfoProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        imageInfoProperty.a(3);
        imageInfoDescriptor = imageInfoBuilder.b(imageInfoProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value of any other type throws ClassCastException before anything is added to the
        // context.
        CommonLogEvent commonLogEvent = (CommonLogEvent) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(inferenceCommonLogEventDescriptor, commonLogEvent.inferenceCommonLogEvent());
        objectEncoderContext.add(optionsDescriptor, commonLogEvent.options());
        objectEncoderContext.add(imageInfoDescriptor, commonLogEvent.imageInfo());
    }
}
