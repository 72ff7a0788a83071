/*
 * Connects a Flutter method channel to SparkChain speech and translation helpers on Android:
 * speech recognition, text translation, speech synthesis and real-time transcription. Apart from
 * getPlatformVersion and unknown names, each call is posted to one worker HandlerThread, so helper
 * work runs one call at a time in arrival order, and its Result is answered on the main thread.
 * SDK setup is guarded by a static flag and lock shared by every plugin instance in the process.
 * Helpers are created lazily, kept in fields across calls, and handed the channel so they can push
 * their output back to Dart. Attaching builds the channel, threads and a companion V3 plugin, and
 * detaching tears them down.
 */
package com.example.spark_chain;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.example.spark_chain.asr.ASRMode;
import com.example.spark_chain.itrans.Translate;
import com.example.spark_chain.rtasr.RtAsr;
import com.example.spark_chain.tts.TTS;
import com.iflytek.sparkchain.core.SparkChain;
import com.iflytek.sparkchain.core.SparkChainConfig;
import com.iflytek.sparkchain.core.its.TransType;
import com.pelvolin.voice.Engine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.concurrent.Callable;

/** SparkChainPlugin */
public class SparkChainPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  /**
   * Application context from the engine binding, used for SDK init and for the log directory.
   */
  private Context mContext;
  private ASRMode asrMode = null;
  private Translate translate = null;
  private TTS mTTS;
  private RtAsr mRtAsr;

  private String TAG = SparkChainPlugin.class.getName();
  /**
   * Chooses the recognizer behind the rtAsr* calls: false routes them to RtAsr, and true routes
   * them to ASRMode with a fixed eos of 800.
   */
  private boolean useLLMAsr = false;
  /**
   * Language pair of the current Translate; starting as empty strings means the first
   * translateStart with any other pair, including missing (null) arguments, builds a new instance.
   */
  private String lastTo = "";
  private String lastFrom = "";
  
  // 工作线程和Handler
  private Handler workerHandler;
  private HandlerThread workerThread;
  private Handler mainHandler;

  // 设置为静态
  private static boolean isSDKInitialized = false;
  private static final Object sdkInitLock = new Object();

  /**
   * 异步初始化SDK
   */
  private void SDKInit(Result result,String uid) {
    // Runs initSdk on the worker thread; Dart receives 0 or -1.
    executeAsyncTaskWithResult(() -> initSdk(uid), result);
  }

  /**
   * Idempotent: returns 0 at once when already initialized. A non-zero SDK init result leaves the
   * flag false and returns -1, so a later initSDK call tries again.
   */
  public Object initSdk(String uid) {
        synchronized (sdkInitLock) {
            if (!isSDKInitialized) {
                SparkChainConfig mSparkChainConfig = SparkChainConfig.builder();
                mSparkChainConfig.appID("YOUR_APP_ID")
                                .apiKey("YOUR_API_KEY")
                                .apiSecret("YOUR_API_SECRET")
                                .uid(uid)
                                .logPath(mContext.getExternalFilesDir(null).getAbsolutePath() + "/SparkChain")
                                .logLevel(0);

                int ret = SparkChain.getInst().init(mContext, mSparkChainConfig);
                if (ret == 0) {
                    isSDKInitialized = true;
                    // Engine is created only after the SDK init succeeds, and only on the first
                    // successful call.
                    Engine.create(16000,1);
                    return 0;
                } else {
                    return -1;
                }
            }
            return 0;
        }
  }

  /**
   * 反初始化SDK
   * @param result
   */
  private void unInitSDK(Result result) {
    // Returns -1 when nothing was initialized, so Dart can tell a no-op from a real teardown.
    executeAsyncTaskWithResult(() -> {
        synchronized (sdkInitLock) {
            if (isSDKInitialized) {
                SparkChain.getInst().unInit();
                isSDKInitialized = false;
                return 0;
            }
            return -1;
        }
    }, result);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The name spark_chain must match the channel name used on the Dart side.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "spark_chain");
    channel.setMethodCallHandler(this);
    mContext = flutterPluginBinding.getApplicationContext();
    // Must run before any call is handled, because the executeAsync helpers post to workerHandler
    // and mainHandler.
    initHandlers();
    // 初始化V3插件
    v3Plugin = new SparkChainV3Plugin();
    // The V3 plugin attaches to the same binding and handles its own channel independently of this
    // one.
    v3Plugin.onAttachedToEngine(flutterPluginBinding);
  }
  // 添加成员变量
  private SparkChainV3Plugin v3Plugin;

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    cleanupHandlers();
    // 清理V3插件
    if (v3Plugin != null) {
        v3Plugin.onDetachedFromEngine(binding);
        v3Plugin = null;
    }
  }

  /**
   * 初始化工作线程和Handler
   */
  private void initHandlers() {
    workerThread = new HandlerThread("SparkChainWorkerThread");
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * 清理工作线程和Handler
   */
  private void cleanupHandlers() {
    if (workerHandler != null) {
        // Drops queued tasks before quitting, so calls still waiting in the queue never run and
        // their Results are not answered.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler = null;
    }
    if (workerThread != null) {
        workerThread.quitSafely();
        try {
            // Blocks until any running task finishes, so the thread is gone before the fields are
            // cleared.
            workerThread.join();
        } catch (InterruptedException e) {
            // Ignore
        }
        workerThread = null;
    }
    if (mainHandler != null) {
        // Also drops result deliveries that were posted but not yet run.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
    }
  }

  /**
   * 执行异步任务，成功时在主线程返回0
   * @param task
   * @param result
   */
  private void executeAsyncTask(Runnable task,Result result) {
    // Reports success as 0 whatever the task did. Any exception, including a NullPointerException
    // from a helper that was never created, reaches Dart as ASYNC_ERROR with its message.
    workerHandler.post(() -> {
        try {
            task.run();
            mainHandler.post(() -> result.success(0));
        } catch (Exception e) {
            mainHandler.post(() -> {
                result.error("ASYNC_ERROR", e.getMessage(), null);
            });
        }
    });
  }

  /**
   * 执行异步任务
   * @param taskCallable
   * @param result
   */
  private void executeAsyncTaskWithResult(Callable<Object> taskCallable, Result result) {
    workerHandler.post(() -> {
        try {
            // Forwards the Callable's return value to Dart as is; initSDK, unInitSDK and ttsStart
            // use this path.
            Object value = taskCallable.call();
            mainHandler.post(() -> result.success(value));
        } catch (Exception e) {
            mainHandler.post(() -> {
                result.error("ASYNC_ERROR", e.getMessage(), null);
            });
        }
    });
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    try{
      switch (call.method){
        case "getPlatformVersion":
        // Answered synchronously on the calling thread without touching the worker.
        result.success("Android " + android.os.Build.VERSION.RELEASE);
        break;
        
        case "initSDK":
          // 异步运行
          SDKInit(result, call.argument("uid"));
          break;

        case "unInitSDK":
          unInitSDK(result);
          break;

        // 语音识别
        case "asrInit":
          executeAsyncTask(() -> {
            initAsrImpl();
         }, result);
          break;
        case "asrStart":
          executeAsyncTask(() -> {
            startAsrImpl(call);
         }, result);
          break;
        case "asrWrite":
          executeAsyncTask(() -> {
            writeAsrAudioImpl(call);
         }, result);
          break;
        case "asrCommit":
          executeAsyncTask(() -> {
            commitAsrModeImpl();
         }, result);
          break;
        case "asrStop":
         executeAsyncTask(() -> {
            stopAsrModeImpl();
         }, result);
          break;
        
        // 文本翻译
        case "translateInit":
          executeAsyncTask(() -> {
            initTranslateImpl();
         }, result);
          break;
        case "translateStart":
          executeAsyncTask(() -> {
            translateTextImpl(call);
         }, result);
          break;
        
        // 语音合成
        case "ttsStart":
          // 正常异步模式
          executeAsyncTaskWithResult(
            () -> startTtsImpl(call), 
            result
          );
          break;
        case "ttsStop":
          executeAsyncTask(() -> {
            stopTtsImpl();
         }, result);
          break;

        // 实时语音转写
        case "rtAsrStart":
          executeAsyncTask(() -> {
            startAsrSessionImpl(call);
         }, result);
          break;
        case "rtAsrWrite":
          executeAsyncTask(() -> {
            writeAudioImpl(call);
         }, result);
          break;
        case "rtAsrCommit":
          executeAsyncTask(() -> {
            commitAsrImpl();
         }, result);
          break;
        case "rtAsrStop":
          executeAsyncTask(() -> {
            stopAsrImpl();
         }, result);
          break;
        
        default:
          result.notImplemented();
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  ///////////////////////////////////////////////////////////////
  ///// 语音识别
  public void initAsrImpl()  {
    if(asrMode == null){
      asrMode = new ASRMode();
      asrMode.initASR();
    }
  }

  public void startAsrImpl(MethodCall call){
    if(asrMode == null){
      asrMode = new ASRMode();
      asrMode.initASR();
    }
    String lan = call.argument("lan");
    String aue = call.argument("aue");
    // Unboxing to int means a missing eos argument throws, which executeAsyncTask reports as
    // ASYNC_ERROR.
    int eos = call.argument("eos");
    String accent = call.argument("accent");
    // A null or empty accent falls back to mandarin.
    if(TextUtils.isEmpty(accent)){
      accent = "mandarin"; // 默认方言
    }
    asrMode.startAsr(channel, lan, aue, eos, accent);
  }

  public void writeAsrAudioImpl(MethodCall call){
    byte[] data = call.argument("data");
    // Requires asrInit or asrStart to have run first; otherwise asrMode is null and the call fails
    // with ASYNC_ERROR.
    asrMode.write(data);
  }

  public void commitAsrModeImpl(){
    asrMode.commitAsr();
  }

  public void stopAsrModeImpl(){
    asrMode.stopAsr();
  }

  ///////////////////////////////////////////////////////////////
  ///// 翻译
  public void initTranslateImpl(){
    if(translate == null){
      translate = new Translate();
      // This instance is replaced by translateTextImpl, which rebuilds it because lastFrom and
      // lastTo are not set here.
      translate.init(TransType.ITRANS);
     }
  }
  public void translateTextImpl(MethodCall call){
    String from = call.argument("from");
    String to = call.argument("to");
    // A new Translate is built only when the language pair changes or none exists yet. For
    // example, cn→en, then cn→en reuses the instance, while en→ja rebuilds it.
    if(
        !java.util.Objects.equals(lastFrom, from) || !java.util.Objects.equals(lastTo, to)
    || translate == null)
    {
        // Reads the same arguments again; the values equal from and to.
        lastFrom = call.argument("from");
        lastTo = call.argument("to");
      
        // 重新初始化翻译的配置
        translate = new Translate();
      // ITRANS is used when either side is cn, and NIUTRANS otherwise; for example cn→en uses
      // ITRANS, while en→ja uses NIUTRANS.
      if(
        "cn".equals(from) || "cn".equals(to)
        )
        {
          translate.init(TransType.ITRANS);
        }
        else
        {
          translate.init(TransType.NIUTRANS);
        }
    }
    translate.start(
      channel, 
      from,
      to,
      call.argument("data"),
      call.argument("userinfo")
    );
  }
  ///////////////////////////////////////////////////////////////
  ///// 合成
  public Object startTtsImpl(MethodCall call) throws Exception {
    if(mTTS == null){
      mTTS = new TTS();
    }
    // Stops any earlier synthesis on the reused instance, so a new request replaces the previous
    // one.
    mTTS.stop();
    // The value returned by TTS.start is passed back to Dart through executeAsyncTaskWithResult.
    return mTTS.start(channel, 
      call.argument("vcn"),
      call.argument("aue"),
      call.argument("pitch"),
      call.argument("speed"),
      call.argument("volume"),
      call.argument("text"),
      call.argument("tag"),
      call.argument("decode")
    );
  }

  public void stopTtsImpl(){
    // Fails with ASYNC_ERROR if ttsStart has never run, because mTTS is still null.
    mTTS.stop();
  }

  ///////////////////////////////////////////////////////////////
  ///// 实时语音转写
  public void startAsrSessionImpl(MethodCall call){
    // The RtAsr branch takes a from/to pair for transcription, while the ASRMode branch uses only
    // from as its language.
    if(!useLLMAsr){
      if(mRtAsr == null){
        mRtAsr = new RtAsr();
        // initRtAsr runs once, when the instance is first created; later sessions reuse it.
        mRtAsr.initRtAsr();
       }
       mRtAsr.start(
         channel,
         call.argument("from"), 
         call.argument("to"), 
         call.argument("aue")
       );
    }else{
      if(asrMode == null){
        asrMode = new ASRMode();
        asrMode.initASR();
       }
       String accent = call.argument("accent");
      if(TextUtils.isEmpty(accent)){ 
        accent = "mandarin"; // 默认方言
      }
      asrMode.startAsr(
        channel, 
        call.argument("from"), 
        call.argument("aue"),
        800, 
        accent
        );
    }
  }
  
  public void writeAudioImpl(MethodCall call){
    if(!useLLMAsr){
      // Writes to whichever recognizer startAsrSessionImpl started; rtAsrStart must come first or
      // the field is null.
      mRtAsr.write(call.argument("data"));
    }else{
      asrMode.write(call.argument("data"));
    }
  }
  public void commitAsrImpl(){
    if(!useLLMAsr){
      // Commit and stop follow the same useLLMAsr branch as start, so the flag must stay the same
      // for a whole session.
      mRtAsr.commit();
    }else{
      asrMode.commitAsr();
    }
  }
  public void stopAsrImpl(){
    if(!useLLMAsr){
      mRtAsr.stop();
    }else{
      asrMode.stopAsr();
    }
  }
}
