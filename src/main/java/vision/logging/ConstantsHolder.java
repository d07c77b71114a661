/*
 * Final class with no members, so it holds no constants or state.
 */
package vision.logging;

public final class ConstantsHolder {
}
