package vision.logging;

/**
 * The fields LogEventStatsEncoder writes; an Object field is a nested record or a plain value.
 */
public record LogEventStats(Object logEventKey, Long eventCount, Object inferenceDurationStats) {
}
