package vision.logging;

/**
 * The fields ModelLanguageEncoder writes.
 */
public record ModelLanguageInfo(String modelLanguage) {
}
