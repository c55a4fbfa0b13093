// Stand-in for Flutter's FlutterView (io.flutter, not served): the surface that Flutter draws into,
// here an empty view, with the render and transparency modes a fragment is built with.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public enum RenderMode {
        surface
    }

    public enum TransparencyMode {
        transparent
    }

    public FlutterView(Context context) {
        super(context);
    }
}
