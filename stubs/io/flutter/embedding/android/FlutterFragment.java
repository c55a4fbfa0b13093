// Stand-in for Flutter's FlutterFragment (io.flutter, not served): shows an empty FlutterView in
// place of the Flutter UI, transparent when built so.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {
    private static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlutterView view = new FlutterView(inflater.getContext());
        Bundle args = getArguments();
        if (args != null && FlutterView.TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE))) {
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        return view;
    }

    /** The app sets an entrypoint on it and builds no fragment from it. */
    public static class NewEngineFragmentBuilder {

        public NewEngineFragmentBuilder dartEntrypoint(String dartEntrypoint) {
            return this;
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final Bundle args = new Bundle();

        /** How Flutter would draw; the empty view draws nothing. */
        public CachedEngineFragmentBuilder renderMode(FlutterView.RenderMode renderMode) {
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(FlutterView.TransparencyMode transparencyMode) {
            args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
