/*
 * Writes an OptionsType into an encoding context as its single optionsType field, tagged 1. The
 * key is built once in the static block and reused by the singleton INSTANCE.
 */
package vision.logging;

import java.io.IOException;

public final class OptionsTypeEncoder implements qe.d_2 {
    public static final OptionsTypeEncoder INSTANCE = new OptionsTypeEncoder();
    public static final qe.c_2 optionsTypeDescriptor;

    static {
        qe.c_2.b_2 optionsTypeBuilder = qe.c_2.a("optionsType");
        com.google.android.gms.internal.mlkit_vision_common.a_2 optionsTypeProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        optionsTypeProperty.a(1);
        optionsTypeDescriptor = optionsTypeBuilder.b(optionsTypeProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value that is not an OptionsType throws ClassCastException.
        OptionsType optionsType = (OptionsType) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(optionsTypeDescriptor, optionsType.optionsType());
    }
}
