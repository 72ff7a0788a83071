/*
 * Integer result codes paired with English labels; printErrorCode turns any int into readable
 * text, falling back to an "Unknown code" message for values outside the defined set.
 */
package com.jieli.lib.audio.v2.constant;

public class ErrorCode {

    public static final int ERR_NONE          = 0; // success
    public static final int ERR_NOT_INIT      = 1; // Uninitialized
    public static final int ERR_INVALID_PARAM = 2; // Parameter Error
    public static final int ERR_IN_PROGRESS   = 3; // Operation in progress
    public static final int ERR_IO_EXCEPTION  = 4; // IO Exception
    public static final int ERR_OPEN_FILE     = 5; // Failed to open file.
    public static final int ERR_MALLOC_FAIL   = 6; // Failed to allocate space.
    public static final int ERR_WRONG_DATA    = 7; // Wrong Data.
    /**
     * At 0x80 (128) this code sits apart from the consecutive run 0 to 7.
     */
    public static final int ERR_SDK_RELEASE   = 0x80; //SDK has been destroyed.

    /**
     * Returns the label for each of the nine defined codes and never throws: an undefined value
     * such as 9 yields "Unknown code : 9".
     */
    public static String printErrorCode(int code){
        switch (code){
            case ERR_NONE:
                return "Success";
            case ERR_NOT_INIT:
                return "Uninitialized";
            case ERR_INVALID_PARAM:
                return "Parameter Error";
            case ERR_IN_PROGRESS:
                return "Operation in progress";
            case ERR_IO_EXCEPTION:
                return "IO Exception";
            case ERR_OPEN_FILE:
                return "Failed to open file.";
            case ERR_MALLOC_FAIL:
                return "Failed to allocate space.";
            case ERR_WRONG_DATA:
                return "Wrong Data.";
            case ERR_SDK_RELEASE:
                return "SDK has been destroyed.";
            default:
                return "Unknown code : " + code;
        }
    }
}
