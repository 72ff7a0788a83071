// Stand-in for the JieLi audio decode library (vendor AAR, not served by any registry): codec failure.
package com.jieli.jl_audio_decode.exceptions;

public class OpusException extends Exception {
    public OpusException(String message) {
        super(message);
    }
}
