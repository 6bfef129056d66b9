package ar.org.rensatec.util;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers that turn X509 certificates, chains and keystores into readable text. Failures
 * never propagate: each public method swallows Throwable and returns whatever text was built so
 * far.
 */
public class DumpCertsUtils
{
	private static final Log log = LogFactory.getLog(DumpCertsUtils.class);

	public DumpCertsUtils() { }

//  =================================================================================
/**
 * Obtiene el 'volcado' de un certificado X509.
 * 
 * @param cert El certificado X509.
 * @return  Una cadena con el volcado del certificado.
 */
	public static String dumpX509Cert(X509Certificate cert)
	{
		// Starts empty so a null cert or any failure mid-way returns the partial dump instead of
		// null.
		String dump = "";
		try {
			iaik.x509.X509Certificate iaikX509Cert = null;
			dump += "  Asunto: " + cert.getSubjectDN() + "\n";
			dump += "  Nro. de serie: " + cert.getSerialNumber() + "\n";
			dump += "                 " + HexString.toHexStringCon2Ptos(cert.getSerialNumber().toByteArray()) + "\n";
			dump += "  Valido desde: " + cert.getNotBefore() + "\n";
			dump += "  Valido hasta: " + cert.getNotAfter() + "\n";
			// checkValidity compares against the current time, so the same certificate can print
			// VIGENTE today and EXPIRADO later.
			try {
				cert.checkValidity();
				dump += "  Validez: VIGENTE" + "\n";
			}
			catch (CertificateExpiredException e) {
				dump += "  Validez: NO VIGENTE (EXPIRADO)" + "\n";
			}
			catch (CertificateNotYetValidException e) {
				dump += "  Validez: NO VIGENTE (AUN NO VALIDO)" + "\n";
			}
			dump += "  Algoritmo de firma: " + cert.getSigAlgName() + "\n";
			dump += "  Emisor: " + cert.getIssuerDN() + "\n";
			// Fingerprints need the iaik class; a plain JDK certificate gets no fingerprint lines.
			if (cert instanceof iaik.x509.X509Certificate) {
				iaikX509Cert = (iaik.x509.X509Certificate)cert;
				dump += "  Huella digital (SHA1): " + HexString.toHexStringCon2Ptos(iaikX509Cert.getFingerprintSHA()) + "\n";
				// A missing MD5 provider only drops the MD5 line; the SHA1 line already appended
				// stays.
				try {
					dump += "  Huella digital (MD5): " + HexString.toHexStringCon2Ptos(iaikX509Cert.getFingerprint("MD5")) + "\n";
				}
				catch (NoSuchAlgorithmException e)
					{ }
			}
		}
		catch (Throwable t)
			{ }
		return dump;
	}

//  =================================================================================
/**
 * Obtiene el 'volcado' de una cadena de certificados recibida.
 * 
 * @param sEtiqueta La etiqueta para este volcado.
 * @param certChain  La cadena de certificados X509.
 * @return  Una cadena con el volcado de la cadena de certificados.
 */
	public static String dumpCerts(String sEtiqueta, X509Certificate[] certChain)
	{
		// Stays null only if building the header throws; otherwise at least an empty string comes
		// back.
		String dump = null;
		try {
			X509Certificate cert = null;
			dump = ( (sEtiqueta != null) ? ("-----" + sEtiqueta + " - COMIENZO -----\n") : "");
			// A null chain is treated as empty, giving just the header and footer when a label is
			// given.
			for (int c = 0 ; (certChain != null && c < certChain.length) ; c++) {
				cert = certChain[c];
				// Certificates are numbered from 1 in chain order.
				dump += " Certificate " + (c + 1) + ":\n";
				dump += dumpX509Cert(cert);
			}
			if (sEtiqueta != null)
				dump += "-----" + sEtiqueta + " - FIN -----";
		}
		catch (Throwable t)
			{ }
		return dump;
	}

//  =================================================================================
/**
 * Obtiene el 'volcado' de un keystore.
 * 
 * @param sEtiqueta La etiqueta para este volcado.
 * @param ks  El keystore que se volcara.
 * @return  Una cadena con el volcado del keystore.
 */
	public static String dumpCerts(String sEtiqueta, KeyStore ks)
	{
		String dump = null;
		try {
			String sAlias = null;
			iaik.x509.X509Certificate cert = null;
			Certificate trustedcert = null;
			// A null label omits both the COMIENZO and FIN markers.
			dump = ( (sEtiqueta != null) ? ("-----" + sEtiqueta + " - COMIENZO -----\n") : "");
			try {
//  Iterate over the keystore aliases.
				Enumeration<String> e = ks.aliases();
				while (e.hasMoreElements()) {
					sAlias = e.nextElement();
					// Errors are caught per alias so one bad entry adds an ERROR line and the loop
					// goes on with the next alias.
					try {
						if (ks.isKeyEntry(sAlias)) {
//  This is a combination of private key and certificate chain.
							Certificate[] certChain = ks.getCertificateChain(sAlias);
							if (certChain != null) {
								dump += "\nKeyEntry '" + sAlias + "'. Cadena de certificados obtenida:\n";
								for (int c = 0 ; c < certChain.length ; c++) {
									cert = null;
									// Non-iaik certificates are re-parsed from their encoding so
									// dumpX509Cert can add fingerprints.
									if (certChain[c] instanceof iaik.x509.X509Certificate) {
										cert = (iaik.x509.X509Certificate)certChain[c];
									}
									else {
										cert = new iaik.x509.X509Certificate(certChain[c].getEncoded());
									}
									if (cert != null) {
										dump += " Certificate " + (c + 1) + ":\n";
										dump += dumpX509Cert(cert);
									}
								}
							}
						}
						else if (ks.isCertificateEntry(sAlias)) {
//  This is a single trusted certificate entry.
							dump += "\nTrustedCertificateEntry '" + sAlias + "':\n";
							trustedcert = ks.getCertificate(sAlias);
							cert = null;
							if (trustedcert != null) {
								if (trustedcert instanceof iaik.x509.X509Certificate) {
									cert = (iaik.x509.X509Certificate)trustedcert;
								}
								else if (trustedcert.getType().equals("X.509")) {
									cert = new iaik.x509.X509Certificate(trustedcert.getEncoded());
								}
								if (cert != null) {
									dump += dumpX509Cert(cert);
								}
							}
						}
					}
					catch (Exception err1) {
						// No newline follows this message, so the next entry's text starts right
						// after it.
						dump += "ERROR con alias '" + sAlias + "': " + err1.getMessage();
					}
				}
			}
			catch (Exception err2) {
				// Reached when aliases() itself fails, for example on an unloaded keystore.
				dump += "ERROR: " + err2.getMessage();
			}
			if (sEtiqueta != null)
				dump += "-----" + sEtiqueta + " - FIN -----";
		}
		catch (Throwable t)
			{ }
		return dump;
	}
}
