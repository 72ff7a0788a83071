// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.SparkChainConfig): the stand-in SDK needs no
// keys, so the settings are taken and not kept.
package com.iflytek.sparkchain.core;

public class SparkChainConfig {
    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appID) {
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        return this;
    }

    public SparkChainConfig uid(String uid) {
        return this;
    }

    public SparkChainConfig logPath(String logPath) {
        return this;
    }

    public SparkChainConfig logLevel(int logLevel) {
        return this;
    }
}
