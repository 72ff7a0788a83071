/*
 * Connects each host API's methods to Flutter message channels and turns every incoming message
 * into a call on a Kotlin implementation. Each setUp passes setUpHostApi the API name, its method
 * names in a fixed order and a factory that wraps the implementation in a handler for one method
 * position. Each companion handler function unpacks the argument list with arg and runs the call
 * inside answer, which turns either success or a thrown Throwable into the reply. Reordering a
 * method list therefore changes which call each channel name makes.
 */
package com.example.spark_chain.v3.core

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Every V3 channel is named dev.flutter.pigeon.spark_chain.<Api>.<method>. */
internal const val CHANNEL_PREFIX = "dev.flutter.pigeon.spark_chain."

/** One channel per method of a host API; op is the method's index, as the *MessageHandler classes read it. */
internal fun setUpHostApi(
    messenger: BinaryMessenger,
    api: String,
    methods: List<String>,
    handler: (Int) -> BasicMessageChannel.MessageHandler<Any?>?
) {
    // forEachIndexed gives each method name its list position as op, so for AsrHostApi "write" is
    // op 2 and "dispose" op 5, on the channel dev.flutter.pigeon.spark_chain.AsrHostApi.write and
    // so on; a null from handler unregisters that channel's handler, which is how setUp with a
    // null api detaches an API.
    methods.forEachIndexed { op, method ->
        BasicMessageChannel<Any?>(messenger, "$CHANNEL_PREFIX$api.$method", SparkChainV3PigeonPigeonCodec())
            .setMessageHandler(handler(op))
    }
}

/** The message's argument at index i (messages are argument lists). */
@Suppress("UNCHECKED_CAST")
internal fun <T> arg(message: Any?, i: Int): T = (message as List<Any?>)[i] as T

/** Runs a host method and replies [null], or its error as [code, message, details]. */
internal fun answer(reply: BasicMessageChannel.Reply<Any?>, call: () -> Unit) {
    // Catching Throwable rather than Exception means that errors, as well as exceptions, from the
    // host method or from arg's casts still produce a reply.
    val wrapped: List<Any?> = try {
        call()
        listOf(null)
    } catch (exception: Throwable) {
        SparkChainV3PigeonKt.wrapError(exception)
    }
    // The reply is sent exactly once per message, after call returns; the RtAsrHandler methods
    // only post their work, so the reply goes out before that work runs, and later failures travel
    // by another path.
    reply.reply(wrapped)
}

/**
 * SDK-wide calls: initialize takes the whole configuration as one String and dispose takes no
 * argument.
 */
interface SparkChainSDKHostApi {
    fun initialize(config: String)
    fun dispose()

    companion object {
        // Returns a new codec each time, of the same class setUpHostApi installs on every channel.
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        // Passing null for api unregisters both channels.
        fun setUp(binaryMessenger: BinaryMessenger, api: SparkChainSDKHostApi?) =
            setUpHostApi(binaryMessenger, "SparkChainSDKHostApi", listOf("initialize", "dispose")) { op ->
                api?.let { SparkChainSdkMessageHandler(it, op) }
            }

        // The argument is read inside answer, so a message that is not a list, is too short or
        // holds a non-String at index 0 ends up as an error reply rather than an uncaught
        // exception.
        fun initializeHandler(api: SparkChainSDKHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.initialize(arg(message, 0)) }

        fun disposeHandler(api: SparkChainSDKHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.dispose() }
    }
}

/**
 * Every method takes the instance id first, so one implementation can serve several independent
 * sessions; start and write carry a typed second argument.
 */
interface AsrHostApi {
    fun initialize(instanceId: String)
    fun start(instanceId: String, config: AsrConfig)
    fun write(instanceId: String, data: AudioData)
    fun commit(instanceId: String)
    fun stop(instanceId: String)
    fun dispose(instanceId: String)

    companion object {
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        fun setUp(binaryMessenger: BinaryMessenger, api: AsrHostApi?) = setUpHostApi(
            binaryMessenger, "AsrHostApi", listOf("initialize", "start", "write", "commit", "stop", "dispose")
        ) { op -> api?.let { AsrHostMessageHandler(it, op) } }

        fun handleInitialize(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.initialize(arg(message, 0)) }

        // Argument 1 must arrive already decoded as an AsrConfig object; a raw field list at that
        // position fails the cast and is answered as an error.
        fun handleStart(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.start(arg(message, 0), arg(message, 1)) }

        fun handleWrite(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.write(arg(message, 0), arg(message, 1)) }

        fun handleCommit(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.commit(arg(message, 0)) }

        fun handleStop(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.stop(arg(message, 0)) }

        fun handleDispose(api: AsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.dispose(arg(message, 0)) }
    }
}

/**
 * Unlike the recognition APIs it has no write or commit: the text to speak travels inside
 * TtsConfig with start.
 */
interface TtsHostApi {
    fun initialize(instanceId: String)
    fun start(instanceId: String, config: TtsConfig)
    fun stop(instanceId: String)
    fun dispose(instanceId: String)

    companion object {
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        fun setUp(binaryMessenger: BinaryMessenger, api: TtsHostApi?) =
            setUpHostApi(binaryMessenger, "TtsHostApi", listOf("initialize", "start", "stop", "dispose")) { op ->
                api?.let { TtsHostMessageHandler(it, op) }
            }

        fun handleInitialize(api: TtsHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.initialize(arg(message, 0)) }

        fun handleStart(api: TtsHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.start(arg(message, 0), arg(message, 1)) }

        fun handleStop(api: TtsHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.stop(arg(message, 0)) }

        fun handleDispose(api: TtsHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.dispose(arg(message, 0)) }
    }
}

/**
 * It has the same six methods in the same order as AsrHostApi, but start takes an RtAsrConfig, and
 * its handler functions use the xHandler naming rather than handleX.
 */
interface RtAsrHostApi {
    fun initialize(instanceId: String)
    fun start(instanceId: String, config: RtAsrConfig)
    fun write(instanceId: String, data: AudioData)
    fun commit(instanceId: String)
    fun stop(instanceId: String)
    fun dispose(instanceId: String)

    companion object {
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        fun setUp(binaryMessenger: BinaryMessenger, api: RtAsrHostApi?) = setUpHostApi(
            binaryMessenger, "RtAsrHostApi", listOf("initialize", "start", "write", "commit", "stop", "dispose")
        ) { op -> api?.let { RtAsrHostMessageHandler(it, op) } }

        fun initializeHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.initialize(arg(message, 0)) }

        fun startHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.start(arg(message, 0), arg(message, 1)) }

        fun writeHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.write(arg(message, 0), arg(message, 1)) }

        fun commitHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.commit(arg(message, 0)) }

        fun stopHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.stop(arg(message, 0)) }

        fun disposeHandler(api: RtAsrHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.dispose(arg(message, 0)) }
    }
}

/**
 * The text and the language pair travel together in TranslateConfig; translate returns Unit, so
 * its reply is only the success list.
 */
interface TranslateHostApi {
    fun initialize(instanceId: String)
    fun translate(instanceId: String, config: TranslateConfig)
    fun dispose(instanceId: String)

    companion object {
        fun createCodec(): MessageCodec<Any?> = SparkChainV3PigeonPigeonCodec()

        fun setUp(binaryMessenger: BinaryMessenger, api: TranslateHostApi?) =
            setUpHostApi(binaryMessenger, "TranslateHostApi", listOf("initialize", "translate", "dispose")) { op ->
                api?.let { TranslateHostMessageHandler(it, op) }
            }

        fun initializeHandler(api: TranslateHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.initialize(arg(message, 0)) }

        fun translateHandler(api: TranslateHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.translate(arg(message, 0), arg(message, 1)) }

        fun disposeHandler(api: TranslateHostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            answer(reply) { api.dispose(arg(message, 0)) }
    }
}
