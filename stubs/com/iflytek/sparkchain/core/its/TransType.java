// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.its.TransType), which no registry serves.
package com.iflytek.sparkchain.core.its;

public enum TransType {
    ITRANS,
    NIUTRANS
}
