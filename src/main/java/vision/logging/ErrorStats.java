package vision.logging;

/**
 * The fields ErrorStatsEncoder writes.
 */
public record ErrorStats(Long durationMs, Integer handledErrors, Integer partiallyHandledErrors, Integer unhandledErrors, Integer httpResponseCode) {
}
