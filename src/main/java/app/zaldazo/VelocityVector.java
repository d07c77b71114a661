/*
 * A mutable pair of x and y velocity components in pixels per second, each read and replaced on
 * its own through getters and setters.
 */
package app.zaldazo;

/**
 * A touch velocity in pixels per second.
 */
public class VelocityVector {
    private float x;
    private float y;

    public VelocityVector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
