/*
 * Holds a single static init method that takes no arguments and performs no work.
 */
package app.zaldazo;

public final class ViewerHelper {
    public static void init() {

    }
}
