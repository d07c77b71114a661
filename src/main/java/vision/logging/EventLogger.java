package vision.logging;

/**
 * Logs vision events; TransportLogger sends them through Datatransport.
 */
public interface EventLogger {
    void log(LogEvent event);
}
