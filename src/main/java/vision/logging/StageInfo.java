package vision.logging;

/**
 * The fields StageEncoder writes.
 */
public record StageInfo(Integer stageId, Integer device) {
}
