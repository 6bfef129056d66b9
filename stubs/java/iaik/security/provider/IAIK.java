/*
 * STAND-IN for the commercial IAIK-JCE provider, which no registry here serves.
 * A java.security.Provider named "IAIK" that hands its Cipher services on to the JDK's own
 * implementations; only the members that CipherUtils calls.
 */
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;

public class IAIK extends Provider {

	private static IAIK instance;

	public IAIK() {
		super("IAIK", "1.0", "Stand-in IAIK provider over the JDK's ciphers");
		// Only three Cipher services are mapped here; IAIK-JCE itself provides many more
		// algorithms.
		put("Cipher.DES", "com.sun.crypto.provider.DESCipher");
		put("Cipher.DESede", "com.sun.crypto.provider.DESedeCipher");
		put("Cipher.AES", "com.sun.crypto.provider.AESCipher$General");
	}

	public static synchronized IAIK getInstance() {
		if (instance == null) {
			instance = new IAIK();
		}
		return instance;
	}

	/**
	 * Registers the provider; first in the list when preferred, else last.
	 */
	public static void addAsProvider(boolean preferred) {
		if (preferred) {
			Security.removeProvider("IAIK");
			Security.insertProviderAt(getInstance(), 1);
		} else {
			Security.addProvider(getInstance());
		}
	}

	public static void addAsJDK14Provider(boolean preferred) {
		addAsProvider(preferred);
	}

	public static void addAsJDK14Provider() {
		addAsProvider(true);
	}
}
