/*
 * Holds four mutable float settings behind fluent setters and reads the same four fields again
 * under pinch-scale names, so each scale getter is an alias of a tuning field rather than separate
 * state.
 */
package app.zaldazo;

public class ImageTuning {
    public float blurRadius = 5.0f;
    public float contrast = 1.0f;
    public float brightness = 1.0f;
    public float saturation = 3.0f;

    public ImageTuning() {
    }

    public float getBrightness() {
        return brightness;
    }

    public float getBlurRadius() {
        return blurRadius;
    }


    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * As a pinch scale range (TouchDispatcher.setScaleRange): 1 to 5, starting at 1, sensitivity 3.
     */
    public float getMinScale() {
        return contrast;
    }

    /**
     * Aliases blurRadius, so setBlurRadius(2f) also lowers the maximum scale to 2.
     */
    public float getMaxScale() {
        return blurRadius;
    }

    public float getDefaultScale() {
        return brightness;
    }

    public float getSensitivity() {
        return saturation;
    }

    /**
     * Each setter returns this for chaining; setContrast(2f).setBlurRadius(4f) gives a 2-to-4
     * scale range.
     */
    public ImageTuning setBrightness(float brightness) {
        this.brightness = brightness;
        return this;
    }

    public ImageTuning setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public ImageTuning setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public ImageTuning setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }
}
