package app.util;

import android.util.Base64;

/** Base64 text form of the bytes KeystoreCipher stores (no line breaks). */
public abstract class Base64Text {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
