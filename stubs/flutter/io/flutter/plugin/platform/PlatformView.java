// Stand-in for Flutter's PlatformView (the engine is a host no registry serves).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
