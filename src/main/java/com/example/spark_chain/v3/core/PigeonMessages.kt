/*
 * Defines the value types sent over the V3 channels and their conversion to and from plain lists.
 * Each type's toList writes its fields in declaration order and its fromList reads them back from
 * the same positions, so the two must change together. Nullable fields are cast as String? and
 * accept null, while a missing element, a null in a required field or a value of the wrong type
 * throws. FlutterError is a Throwable holding a code, an optional message and optional details.
 */
package com.example.spark_chain.v3.core

/**
 * The pigeon messages of the V3 API. Each travels as its field list in this order (codec type bytes 129–138);
 * integers may arrive as Int or Long.
 */
class FlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()

/**
 * For example, fromList of [0, "ok"] gives BaseResult(0, "ok"); a null at index 1 is allowed, but
 * a null at index 0 fails the Number cast.
 */
data class BaseResult(val code: Long, val message: String? = null) {
    companion object {
        fun fromList(list: List<Any?>) = BaseResult((list[0] as Number).toLong(), list[1] as String?)
    }

    fun toList(): List<Any?> = listOf(code, message)
}

/**
 * Being a data class over a ByteArray, its equals and hashCode compare the array by reference, so
 * two AudioData with equal bytes are not equal; the same holds for TtsResult.
 */
data class AudioData(val data: ByteArray) {
    companion object {
        fun fromList(list: List<Any?>) = AudioData(list[0] as ByteArray)
    }

    fun toList(): List<Any?> = listOf(data)
}

/**
 * All four fields are required and non-null: language at index 0, accent at 1, eos at 2 and
 * audioFormat at 3.
 */
data class AsrConfig(val language: String, val accent: String, val eos: Long, val audioFormat: String) {
    companion object {
        fun fromList(list: List<Any?>) =
            AsrConfig(list[0] as String, list[1] as String, (list[2] as Number).toLong(), list[3] as String)
    }

    fun toList(): List<Any?> = listOf(language, accent, eos, audioFormat)
}

/**
 * isFinal must arrive as a real Boolean; errorMessage is last and may be null.
 */
data class AsrResult(
    val id: String,
    val status: Long,
    val text: String,
    val isFinal: Boolean,
    val errorMessage: String? = null
) {
    companion object {
        fun fromList(list: List<Any?>) = AsrResult(
            list[0] as String, (list[1] as Number).toLong(), list[2] as String, list[3] as Boolean, list[4] as String?
        )
    }

    fun toList(): List<Any?> = listOf(id, status, text, isFinal, errorMessage)
}

/**
 * The list has eight positions: speed, pitch and volume at 2 to 4, text and tag at 5 and 6, and
 * enableDecode at 7.
 */
data class TtsConfig(
    val voice: String,
    val audioFormat: String,
    val speed: Long,
    val pitch: Long,
    val volume: Long,
    val text: String,
    val tag: String,
    val enableDecode: Boolean
) {
    companion object {
        fun fromList(list: List<Any?>) = TtsConfig(
            list[0] as String, list[1] as String, (list[2] as Number).toLong(), (list[3] as Number).toLong(),
            (list[4] as Number).toLong(), list[5] as String, list[6] as String, list[7] as Boolean
        )
    }

    fun toList(): List<Any?> = listOf(voice, audioFormat, speed, pitch, volume, text, tag, enableDecode)
}

data class TtsResult(
    val id: String,
    val status: Long,
    val data: ByteArray,
    val isCompleted: Boolean,
    val errorMessage: String? = null
) {
    companion object {
        fun fromList(list: List<Any?>) = TtsResult(
            list[0] as String, (list[1] as Number).toLong(), list[2] as ByteArray, list[3] as Boolean,
            list[4] as String?
        )
    }

    fun toList(): List<Any?> = listOf(id, status, data, isCompleted, errorMessage)
}

/**
 * toLanguage is optional; RtAsrHandler.startInstance turns on translation only when it is
 * non-empty.
 */
data class RtAsrConfig(val fromLanguage: String, val toLanguage: String? = null) {
    companion object {
        fun fromList(list: List<Any?>) = RtAsrConfig(list[0] as String, list[1] as String?)
    }

    fun toList(): List<Any?> = listOf(fromLanguage, toLanguage)
}

/**
 * translation at index 3 is null when the recognizer result has no translation; isFinal sits at
 * index 4 and errorMessage at 5.
 */
data class RtAsrResult(
    val id: String,
    val status: Long,
    val text: String,
    val translation: String?,
    val isFinal: Boolean,
    val errorMessage: String? = null
) {
    companion object {
        fun fromList(list: List<Any?>) = RtAsrResult(
            list[0] as String, (list[1] as Number).toLong(), list[2] as String, list[3] as String?,
            list[4] as Boolean, list[5] as String?
        )
    }

    fun toList(): List<Any?> = listOf(id, status, text, translation, isFinal, errorMessage)
}

/**
 * userInfo is optional, at index 3 here and at index 1 in TranslateResult.
 */
data class TranslateConfig(
    val fromLanguage: String,
    val toLanguage: String,
    val text: String,
    val userInfo: String? = null
) {
    companion object {
        fun fromList(list: List<Any?>) =
            TranslateConfig(list[0] as String, list[1] as String, list[2] as String, list[3] as String?)
    }

    fun toList(): List<Any?> = listOf(fromLanguage, toLanguage, text, userInfo)
}

data class TranslateResult(
    val instanceId: String,
    val userInfo: String?,
    val status: Long,
    val source: String
) {
    companion object {
        fun fromList(list: List<Any?>) =
            TranslateResult(list[0] as String, list[1] as String?, (list[2] as Number).toLong(), list[3] as String)
    }

    fun toList(): List<Any?> = listOf(instanceId, userInfo, status, source)
}
