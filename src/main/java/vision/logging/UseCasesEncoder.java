/*
 * Writes a UseCases value into an encoding context as one useCases field with tag 1. The key is
 * built once when the class loads, and the singleton INSTANCE reuses it.
 */
package vision.logging;

import java.io.IOException;

public final class UseCasesEncoder implements qe.d_2 {
    public static final UseCasesEncoder INSTANCE = new UseCasesEncoder();
    public static final qe.c_2 useCasesDescriptor;

    static {
        qe.c_2.b_2 useCasesBuilder = qe.c_2.a("useCases");
        com.google.android.gms.internal.mlkit_vision_common.a_2 useCasesProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        useCasesProperty.a(1);
        useCasesDescriptor = useCasesBuilder.b(useCasesProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Other types throw ClassCastException.
        UseCases useCases = (UseCases) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(useCasesDescriptor, useCases.useCases());
    }
}
