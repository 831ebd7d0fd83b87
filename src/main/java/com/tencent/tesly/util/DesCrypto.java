/*
 * Encrypts strings with DES in CBC mode using a built-in key and a fixed IV, returning lowercase
 * hex, and decrypts that hex back to text. encryptToEncoded and decryptFromEncoded add a
 * reversible per-position byte shift on top of the hex text. decryptFromEncoded therefore expects
 * shifted text, while decrypt expects plain hex from encrypt. The string-level methods print
 * failures and return an empty string; the byte-level public methods rethrow them wrapped.
 */
package com.tencent.tesly.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCrypto {
	private static char[] HEX_CHARS = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Null or empty input is returned as is. A failed encryption yields "" rather than an
	 * exception.
	 */
	public static String encrypt(String srcString) {
		if (null == srcString || "".equals(srcString)) {
			return srcString;
		}
		return encryptWithKey("PLACEHOLDER_KEY", srcString);
	}

	public static String encryptToEncoded(String srcString) {
		if (null == srcString || "".equals(srcString)) {
			return srcString;
		}
		String encodeString = encryptWithKey("PLACEHOLDER_KEY", srcString);
		return shiftBytesUp(encodeString);
	}

	public static String decryptFromEncoded(String encodeString) {
		if (null == encodeString || "".equals(encodeString)) {
			return encodeString;
		}
		String srcString = shiftBytesDown(encodeString);
		return decrypt(srcString);
	}

	/**
	 * Adds i/5 to the byte at index i of the platform-encoded string: indices 0–4 are unchanged,
	 * 5–9 gain one, and so on. For example, hex "abcdef0" becomes "abcdeg1". The byte cast keeps
	 * only the low 8 bits, so from index 640 the added amount wraps to negative.
	 */
	private static String shiftBytesUp(String srcString) {
		String newString = srcString;
		if ((srcString != null) && (!"".equals(srcString))) {
			byte[] oldBytes = srcString.getBytes();
			for (int i = 0; i < oldBytes.length; i++) {
				byte remainder = (byte) (i / 5);
				oldBytes[i] = (byte) (oldBytes[i] + remainder);
			}
			newString = new String(oldBytes);
		}
		return newString;
	}

	/**
	 * Subtracts the same i/5 amount that shiftBytesUp adds at each index, so both methods must
	 * keep the same divisor.
	 */
	private static String shiftBytesDown(String srcString) {
		String newString = srcString;
		if ((srcString != null) && (!"".equals(srcString))) {
			byte[] oldBytes = srcString.getBytes();
			for (int i = 0; i < oldBytes.length; i++) {
				byte remainder = (byte) (i / 5);
				oldBytes[i] = (byte) (oldBytes[i] - remainder);
			}
			newString = new String(oldBytes);
		}
		return newString;
	}

	private static String encryptWithKey(String keyString, String srcString) {
		try {
			String newString = encryptBytes(keyString, srcString.getBytes());
			return newString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * DESKeySpec reads the first 8 bytes of the key and rejects shorter keys. Mode 1 is
	 * Cipher.ENCRYPT_MODE. PKCS5 padding rounds the ciphertext up to the next multiple of 8 bytes:
	 * 5 input bytes give 8 bytes (16 hex chars), and 8 input bytes give 16 bytes (32 hex chars).
	 */
	public static String encryptBytes(String keyString, byte[] srcBytes)
			throws Exception {
		try {
			DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());

			SecretKey secretKey = SecretKeyFactory.getInstance("DES")
					.generateSecret(desKeySpec);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			// decryptBytes must use the same IV bytes, or the first decrypted block comes out
			// wrong.
			IvParameterSpec ivParameterSpec = new IvParameterSpec("12345678".getBytes());

			cipher.init(1, secretKey, ivParameterSpec);

			byte[] newBytes = cipher.doFinal(srcBytes);

			return new String(org.apache.commons.codec.binary.Hex.encodeHex(newBytes));
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Mirrors encryptBytes with mode 2 (Cipher.DECRYPT_MODE) and the same key derivation and IV. A
	 * wrong key or corrupt data usually surfaces as a padding error, which is rethrown wrapped.
	 */
	public static byte[] decryptBytes(String keyString, byte[] newBytes)
			throws Exception {
		try {
			SecureRandom sr = new SecureRandom();

			DESKeySpec dks = new DESKeySpec(keyString.getBytes());

			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
					dks);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			IvParameterSpec ivParameterSpec = new IvParameterSpec("12345678".getBytes());

			cipher.init(2, key, ivParameterSpec);

			byte[] srcBytes = cipher.doFinal(newBytes);

			return srcBytes;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Expects unshifted hex as produced by encrypt; null or empty input comes back unchanged.
	 */
	public static String decrypt(String srcString) {
		return decryptWithKey("PLACEHOLDER_KEY", srcString);
	}

	private static String decryptWithKey(String keyString, String srcString) {
		String newString = srcString;
		if ((srcString != null) && (!"".equals(srcString))) {
			// Cleared before the try, so any failure returns "" rather than the input ciphertext.
			// Failures include odd-length or non-hex input.
			newString = "";
			try {
				byte[] srcBytes = org.apache.commons.codec.binary.Hex.decodeHex(srcString.toCharArray());

				byte[] newBytes = decryptBytes(keyString, srcBytes);

				newString = new String(newBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newString;
	}
}
