package com.pelvolin.bluetooth.manager;

import kotlin.jvm.functions.Function0;

/**
 * Supplies one of the AITranslationImpl translation ids, chosen by {@code action}.
 */
public final class AITranslationFunction implements Function0 {

    public final AITranslationImpl translation;

    public final int action;

    public AITranslationFunction(AITranslationImpl translation, int action) {
        this.translation = translation;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Action 0 returns the up id and 1 the down id. Any other value returns the opus id
        // instead of failing.
        switch (this.action) {
            case 0:
                return this.translation.getTranslationId();
            case 1:
                return this.translation.getTranslationId();
            default:
                return this.translation.getTranslationId();
        }
    }
}
