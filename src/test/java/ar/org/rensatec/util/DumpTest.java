/*
 * Checks the text dumps of DumpUtils, DumpXmlUtils and DumpCertsUtils: hex dumps of byte buffers,
 * arrays, maps, Base64, indented XML and keystore contents. The keystore case runs the JDK keytool
 * in a temporary folder to build a PKCS12 store with a key entry and a trusted copy of its
 * certificate. It then matches the dump against fingerprints computed here from the certificate
 * bytes.
 */
package ar.org.rensatec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpTest {

	/**
	 * Hex and map dump lines end with this separator, while the expected array and certificate
	 * strings are written with \n.
	 */
	private static final String NL = DumpUtils.NEWLINE;

	@Test
	void hexDumpWholeAndBounded() {
		// Forty bytes cycling through A to Z, with the first byte set to -1, which shows as ff in
		// hex and as a dot in the text column.
		byte[] buffer = new byte[40];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (byte) ('A' + i % 26);
		}
		buffer[0] = -1;

		// Each line holds 16 bytes as four 4-byte hex groups. The 40 bytes give two full lines and
		// a third line of 8, padded so the text column still lines up. The leading number counts
		// lines, not byte offsets.
		String dump = DumpUtils.dump("T", buffer);
		assertTrue(dump.contains("00000000 | ff424344 45464748 494a4b4c 4d4e4f50 | .BCDEFGHIJKLMNOP" + NL
				+ "00000001 | 51525354 55565758 595a4142 43444546 | QRSTUVWXYZABCDEF" + NL
				+ "00000002 | 4748494a 4b4c4d4e                   | GHIJKLMN" + NL), dump);

		String acotado = DumpUtils.dumpAcotado("T", buffer, 1, 1);
		assertTrue(acotado.contains("| .BCDEFGHIJKLMNOP" + NL + "..." + NL + "..." + NL + "00000002 | 4748494a 4b4c4d4e "), acotado);
		assertFalse(acotado.contains("00000001"));
		// A zero-length range yields an empty string, with no header at all.
		assertEquals("", DumpUtils.dump("T", buffer, 0, 0));
	}

	@Test
	void dumpsOfArraysMapsAndBase64() {
		// Arrays number their elements from 1 between the start and end banners.
		assertEquals("----- Arr - Comienzo -----\nX nro.1: a\nX nro.2: 1\n----- Arr - Fin -----\n",
				DumpUtils.dumpArray("Arr", "X", new Object[] {"a", 1}));
		Map<String, Object> mapa = new HashMap<String, Object>();
		mapa.put("lista", List.of("x", "y"));
		// A list value inside a map is dumped with its size and one line per row, numbered from 1.
		String dump = DumpUtils.dumpMap(mapa).toString();
		assertTrue(dump.contains("Cantidad de elementos en la lista: 2" + NL), dump);
		assertTrue(dump.contains("Fila 2:  = y" + NL), dump);
		assertEquals("aG9sYQ==", DumpUtils.encodeToBase64String("hola"));
		assertEquals("hola", DumpUtils.decodeFromBase64String("aG9sYQ=="));
	}

	@Test
	void xmlDumpIndentsEachElement() {
		// Each nesting level adds the given indent once more. Both sides are trimmed, so only the
		// inner layout is compared.
		assertEquals("  <a x='1'>\n    <b>t</b>\n    <c/>\n  </a>\n".replace("\n", NL).trim(),
				DumpXmlUtils.dumpXml("<a x='1'><b>t</b><c/></a>", "  ").trim());
		assertTrue(DumpXmlUtils.isXML("<a/>"));
		assertFalse(DumpXmlUtils.isXML("hola"));
		// Blank text is not XML either.
		assertFalse(DumpXmlUtils.isXML("    "));
	}

	@Test
	void keystoreDumpListsEachEntryWithFingerprints(@TempDir Path tmp) throws Exception {
		String ks = tmp.resolve("ks.p12").toString();
		String cer = tmp.resolve("c.cer").toString();
		// keytool runs as an external process. These three steps leave one key entry and one
		// trusted entry that hold the same certificate.
		keytool("-genkeypair", "-alias", "clave", "-keyalg", "RSA", "-dname", "CN=Prueba", "-validity", "30", "-keystore", ks);
		keytool("-exportcert", "-alias", "clave", "-file", cer, "-keystore", ks);
		keytool("-importcert", "-noprompt", "-alias", "confiable", "-file", cer, "-keystore", ks);
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "cambiar".toCharArray());
		byte[] der = store.getCertificate("clave").getEncoded();

		String dump = DumpCertsUtils.dumpCerts("KS", store);

		assertTrue(dump.startsWith("-----KS - COMIENZO -----\n"), dump);
		assertTrue(dump.endsWith("-----KS - FIN -----"), dump);
		assertTrue(dump.contains("\nKeyEntry 'clave'. Cadena de certificados obtenida:\n Certificate 1:\n  Asunto: CN=Prueba\n"), dump);
		assertTrue(dump.contains("\nTrustedCertificateEntry 'confiable':\n  Asunto: CN=Prueba\n"), dump);
		assertTrue(dump.contains("  Validez: VIGENTE\n"), dump);
		// Fingerprints are the SHA-1 and MD5 digests of the DER-encoded certificate, printed as
		// colon-separated hex. Both entries hold the same certificate, so the pair must appear
		// exactly twice.
		String sha1 = "  Huella digital (SHA1): " + HexString.toHexStringCon2Ptos(MessageDigest.getInstance("SHA-1").digest(der)) + "\n";
		String md5 = "  Huella digital (MD5): " + HexString.toHexStringCon2Ptos(MessageDigest.getInstance("MD5").digest(der)) + "\n";
		// Splitting on the quoted pair with limit -1 keeps trailing empty pieces, so pieces minus
		// one is the count of occurrences.
		assertEquals(2, dump.split(java.util.regex.Pattern.quote(sha1 + md5), -1).length - 1, dump);
		// a JDK certificate alone gets no fingerprints
		assertFalse(DumpCertsUtils.dumpX509Cert((java.security.cert.X509Certificate) store.getCertificate("clave")).contains("Huella"));
	}

	private static void keytool(String... args) throws Exception {
		// Places the keytool path, store password and PKCS12 type first. copyOf makes room for the
		// arguments and arraycopy appends them after the five fixed entries.
		String[] cmd = Arrays.copyOf(new String[] {System.getProperty("java.home") + "/bin/keytool", "-storepass", "cambiar", "-storetype", "PKCS12"}, 5 + args.length);
		System.arraycopy(args, 0, cmd, 5, args.length);
		// inheritIO shows keytool's output, and any nonzero exit code fails the test.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}
}
