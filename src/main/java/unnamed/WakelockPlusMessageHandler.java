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
        // handlerType 0 routes to Companion.handleToggle. Every other value, negative ones
        // included, routes to Companion.handleIsEnabled.
        switch (handlerType) {
            case 0:
                WakelockPlusApi.Companion.handleToggle(api, obj, reply);
                return;
            default:
                WakelockPlusApi.Companion.handleIsEnabled(api, obj, reply);
                return;
        }
    }
}
