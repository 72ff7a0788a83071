// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an error with a code and message.
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.constant.ErrorCode;

public class BaseError {
    private int type;
    private int code;
    private int subCode;
    private String message;
    private int opCode;
    private int sn;

    public BaseError(int subCode) {
        this(0, subCode);
    }

    public BaseError(int type, int subCode) {
        this.type = type;
        this.code = subCode;
        this.subCode = subCode;
        this.message = ErrorCode.code2Msg(subCode);
    }

    public BaseError(int subCode, String message) {
        this(0, subCode);
        this.message = message;
    }

    public static BaseError buildResponseBadResult(int result, int opCode) {
        return new BaseError(12292, "device replied bad result " + result + " to op " + opCode).setOpCode(opCode);
    }

    public static BaseError buildResponseBadStatus(int status, int opCode) {
        return new BaseError(12291, "device replied bad status " + status + " to op " + opCode).setOpCode(opCode);
    }

    public static BaseError buildResponseBadStatus(int status, int opCode, int sn) {
        return buildResponseBadStatus(status, opCode).setSn(sn);
    }

    public int getType() { return type; }
    public int getCode() { return code; }
    public int getSubCode() { return subCode; }
    public String getMessage() { return message; }
    public int getOpCode() { return opCode; }
    public BaseError setOpCode(int opCode) { this.opCode = opCode; return this; }
    public int getSn() { return sn; }
    public BaseError setSn(int sn) { this.sn = sn; return this; }

    @Override
    public String toString() {
        return "BaseError{code=" + subCode + ", message='" + message + "', opCode=" + opCode + "}";
    }
}
