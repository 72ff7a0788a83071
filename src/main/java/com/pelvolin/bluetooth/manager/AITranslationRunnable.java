/*
 * Wraps one of two AITranslationImpl codec-stop calls as a Runnable, so it can be handed to code
 * that runs tasks later.
 */
package com.pelvolin.bluetooth.manager;

/**
 * Runs one of the AITranslationImpl codec-stop tasks, chosen by {@code action}.
 */
public final class AITranslationRunnable implements Runnable {

    public final AITranslationImpl translation;

    public final int action;

    public AITranslationRunnable(AITranslationImpl translation, int action) {
        this.translation = translation;
        this.action = action;
    }

    @Override
    public final void run() {
        // Only action 0 stops the down side; every other value, negatives included, stops the up
        // side.
        switch (this.action) {
            case 0:
                this.translation.stopJLAV2DownDeEnCode();
                return;
            default:
                this.translation.stopJLAV2UpDeEnCode();
                return;
        }
    }
}
