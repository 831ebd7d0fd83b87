/*
 * Computes MD5 hex digests of strings and of files and compares a file's digest with an expected
 * value. String digests are hashed from UTF-8 bytes. File digests are streamed in 8 KB blocks, and
 * checkMD5 builds on calculateMD5. Two public static strings with setters are also held here.
 */
package com.tencent.tesly.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5相关的辅助方法 同时计算指定的任意String级别的MD5
 * 
 * 
 */
public class Md5Helper {

    private static final String LOG_TAG = Md5Helper.class.getSimpleName();

    /**
     * Public and mutable through the setters; none of the methods in this class read them.
     */
    public static String MD5_KEY = "123456#";
    public static String MD5_V = "10086";

    public static void setMd5Key(String mKey) {
        Md5Helper.MD5_KEY = mKey;
    }

    public static void setMd5V(String mV) {
        Md5Helper.MD5_V = mV;
    }

    /**
     * 计算任意String的md5值
     * 
     * @param input the string you want to get md5
     * @return md5 value
     */
    public static String getMd5(String input) {
        // Null or whitespace-only input yields null instead of a digest.
        String ret = null;

        if (input != null && !input.trim().equals("")) {

            byte[] bytes;
            try {
                bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                // should never happen
                throw new RuntimeException("Huh, MD5 should be supported?", e);
            } catch (UnsupportedEncodingException e) {
                // should never happen
                throw new RuntimeException("Huh, UTF-8 should be supported?", e);
            }

            // Each byte becomes two lowercase hex digits, and values under 0x10 get a leading
            // zero. For example, 0x0a gives "0a" rather than "a", so the result is always 32
            // characters.
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            ret = hex.toString();
        }
        return ret;
    }

    /**
     * Check md5 of file
     * 
     * @param providedDigest
     * @param msUpdateFile
     * @return
     */
    public static boolean checkMD5(String providedDigest, File msUpdateFile) {
        boolean ret = false;
        // Returns false, not an exception, for an empty expected digest, a null file, or a file
        // whose digest could not be computed. The comparison ignores case, so uppercase hex
        // matches.
        if (TextUtils.isEmpty(providedDigest) || msUpdateFile == null) {
            LogU.e(LOG_TAG, "MD5 string empty or updateFile null");
        } else {
            String calculatedDigest = calculateMD5(msUpdateFile);
            if (calculatedDigest == null) {
                LogU.e(LOG_TAG, "calculatedDigest null");
            } else {
                LogU.v(LOG_TAG, "Calculated digest: " + calculatedDigest);
                LogU.v(LOG_TAG, "Provided digest: " + providedDigest);
                ret = calculatedDigest.equalsIgnoreCase(providedDigest);
            }
        }
        return ret;
    }

    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        Long start, end;
        start = TimeStampUtil.getNanoTime();
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogU.e(LOG_TAG, "Exception while getting digest" + e.toString());
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            LogU.e(LOG_TAG, "Exception while getting FileInputStream" + e.toString());
            return null;
        }

        // Reads 8192-byte blocks until read reports no more data, feeding each block into the
        // digest by its actual length.
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 makes the digest a non-negative number. Its hex form drops leading zeros,
            // so the next step left-pads with spaces and turns them into zeros; a 30-digit result
            // gets two leading 0s.
            BigInteger bigInt = new BigInteger(1, md5sum);
            // This is the md5
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            end = TimeStampUtil.getNanoTime();
            LogU.d(LOG_TAG, "cost is:" + ((end - start) * 1.0f) / 1000000.0f + "ms, file is:"
                    + updateFile.getName());
            return output;
        } catch (IOException e) {
            // A read error is rethrown unchecked, while a missing file or algorithm returns null;
            // the finally block still closes the stream.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogU.e(LOG_TAG, "Exception on closing MD5 input stream" + e.toString());
            }
        }
    }
}
