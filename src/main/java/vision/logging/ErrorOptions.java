package vision.logging;

/**
 * The fields ErrorOptionsEncoder writes; an Object field is a nested record or a plain value.
 */
public record ErrorOptions(Integer errorCode, Object options) {
}
