// Stand-in for the flutter_blue_classic plugin's FlutterBlueClassicPlugin (another Flutter plugin, not in this tree and
// not served by any registry): only its member replyNull, the reply that answers a call with no value.
package dev.lenhart.flutter_blue_classic;

import io.flutter.plugin.common.MethodChannel;

public class FlutterBlueClassicPlugin {
    public static void replyNull(MethodChannel.Result result) {
        result.success(null);
    }
}
