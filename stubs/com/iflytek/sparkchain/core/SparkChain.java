// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.SparkChain), a cloud speech service no registry
// serves. It checks no keys and opens no connection: init always succeeds.
package com.iflytek.sparkchain.core;

import android.content.Context;

public class SparkChain {
    private static final SparkChain INSTANCE = new SparkChain();

    public static SparkChain getInst() {
        return INSTANCE;
    }

    public int init(Context context, SparkChainConfig config) {
        return 0;
    }

    public int unInit() {
        return 0;
    }
}
