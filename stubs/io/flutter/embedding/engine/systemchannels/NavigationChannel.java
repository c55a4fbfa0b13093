// Stand-in for Flutter's navigation channel (io.flutter, not served): keeps the route stack that the
// Dart side would show, starting from the initial route.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayDeque;
import java.util.Deque;

public class NavigationChannel {
    private final Deque<String> routes = new ArrayDeque<>();

    public void setInitialRoute(String initialRoute) {
        routes.clear();
        routes.push(initialRoute);
    }

    public void popRoute() {
        routes.poll();
    }
}
