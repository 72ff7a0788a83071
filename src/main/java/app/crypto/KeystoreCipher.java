/*
 * Encrypts and decrypts bytes and UTF-8 strings with AES-GCM under a 256-bit key that the Android
 * keystore holds under an alias. Both directions first get the key from getOrCreateKey, which
 * keeps the keystore result per alias in keyCache, so the first call for an alias finds or creates
 * the key and later calls reuse it. Ciphertext is laid out as the IV followed by the cipher
 * output, and the string methods wrap that layout in Base64Text. Failures never reach callers,
 * because every path returns an empty array or an empty string instead.
 */
package app.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import app.util.Base64Text;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class KeystoreCipher {
    /**
     * A failed lookup can store a null value here, and since the check tests the value and not
     * containsKey, the next call for that alias queries the keystore again.
     */
    public static final HashMap<String, SecretKey> keyCache = new HashMap<>();

    public KeystoreCipher() {
    }

    /**
     * A decryption failure makes decrypt return a zero-length array, which becomes an empty
     * string, so an empty plaintext and a failure look the same to the caller.
     */
    public static String decryptString(String alias, String encoded) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(decrypt(alias, Base64Text.decode(encoded)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return "";
        }
    }

    // The input starts with the 12-byte GCM IV, followed by the ciphertext.
    public static byte[] decrypt(String alias, byte[] data) {
        byte[] empty = new byte[0];
        // Twelve bytes or fewer hold only part or all of the IV and no ciphertext, so the method
        // returns before the keystore is touched.
        if (TextUtils.isEmpty(alias) || data.length <= 12) {
            return empty;
        }
        SecretKey key = getOrCreateKey(alias);
        byte[] result = new byte[0];
        if (key == null || data.length <= 12) {
            return result;
        }
        // Example: a 40-byte input gives an IV from bytes 0 to 11 and 28 bytes of ciphertext plus
        // tag, which decrypt to 12 bytes of plaintext, while inputs of 13 to 27 bytes are too
        // short for the tag and return empty.
        byte[] iv = Arrays.copyOf(data, 12);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length means the last 16 bytes must match, otherwise doFinal throws
            // and the result is empty.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
            return result;
        } catch (NoSuchPaddingException e) {
            e.getMessage();
            return result;
        } catch (InvalidKeyException e) {
            e.getMessage();
            return result;
        } catch (InvalidAlgorithmParameterException e) {
            e.getMessage();
            return result;
        } catch (IllegalBlockSizeException e) {
            e.getMessage();
            return result;
        } catch (BadPaddingException e) {
            e.getMessage();
            return result;
        } catch (Exception e) {
            e.getMessage();
            return result;
        }
    }

    // Loads the AES key with this alias from the Android keystore, creating it if missing, and caches the outcome.
    public static SecretKey getOrCreateKey(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        if (keyCache.get(alias) == null) {
            synchronized (KeystoreCipher.class) {
                SecretKey secretKey = null;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // AndroidKeyStore must be loaded, with a null parameter, before its entries
                    // can be read.
                    keyStore.load(null);
                    Key key = keyStore.getKey(alias, null);
                    // When the alias has no entry, or its entry is not a SecretKey, a new AES key
                    // is generated under the same alias.
                    if (key instanceof SecretKey) {
                        secretKey = (SecretKey) key;
                    } else {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        // GCM with no padding matches the transformation used in encrypt and decrypt.
                        keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
                        secretKey = keyGenerator.generateKey();
                    }
                } catch (KeyStoreException e) {
                    e.getMessage();
                } catch (IOException e) {
                    e.getMessage();
                } catch (CertificateException e) {
                    e.getMessage();
                } catch (NoSuchAlgorithmException e) {
                    e.getMessage();
                } catch (UnrecoverableKeyException e) {
                    e.getMessage();
                } catch (InvalidAlgorithmParameterException e) {
                    e.getMessage();
                } catch (NoSuchProviderException e) {
                    e.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
                // This runs even after an exception, so the value stored can be null.
                keyCache.put(alias, secretKey);
            }
        }
        return keyCache.get(alias);
    }

    public static String encryptString(String alias, String plainText) {
        // Empty plaintext is not encrypted and gives an empty string, which decryptString also
        // maps back to an empty string.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            return Base64Text.encode(encrypt(alias, plainText.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.getMessage();
            return "";
        }
    }

    // The output is the 12-byte GCM IV followed by the ciphertext.
    public static byte[] encrypt(String alias, byte[] data) {
        byte[] result = new byte[0];
        if (!TextUtils.isEmpty(alias) && data != null) {
            SecretKey key = getOrCreateKey(alias);
            if (key != null) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // No IV is passed, so the cipher generates one, which is read back after doFinal.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    // doFinal appends the 16-byte tag, so 5 plaintext bytes give 21 bytes of
                    // output.
                    byte[] encrypted = cipher.doFinal(data);
                    byte[] iv = cipher.getIV();
                    // An IV of any other length leaves the result empty, because decrypt always
                    // reads exactly 12 bytes back as the IV.
                    if (iv != null && iv.length == 12) {
                        // copyOf pads the IV with zeros to the full length and arraycopy then
                        // fills that tail, so 21 bytes of output give a 33-byte result.
                        result = Arrays.copyOf(iv, iv.length + encrypted.length);
                        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.getMessage();
                } catch (NoSuchPaddingException e) {
                    e.getMessage();
                } catch (BadPaddingException e) {
                    e.getMessage();
                } catch (IllegalBlockSizeException e) {
                    e.getMessage();
                } catch (InvalidKeyException e) {
                    e.getMessage();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return result;
    }
}
