/*
 * Writes a ModelLanguageInfo into an encoding context as one field, modelLanguage, with tag 1. The
 * key is built once when the class loads and shared by the singleton INSTANCE.
 */
package vision.logging;

import java.io.IOException;

public final class ModelLanguageEncoder implements qe.d_2 {
    public static final ModelLanguageEncoder INSTANCE = new ModelLanguageEncoder();
    public static final qe.c_2 modelLanguageDescriptor;

    static {
        qe.c_2.b_2 modelLanguageBuilder = qe.c_2.a("modelLanguage");
        com.google.android.gms.internal.mlkit_vision_common.a_2 modelLanguageProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        modelLanguageProperty.a(1);
        modelLanguageDescriptor = modelLanguageBuilder.b(modelLanguageProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Other value types throw ClassCastException before the single add runs.
        ModelLanguageInfo modelLanguageInfo = (ModelLanguageInfo) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(modelLanguageDescriptor, modelLanguageInfo.modelLanguage());
    }
}
