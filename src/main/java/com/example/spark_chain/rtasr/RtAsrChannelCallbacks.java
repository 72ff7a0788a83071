/*
 * Converts RTASR results and errors into maps and posts them on rtAsr.mHandler as
 * RtAsrCallbackTask, with this object as the target (action 0 for results, 1 for errors). On the
 * main thread the task calls notifyResult or notifyError, which send onRtAsrResult or onRtAsrError
 * over the channel that RtAsr holds at that moment. usrTag is ignored, and speech begin and end
 * events are not forwarded.
 */
package com.example.spark_chain.rtasr;

import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;

import java.util.HashMap;

class RtAsrChannelCallbacks implements RTASRCallbacks {
    public RtAsrChannelCallbacks(RtAsr rtAsr) {
        this.rtAsr = rtAsr;
    }

    @Override
    public void onResult(RTASR.RtAsrResult result, Object usrTag

    ) {
        String data=result.getData();
        String rowResult = result.getRawResult();
        int status = result.getStatus();
        String mSid = result.getSid();
        String srcText = result.getTransResult().getSrc();
        String dstText = result.getTransResult().getDst();
        int transStatus = result.getTransResult().getStatus();

        // Each result carries the transcription, the raw result and the translation source, target
        // and status in one map.
        HashMap params = new HashMap();
        params.put("data", data);
        params.put("rawResult",rowResult);
        params.put("status",status);
        params.put("src",srcText);
        params.put("dst",dstText);
        params.put("sid",mSid);
        params.put("transStatus",transStatus);
        params.put("type","result");
        // Action 0 makes the task call notifyResult with this object.
        rtAsr.mHandler.post(new RtAsrCallbackTask(this, params, 0));
    }

    @Override
    public void onError(RTASR.RtAsrError error, Object usrTag
    ) {
        int code = error.getCode();
        String errMsg = error.getErrMsg();
        String sid = error.getSid();
        HashMap params = new HashMap();
        params.put("code", code);
        params.put("msg",errMsg);
        params.put("sid",sid);
        params.put("type","error");
        // Action 1 routes to notifyError; the key set matches the write-error map from RtAsr
        // except for "userTag".
        rtAsr.mHandler.post(new RtAsrCallbackTask(this, params, 1));
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    public static void notifyError(RtAsrChannelCallbacks callbacks, HashMap params) {
        callbacks.sendRtAsrError(params);
    }

    public static void notifyResult(RtAsrChannelCallbacks callbacks, HashMap params) {
        callbacks.sendRtAsrResult(params);
    }

    private void sendRtAsrError(HashMap params) {
        // The channel is looked up when the task runs, so it reflects the latest start call rather
        // than the one active when the engine reported.
        RtAsr.getFlutterChannel(rtAsr).invokeMethod("onRtAsrError",params);
    }

    private void sendRtAsrResult(HashMap params) {
        RtAsr.getFlutterChannel(rtAsr).invokeMethod("onRtAsrResult",params);
    }

    final RtAsr rtAsr;
}
