package com.pelvolin.bluetooth.manager;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the AITranslationImpl translation id; every {@code action} gives the same one.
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
        // Action 0 (up), 1 (down) and any other value (Opus) all return the one session id.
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
