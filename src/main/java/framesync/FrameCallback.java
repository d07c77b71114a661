package framesync;

/**
 * What the render thread of a player tells the view that owns it.
 */
public interface FrameCallback {

    /**
     * The stream's description (size, encoding) is known and drawing starts.
     */
    void onStreamDescReady();

    /**
     * Called from the render thread after each redraw it requested.
     */
    void onFrameRequested();
}
