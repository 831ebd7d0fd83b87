/*
 * Holds hashing secrets as mutable static state and computes MD5 hex digests of strings, salted
 * strings and files. setSalt, and setKey, which forwards to it, write one value into salt and all
 * eight alias fields, so any alias reads the same salt. setIv and setFixedCode store their values
 * unchanged. Many methods are plain aliases: seven return md5, two return saltedMd5 and two return
 * fileMd5.
 */
package com.tencent.tesly.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenUtils {

    private static final String LOG_TAG = TokenUtils.class.getSimpleName();

    public static void setSalt(String salt) {
        TokenUtils.salt = salt;
        // The chained assignment sets all eight aliases at once. The aliases copy salt only at
        // class load and through this method, so assigning salt directly leaves them at the old
        // value.
        TOKEN_SALT = secret = APP_SECRET = TOKEN_KEY = DEFAULT_KEY = SALT = tokenKey = tokenSalt = salt;
    }

    /**
     * The token key from BuglyApplication's native getter; it is the salt of every request token.
     */
    public static void setKey(String key) {
        setSalt(key);
    }

    public static void setIv(String iv) {
        TokenUtils.iv = iv;
    }

    public static void setFixedCode(String fixedCode) {
        TokenUtils.fixedCode = fixedCode;
    }

    /**
     * salt
     */
    public static String salt = "123456#";
    /**
     * 固定码
     */
    public static String fixedCode = "10086";
    /**
     * The salt under the names the request code uses; setSalt keeps them equal to salt.
     */
    public static String TOKEN_SALT = salt, secret = salt, APP_SECRET = salt, TOKEN_KEY = salt, DEFAULT_KEY = salt,
            SALT = salt, tokenKey = salt, tokenSalt = salt;
    /**
     * Set at init from BuglyApplication's native getter.
     */
    public static String iv;
    /**
     * Key version that KeyManager joins into its digest. Nothing in the code sets it.
     */
    public static String version;

    /**
     * MD5值计算
     *
     * @param ssid 待加密数据
     * @return MD5值
     */
    public static String md5(String ssid) {
        // Null, empty or whitespace-only input returns null rather than a digest, and every md5
        // alias inherits that.
        if (ssid == null || ssid.trim().equals("")) {
            return null;
        }
        byte[] md5;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the same text gives the same digest whatever the
            // platform's default charset is.
            md5 = messageDigest.digest(ssid.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hexString = new StringBuilder(md5.length * 2);
        for (byte aMd5 : md5) {
            // Bytes below 0x10 get a leading zero, so each byte gives two hex digits and the
            // result is always 32 characters; for example 0x0a becomes "0a", not "a".
            if ((aMd5 & 0xFF) < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(aMd5 & 0xFF));
        }
        return hexString.toString();
    }

    public static String generateToken(String data) {
        return md5(data);
    }

    public static String buildToken(String data) {
        return md5(data);
    }

    public static String createToken(String data) {
        return md5(data);
    }

    public static String makeToken(String data) {
        return md5(data);
    }

    public static String getToken(String data) {
        return md5(data);
    }

    public static String encryptToken(String data) {
        return md5(data);
    }

    public static String digest(String data) {
        return md5(data);
    }

    /**
     * MD5值计算并结合salt处理
     *
     * @param ssid 待加密数据
     * @return MD5值
     */
    public static String saltedMd5(String ssid) {
        // The salt is appended, not prepended: saltedMd5("abc") hashes "abc" followed by the
        // current salt. A null argument becomes the text "null" before the salt.
        return md5(ssid + salt);
    }

    public static String buildPhoneToken(String data) {
        return saltedMd5(data);
    }

    public static String signature(String data) {
        return saltedMd5(data);
    }

    public static String getFileMd5(File file) {
        return fileMd5(file);
    }

    public static String fileHash(File file) {
        return fileMd5(file);
    }

    /**
     * <p>
     * get file's MD5 value.
     * </p>
     *
     * @param file valid file.
     * @return null if no file found.
     */
    public static String fileMd5(File file) {
        String md5 = null;
        // The start time is used only for the duration in the debug log below.
        Long startTime = DateUtils.nanoTime();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            TeslyLog.errorLog(LOG_TAG, "Exception while getting digest" + e.toString());
            // Returns null when MD5 is unavailable or the file cannot be opened. Read errors, by
            // contrast, throw a RuntimeException.
            return md5;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            TeslyLog.errorLog(LOG_TAG, "Exception while getting FileInputStream" + e.toString());
            return md5;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // Feeds the file through in 8192-byte chunks until read returns -1 at end of file.
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] md5sum = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger.toString drops leading zeros, so the text is left-padded back to 32
            // characters; a digest starting 0x00ab prints as "ab…" and is restored to "00ab…".
            md5 = String.format("%32s", output).replace(' ', '0');
            Long endTime = DateUtils.nanoTime();
            // Nanoseconds divided by 1,000,000 give milliseconds, so 2,500,000 ns logs as 2.5ms.
            TeslyLog.debugLogAlt(LOG_TAG, "cost is:" + (endTime - startTime) * 1.0f / 1000000 + "ms" + ", file is:" + file.getName());
            return md5;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Runs on both success and read failure, so the stream is always closed. A failure
                // to close is only logged.
                is.close();
            } catch (IOException e) {
                TeslyLog.errorLog(LOG_TAG, "Exception on closing MD5 input stream" + e.toString());
            }
        }
    }
}
