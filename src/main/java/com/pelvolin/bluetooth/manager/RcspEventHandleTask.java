/*
 * Receives RCSP device events from the Jieli SDK controller and passes them to Flutter as
 * MethodChannel calls, turning SDK beans into plain maps and lists the channel can encode.
 * onDeviceCommand dispatches by command id. Custom JSON commands become onTranslateMode calls, ADV
 * notifications and fetched ADV settings become onAdvInfo, and system-info updates are parsed for
 * voice mode. Alarm, stream-stop and device-op events go to helper handlers; the first two are
 * built on the same controller. Most outgoing messages carry a device map of name and address.
 * Several callbacks have empty bodies, so those events stop here.
 */
package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * rcsp 事件处理类
 */
public class RcspEventHandleTask extends BTRcspEventCallback {

    /**
     * Channel used by every send method; it is set only in the constructor.
     */
    private MethodChannel methodChannel;

    private final RCSPController mController;
    private final AlarmHandler mAlarmHandler;
    private final StopAdvStreamHandler mStopAdvStreamHandler;
    /**
     * Process-wide instance rather than one built per task, unlike the two handlers above.
     */
    private final DeviceOpHandler mDeviceOpHandler = DeviceOpHandler.getInstance();

    /**
     * Builds the alarm and stream-stop handlers around the given controller, so this task and both
     * handlers work through the same SDK controller.
     */
    public RcspEventHandleTask(MethodChannel methodChannel, RCSPController controller) {
        this.methodChannel = methodChannel;
        this.mController = controller;
        this.mAlarmHandler = new AlarmHandler(controller);
        this.mStopAdvStreamHandler = new StopAdvStreamHandler(controller);
    }

    /**
     * 转换ADV广播信息
     *
     * @param src 扫描ADV广播信息
     * @return ADV广播信息
     */
    public static ADVInfoResponse convertADVInfoFromBleScanMessage(BleScanMessage src) {
        // A null input gives a null result, so the two conversions in onDeviceCommand can be
        // chained without a check; sendAdvInfo then sends an empty advInfo map.
        if (src == null) {
            return null;
        }
        // Only identity, battery and charging fields are copied; device name, key and LED settings
        // and the rest stay as a new ADVInfoResponse holds them.
        ADVInfoResponse advInfo = new ADVInfoResponse();
        advInfo.setVid(src.getVid());
        advInfo.setUid(src.getUid());
        advInfo.setPid(src.getPid());
        advInfo.setLeftDeviceQuantity(src.getLeftDeviceQuantity());
        advInfo.setLeftCharging(src.isLeftCharging());
        advInfo.setRightDeviceQuantity(src.getRightDeviceQuantity());
        advInfo.setRightCharging(src.isRightCharging());
        advInfo.setChargingBinQuantity(src.getChargingBinQuantity());
        advInfo.setDeviceCharging(src.isDeviceCharging());
        return advInfo;
    }

    /**
     * 转换APP广播通知配置信息为通用扫描信息
     *
     * @param src APP广播通知配置信息
     * @return 通用的扫描信息
     */
    public static BleScanMessage convertBleScanMsgFromNotifyADVInfo(NotifyAdvInfoParam src) {
        if (src == null) return null;
        // Each setter returns the message, so the copy is one chained expression; seq, action, EDR
        // address, device type and version are copied here but dropped again by
        // convertADVInfoFromBleScanMessage.
        return new BleScanMessage().setSeq(src.getSeq()).setAction(src.getAction())
                .setVid(src.getVid()).setUid(src.getUid()).setPid(src.getPid())
                .setEdrAddr(src.getEdrAddr()).setDeviceType(src.getDeviceType())
                .setVersion(src.getVersion())
                .setLeftCharging(src.isLeftCharging()).setLeftDeviceQuantity(src.getLeftDeviceQuantity())
                .setRightCharging(src.isRightCharging()).setRightDeviceQuantity(src.getRightDeviceQuantity())
                .setDeviceCharging(src.isDeviceCharging()).setChargingBinQuantity(src.getChargingBinQuantity());
    }

    /**
     * Connection and bond changes are not forwarded to Flutter by this class.
     */
    @Override
    public void onConnection(BluetoothDevice device, int status) {}

    @Override
    public void onBondStatus(BluetoothDevice device, int bondStatus) {}

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        // The stream-stop handler sees every command, whatever its id, before any parsing below
        // that could fail.
        mStopAdvStreamHandler.onDeviceCommand(device, command);
        // Ids not listed here get no handling beyond the stream-stop handler.
        switch (command.getId()) {
            // 自定义命令，数据为 JSON 文本
            case 255: {
                // The cast relies on id 255 commands being CustomCmd instances, and it runs
                // outside the try block.
                CustomParam customParam = ((CustomCmd) command).getParam();
                byte[] data = customParam.getData();
                try {
                    // Bytes are decoded with the platform default charset; text that is not a JSON
                    // object throws and is caught below.
                    String jsonString = new String(data);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Example: {"cmd":3} calls sendInfo with mode "3", while {"x":1} has no cmd
                    // key and goes to sendIvwInfo; in both cases the whole JSON text is sent as
                    // keyword.
                    if (jsonObject.has("cmd")) {
                        sendInfo(device, jsonObject.optString("cmd", ""), jsonString);
                    } else {
                        sendIvwInfo(device, jsonString);
                    }
                } catch (Exception e) {
                    // A bad payload is only logged, and nothing reaches Flutter for it.
                    e.printStackTrace();
                }
            }
            break;
            // 设备请求获取ADV信息
            case 196: {
                RequestAdvOpParam param = ((RequestAdvOpCmd) command).getParam();
                // Only op 0 starts a fetch; a null param or any other op is ignored.
                if (param != null && param.getOp() == 0) {
                    getAdvInfo(device);
                }
            }
            break;
            // 设备通知ADV信息
            case 194: {
                NotifyAdvInfoParam param = ((NotifyAdvInfoCmd) command).getParam();
                // Device-pushed data passes through BleScanMessage into ADVInfoResponse, so
                // Flutter gets the same map shape as from a fetched ADV response.
                BleScanMessage bleScanMsg = convertBleScanMsgFromNotifyADVInfo(param);
                ADVInfoResponse advInfo = convertADVInfoFromBleScanMessage(bleScanMsg);
                sendAdvInfo(device, advInfo);
            }
            break;
            // 系统信息更新
            case 9: {
                UpdateSysInfoParam param = ((UpdateSysInfoCmd) command).getParam();
                List<AttrBean> attrBeanList = param.getAttrBeanList();
                byte function = param.getFunction();
                // Only function bytes -1 and 13 lead to any parsing; parseAttrMessage drops the
                // rest.
                parseAttrMessage(device, function, attrBeanList);
            }
            break;
        }
    }

    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int requestOp) {
        // Device-op requests are passed to the shared DeviceOpHandler instance.
        mDeviceOpHandler.onDeviceRequestOp(device, requestOp);
    }

    @Override
    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {}

    @Override
    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        mAlarmHandler.onAlarmStop(device, alarmBean);
    }

    @Override
    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        mAlarmHandler.onAlarmNotify(device, alarmBean);
    }

    @Override
    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
        sendEqInfo(device, eqInfo);
    }

    @Override
    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo presetInfo) {
        sendPresetEqInfo(device, presetInfo);
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        // Swaps the reported device for the controller's cached EDR entry before it is compared
        // and stored.
        device = mController.getBtOperation().getCacheEdrDevice(device);
        BluetoothDevice activityDevice = mController.getBtOperation().getActivityBluetoothDevice();
        //检查当前的设备信息
        if (!BluetoothUtil.deviceEquals(device, activityDevice)) {
            mController.getBtOperation().setActivityBluetoothDevice(device);
        }
    }

    /**
     * 处理连接状态回调
     *
     * @param device 连接设备
     * @param status 连接状态
     */
    private void handleConnectionEvent(BluetoothDevice device, int status) {}

    /**
     * 是否可发送Tws Rcsp命令
     *
     * @param sdkType 连接设备的类型
     * @return true：可以发送；false:不能发送；
     */
    public static boolean isCanUseTwsCmd(int sdkType) {
        // True for sdkType 2 to 7, 10 and 11; for example 8, 9, 0 or 1 return false.
        return sdkType == 2
                || sdkType == 3
                || sdkType == 4
                || sdkType == 5
                || sdkType == 7
                || sdkType == 6
                || sdkType == 10
                || sdkType == 11;
    }

    /**
     * 是否可以使用Tws机制,判断是否支持修改设置项的信息(里面包含监听TWS设备信息)
     *
     * @param device 蓝牙设备
     * @return true: 可以使用Tws机制；false: 不能使用Tws机制
     */
    private boolean isCanUseTws(BluetoothDevice device) {
        // Missing device info counts as unsupported; getDeviceInfo is called twice, so both calls
        // must return the same info.
        return mController.getDeviceInfo(device) != null &&
                isCanUseTwsCmd(mController.getDeviceInfo(device).getSdkType());
    }

    /**
     * 设置公共信息,公共数据是需要传回数据的
     *
     * @param device   目标设备
     * @param attrList 公共数据
     */
    private void parsePublicData(BluetoothDevice device, List<AttrBean> attrList) {
        // A null list does nothing; entries with null or empty data are skipped, which keeps
        // data[0] in range.
        if (null == attrList) {
            return;
        }
        for (AttrBean bean : attrList) {
            byte[] data = bean.getAttrData();
            if (data == null || data.length == 0) continue;
            switch (bean.getType()) {
                case 0://电量
                    // Battery level comes from the first byte only and goes to onBatteryChange,
                    // whose body is empty.
                    onBatteryChange(new BatteryInfo(CHexConver.byteToInt(data[0])));
                    break;
                case 13://体感设备设置项，读取音效的数值
                    // The voice-mode attribute needs at least 9 bytes; only the first 9 are
                    // parsed, and shorter data sends nothing.
                    if (data.length >= 9) {
                        byte[] bytes = new byte[9];
                        System.arraycopy(data, 0, bytes, 0, bytes.length);
                        VoiceMode mode = VoiceMode.parse(bytes);
                        sendVoiceModeInfo(mode);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * rcsp命令解析
     * 通过解析rcsp命令解析信息
     *
     * @param device    目标设备
     * @param function  用户数据
     * @param attrBeans 属性列表
     */
    public void parseAttrMessage(BluetoothDevice device, byte function, List<AttrBean> attrBeans) {
        // Function -1, the byte 0xFF, and 13 share the public-data parser.
        switch (function) {
            case -1:
            case 13:
                parsePublicData(device, attrBeans);
                break;
            default:
                break;
        }
    }

    // 发送类型为info的消息
    public void sendInfo(BluetoothDevice device, String mode, String keyword) {
        // mode holds the cmd value and keyword the full JSON text; audio type 0, 16000 Hz and one
        // channel are fixed, not read from the device.
        HashMap<String, Object> translateData = new HashMap<>();
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        translateData.put("device", deviceInfo);
        translateData.put("mode", mode);
        translateData.put("audioType", 0);
        // 音频解码参数
        translateData.put("sampleRate", 16000);
        translateData.put("channel", 1);
        translateData.put("keyword", keyword);
        methodChannel.invokeMethod("onTranslateMode", translateData);
    }

    public void sendIvwInfo(BluetoothDevice device, String ivwStr) {
        // Same map shape and method name as sendInfo, so one Flutter handler serves both; mode is
        // fixed to "100" for payloads without a cmd key.
        HashMap<String, Object> translateData = new HashMap<>();
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        translateData.put("device", deviceInfo);
        translateData.put("mode", "100");
        translateData.put("audioType", 0);
        // 音频解码参数
        translateData.put("sampleRate", 16000);
        translateData.put("channel", 1);
        translateData.put("keyword", ivwStr);
        methodChannel.invokeMethod("onTranslateMode", translateData);
    }

    // 发送类型为eq的消息
    public void sendEqInfo(BluetoothDevice device, EqInfo eqInfo) {
        // Sent as onEqChange with the device map and one flat eqInfo map.
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        data.put("device", deviceInfo);
        Map<String, Object> eqInfoMap = new HashMap<>();
        eqInfoMap.put("mode", eqInfo.getMode());
        eqInfoMap.put("dynamic", eqInfo.isDynamic());
        eqInfoMap.put("value", eqInfo.getValue());
        eqInfoMap.put("freqs", eqInfo.getFreqs());
        eqInfoMap.put("count", eqInfo.getCount());
        data.put("eqInfo", eqInfoMap);
        methodChannel.invokeMethod("onEqChange", data);
    }

    // 发送类型为presetEq的消息
    public void sendPresetEqInfo(BluetoothDevice device, EqPresetInfo presetEqInfo) {
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        data.put("device", deviceInfo);
        Map<String, Object> eqPresetInfoMap = new HashMap<>();
        eqPresetInfoMap.put("number", presetEqInfo.getNumber());
        eqPresetInfoMap.put("freqs", presetEqInfo.getFreqs());
        List<Map<String, Object>> eqInfosList = new ArrayList<>();
        // Each entry's freqs is the preset's list, not the EqInfo's own, so every entry carries
        // the same frequencies; getEqInfos must not return null.
        for (EqInfo eqInfo : presetEqInfo.getEqInfos()) {
            Map<String, Object> eqInfoMap = new HashMap<>();
            eqInfoMap.put("mode", eqInfo.getMode());
            eqInfoMap.put("dynamic", eqInfo.isDynamic());
            eqInfoMap.put("value", eqInfo.getValue());
            eqInfoMap.put("freqs", presetEqInfo.getFreqs());
            eqInfoMap.put("count", eqInfo.getCount());
            eqInfosList.add(eqInfoMap);
        }
        eqPresetInfoMap.put("eqInfos", eqInfosList);
        data.put("eqPresetInfo", eqPresetInfoMap);
        methodChannel.invokeMethod("onEqPreset", data);
    }

    // 发送类型为voiceMode的消息
    public void sendVoiceModeInfo(VoiceMode voiceMode) {
        // Unlike the other messages, this one has no device map, since parsePublicData does not
        // pass the device on.
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", voiceMode.getMode());
        data.put("leftMax", voiceMode.getLeftMax());
        data.put("leftCurVal", voiceMode.getLeftCurVal());
        data.put("rightMax", voiceMode.getRightMax());
        data.put("rightCurVal", voiceMode.getRightCurVal());
        methodChannel.invokeMethod("voiceModeInfo", data);
    }

    public void getAdvInfo(BluetoothDevice device) {
        // Unsupported SDK types send no request and no message.
        if (!isCanUseTws(device)) {
            return;
        }
        // The reply arrives later through the callback, whose device parameter shadows the outer
        // one.
        mController.getDeviceSettingsInfo(device, -1, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse advInfoResponse) {
                sendAdvInfo(device, advInfoResponse);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
            }
        });
    }

    public void sendAdvInfo(BluetoothDevice device, ADVInfoResponse advInfo) {
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        data.put("device", deviceInfo);
        // A null advInfo still sends a message, with an empty advInfo map.
        Map<String, Object> advInfoMap = convertToMap(advInfo);
        data.put("advInfo", advInfoMap);
        methodChannel.invokeMethod("onAdvInfo", data);
    }

    /**
     * A null list gives an empty list, never null, so Flutter always receives a list.
     */
    private static List<Map<String, Integer>> convertKeySettingsList(List<ADVInfoResponse.KeySettings> keySettings) {
        List<Map<String, Integer>> keySettingsList = new ArrayList<>();
        if (keySettings == null) return keySettingsList;
        for (ADVInfoResponse.KeySettings keySetting : keySettings) {
            keySettingsList.add(convertKeySettings(keySetting));
        }
        return keySettingsList;
    }

    private static Map<String, Integer> convertKeySettings(ADVInfoResponse.KeySettings keySettings) {
        Map<String, Integer> keySettingMap = new HashMap<>();
        // A null entry becomes an empty map, so the output list keeps the input's length.
        if (keySettings == null) return keySettingMap;
        keySettingMap.put("keyNum", keySettings.getKeyNum());
        keySettingMap.put("action", keySettings.getAction());
        keySettingMap.put("function", keySettings.getFunction());
        return keySettingMap;
    }

    private static List<Map<String, Integer>> convertLedSettingsList(List<ADVInfoResponse.LedSettings> ledSettings) {
        List<Map<String, Integer>> ledSettingsList = new ArrayList<>();
        if (ledSettings == null) {
            return ledSettingsList;
        }
        for (ADVInfoResponse.LedSettings ledSetting : ledSettings) {
            ledSettingsList.add(convertLedSettings(ledSetting));
        }
        return ledSettingsList;
    }

    private static Map<String, Integer> convertLedSettings(ADVInfoResponse.LedSettings ledSettings) {
        Map<String, Integer> ledSettingsMap = new HashMap<>();
        // As with key settings, a null entry maps to an empty map rather than being skipped.
        if (ledSettings == null) return ledSettingsMap;
        ledSettingsMap.put("scene", ledSettings.getScene());
        ledSettingsMap.put("effect", ledSettings.getEffect());
        return ledSettingsMap;
    }

    /**
     * Getter results go in as they are, so values such as modes and inEarSettings must be types
     * the Flutter channel codec accepts.
     */
    public static Map<String, Object> convertToMap(ADVInfoResponse advInfo) {
        Map<String, Object> advInfoMap = new HashMap<>();
        if (advInfo == null) return advInfoMap;
        advInfoMap.put("pid", advInfo.getPid());
        advInfoMap.put("vid", advInfo.getVid());
        advInfoMap.put("uid", advInfo.getUid());
        advInfoMap.put("leftDeviceQuantity", advInfo.getLeftDeviceQuantity());
        advInfoMap.put("isLeftCharging", advInfo.isLeftCharging());
        advInfoMap.put("rightDeviceQuantity", advInfo.getRightDeviceQuantity());
        advInfoMap.put("isRightCharging", advInfo.isRightCharging());
        advInfoMap.put("chargingBinQuantity", advInfo.getChargingBinQuantity());
        advInfoMap.put("isDeviceCharging", advInfo.isDeviceCharging());
        advInfoMap.put("deviceName", advInfo.getDeviceName());
        advInfoMap.put("micChannel", advInfo.getMicChannel());
        advInfoMap.put("workModel", advInfo.getWorkModel());
        advInfoMap.put("inEarSettings", advInfo.getInEarSettings());
        advInfoMap.put("language", advInfo.getLanguage());
        advInfoMap.put("modes", advInfo.getModes());
        // Nested setting beans become maps of Integer, because the channel codec cannot encode SDK
        // bean objects.
        advInfoMap.put("keySettingsList", convertKeySettingsList(advInfo.getKeySettingsList()));
        // 闪灯清单
        advInfoMap.put("ledSettingsList", convertLedSettingsList(advInfo.getLedSettingsList()));
        return advInfoMap;
    }

    /**
     * Receives the battery attribute from parsePublicData; with an empty body, battery updates go
     * no further.
     */
    public void onBatteryChange(BatteryInfo batteryInfo) {}

}
