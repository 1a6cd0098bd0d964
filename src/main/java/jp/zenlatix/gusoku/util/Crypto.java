package jp.zenlatix.gusoku.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (GCM) under a 128-bit key made from the seed. The Base64 text holds a random 12-byte IV
 * followed by the cipher text, so anything that was not made by encrypt fails to decrypt.
 */
public class Crypto {
	private static final int IV_LENGTH = 12;

	public static String encrypt(String seed, String plainText) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] body = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(plainText.getBytes("UTF-8"));
		byte[] data = new byte[IV_LENGTH + body.length];
		System.arraycopy(iv, 0, data, 0, IV_LENGTH);
		System.arraycopy(body, 0, data, IV_LENGTH, body.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String base64) throws Exception {
		byte[] data = Base64.decode(base64, Base64.NO_WRAP);
		byte[] iv = new byte[IV_LENGTH];
		System.arraycopy(data, 0, iv, 0, IV_LENGTH);
		byte[] plain = cipher(Cipher.DECRYPT_MODE, seed, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(plain, "UTF-8");
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
