package app.permission;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import androidx.media3.common.Metadata;

import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.jieli.bluetooth.impl.BluetoothSpp;
import com.jieli.bluetooth.impl.RcspAuth;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.spp.ConnectionSppThread;

import collect.ItemOrdering;
import collect.RegularItemList;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.webviewflutter.PigeonApiAndroidMessage;
import io.flutter.plugins.webviewflutter.PigeonApiCertificate;
import io.flutter.plugins.webviewflutter.PigeonApiCustomViewCallback;

import java.util.UUID;
import java.util.regex.Pattern;

import media.TrackSet;
import media.VideoDimensions;

/**
 * One adapter for many callback interfaces. Each method casts target to the type it expects, and
 * kind picks the branch where one method serves several uses.
 */
public final class ListenerAdapter implements util.ListenerEvent, util.ItemConsumer, mediacodec.ScoreProvider, selection.TrackInfoFactory, audio.SeekConverter, tasks.CompleteListener, tasks.FailureListener, tasks.TaskListener, ConnectionSppThread.OnSppConnectionListener, RcspAuth.IRcspAuthOp, CbBasicHelper.ICallbackHandler, KeyEventChannel.EventResponseHandler, BasicMessageChannel.MessageHandler {
    public final int kind;
    public final Object target;

    public ListenerAdapter(int page, Object holder) {
        this.kind = page;
        this.target = holder;
    }

    @Override
    public final int score(Object obj) {
        androidx.media3.common.b_2 format = (androidx.media3.common.b_2) this.target;
        mediacodec.CodecInfo codecInfo = (mediacodec.CodecInfo) obj;
        Pattern pattern = mediacodec.CodecUtil.pattern;
        // Returns 1 when the codec's MIME type equals the format's own or its alternate MIME type,
        // and the codec supports the format. Otherwise it returns 0.
        boolean mimeMatches = codecInfo.mimeType.equals(format.n);
        return (mimeMatches || codecInfo.mimeType.equals(mediacodec.CodecUtil.alternateMimeType(format))) && codecInfo.isFormatSupported(format, false) ? 1 : 0;
    }

    @Override
    public final RegularItemList create(int i, TrackSet trackSet, int[] supports) {
        ItemOrdering ordering = selection.TrackSelector.ORDERING;
        collect.ItemListBuilder builder = collect.ItemList.builder();
        // Creates one entry per track, so supports needs at least trackSet.length elements.
        for (int i2 = 0; i2 < trackSet.length; i2++) {
            builder.add(new selection.TrackInfo(i, trackSet, i2, (selection.SelectionParameters) this.target, supports[i2]));
        }
        return builder.build();
    }

    @Override
    public final long timeToSample(long timeUs) {
        audio.StreamInfo streamInfo = (audio.StreamInfo) this.target;
        // Microseconds become a sample index clamped to the range 0 through totalSamples - 1. For
        // example, 44100 Hz at 500000 us gives 22050. The multiply happens before the divide, so
        // very large inputs can overflow a long.
        return util.Numbers.clamp((streamInfo.sampleRate * timeUs) / 1000000, 0L, streamInfo.totalSamples - 1L);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 10:
                ((drm.DrmEventListener) obj).onError((Exception) this.target);
                break;
            case 16:
                subtitle.SubtitleWriter writer = (subtitle.SubtitleWriter) this.target;
                subtitle.TimedCues timedCues = (subtitle.TimedCues) obj;
                long startTimeUs = timedCues.startTimeUs;
                subtitle.EncodedSample sample = new subtitle.EncodedSample(startTimeUs, androidx.core.view.f0_2.v(timedCues.cues, timedCues.durationUs));
                writer.samples.add(sample);
                long seekTimeUs = writer.seekTimeUs;
                // -9223372036854775807 is Long.MIN_VALUE + 1. With that value no seek filter
                // applies. Otherwise cues starting before seekTimeUs are kept in samples but not
                // written.
                if (seekTimeUs != -9223372036854775807L && timedCues.startTimeUs < seekTimeUs) {
                    break;
                } else {
                    writer.write(sample);
                    break;
                }
            default:
                // Every kind other than 10 and 16 collects the cues into the builder.
                collect.ItemListBuilder builder = (collect.ItemListBuilder) this.target;
                builder.add((subtitle.TimedCues) obj);
                break;
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 2: {
                int sharedState = playback.PlayerCore.sharedState;
                ((media.PlayerListener) obj).onMediaMetadataChanged((media.MediaInfo) this.target);
                break;
            }
            case 3: {
                media.PlayerListener listener = (media.PlayerListener) obj;
                int sharedState = playback.PlayerCore.sharedState;
                listener.onAudioAttributesChanged((media.AudioSettings) this.target);
                break;
            }
            case 4:
                ((media.PlayerListener) obj).onCues((text.CueList) this.target);
                break;
            case 5:
                ((media.PlayerListener) obj).onMediaMetadataChanged(((playback.PlayerComponentListener) this.target).player.mediaMetadata);
                break;
            case 6:
                ((media.PlayerListener) obj).onMetadata((Metadata) this.target);
                break;
            case 7:
                ((media.PlayerListener) obj).onDeviceInfoChanged((media.DeviceDetails) this.target);
                break;
            default:
                ((media.PlayerListener) obj).onVideoSizeChanged((VideoDimensions) this.target);
                break;
        }
    }

    @Override // com.jieli.bluetooth.tool.callback.CbBasicHelper.ICallbackHandler
    public final void onCallback(Object obj) {
        ((bluetooth.BtCallbackHelper) obj).postCbEvent(new ListenerAdapter(25, (String) this.target));
    }

    @Override // com.jieli.bluetooth.tool.spp.ConnectionSppThread.OnSppConnectionListener
    public final void onConnection(BluetoothDevice bluetoothDevice, UUID uuid, int i, BluetoothSocket bluetoothSocket) {
        ((BluetoothSpp) this.target).a(bluetoothDevice, uuid, i, bluetoothSocket);
    }

    @Override
    public final void onFailure(Exception exc) {
        location.ErrorCallback callback = (location.ErrorCallback) this.target;
        // A null callback means the failure is dropped. The exception itself is never passed on;
        // only the fixed code 2 is reported.
        if (callback != null) {
            callback.onError(2);
        }
    }

    @Override // io.flutter.embedding.engine.systemchannels.KeyEventChannel.EventResponseHandler
    public final void onFrameworkResponse(boolean handled) {
        KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target, handled);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        switch (this.kind) {
            case 27:
                ((PigeonApiAndroidMessage.Companion) null).a((PigeonApiAndroidMessage) this.target, obj, reply);
                break;
            case 28:
                ((PigeonApiCertificate.Companion) null).a((PigeonApiCertificate) this.target, obj, reply);
                break;
            default:
                ((PigeonApiCustomViewCallback.Companion) null).a((PigeonApiCustomViewCallback) this.target, obj, reply);
                break;
        }
    }

    @Override // com.jieli.bluetooth.impl.RcspAuth.IRcspAuthOp
    public final boolean sendAuthDataToDevice(BluetoothDevice bluetoothDevice, byte[] data) {
        return ((RcspOpImpl) this.target).sendDataToDevice(bluetoothDevice, data);
    }

    @Override
    public final void onComplete(tasks.TaskResult task) {
        positioning.ResultListener listener = (positioning.ResultListener) this.target;
        if (!task.isSuccessful()) {
            String code = unnamed.Support.errorCode(3);
            String message = unnamed.Support.errorMessage(3);
            ((positioning.ChannelResult) listener).result.error(code, message, null);
        }
        locationsettings.SettingsResponse settingsResponse = (locationsettings.SettingsResponse) task.getResult();
        // A null result reports the same error code and message as a failed task.
        if (settingsResponse != null) {
            LocationSettingsStates locationSettingsStates = ((LocationSettingsResult) settingsResponse.response).b;
            // The result is true when either settings flag is set. A missing states object counts
            // as false for both flags.
            boolean firstEnabled = locationSettingsStates != null && locationSettingsStates.a;
            boolean secondEnabled = locationSettingsStates != null && locationSettingsStates.b;
            Boolean bool = Boolean.valueOf(firstEnabled || secondEnabled);
            ((positioning.ChannelResult) listener).result.success(bool);
        } else {
            String code2 = unnamed.Support.errorCode(3);
            String message2 = unnamed.Support.errorMessage(3);
            ((positioning.ChannelResult) listener).result.error(code2, message2, null);
        }
    }
}
