/*
 * Encodes an InferenceEvent as three keyed fields, named inferenceCommonLogEvent, options and
 * imageInfo with tags 1, 2 and 3. All three keys are built once when the class loads. Method a
 * writes the event's three accessor values through the output context in that order. The encoder
 * keeps no per-call state, so the one shared instance can serve every call.
 */
package barcode;

import java.io.IOException;

public final class InferenceEventEncoder implements qe.d_2 {
    public static final InferenceEventEncoder instance = new InferenceEventEncoder();
    public static final qe.c_2 commonLogEventKey;
    public static final qe.c_2 optionsKey;
    public static final qe.c_2 imageInfoKey;

    static {
        // Each key is made the same way: a builder for the name, plus a fresh tag object set to
        // its number.
        qe.c_2.b_2 commonLogEventBuilder = qe.c_2.a("inferenceCommonLogEvent");
        com.google.android.gms.internal.mlkit_vision_barcode.b_2 commonLogEventTag = new com.google.android.gms.internal.mlkit_vision_barcode.b_2();
        commonLogEventTag.a(1);
        commonLogEventKey = commonLogEventBuilder.b(commonLogEventTag.b()).a();
        qe.c_2.b_2 optionsBuilder = qe.c_2.a("options");
        com.google.android.gms.internal.mlkit_vision_barcode.b_2 optionsTag = new com.google.android.gms.internal.mlkit_vision_barcode.b_2();
        optionsTag.a(2);
        optionsKey = optionsBuilder.b(optionsTag.b()).a();
        qe.c_2.b_2 imageInfoBuilder = qe.c_2.a("imageInfo");
        com.google.android.gms.internal.mlkit_vision_barcode.b_2 imageInfoTag = new com.google.android.gms.internal.mlkit_vision_barcode.b_2();
        imageInfoTag.a(3);
        imageInfoKey = imageInfoBuilder.b(imageInfoTag.b()).a();
    }

    @Override
    public final void a(Object input, Object output) throws IOException {
        // The casts fail with ClassCastException unless input is an InferenceEvent and output a
        // qe.e_2.
        InferenceEvent inferenceEvent = (InferenceEvent) input;
        qe.e_2 dataEncoderContext = (qe.e_2) output;
        dataEncoderContext.add(commonLogEventKey, inferenceEvent.inferenceCommonLogEvent());
        dataEncoderContext.add(optionsKey, inferenceEvent.options());
        dataEncoderContext.add(imageInfoKey, inferenceEvent.imageInfo());
    }
}
