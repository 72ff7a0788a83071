package mediautil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.k1_2;

import transition.TransitionInfo;

import collect.KeyValuesBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.Inflater;

import futures.Listener;
import futures.ResolvableTask;
import futures.Waiter;

import notify.NotificationsApi;
import notify.NotificationsCompat;

import tracks.TrackSet;

import media.BitReader;
import media.ByteReader;
import media.MediaUtil;

import projection.Mesh;

import loading.Request;
import loading.RequestBuilder;
import loading.Source;

import geometry.SubMesh;

import manifest.BaseAddress;
import manifest.UriRange;
import manifest.Variant;

import checks.DensityUtil;

import uris.UriResolver;

import compat.ContextApi26;
import compat.ReceiverApi33;

import retry.FallbackInfo;

import unnamed.AudioAttributesBuilderSource;

public abstract class MediaCompat implements k1_2 {

    public static Constructor transformBuilderConstructor = null;
    public static Method setRotationDegreesMethod = null;
    public static Method buildMethod = null;

    public static String emptyString = "";

    public static Boolean cachedSupport = null;

    public static ArrayList parseBoxPayload(ByteReader data) {
        if (data.readUnsignedByte() != 0) {
            return null;
        }
        data.skipBytes(7);
        final var payloadType = data.readInt();
        ByteReader payloadData;
        if (payloadType == 1684433976) {
            payloadData = new ByteReader();
            final var inflater = new Inflater(true);
            boolean inflated;
            try {
                inflated = MediaUtil.inflate(data, payloadData, inflater);
            } finally {
                inflater.end();
            }
            if (!inflated) {
                return null;
            }
        } else {
            if (payloadType != 1918990112) {
                return null;
            }
            payloadData = data;
        }
        final var parts = new ArrayList();
        var offset = payloadData.position;
        final var end = payloadData.limit;

        while (offset < end) {
            final var partEnd = payloadData.readInt() + offset;
            if (partEnd <= offset || partEnd > end) {
                return null;
            }

            if (payloadData.readInt() != 1835365224) {
                payloadData.setPosition(partEnd);
                offset = partEnd;
                continue;
            }

            final var valueCount = payloadData.readInt();
            if (valueCount < 0 || valueCount > 10000) {
                return null;
            }

            final var values = new float[valueCount];
            for (var index = 0; index < valueCount; ++index) {
                values[index] = Float.intBitsToFloat(payloadData.readInt());
            }

            final var entryCount = payloadData.readInt();
            if (entryCount < 0 || entryCount > 32000) {
                return null;
            }

            final var bitsNeeded = (int) Math.ceil(Math.log(valueCount * 2.0) / Math.log(2.0));
            final var bitReader = new BitReader(payloadData.data, 0);
            bitReader.setPosition(payloadData.position * 8);

            final var previousValues = new float[entryCount * 5];
            final var indices = new int[5];
            var indexOffset = 0;
            for (var entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                for (var sub = 0; sub < 5; sub++) {
                    // Zig-zag encoded delta against the previous index of this component.
                    final var bits = bitReader.readBits(bitsNeeded);
                    final var index = indices[sub] + (-(bits & 1) ^ (bits >> 1));
                    if (index >= valueCount || index < 0) {
                        return null;
                    }
                    previousValues[indexOffset++] = values[index];
                    indices[sub] = index;
                }
            }

            bitReader.setPosition((bitReader.getPosition() + 7) & ~7);
            final var overrideCount = bitReader.readBits(32);
            // Each override header occupies at least 48 bits of the remaining part.
            final var remainingBits = (long) partEnd * 8 - bitReader.getPosition();
            if (overrideCount < 0 || overrideCount > remainingBits / 48) {
                return null;
            }
            final var overrides = new SubMesh[overrideCount];

            for (var overrideIndex = 0; overrideIndex < overrideCount; overrideIndex++) {
                final var metricId = bitReader.readBits(8);
                final var colorType = bitReader.readBits(8);
                final var pointCount = bitReader.readBits(32);
                if (pointCount < 0 || pointCount > 128000) {
                    return null;
                }

                final var pointBits = (int) Math.ceil(Math.log(entryCount * 2.0) / Math.log(2.0));
                final var positions = new float[pointCount * 3];
                final var damageCoordinates = new float[pointCount * 2];
                var pointIndex = 0;

                for (var point = 0; point < pointCount; point++) {
                    final var bits = bitReader.readBits(pointBits);
                    final var delta = -(bits & 1) ^ (bits >> 1);
                    pointIndex = pointIndex + delta;
                    if (pointIndex < 0 || pointIndex >= entryCount) {
                        return null;
                    }

                    positions[point * 3] = previousValues[pointIndex * 5];
                    positions[point * 3 + 1] = previousValues[pointIndex * 5 + 1];
                    positions[point * 3 + 2] = previousValues[pointIndex * 5 + 2];
                    damageCoordinates[point * 2] = previousValues[pointIndex * 5 + 3];
                    damageCoordinates[point * 2 + 1] = previousValues[pointIndex * 5 + 4];
                }

                overrides[overrideIndex] = new SubMesh(metricId, positions, damageCoordinates, colorType);
            }

            final var batteryPart = new Mesh(overrides);

            parts.add(batteryPart);
            payloadData.setPosition(partEnd);
            offset = partEnd;
        }

        return parts;
    }

    public static void loadRotationBuilder() {
        try {
            if (transformBuilderConstructor == null || setRotationDegreesMethod == null || buildMethod == null) {
                Class<?> builderClass = Class.forName("androidx.media3.effect.ScaleAndRotateTransformation$Builder");
                transformBuilderConstructor = builderClass.getConstructor();
                setRotationDegreesMethod = builderClass.getMethod("setRotationDegrees", float.class);
                buildMethod = builderClass.getMethod("build");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverApi33.registerReceiver(context, receiver, intentFilter, null, null, 2);
        } else if (Build.VERSION.SDK_INT >= 26) {
            ContextApi26.registerReceiver(context, receiver, intentFilter, null, null, 2);
        } else {
            context.registerReceiver(receiver, intentFilter, null, null);
        }
    }

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        Bundle bundle = editorInfo.extras;
        SpannableStringBuilder spannableStringBuilder = text != null ? new SpannableStringBuilder(text) : null;
        bundle.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            ContextApi26.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean isNotProvisionedError(Throwable throwable) {
        return MediaUtil.sdkInt == 34
                && (throwable instanceof NoSuchMethodError)
                && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/NotProvisionedException;.<init>(");
    }

    public static long addScaledDuration(long base, long time, long startTime, int rate) {
        return base + MediaUtil.scaleLargeValue(time - startTime, 1000000L, rate, RoundingMode.FLOOR);
    }

    public static Request buildTrack(Variant group, String str, UriRange range, int flags) {
        RequestBuilder builder = new RequestBuilder();

        builder.uri = UriResolver.resolve(str, range.reference);
        builder.position = range.start;
        builder.length = range.length;

        String label = group.getLabel();
        if (label == null) {
            label = range.resolve(((BaseAddress) group.baseAddresses.get(0)).url).toString();
        }

        builder.setLabel(label);
        builder.setFlags(flags);
        builder.applyDefaults();

        return builder.build();
    }

    public static Object newProxy(Class cls, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return cls.cast(Proxy.newProxyInstance(MediaCompat.class.getClassLoader(), new Class[]{cls}, invocationHandler));
    }

    public static int checkPermissionCompat(Context context, String str) {
        if (str == null) {
            throw new NullPointerException("permission must be non-null");
        }
        if (Build.VERSION.SDK_INT < 33
                && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
            NotificationsCompat notifications = new NotificationsCompat(context);
            return NotificationsApi.areEnabled(notifications.manager) ? 0 : -1;
        }
        return context.checkPermission(str, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static void closeQuietly(Source source) {
        try {
            if (source != null) {
                source.close();
            }
        } catch (IOException unused) {
        }
    }

    public static FallbackInfo countAvailable(TrackSet trackInfos) {
        int available = 0;

        final var uptime = SystemClock.elapsedRealtime();
        final var length = trackInfos.length();
        for (var i = 0; i < length; i++) {
            final var isAvailable = trackInfos.isAvailable(i, uptime);
            if (isAvailable) {
                available++;
            }
        }

        return new FallbackInfo(1, 0, length, available);
    }

    public static int newCapacity(int currentCapacity, int requiredCapacity) {
        /*
         * The capacity is increased by 50%, plus 1 to make sure progress is made while at lower ends
         * of the growth curve.
         */
        if (requiredCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }

        final var candiateCapacity = currentCapacity + (currentCapacity >> 1) + 1;
        var finalCapacity = candiateCapacity < requiredCapacity ? Integer.highestOneBit(requiredCapacity - 1) << 1 : candiateCapacity;
        if (finalCapacity < 0) {
            finalCapacity = Integer.MAX_VALUE;
        }

        return finalCapacity;
    }

    public static Request buildRtpSource(int port) {
        String rtspUri = "rtp://0.0.0.0:" + port;
        return new Request(Uri.parse(rtspUri));
    }

    public static String escapeBytes(androidx.datastore.preferences.protobuf.k_2 bytes) {
        final var buffer = new StringBuilder(bytes.size());
        for (var i = 0; i < bytes.size(); ++i) {
            final var byteValue = bytes.c(i);
            switch (byteValue) {
                case '\\':
                    buffer.append("\\\\");
                    break;
                case '\n':
                    buffer.append("\\n");
                    break;
                case '\t':
                    buffer.append("\\t");
                    break;
                case '\f':
                    buffer.append("\\f");
                    break;
                case '\r':
                    buffer.append("\\r");
                    break;
                case '\"':
                    buffer.append("\\\"");
                    break;
                case '\'':
                    buffer.append("\\\'");
                    break;
                case '\b':
                    buffer.append("\\b");
                    break;
                case '\u000b':
                    buffer.append("\\v");
                    break;
                case '\u0007':
                    buffer.append("\\a");
                    break;
                default:
                    if (byteValue < 32 || byteValue > 126) {
                        buffer.append('\\');
                        buffer.append((char) ((byteValue >>> 6 & 3) + '0'));
                        buffer.append((char) ((byteValue >>> 3 & 7) + '0'));
                        buffer.append((char) ((byteValue & 7) + '0'));
                    } else {
                        buffer.append((char) byteValue);
                    }
                    break;
            }
        }

        return buffer.toString();
    }

    public static boolean isResourceBusyError(Throwable throwable) {
        return MediaUtil.sdkInt == 34
                && (throwable instanceof NoSuchMethodError)
                && throwable.getMessage() != null
                && throwable.getMessage().contains("Landroid/media/ResourceBusyException;.<init>(");
    }

    public static boolean isSingleOrLeadByte(byte b) {
        return b > -65;
    }

    public static void ensureParentDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;

        File file = new File(filePath);
        file = filePath.endsWith("/") ? file : file.getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }

    public static String getDynamicReceiverPermission(Context context) {
        String permission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        if (DensityUtil.checkSelfPermission(context, permission) != 0)
            throw new RuntimeException(AudioAttributesBuilderSource.concat("Permission ", permission, " is required by your application to receive broadcasts, please add it to your manifest"));
        return permission;
    }

    public KeyValuesBuilder createBuilder() {
        DensityUtil.checkNonnegative(2, "expectedValuesPerKey");
        return new KeyValuesBuilder(this);
    }

    @Override
    public void a() {}

    @Override
    public void b() {}

    public abstract void dispatchOnThread(Waiter changeHandler, Thread thread);

    public abstract boolean canScrollView(View view);

    public abstract void onViewAttached(View view);

    public abstract MediaCompat withValue(Object changeHandler);

    public abstract void setViewOffset(View view, int offset);

    public abstract void setViewAlpha(View view, float alpha);

    public abstract boolean isWithinRange(ResolvableTask handler, Listener range1, Listener range2);

    public abstract boolean matchesKeyValue(ResolvableTask handler, Object key, Object value);

    public abstract boolean isSameRange(ResolvableTask handler, Waiter range1, Waiter range2);

    public abstract int getOffsetFor(View view, int index);

    public abstract void onIndexChanged(int index);

    public abstract int getSizeOf(View view);

    public abstract void swapItems(Waiter range1, Waiter range2);

    public abstract Map getMappings();

    public abstract int getFlagsOf(View view);

    public abstract void onRangeChanged(int index, int count);

    public abstract void onResult(TransitionInfo transitionInfo);

    public abstract void onPlaybackState(int position);

    public abstract void onError(Throwable error);

    // Rethrows the given throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
