/*
 * Encodes an ErrorEvent by writing its error code under one key named errorCode, with tag 1, built
 * once when the class loads.
 */
package barcode;

import java.io.IOException;

public final class ErrorEventEncoder implements qe.d_2 {
    public static final ErrorEventEncoder instance = new ErrorEventEncoder();
    public static final qe.c_2 errorCodeKey;

    static {
        qe.c_2.b_2 errorCodeBuilder = qe.c_2.a("errorCode");
        com.google.android.gms.internal.mlkit_vision_barcode.b_2 errorCodeTag = new com.google.android.gms.internal.mlkit_vision_barcode.b_2();
        errorCodeTag.a(1);
        errorCodeKey = errorCodeBuilder.b(errorCodeTag.b()).a();
    }

    @Override
    public final void a(Object input, Object output) throws IOException {
        // The casts require input to be an ErrorEvent and output a qe.e_2; any other type throws
        // ClassCastException.
        ErrorEvent errorEvent = (ErrorEvent) input;
        qe.e_2 dataEncoderContext = (qe.e_2) output;
        dataEncoderContext.add(errorCodeKey, errorEvent.errorCode());
    }
}
