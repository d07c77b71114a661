// Stand-in for Flutter's platform view controller (the engine is a host no registry serves): keeps
// the registered factories and creates and disposes views when the Dart side asks.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewsController getRegistry() {
        return this;
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Creates a view of a registered type and, in an activity, shows it; null for an unknown type. */
    public PlatformView createView(Context context, String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            return null;
        }
        PlatformView view = factory.create(context, viewId, creationParams);
        views.put(viewId, view);
        if (context instanceof Activity && view.getView() != null) {
            ((Activity) context).addContentView(view.getView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public boolean disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) {
            return false;
        }
        if (view.getView() != null && view.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
        view.dispose();
        return true;
    }
}
