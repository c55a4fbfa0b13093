// Stand-in for Flutter's navigation channel (io.flutter, not served): the routes go to the Dart side,
// and no Dart code runs here.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    public void setInitialRoute(String initialRoute) {
    }

    public void popRoute() {
    }
}
