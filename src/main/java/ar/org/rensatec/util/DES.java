package ar.org.rensatec.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado DES de un bloque de 8 bytes (ECB sin padding) a traves de javax.crypto.
 */
public class DES extends HexString {

	private SecretKeySpec key;

	public void makeKey(byte[] key) {
		this.key = new SecretKeySpec(key, "DES");
	}

	public void des(byte[] in, int inOff, byte[] out, int outOff, boolean encrypt) {
		try {
			// A new Cipher is built on every call. Any failure, including makeKey never having
			// been called, surfaces as IllegalStateException.
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			// Exactly one 8-byte block is read at inOff, and out needs 8 free bytes at outOff.
			cipher.doFinal(in, inOff, 8, out, outOff);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
