// Stand-in for Flutter's MethodCall (io.flutter, not served): a call's method name, as the app's
// handler reads it. No call comes here, as no Dart code runs.
package io.flutter.plugin.common;

public final class MethodCall {
    public String method;
}
