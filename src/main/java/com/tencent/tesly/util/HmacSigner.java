/*
 * Signs a string with HMAC-SHA1 under a key and returns the Base64 signature as one line.
 */
package com.tencent.tesly.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static int counter;

    public static String hmacSha1(String value, String accessKey) {
        // Key and value bytes both use the platform default charset, so the signer and any
        // verifier must agree on it.
        byte[] keyBytes = accessKey.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = null;
        String result = "";

        try {
            mac = Mac.getInstance("HmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        try {
            mac.init(signingKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // 使用 HMAC-SHA-1 签名方法对 value 进行签名
        byte[] rawHmac = mac.doFinal(value.getBytes());
        // base64-encode the signature
        result = Base64.encodeToString(rawHmac, Base64.DEFAULT);

        // Base64.DEFAULT ends its output with a newline; a 20-byte SHA-1 digest encodes to 28
        // characters plus that newline, which is cut here to leave 28.
        if (result != null && result.endsWith("\n")) {
            result = result.substring(0, result.length() - "\n".length());
        }
        return result;
    }


}
