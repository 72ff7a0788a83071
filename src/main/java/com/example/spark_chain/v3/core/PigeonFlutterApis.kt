/*
 * Sends native events to Dart. Each of the four API classes turns a call into an argument list,
 * which sendToDart sends on its own named channel with the shared pigeon codec. completeReply
 * checks the reply before the caller's callback runs. Every reply helper in the companions
 * delegates to completeReply unchanged. Each send carries a distinct op number from 0 to 7.
 */
package com.example.spark_chain.v3.core

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Sends [args] to Dart on CHANNEL_PREFIX + name; FlutterApiReply routes the answer by op to the API's handler. */
@Suppress("UNCHECKED_CAST")
internal fun sendToDart(
    messenger: BinaryMessenger,
    name: String,
    args: List<Any?>,
    op: Int,
    callback: (Result<Unit>) -> Unit
) {
    val channelName = CHANNEL_PREFIX + name
    // The cast widens the reply's type to Any? for the channel, and the UNCHECKED_CAST suppression
    // covers the warning this raises.
    BasicMessageChannel<Any?>(messenger, channelName, SparkChainV3PigeonPigeonCodec())
        .send(args, FlutterApiReply(channelName, op, callback) as BasicMessageChannel.Reply<Any?>)
}

/** A list reply is success, or [code, message, details] an error; anything else means Dart was not reached. */
internal fun completeReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
    // For example, [] or [null] is a success, and ["bad", "msg", null] becomes a FlutterError with
    // code "bad" and message "msg". A null or non-list reply becomes a connection error naming the
    // channel.
    if (reply is List<*>) {
        // Any size above 1 is taken as an error and reply[2] is read too, so an error reply is
        // expected to hold all three elements, with code and message as strings.
        if (reply.size > 1) {
            callback(Result.failure(FlutterError(reply[0] as String, reply[1] as String, reply[2])))
        } else {
            callback(Result.success(Unit))
        }
    } else {
        callback(Result.failure(SparkChainV3PigeonKt.createConnectionError(channelName)))
    }
}

/**
 * Carries ASR events to Dart, with op 0 for onError and op 1 for onResult.
 */
class AsrFlutterApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        @JvmStatic
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        @JvmStatic
        fun handleOnErrorReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)

        @JvmStatic
        fun handleOnResultReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)
    }

    /**
     * The list order, instance id then message, is the order sent over the channel.
     */
    fun onError(instanceIdArg: String, messageArg: String, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "AsrFlutterApi.onError", listOf(instanceIdArg, messageArg), 0, callback)

    fun onResult(resultArg: AsrResult, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "AsrFlutterApi.onResult", listOf(resultArg), 1, callback)
}

/**
 * Follows the same pattern for real-time ASR, with op 2 for onResult and op 3 for onError.
 */
class RtAsrFlutterApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        @JvmStatic
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        @JvmStatic
        fun handleResult(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)

        @JvmStatic
        fun handleError(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)
    }

    fun onResult(resultArg: RtAsrResult, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "RtAsrFlutterApi.onResult", listOf(resultArg), 2, callback)

    fun onError(instanceIdArg: String, messageArg: String, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "RtAsrFlutterApi.onError", listOf(instanceIdArg, messageArg), 3, callback)
}

/**
 * Translation events use op 4 for onError and op 5 for onResult.
 */
class TranslateFlutterApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        @JvmStatic
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        @JvmStatic
        fun handleError(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)

        @JvmStatic
        fun handleResult(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)
    }

    fun onError(instanceIdArg: String, messageArg: String, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "TranslateFlutterApi.onError", listOf(instanceIdArg, messageArg), 4, callback)

    fun onResult(resultArg: TranslateResult, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "TranslateFlutterApi.onResult", listOf(resultArg), 5, callback)
}

/**
 * TTS events use op 6 for onResult and op 7 for onError, which ends the numbering shared by all
 * four classes.
 */
class TtsFlutterApi(private val binaryMessenger: BinaryMessenger) {
    companion object {
        @JvmStatic
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        @JvmStatic
        fun handleResultReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)

        @JvmStatic
        fun handleErrorReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            completeReply(callback, channelName, reply)
    }

    /**
     * The result object is sent as a one-element list, and the shared codec encodes it.
     */
    fun onResult(resultArg: TtsResult, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "TtsFlutterApi.onResult", listOf(resultArg), 6, callback)

    fun onError(instanceIdArg: String, messageArg: String, callback: (Result<Unit>) -> Unit) =
        sendToDart(binaryMessenger, "TtsFlutterApi.onError", listOf(instanceIdArg, messageArg), 7, callback)
}
