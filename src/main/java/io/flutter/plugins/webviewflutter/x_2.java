package io.flutter.plugins.webviewflutter;

/** String helpers the shrinker gathered here (not part of webview_flutter). */
public final class x_2 {
    public static StringBuilder r(String a, int b, String c, int d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a).append(b).append(c).append(d).append(e);
        return sb;
    }
}
