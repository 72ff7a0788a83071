/*
 * Answers Flutter method-channel calls for audio focus, speaker and mode routing, a
 * voice-enhancement effect, the last known GPS position, and copying content URIs or clearing
 * temporary files. The constructor prepares a UriResolver, an AudioFocusHelper initialised with a
 * callback that holds this handler, and the AudioManager. onMethodCall first maps the method name
 * to an integer code, then a second switch runs the branch for that code. Most branches reply once
 * before returning, but the fromUri and clearTemporaryFiles branches submit a task to
 * UriResolver.executor with a ResultWrapper and leave the reply to that task.
 */
package app.audio;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;

import app.files.ResultWrapper;
import app.files.TemporaryFilesTask;
import app.files.UriCopyTask;
import app.files.UriResolver;
import app.focus.AudioFocusCallback;
import app.location.LocationHelper;
import app.util.SharedBuilders;

import com.melleria.plugin.native_handler.audio_focus.AudioFocusHelper;
import com.melleria.plugin.native_handler.utils.AecEffect;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class AudioMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Cached at construction and read only by the getAudioMode branch; the speaker and
     * default-audio branches fetch their own AudioManager from context.
     */
    public final AudioManager audioManager;
    public final MethodChannel channel;
    public final Context context;
    /**
     * One focus helper is shared by the request, play-state, abandon and re-register branches, and
     * it is initialised once in the constructor with the focus callback.
     */
    public final AudioFocusHelper focusHelper;
    public final UriResolver uriResolver;

    public AudioMethodHandler(Context context, MethodChannel methodChannel) {
        // The callback receives this handler before any field is set; the assignments below run in
        // order, so focusHelper already exists when init hands the callback to it.
        AudioFocusCallback callback = new AudioFocusCallback(this);
        this.context = context;
        this.channel = methodChannel;
        this.uriResolver = new UriResolver(context);
        this.focusHelper = new AudioFocusHelper();
        this.focusHelper.init(context, callback);
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        int i;
        // Audio focus calls answer 0 on success and -1 on failure.
        Integer num = 0;
        // Maps the method name to a code read only by the switch below. For example, fromUri gives
        // 4 and reaches the content-URI copy branch, while any unknown name gives -1 and the
        // default replies notImplemented.
        switch (call.method) {
            case "getCurrentLocation":
                i = 3;
                break;
            case "reRegisterAudioFocus":
                i = 11;
                break;
            case "requestAudioFocus":
                i = 1;
                break;
            case "requestAudioFocusPlayState":
                i = 2;
                break;
            case "abandonAudioFocus":
                i = 10;
                break;
            case "fromUri":
                i = 4;
                break;
            case "switchToDefaultAudio":
                i = 5;
                break;
            case "isAecAvailable":
                i = 9;
                break;
            case "initVoiceEnhance":
                i = 0;
                break;
            case "releaseVoiceEnhance":
                i = 12;
                break;
            case "clearTemporaryFiles":
                i = 7;
                break;
            case "switchToSpeaker":
                i = 8;
                break;
            case "getAudioMode":
                i = 6;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                try {
                    Map arguments = (Map)call.arguments();
                    // A missing key and a key mapped to null both give INVALID_ARGUMENT, while a
                    // non-map argument fails the cast and the catch reports it as AEC_ERROR.
                    if (arguments == null || !arguments.containsKey("audioSessionId")) {
                        result.error("INVALID_ARGUMENT", "Missing or invalid audioSessionId", null);
                        return;
                    }
                    // The standard codec sends Dart ints that fit in 32 bits as Integer and larger
                    // ones as Long, so a larger session id fails this cast and is reported as
                    // AEC_ERROR.
                    Integer audioSessionId = (Integer)arguments.get("audioSessionId");
                    if (audioSessionId != null) {
                        AecEffect.initVoiceEnhance(audioSessionId.intValue());
                        result.success(null);
                        return;
                    }
                    result.error("INVALID_ARGUMENT", "Missing or invalid audioSessionId", null);
                    return;
                }
                catch (Exception e) {
                    result.error("AEC_ERROR", "Failed to initialize voice enhancement", e.getMessage());
                    return;
                }
            case 1:
                // A null argument passes the cast but fails at booleanValue inside the try, so it
                // is answered with REQUEST_AUDIO_FOCUS_ERROR.
                Boolean requestFocus = (Boolean)call.arguments;
                try {
                    // A false return from the helper turns the reply into -1; true leaves it at 0.
                    if (!focusHelper.requestAudioFocus(requestFocus.booleanValue())) {
                        num = -1;
                    }
                    result.success(num);
                    return;
                }
                catch (Exception e3) {
                    result.error("REQUEST_AUDIO_FOCUS_ERROR", "Failed to get Request Audio Focus", e3.getMessage());
                    return;
                }
            case 2:
                // The argument is unboxed before the try, so a null or non-Boolean argument throws
                // out of onMethodCall instead of producing an error reply.
                boolean enablePlay = ((Boolean)call.arguments).booleanValue();
                try {
                    focusHelper.setFocusPlayState(enablePlay);
                    // Replies 0 whatever setFocusPlayState did; only an exception changes the
                    // reply.
                    result.success(num);
                    return;
                }
                catch (Exception e4) {
                    result.error("REQUEST_AUDIO_FOCUS_PLAY_STATE_ERROR", "Failed to get Request Audio Focus", e4.getMessage());
                    return;
                }
            case 3:
                try {
                    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                    // The GPS provider must be enabled even though the position below is the last
                    // known one. A missing LocationManager gets the same LOCATION_ERROR.
                    if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        result.error("LOCATION_ERROR", "GPS provider is not enabled", null);
                        return;
                    }
                    Location location = LocationHelper.getLastKnownLocation(context);
                    if (location != null) {
                        result.success(SharedBuilders.locationReply(location.getLatitude(), location.getLongitude()));
                        return;
                    }
                    result.error("LOCATION_ERROR", "No last known location available", null);
                    return;
                }
                catch (Exception e5) {
                    result.error("CurrentLocation Error", "Failed to get current location", e5.getMessage());
                    return;
                }
            case 4:
                String uriString = call.argument("uriString");
                // Every reply in this branch goes through this wrapper rather than through result
                // directly, including the later one from the copy task.
                ResultWrapper resultWrapper = new ResultWrapper(result);
                Uri uri = null;
                try {
                    if (uriString == null) {
                        resultWrapper.error("URI_NOT_SUPPORTED", "Uri not supported", null);
                        return;
                    }
                    try {
                        // Uri.parse does not validate its input, so most malformed strings still
                        // come back as a Uri and are rejected by the scheme check instead.
                        uri = Uri.parse(uriString);
                    }
                    catch (Exception e6) {
                        // The parse failure is dropped. uri stays null, and the scheme check
                        // below reports it.
                    }
                    String scheme;
                    // Only content URIs are copied. A content: URI passes, while a file: URI or a
                    // bare path with no scheme gets URI_NOT_SUPPORTED.
                    if (uri == null || (scheme = uri.getScheme()) == null || !scheme.equals("content")) {
                        resultWrapper.error("URI_NOT_SUPPORTED", "Uri not supported", null);
                        return;
                    }
                    // The file name is resolved here on the calling thread. Only the copy itself
                    // runs on the executor, and the task is given resultWrapper for its reply.
                    String fileName = uriResolver.getFileName(uri);
                    UriCopyTask uriCopyTask = new UriCopyTask(uriResolver.context, resultWrapper, uri, fileName);
                    // No reply is sent before returning; the branch relies on the submitted task
                    // to answer.
                    UriResolver.executor.submit(uriCopyTask);
                    return;
                }
                catch (Exception e7) {
                    // Catches failures from getFileName, from building the task or from submit,
                    // such as a RejectedExecutionException from a shut-down executor.
                    resultWrapper.error("IO_EXCEPTION", e7.getMessage(), null);
                    return;
                }
            case 5:
                try {
                    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    // Normal mode with the speakerphone off undoes the switchToSpeaker branch,
                    // which sets communication mode and turns the speaker on.
                    am.setMode(AudioManager.MODE_NORMAL);
                    am.setSpeakerphoneOn(false);
                    result.success(null);
                    return;
                }
                catch (Exception e8) {
                    result.error("AUDIO_ERROR", "Failed to switch to default audio", e8.getMessage());
                    return;
                }
            case 6:
                try {
                    // Replies with the int mode constant, such as AudioManager.MODE_NORMAL (0) or
                    // MODE_IN_COMMUNICATION (3).
                    result.success(this.audioManager.getMode());
                    return;
                }
                catch (Exception e9) {
                    result.error("AUDIO_ERROR", "Failed to get audio mode", e9.getMessage());
                    return;
                }
            case 7:
                ResultWrapper wrapper = new ResultWrapper(result);
                try {
                    // Cleanup runs on the same executor as the URI copies, and the task gets the
                    // wrapper and sends the reply itself.
                    UriResolver.executor.submit(new TemporaryFilesTask(uriResolver.context, wrapper));
                    return;
                }
                catch (Exception e10) {
                    wrapper.error("IO_EXCEPTION", e10.getMessage(), null);
                    return;
                }
            case 8:
                try {
                    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    am.setSpeakerphoneOn(true);
                    result.success(null);
                    return;
                }
                catch (Exception e11) {
                    result.error("AUDIO_ERROR", "Failed to switch to speaker", e11.getMessage());
                    return;
                }
            case 9:
                try {
                    result.success(AecEffect.isAvailable());
                    return;
                }
                catch (Exception e12) {
                    result.error("AEC_ERROR", "Failed to check AEC availability", e12.getMessage());
                    return;
                }
            case 10:
                Boolean force = (Boolean)call.arguments;
                try {
                    // True calls release and false calls abandonAudioFocus(true); in both, a false
                    // return becomes -1 and true stays 0. A null argument fails at booleanValue
                    // and is answered with ABANDON_AUDIO_FOCUS_ERROR.
                    if (force.booleanValue()) {
                        if (!focusHelper.release()) {
                            num = -1;
                        }
                        result.success(num);
                    } else {
                        if (!focusHelper.abandonAudioFocus(true)) {
                            num = -1;
                        }
                        result.success(num);
                    }
                    return;
                }
                catch (Exception e13) {
                    result.error("ABANDON_AUDIO_FOCUS_ERROR", "Failed to get Abandon Audio Focus", e13.getMessage());
                    return;
                }
            case 11:
                // delayMillis and enablePlay are both required. The int is widened to long for
                // reRegister; enablePlay says whether it also creates the silent player.
                int delayMillis = call.argument("delayMillis");
                // A missing enablePlay or delayMillis unboxes null and throws before the try, so
                // no error reply is sent.
                boolean createPlayer = call.argument("enablePlay");
                try {
                    focusHelper.reRegister(delayMillis, createPlayer);
                    result.success(num);
                    return;
                }
                catch (Exception e14) {
                    result.error("RE_REGISTER_AUDIO_FOCUS_ERROR", "Failed to get Request Audio Focus", e14.getMessage());
                    return;
                }
            case 12:
                try {
                    // Takes no arguments, unlike initVoiceEnhance, which needs audioSessionId.
                    AecEffect.releaseVoiceEnhance();
                    result.success(null);
                    return;
                }
                catch (Exception e15) {
                    result.error("AEC_ERROR", "Failed to release voice enhancement", e15.getMessage());
                    return;
                }
            default:
                result.notImplemented();
                return;
        }
    }
}
