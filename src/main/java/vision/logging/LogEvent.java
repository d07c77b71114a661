package vision.logging;

import java.util.Map;

/**
 * One vision event to log: a record of one of the types the encoders of this package write.
 */
public final class LogEvent {
    private static final Map<Class<?>, qe.d_2> ENCODERS = Map.ofEntries(
            Map.entry(CommonLogEvent.class, CommonLogEventEncoder.INSTANCE),
            Map.entry(DetectorEvent.class, DetectorEventEncoder.INSTANCE),
            Map.entry(ErrorCodeInfo.class, ErrorCodeEncoder.INSTANCE),
            Map.entry(ErrorOptions.class, ErrorOptionsEncoder.INSTANCE),
            Map.entry(ErrorStats.class, ErrorStatsEncoder.INSTANCE),
            Map.entry(EventError.class, EventErrorEncoder.INSTANCE),
            Map.entry(EventTypeError.class, EventTypeErrorEncoder.INSTANCE),
            Map.entry(InferenceStats.class, InferenceStatsEncoder.INSTANCE),
            Map.entry(LogEventStats.class, LogEventStatsEncoder.INSTANCE),
            Map.entry(ModelLanguageInfo.class, ModelLanguageEncoder.INSTANCE),
            Map.entry(OptionsType.class, OptionsTypeEncoder.INSTANCE),
            Map.entry(StageInfo.class, StageEncoder.INSTANCE),
            Map.entry(UseCases.class, UseCasesEncoder.INSTANCE));

    private final Object record;

    public LogEvent(Object record) {
        this.record = record;
    }

    /**
     * The record's bytes: JSON (UTF-8) for format 0, else proto. In JSON, null fields are left out
     * when ignoreNullValues is set and written as null when not.
     */
    public byte[] serialize(int format, boolean ignoreNullValues) {
        if (format == 0) {
            return new qe.JsonDataEncoder(ENCODERS, ignoreNullValues).encode(record);
        }
        return new qe.ProtobufDataEncoder(ENCODERS).encode(record);
    }
}
