// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewsController), which no registry
// serves. It keeps the registered factories and creates, attaches and disposes views when Dart asks.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    /** Creates a view of a registered type, its creation params encoded with the factory's codec. */
    public PlatformView createView(Activity activity, String viewType, int id, ByteBuffer params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        if (views.containsKey(id)) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
        }
        Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(params);
        PlatformView view = factory.create(activity, id, args);
        views.put(id, view);
        // Unlike Flutter, which places the view under its own FlutterView and passes that
        // FlutterView to onFlutterViewAttached, this stub adds the view straight into the
        // activity's content frame and passes the window's decor view.
        View flutterView = activity.getWindow().getDecorView();
        View platformView = view.getView();
        if (platformView != null && platformView.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(platformView);
        }
        view.onFlutterViewAttached(flutterView);
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view == null) {
            return;
        }
        view.onFlutterViewDetached();
        View platformView = view.getView();
        if (platformView != null && platformView.getParent() instanceof ViewGroup) {
            ((ViewGroup) platformView.getParent()).removeView(platformView);
        }
        view.dispose();
    }

    public void disposeAll() {
        for (Integer id : views.keySet().toArray(new Integer[0])) {
            disposeView(id);
        }
    }
}
