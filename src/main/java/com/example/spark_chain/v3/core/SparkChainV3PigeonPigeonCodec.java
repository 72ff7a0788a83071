/*
 * Extends Flutter's StandardMessageCodec so the ten pigeon data classes can cross the channel.
 * writeValue emits a one-byte tag followed by the object's toList() form, and readValueOfType
 * reverses this by reading the nested value and handing it to the matching Companion.fromList.
 * Both methods must keep the same tag for each class, from 0x81 for BaseResult through 0x8A for
 * TranslateResult. Any other value or tag is left to the standard codec.
 */
package com.example.spark_chain.v3.core;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SparkChainV3PigeonPigeonCodec extends StandardMessageCodec {
    @Override
    public void writeValue(@NotNull ByteArrayOutputStream byteArrayOutputStream, @Nullable Object obj) {
        if (obj instanceof BaseResult) {
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so 129 and -127 both
            // write 0x81. The positive and negative literals here therefore name the same tags;
            // for example, -126 writes 0x82 and 131 writes 0x83.
            byteArrayOutputStream.write(129);
            writeValue(byteArrayOutputStream, ((BaseResult) obj).toList());
        } else if (obj instanceof AudioData) {
            byteArrayOutputStream.write(- 126);
            writeValue(byteArrayOutputStream, ((AudioData) obj).toList());
        } else if (obj instanceof AsrConfig) {
            byteArrayOutputStream.write(131);
            writeValue(byteArrayOutputStream, ((AsrConfig) obj).toList());
        } else if (obj instanceof AsrResult) {
            byteArrayOutputStream.write(- 124);
            writeValue(byteArrayOutputStream, ((AsrResult) obj).toList());
        } else if (obj instanceof TtsConfig) {
            byteArrayOutputStream.write(133);
            writeValue(byteArrayOutputStream, ((TtsConfig) obj).toList());
        } else if (obj instanceof TtsResult) {
            byteArrayOutputStream.write(- 122);
            writeValue(byteArrayOutputStream, ((TtsResult) obj).toList());
        } else if (obj instanceof RtAsrConfig) {
            byteArrayOutputStream.write(- 121);
            writeValue(byteArrayOutputStream, ((RtAsrConfig) obj).toList());
        } else if (obj instanceof RtAsrResult) {
            byteArrayOutputStream.write(- 120);
            writeValue(byteArrayOutputStream, ((RtAsrResult) obj).toList());
        } else if (obj instanceof TranslateConfig) {
            byteArrayOutputStream.write(- 119);
            writeValue(byteArrayOutputStream, ((TranslateConfig) obj).toList());
        } else if (obj instanceof TranslateResult) {
            byteArrayOutputStream.write(- 118);
            writeValue(byteArrayOutputStream, ((TranslateResult) obj).toList());
        } else {
            // Everything else, including lists, maps, strings and byte arrays, is written by
            // StandardMessageCodec.
            super.writeValue(byteArrayOutputStream, obj);
        }
    }

    @Override
    @Nullable
    public Object readValueOfType(byte b, @NotNull ByteBuffer byteBuffer) {
        List list;
        Object list2 = null;
        // Example: the byte written for AsrResult, -124 (0x84), reads back as -124 and selects
        // AsrResult.Companion.fromList.
        if (b == - 127) {
            // If the nested value is not a List, for instance null, the branch yields null instead
            // of throwing, and the payload's bytes have still been consumed from the buffer.
            Object readValue = readValue(byteBuffer);
            if (!(readValue instanceof List)) {
                readValue = null;
            }
            list = (List) readValue;
            if (list != null) {
                list2 = BaseResult.Companion.fromList(list);
            }
        } else if (b == - 126) {
            Object readValue2 = readValue(byteBuffer);
            if (!(readValue2 instanceof List)) {
                readValue2 = null;
            }
            list = (List) readValue2;
            if (list != null) {
                list2 = AudioData.Companion.fromList(list);
            }
        } else if (b == - 125) {
            Object readValue3 = readValue(byteBuffer);
            if (!(readValue3 instanceof List)) {
                readValue3 = null;
            }
            list = (List) readValue3;
            if (list != null) {
                list2 = AsrConfig.Companion.fromList(list);
            }
        } else if (b == - 124) {
            Object readValue4 = readValue(byteBuffer);
            if (!(readValue4 instanceof List)) {
                readValue4 = null;
            }
            list = (List) readValue4;
            if (list != null) {
                list2 = AsrResult.Companion.fromList(list);
            }
        } else if (b == - 123) {
            Object readValue5 = readValue(byteBuffer);
            if (!(readValue5 instanceof List)) {
                readValue5 = null;
            }
            list = (List) readValue5;
            if (list != null) {
                list2 = TtsConfig.Companion.fromList(list);
            }
        } else if (b == - 122) {
            Object readValue6 = readValue(byteBuffer);
            if (!(readValue6 instanceof List)) {
                readValue6 = null;
            }
            list = (List) readValue6;
            if (list != null) {
                list2 = TtsResult.Companion.fromList(list);
            }
        } else if (b == - 121) {
            Object readValue7 = readValue(byteBuffer);
            if (!(readValue7 instanceof List)) {
                readValue7 = null;
            }
            list = (List) readValue7;
            if (list != null) {
                list2 = RtAsrConfig.Companion.fromList(list);
            }
        } else if (b == - 120) {
            Object readValue8 = readValue(byteBuffer);
            if (!(readValue8 instanceof List)) {
                readValue8 = null;
            }
            list = (List) readValue8;
            if (list != null) {
                list2 = RtAsrResult.Companion.fromList(list);
            }
        } else if (b == - 119) {
            Object readValue9 = readValue(byteBuffer);
            if (!(readValue9 instanceof List)) {
                readValue9 = null;
            }
            list = (List) readValue9;
            if (list != null) {
                list2 = TranslateConfig.Companion.fromList(list);
            }
        } else if (b != - 118) {
            return super.readValueOfType(b, byteBuffer);
        } else {
            Object readValue10 = readValue(byteBuffer);
            if (!(readValue10 instanceof List)) {
                readValue10 = null;
            }
            list = (List) readValue10;
            if (list != null) {
                list2 = TranslateResult.Companion.fromList(list);
            }
        }
        // Each custom branch returns either the rebuilt object or null when the payload was not a
        // list.
        return list2;
    }
}
