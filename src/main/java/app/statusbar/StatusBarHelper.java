/*
 * Shows or hides an Activity's status bar through the window's FLAG_FULLSCREEN flag. with() wraps
 * the activity, enable() records the wanted state, and apply() writes it to the window.
 */
package app.statusbar;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows (enabled) or hides the status bar of an Activity's window:
 * StatusBarHelper.with(activity).enable(true).apply().
 */
public class StatusBarHelper {

    private final Activity activity;
    /**
     * False until enable is called, so calling apply without enable hides the status bar.
     */
    private boolean enabled;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public StatusBarHelper enable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Clearing FLAG_FULLSCREEN lets the status bar show, and adding it hides the bar; nothing
     * changes on the window until this runs.
     */
    public void apply() {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
