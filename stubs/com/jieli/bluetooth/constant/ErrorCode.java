// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): error codes and their texts.
package com.jieli.bluetooth.constant;

public class ErrorCode {
    public static String code2Msg(int code) {
        switch (code) {
            case 0: return "success";
            case 4097: return "invalid parameter";
            case 4099: return "bluetooth is off";
            case 4113: return "device is not in translation mode";
            case 4118: return "function not supported";
            case 8198: return "device not connected";
            case 12289: return "reconnect timeout";
            case 12290: return "send data failed";
            case 12291: return "bad response status";
            case 12292: return "bad response result";
            case 12293: return "reply cannot be read";
            case 12295: return "no reply after resends";
            case 12302: return "device is connecting";
            case 12304: return "timeout waiting for device cache";
            case 12305: return "busy";
            case 12306: return "storage offline";
            case 24578: return "empty data";
            case 24579: return "data error";
            default: return "error " + code;
        }
    }
}
