package unnamed;

import com.example.spark_chain.v3.core.AsrFlutterApi;
import com.example.spark_chain.v3.core.AsrHostApi;
import com.example.spark_chain.v3.core.RtAsrFlutterApi;
import com.example.spark_chain.v3.core.RtAsrHostApi;
import com.example.spark_chain.v3.core.SparkChainSDKHostApi;
import com.example.spark_chain.v3.core.TranslateFlutterApi;
import com.example.spark_chain.v3.core.TranslateHostApi;
import com.example.spark_chain.v3.core.TtsFlutterApi;
import com.example.spark_chain.v3.core.TtsHostApi;
import com.jarvan.fluwx.handlers.FluwxAuthHandler;
import com.pravera.flutter_foreground_task.service.ForegroundTask;
import com.pelvolin.bluetoothmanager.plugin.BluetoothManager;

import dev.fluttercommunity.plus.share.Share;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.debug.internal.DebugProbesImpl;

// Shared lazy initializer; index selects which value is produced.
public final class ApiProvider implements Function0 {
    /**
     * No range check is made here. Callers depend on each index keeping its meaning, so
     * renumbering the cases changes what every existing provider returns.
     */
    public final int index;

    public ApiProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 15 each produce one value, mostly plugin message codecs. Any other index
        // falls through to DebugProbesImpl.a(). Each call invokes the factory again rather than
        // returning a stored value.
        switch (this.index) {
            case 0:
                return WakelockPlusApi.Companion.b();
            case 1:
                return AsrFlutterApi.createCodec();
            case 2:
                return AsrHostApi.Companion.createCodec();
            case 3:
                return RtAsrFlutterApi.createCodec();
            case 4:
                return RtAsrHostApi.Companion.createCodec();
            case 5:
                return SparkChainSDKHostApi.Companion.createCodec();
            case 6:
                return TranslateFlutterApi.createCodec();
            case 7:
                return TranslateHostApi.Companion.createCodec();
            case 8:
                return TtsFlutterApi.createCodec();
            case 9:
                return TtsHostApi.Companion.createCodec();
            case 10:
                return FluwxAuthHandler.b();
            case 11:
                return ForegroundTask.e();
            case 12:
                return BluetoothManager.getDeviceInfoMap();
            case 13:
                return BluetoothManager.startAlarmAudition();
            case 14:
                return Share.b();
            case 15:
                return SharedPreferencesAsyncApi.Companion.k();
            default:
                return DebugProbesImpl.a();
        }
    }
}
