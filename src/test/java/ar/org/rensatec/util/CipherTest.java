/*
 * Checks that CipherUtils encrypts selected property values and reads them back, with the default
 * provider and with a named one, in ECB and CBC modes. Also checks that nothing is encrypted
 * without a secret key, and one fixed EncryptCnls result. The shared helper runs one encrypt and
 * decrypt round trip and asserts how encryption renames the property and where the results are
 * written.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class CipherTest {

	/**
	 * One round trip: encryption replaces db.password with a key of the form
	 * cipher.transformation.<transformation>.<name>, and decryption restores the plain name. Both
	 * steps write into props as well as returning a set, so the caller's object ends up decrypted
	 * and "user", which is not in the list, is never touched.
	 */
	private Properties roundTrip(String provider) throws Exception {
		Properties props = new Properties();
		props.setProperty("cipher.secretKey.DES", "01:23:45:67:89:AB:CD:EF");
		if (provider != null) {
			props.setProperty("cipher.provider.DES", provider);
		}
		props.setProperty("db.password", "secreto");
		props.setProperty("user", "juan");

		Properties encriptadas = CipherUtils.encriptarProperties(null, props, "db.password ; nada", true, "DES/ECB/PKCS5Padding");

		String clave = "cipher.transformation.DES/ECB/PKCS5Padding.db.password";
		assertEquals("51:5C:35:83:12:B0:FD:75", encriptadas.getProperty(clave));
		// Encryption works in place: the plain key is removed from props and the encrypted key is
		// added with the same value that was returned.
		assertNull(props.getProperty("db.password"));
		assertEquals(encriptadas.getProperty(clave), props.getProperty(clave));

		// Decryption also writes back into props, which is why db.password is found there again on
		// the next lines.
		Properties desencriptadas = CipherUtils.desencriptarProperties(props);
		assertEquals("secreto", desencriptadas.getProperty("db.password"));
		assertEquals("secreto", props.getProperty("db.password"));
		assertEquals("juan", props.getProperty("user"));
		return props;
	}

	@Test
	void propertiesRoundTripWithTheJdkProvider() throws Exception {
		roundTrip(null);
	}

	@Test
	void propertiesRoundTripWithTheIaikProvider() throws Exception {
		roundTrip("IAIK");
		// Beyond the round trip, the cipher object must really come from the requested provider
		// and the config dump must name it.
		assertEquals("IAIK", CipherUtils.getCipher("DES/ECB/PKCS5Padding", "IAIK").getProvider().getName());
		assertTrue(CipherUtils.dumpCipherConfig().contains("IAIK"));
	}

	@Test
	void cbcValuesKeepTheirIvAndReadBack() throws Exception {
		Properties props = new Properties();
		props.setProperty("cipher.secretKey.DES", "01:23:45:67:89:AB:CD:EF");
		props.setProperty("db.password", "secreto");
		// CBC mode round-trips too, so whatever decryption needs beyond the secret key has to be
		// found in props alone.
		CipherUtils.encriptarProperties(null, props, "db.password", true, "DES/CBC/PKCS5Padding");
		assertEquals("secreto", CipherUtils.desencriptarProperties(props).getProperty("db.password"));
	}

	@Test
	void withoutSecretKeyNothingIsEncrypted() throws Exception {
		Properties props = new Properties();
		props.setProperty("a", "x");
		// Without a cipher.secretKey entry nothing is encrypted: the returned set is empty, the
		// value stays plain, and decryption returns null rather than a set.
		assertEquals(0, CipherUtils.encriptarProperties(null, props, "a", true, "DES").size());
		assertEquals("x", props.getProperty("a"));
		assertNull(CipherUtils.desencriptarProperties(props));
	}

	@Test
	void encryptCnlsIsDesOfTheZeroPaddedBlock() {
		// Fixed expected hex result for a short input and a 16-hex-digit key.
		assertEquals("5702C18C3A056058", EncryptCnls.encrypt("1234", "0123456789ABCDEF"));
	}
}
