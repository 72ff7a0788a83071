/*
 * Helpers that shape replies and errors for the host channels: results travel as a one-element
 * list and errors as a three-element list.
 */
package com.example.spark_chain.v3.core;

import android.util.Log;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SparkChainV3PigeonKt {
    private static final List<Object> wrapResult(Object obj) {
        return CollectionsKt.listOf(obj);
    }

    /**
     * A FlutterError keeps its code, message and details. Any other Throwable becomes its simple
     * class name, its toString() and a cause-plus-stack-trace text; for example,
     * IllegalStateException("x") gives IllegalStateException, java.lang.IllegalStateException: x,
     * and text starting Cause: null.
     */
    static final List<Object> wrapError(Throwable th) {
        List<Object> listOf;
        if (th instanceof FlutterError) {
            FlutterError flutterError = (FlutterError) th;
            listOf = CollectionsKt.listOf(flutterError.getCode(), flutterError.getMessage(), flutterError.getDetails());
        } else {
            listOf = CollectionsKt.listOf(th.getClass().getSimpleName(), th.toString(), "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        }
        return listOf;
    }

    static final FlutterError createConnectionError(String str) {
        return new FlutterError("channel-error", "Unable to establish connection on channel: '" + str + "'.", "");
    }
}
