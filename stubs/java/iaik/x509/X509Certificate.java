/*
 * STAND-IN for the X509Certificate class of the commercial IAIK-JCE library, which no registry
 * here serves. Built from DER bytes, parsed by the JDK's CertificateFactory and delegating to it,
 * plus the fingerprints that DumpCertsUtils reads.
 */
package iaik.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Set;

/**
 * Only reading and verifying are offered here; the X509Certificate of IAIK-JCE can also be built
 * field by field and signed.
 */
public class X509Certificate extends java.security.cert.X509Certificate {

	private final java.security.cert.X509Certificate cert;
	private final byte[] encoded;

	public X509Certificate(byte[] der) throws CertificateException {
		cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		encoded = cert.getEncoded();
	}

	public byte[] getFingerprintSHA() throws NoSuchAlgorithmException {
		return getFingerprint("SHA-1");
	}

	public byte[] getFingerprint(String alg) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(alg).digest(encoded);
	}

	public void checkValidity() throws java.security.cert.CertificateExpiredException, java.security.cert.CertificateNotYetValidException { cert.checkValidity(); }
	public void checkValidity(Date date) throws java.security.cert.CertificateExpiredException, java.security.cert.CertificateNotYetValidException { cert.checkValidity(date); }
	public int getVersion() { return cert.getVersion(); }
	public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
	public Principal getIssuerDN() { return cert.getIssuerDN(); }
	public Principal getSubjectDN() { return cert.getSubjectDN(); }
	public Date getNotBefore() { return cert.getNotBefore(); }
	public Date getNotAfter() { return cert.getNotAfter(); }
	public byte[] getTBSCertificate() throws java.security.cert.CertificateEncodingException { return cert.getTBSCertificate(); }
	public byte[] getSignature() { return cert.getSignature(); }
	public String getSigAlgName() { return cert.getSigAlgName(); }
	public String getSigAlgOID() { return cert.getSigAlgOID(); }
	public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
	public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
	public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
	public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
	public int getBasicConstraints() { return cert.getBasicConstraints(); }
	public byte[] getEncoded() { return encoded.clone(); }
	public void verify(PublicKey key) throws CertificateException, java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException { cert.verify(key); }
	public void verify(PublicKey key, String sigProvider) throws CertificateException, java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException { cert.verify(key, sigProvider); }
	public String toString() { return cert.toString(); }
	public PublicKey getPublicKey() { return cert.getPublicKey(); }
	public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
	public Set<String> getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
	public Set<String> getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
	public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }
}
