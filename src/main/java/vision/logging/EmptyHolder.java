/*
 * Memberless class; DetectionEvent's constructor accepts one but never reads it.
 */
package vision.logging;

public final class EmptyHolder {
}
