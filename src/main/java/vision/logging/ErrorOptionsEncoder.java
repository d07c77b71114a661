/*
 * Writes an ErrorOptions into an encoding context as two named fields: errorCode with tag 1 and
 * options with tag 2. The keys are built once when the class loads and are reused by the singleton
 * INSTANCE. Each call adds errorCode before options.
 */
package vision.logging;

import java.io.IOException;

public final class ErrorOptionsEncoder implements qe.d_2 {
    public static final ErrorOptionsEncoder INSTANCE = new ErrorOptionsEncoder();
    public static final qe.c_2 errorCodeDescriptor;
    public static final qe.c_2 optionsDescriptor;

    static {
        qe.c_2.b_2 errorCodeBuilder = qe.c_2.a("errorCode");
        com.google.android.gms.internal.mlkit_vision_common.a_2 errorCodeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        errorCodeProperty.a(1);
        errorCodeDescriptor = errorCodeBuilder.b(errorCodeProperty.b()).a();
        qe.c_2.b_2 optionsBuilder = qe.c_2.a("options");
        com.google.android.gms.internal.mlkit_vision_common.a_2 optionsProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        optionsProperty.a(2);
        optionsDescriptor = optionsBuilder.b(optionsProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value of another type throws ClassCastException before either field is added.
        ErrorOptions errorOptions = (ErrorOptions) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(errorCodeDescriptor, errorOptions.errorCode());
        objectEncoderContext.add(optionsDescriptor, errorOptions.options());
    }
}
