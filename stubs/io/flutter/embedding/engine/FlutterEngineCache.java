// Stand-in for Flutter's engine cache (io.flutter, not served): where the app puts its engine for
// FlutterFragment.withCachedEngine. The fragment here draws nothing from an engine, so none is kept.
package io.flutter.embedding.engine;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String engineId, FlutterEngine engine) {
    }

    public void remove(String engineId) {
    }
}
