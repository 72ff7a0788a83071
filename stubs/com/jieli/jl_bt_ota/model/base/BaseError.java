// Stand-in for the JieLi OTA SDK (vendor AAR, not served by any registry): an OTA error.
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
