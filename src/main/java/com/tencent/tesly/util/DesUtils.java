/*
 * Decrypts a Base64 string with triple-DES in CBC mode with PKCS5 padding, keyed from the session
 * store's extra value, and returns the plaintext read as UTF-8.
 */
package com.tencent.tesly.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    public static String decrypt(String encrypt) {
        // Null or empty input returns an empty string without touching the cipher, whereas any
        // failure below returns null, so callers see two different empty results.
        if (TextUtils.isEmpty(encrypt)) return "";
        SecretKey key;
        String descryptStr = null;
        try {
            // The key bytes come from SessionStore's extra string in the platform default charset;
            // DESedeKeySpec needs at least 24 bytes and throws otherwise, which ends in the catch
            // with a null result.
            DESedeKeySpec keySpec = new DESedeKeySpec(SessionStore.getInstance().getExtra().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            key = keyFactory.generateSecret(keySpec);
            Cipher desCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(
                    "12345678".getBytes());
            desCipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The input is Base64-decoded with DEFAULT flags first; malformed Base64, a wrong key
            // or bad padding throws here, is logged, and leaves the result null.
            byte[] resultents = desCipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
            descryptStr = new String(resultents, "utf-8");
        } catch (Exception e) {
            Log.e("DesUtils", "decrypt failed", e);
        }

        return descryptStr;
    }
}
