package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

// Forwards a channel message to one of the API's handlers, chosen by handlerType.
public final class WakelockPlusMessageHandler implements BasicMessageChannel.MessageHandler {
    public final WakelockPlusApi api;
    public final int handlerType;

    public WakelockPlusMessageHandler(WakelockPlusApi api, int handlerType) {
        this.handlerType = handlerType;
        this.api = api;
    }

    @Override
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        int type = this.handlerType;
        WakelockPlusApi wakelockPlusApi = this.api;
        // handlerType 0 routes to Companion.c. Every other value, negative ones included, routes
        // to Companion.a.
        switch (type) {
            case 0:
                WakelockPlusApi.Companion.c(wakelockPlusApi, obj, reply);
                return;
            default:
                WakelockPlusApi.Companion.a(wakelockPlusApi, obj, reply);
                return;
        }
    }
}
