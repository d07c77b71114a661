package vision.logging;

/**
 * How events are logged: format 0 is JSON, any other format proto.
 */
public final class LoggingOptions {
    private final int format;

    public LoggingOptions(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
