/*
 * Writes a StageInfo into an encoding context as two named fields: stageId tagged 1 and device
 * tagged 2. Both keys are built once in the static block, and the singleton INSTANCE reuses them.
 * Each call adds stageId before device.
 */
package vision.logging;

import java.io.IOException;

public final class StageEncoder implements qe.d_2 {
    public static final StageEncoder INSTANCE = new StageEncoder();
    public static final qe.c_2 stageIdDescriptor;
    public static final qe.c_2 deviceDescriptor;

    static {
        qe.c_2.b_2 stageIdBuilder = qe.c_2.a("stageId");
        com.google.android.gms.internal.mlkit_vision_common.a_2 stageIdProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        stageIdProperty.a(1);
        stageIdDescriptor = stageIdBuilder.b(stageIdProperty.b()).a();
        qe.c_2.b_2 deviceBuilder = qe.c_2.a("device");
        com.google.android.gms.internal.mlkit_vision_common.a_2 deviceProperty = new com.google.android.gms.internal.mlkit_vision_common.a_2();
        deviceProperty.a(2);
        deviceDescriptor = deviceBuilder.b(deviceProperty.b()).a();
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A non-StageInfo value throws ClassCastException, so neither field is added.
        StageInfo stageInfo = (StageInfo) value;
        qe.e_2 objectEncoderContext = (qe.e_2) context;
        objectEncoderContext.add(stageIdDescriptor, stageInfo.stageId());
        objectEncoderContext.add(deviceDescriptor, stageInfo.device());
    }
}
