/*
 * Writes an ErrorCodeInfo into an encoding context as a single errorCode field with tag 1. The key
 * is built once in the static block and shared by the singleton INSTANCE.
 */
package vision.logging;

import java.io.IOException;

public final class ErrorCodeEncoder implements qe.d_2 {
    public static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();
    public static final qe.c_2 errorCodeDescriptor;

    static {
        qe.c_2.b_2 errorCodeBuilder = qe.c_2.a("errorCode");
        com.google.android.gms.internal.mlkit_vision_common.a_2 errorCodeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        errorCodeProperty.a(1);
        errorCodeDescriptor = errorCodeBuilder.b(errorCodeProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Non-ErrorCodeInfo input throws ClassCastException.
        ErrorCodeInfo errorCodeInfo = (ErrorCodeInfo) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(errorCodeDescriptor, errorCodeInfo.errorCode());
    }
}
