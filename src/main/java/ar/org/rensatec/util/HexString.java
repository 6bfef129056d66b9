/*
 * Converts between byte arrays and hexadecimal text, with or without ':' between byte pairs. It
 * also checks strings for hex digits, measures an array without its trailing zero bytes, compares
 * byte ranges and decodes a numeric literal to a char.
 */
package ar.org.rensatec.util;

public class HexString {

	public static final char DOSPTOS = ':';

	/**
	 * Counts backwards until the first non-zero byte; setting i to -1 ends the loop. {1,0,2,0,0}
	 * gives 3, and an all-zero array gives 0.
	 */
	public static int byteArrayLength(byte[] bytes) {
		int count = bytes.length;
		for (int i = (bytes.length - 1); i >= 0; i--) {
			if (bytes[i] == 0) {
				count = count - 1;
			} else {
				i = -1;
			}
		}
		return count;
	}

	/**
	 * An empty string counts as hex; case is ignored because the input is upper-cased first.
	 */
	public static boolean isHexString(String hex) {
		boolean esHexa = true;
		hex = hex.toUpperCase();
		for (int i = 0; i < hex.length() && esHexa; i++) {
			if (hex.charAt(i) >= '0' && hex.charAt(i) <= '9' || hex.charAt(i) >= 'A' && hex.charAt(i) <= 'F') {
				esHexa = true;
			} else {
				esHexa = false;
			}
		}
		return esHexa;
	}

	public static byte[] fromHexString(String hex) {
		// Masking off the low bit drops an odd trailing digit, so "ABC" yields the single byte
		// 0xAB.
		int hexLength = (hex.length() & ~1);

		int capacity = (hexLength >> 1);
		int length = 0;
		byte[] buf = new byte[capacity];

		for (int i = 0; i < hexLength; i += 2) {
			if (length == capacity) {
				int newCapacity = (capacity << 1);
				byte[] tmp = new byte[newCapacity];

				System.arraycopy(buf, 0, tmp, 0, capacity);

				capacity = newCapacity;
				buf = tmp;
			}

			buf[length++] = (byte)((Character.digit(hex.charAt(i), 16) << 4) | Character.digit(hex.charAt(i + 1), 16));
		}

		if (length < capacity) {
			byte[] tmp = new byte[length];

			System.arraycopy(buf, 0, tmp, 0, length);

			buf = tmp;
		}

		return buf;
	}

	/**
	 * Colons are detected only after index 0, and each group must have exactly two digits; "0A:FF"
	 * becomes "0AFF" before decoding.
	 */
	public static byte[] fromHexStringCon2Ptos(String hex) {
		String hexSin2Ptos = "";
		int longitud = hex.length();

		if (hex.indexOf(DOSPTOS) > 0) {
			for (int offset = 0; offset < longitud; offset+=2) {
				hexSin2Ptos += hex.substring(offset, offset+2);
				if (offset+2<longitud && hex.charAt(offset+2) == DOSPTOS) offset++;
			}
		} else {
			hexSin2Ptos = hex;
		}

		return fromHexString(hexSin2Ptos);
	}

	/**
	 * Writes two lower-case digits per byte; masking after the shift handles negative bytes, so
	 * (byte)-1 gives "ff".
	 */
	public static String toHexString(byte[] buf) {
		int bufLength = buf.length;
		StringBuffer hex = new StringBuffer((bufLength << 1));
		int i;
		for (i = 0; i < bufLength; i++) {
			hex.append(Character.forDigit((buf[i] >> 4) & 0xf, 16));
			hex.append(Character.forDigit(buf[i] & 0xf, 16));
		}
		return hex.toString();
	}

	/**
	 * Upper-cases and joins byte pairs with ':', e.g. {0x0A, 0xFF} gives "0A:FF".
	 */
	public static String toHexStringCon2Ptos(byte[] buf) {
		String hexResult = "";
		String hex = toHexString(buf).toUpperCase();
		int longitud = hex.length();

		for (int offset = 0; offset < longitud; offset+=2) {
			hexResult += (offset>0?DOSPTOS+"":"") + hex.substring(offset, offset+2);
		}

		return hexResult;
	}

	/**
	 * Returns the first difference of signed bytes, e.g. 0x01 against (byte)0xFF gives 1 - (-1) =
	 * 2. It throws if either range ends before len bytes are compared.
	 */
	public static int arraycompare(byte[] src, int srcOff, byte[] dst, int dstOff, int len) throws ArrayIndexOutOfBoundsException {
		for (; len > 0; len--) {
			if (srcOff >= src.length || dstOff >= dst.length) {
				throw new ArrayIndexOutOfBoundsException("arraycompare");
			}
			int diff;
			if ((diff = src[srcOff++] - dst[dstOff++]) != 0) {
				return diff;
			}
		}

		return 0;
	}

	/**
	 * Integer.decode accepts "0x41", "#41" or decimal, so "0x41" gives 'A'; any failure returns
	 * char 0.
	 */
	public static char getCharFromHex(String HexStr) {
		char res = 0;
		try {
			res = (char)(Integer.decode(HexStr).intValue());
		} catch (Exception e) {
		}
		return res;
	}

}
