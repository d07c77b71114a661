package vision.logging;

/**
 * The fields InferenceStatsEncoder writes; an Object field is a nested record or a plain value.
 */
public record InferenceStats(Object logEventKey, Long eventCount, Object inferenceDurationStats) {
}
