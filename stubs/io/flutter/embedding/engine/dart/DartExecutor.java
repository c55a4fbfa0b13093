// Stand-in for Flutter's DartExecutor (io.flutter, not served; the engine is not rebuilt): no Dart
// code runs, so the entrypoint is not started and no call ever comes from the Dart side to the
// method channels' handlers.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    }

    public static class DartEntrypoint {

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
