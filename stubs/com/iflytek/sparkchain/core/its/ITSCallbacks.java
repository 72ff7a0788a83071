// Stand-in for the iFlytek SparkChain SDK (com.iflytek.sparkchain.core.its.ITSCallbacks), which no registry serves.
package com.iflytek.sparkchain.core.its;

public interface ITSCallbacks {
    void onResult(ITS.ITSResult result, Object usrContext);

    void onError(ITS.ITSError error, Object usrContext);
}
