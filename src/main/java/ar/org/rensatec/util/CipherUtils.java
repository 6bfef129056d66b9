package ar.org.rensatec.util;

import iaik.security.provider.IAIK;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase estatica tiene una serie de metodos para
 * encriptar / desencriptar de manera generica.
 * Las caracteristicas del Cipher (proveedor, algoritmo y transformacion -si la hubiere),
 * y las secret keys se obtienen de objetos Properties provistos por la aplicacion
 * cliente.
 */

public class CipherUtils {
	
	private static Log log = LogFactory.getLog( CipherUtils.class );
	
	/**
	 * nombre de proveedor de acceso para JCE provisto por IAIK
	 */
	public static final String IAIK_SECURITY_PROVIDER = "IAIK";
	/**
	 * Verbo REQUERIDO para obtener el proveedor 
	 * requerido para un algoritmo especifico	 
	 */
	public static final String PROP_VERB_CIPHER_PROVIDER = "cipher.provider.";
	/**
	 * Verbo REQUERIDO para obtener la SecretKey como String hexadecimal
	 */
	public static final String PROP_VERB_CIPHER_SECKEY = "cipher.secretKey.";
	/**
	 * Verbo OPCIONAL usado por encriptarProperties & desencriptarProperties
	 * para formar un verbo que defina la transformacion usada
	 */
	public static final String PROP_VERB_CIPHER_TRANSFO = "cipher.transformation.";
	/**
	 * Verbo OPCIONAL para encriptar especificando un archivo de properties distinto a las propiedades originales de configuracion
	 */
	public static final String PROP_VERB_CIPHER_PARAMSFILE = "cipher.parametersFile";
	/**
	 * Caracter separador de elementos de listas en Strings
	 */
	public static final String LISTSEP = ";";
	
	// Variable para controlar que un JVM ejecutando una tool incorrectamente
	// dos o mas veces no haga redundantes y esteriles addProvider's.
	private static boolean bSecurityProviderInicializado = false;

	/**
	   * Agrega el proveedor IAIK de acceso a algoritmos JCE como proveedor de seguridad en caso de ser necesario
	   */
	public static synchronized void addSecurityProvider() {

		// The flag is set before registration, so if adding the provider throws, later calls will
		// not retry.
		if ( !bSecurityProviderInicializado ) {
			bSecurityProviderInicializado = true;
		
			boolean initParaJDK14 = false;
			// The provider is added here and again by addAsProvider or addAsJDK14Provider below;
			// addProvider ignores a provider name already registered.
			Security.addProvider(IAIK.getInstance());
			String javaVersion = System.getProperty("java.vm.version", "");

			
			try {
				 // getMethod with a null parameter list looks up the no-argument
				 // addAsJDK14Provider; if it is absent an exception is thrown and the plain
				 // addAsProvider path is used instead.
				 initParaJDK14 = 
					javaVersion.startsWith("1.4")
					&&
					IAIK.class
					.getMethod("addAsJDK14Provider", null) 
					!= null 
					;
			} catch (Exception ex) {
				// version IAIK inadecuada en jdk14
				}
			if (initParaJDK14) {
				log.warn("Se trata del JDK 1.4 + IAIK (inicializacion especial para JDK 1.4)");
				IAIK.addAsJDK14Provider(true);
				}
			else {					
				log.warn("Se trata del JDK version "+javaVersion+" + IAIK ");
				IAIK.addAsProvider(true);
			}

			Provider[] arrProv = Security.getProviders();
			if (arrProv != null) {
				if (log.isDebugEnabled())
					for (int i = 0; i < arrProv.length; i++)
						log.debug(
							"Proveedor nro." + i + ": "
							+ arrProv[i].getName()
								+ " version=" + arrProv[i].getVersion()
								+ " ("
								+ arrProv[i].getClass().getName()
								+ ")");
			}
		}
	}

	public static String dumpCipherConfig(Provider[] arrProviders,Object[] arrAlgorithms) {
		String dump = "";
		dump += DumpUtils.dumpArray("Proveedores de Seguridad", "Proveedor",arrProviders);
		dump += DumpUtils.dumpArray("Algoritmos de Cipher", "Algoritmo",arrAlgorithms);
		return dump;
	}

	public static String dumpCipherConfig() {
		// Lists every Cipher algorithm name known to the installed providers at the time of the
		// call.
		return dumpCipherConfig( Security.getProviders(), Security.getAlgorithms( "Cipher" ).toArray() );
	}

	/**
	 * Devuelve el nombre del algoritmo usado para la transformacion de Cipher
	 */
	public static String getAlgorithm(String transformation) {
		String algorithm = null;
		// Tratamos de extraer el algoritmo de la transformacion, si existe
		int idx = transformation.indexOf('/');
		// Only a slash after the first character splits; for example "DES/CBC/PKCS5Padding" gives
		// "DES", while "DES" or "/X" come back whole.
		if (idx > 0)
			algorithm = transformation.substring(0, idx);
		else
			algorithm = transformation;
		return algorithm;
	}

	/**
	 * Obtiene el nombre de un proveedor asociado a un algoritmo dentro de las
	 * properties provistas
	 */
	public static String getProvider(
		Properties props,
		String algorithm) {
		// The key is "cipher.provider." plus the algorithm, for example "cipher.provider.DES"; a
		// null result makes getCipher use the default provider lookup.
		return props.getProperty(PROP_VERB_CIPHER_PROVIDER + algorithm);
	}

	/**
	 * Arma un objeto SecretKey con una cadena obtenida del
	 * primer argumento 
	 */
	public static SecretKey getSecretKey(
		Properties props, 
		String algorithm) {

		String secretKeyString = null;
		SecretKey secKey = null;
		
		// presupuestamos que viene en formato 'heximal-con-dos-ptos'
		secretKeyString = props.getProperty(PROP_VERB_CIPHER_SECKEY + algorithm);
		// With no "cipher.secretKey.<algorithm>" entry the key stays null, and encriptar then logs
		// an error and returns null.
		if (secretKeyString != null)
			secKey =
				new SecretKeySpec(
					HexString.fromHexStringCon2Ptos(secretKeyString),
					algorithm);
		return secKey;
	}

	/**
	  * Obtiene una instancia de Cipher para la transformacion
	  * deseadas y establece el Security Provider indicado
	  */
	public static Cipher getCipher(String transformation, String provider)
		throws Exception {

		Cipher cipher = null;

		if (provider != null) {
			// The IAIK provider is registered on demand only when it is the one requested; other
			// named providers must already be installed.
			if (provider.equals(IAIK_SECURITY_PROVIDER))
				addSecurityProvider();
			cipher = Cipher.getInstance(transformation, provider);
		} else
			cipher = Cipher.getInstance(transformation);
		return cipher;
	}
	
	/**
	 * Devuelve las properties a usar cuando se encripta.
	 * Si la definicion de propiedades para encriptar no existe, se
	 * devuelven las properties originales
	 */
	public static Properties getPropertiesEncripcion(Properties syscfgProps) throws Exception {
		Properties properties;
		String paramsFile = syscfgProps.getProperty(PROP_VERB_CIPHER_PARAMSFILE);
		if ( paramsFile != null ) {
			// The clone keeps the original configuration untouched; entries from the parameters
			// file override same-named keys only in the copy.
			properties = (Properties)syscfgProps.clone();
			// A missing file fails with FileNotFoundException.
			try (FileInputStream is = new FileInputStream(paramsFile)) {
				properties.load(is);
			}
			}
		else {
			properties = syscfgProps;
			}
		return properties;
		}

	/**
	 * Encripta una string con el provider, secret key 
	 * y transformacion de Cipher indicados.
	 */
	public static String encriptar(
		String provider, 
		String transformation, 
		SecretKey secKey, 
		String bufferPlano)
		throws Exception {

		Cipher cipher = null;
		String bufferEncriptado = null;

		// Returns null instead of throwing, so callers must check the result; provider may be
		// null.
		if ( transformation == null || secKey == null ||bufferPlano == null ) {
			log.error("Alguno de los par\u00e1metros obligatorios es nulo");
			return null;
			}

		cipher = getCipher(transformation, provider);
		log.debug("Provider para encriptar = " + cipher.getProvider());

		cipher.init(Cipher.ENCRYPT_MODE, secKey);
		// A mode with an IV, such as CBC, gets a random one here; it goes in front of the
		// encrypted bytes, where desencriptar reads it back.
		byte[] iv = cipher.getIV();
		byte[] encriptado = cipher.doFinal(bufferPlano.getBytes());
		if (iv != null)
			encriptado = ByteBuffer.allocate(iv.length + encriptado.length).put(iv).put(encriptado).array();
		bufferEncriptado = HexString.toHexStringCon2Ptos(encriptado);
		return bufferEncriptado;
	}

	/**
	 * Encripta una string con el proveedor definido para 
	 * la transformacion indicada. Usa una secret key
	 * provista usando el valor obtenido del verbo 
	 * PROP_VERB_CIPHER_SECKEY.
	 */
	public static String encriptar(
		Properties props,
		String transformation,
		String bufferPlano)
		throws Exception {

		String provider = null;
		SecretKey secKey = null;
		String algorithm = null;

		algorithm = getAlgorithm(transformation);
		provider = getProvider(props, algorithm);
		secKey = getSecretKey(props, algorithm);
		return encriptar(provider, transformation, secKey, bufferPlano);
	}



	/**
	 * Encripta una lista de properties especificadas mediante
	 * una objeto Enumeration dado de nombres de propiedades.
	 * Valen las mismas reglas que en el caso de encriptarProperties con lista en String.
	 */
	public static Properties encriptarProperties(
		Properties cipherParams,
		Properties props,
		Enumeration propsEnumeration,
		boolean modificaProps,
		String transformation) throws Exception {

		Properties properties = null;
		Properties propsNuevas = null;

		// Recorremos la enumeracion y vamos encriptando las propiedades
		//
		properties = getPropertiesEncripcion(cipherParams != null ? cipherParams : props);
		propsNuevas = new Properties();

		while (propsEnumeration.hasMoreElements())
			{
			// Names are trimmed, so "a ; b" works; an unknown name is skipped silently.
			String nombreProp = ((String) propsEnumeration.nextElement()).trim();
			String valorPlano = props.getProperty(nombreProp);
			if (valorPlano != null) {
				String valorEncriptado =
					CipherUtils.encriptar(properties,transformation,valorPlano);
				if (valorEncriptado != null) {
					propsNuevas.setProperty(
						PROP_VERB_CIPHER_TRANSFO + transformation + "." + nombreProp, 
						valorEncriptado);
					// The plain entry is removed only after its encrypted copy was produced, so a
					// failed property stays readable.
					if ( modificaProps )
						props.remove(nombreProp);
				} else
					log.error("No se pudo encriptar el valor de la propiedad = " + nombreProp);
			}
		}
		// Encrypted entries are merged in after the loop so props is not modified while its values
		// are still being read.
		if ( modificaProps )
			props.putAll(propsNuevas);
		return propsNuevas;
	}
	
	/**
	 * Encripta una lista de properties especificadas mediante 
	 * una String con elementos de propiedad separados por ";",
	 * usando el mismo proveedor y secreto por defecto definidos. Si la propiedad
	 * cuyo nombre esta especificado por el elemento no existe
	 * o no puede ser encriptada, se omite.
	 *
	 * Las propiedades encriptadas se incluyen con el verbo "cipher.transformation.",
	 * seguido de la transformacion usada, seguida, a su vez, de la propiedad original.
	 * Por ejemplo:
	 *	cipher.transformation.DES/CBC/PKCS5Padding.a.b.c=111111111111111111111111
	 * donde "a.b.c" es la propiedad original.
	 */
	public static Properties encriptarProperties(
		Properties cipherParams,
		Properties props,
		String propsList,
		boolean modificaProps,
		String transformation
		) throws Exception {

			// Empty tokens from consecutive ";" are dropped by StringTokenizer.
			StringTokenizer st = new StringTokenizer(propsList, LISTSEP);
			return encriptarProperties(cipherParams,props,st,modificaProps,transformation);
	}

	/**
	  * Desencripta una string con el provider y secret key 
	  * indicados y la transformacion de Cipher indicada.
      */
	public static String desencriptar(
		String provider,
		String transformation,
		SecretKey secKey,
		String bufferEncriptado)
		throws Exception {

		Cipher cipher = null;
		String bufferDesencriptado = null;

		cipher = getCipher(transformation, provider);
		log.debug("Provider para desencriptar = " + cipher.getProvider());

		// No null checks here: a null key or buffer fails inside the cipher or hex conversion.
		byte[] buffer = HexString.fromHexStringCon2Ptos(bufferEncriptado);
		int largoIv = 0;
		// Any mode but ECB finds its IV, one block long, in front of the encrypted bytes.
		if (transformation.indexOf('/') > 0 && !transformation.toUpperCase().contains("/ECB")) {
			largoIv = cipher.getBlockSize();
			cipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(buffer, 0, largoIv));
		} else
			cipher.init(Cipher.DECRYPT_MODE, secKey);
		bufferDesencriptado =
			new String(cipher.doFinal(buffer, largoIv, buffer.length - largoIv));
		return bufferDesencriptado;
	}

	/**
	 * Desencripta una string con el proveedor y la 
	 * secret key definidos para la transformacion indicada
	 */
	public static String desencriptar(
		Properties props,
		String transformation,
		String bufferEncriptado)
		throws Exception {

		String provider = null;
		SecretKey secKey = null;
		String algorithm = null;

		algorithm = getAlgorithm(transformation);
		provider = getProvider(props, algorithm);
		secKey = getSecretKey(props, algorithm);
		return desencriptar(
			provider,
			transformation,
			secKey,
			bufferEncriptado);
	}

	/**
	 * Desencripta las properties de la forma cipher.transformation.TRANSFO.PROP
	 * encontradas en props, usando los parametros de encripcion obtenidos de syscfgProps.
	 * Las propiedades desencriptadas se agregan a props con su nombre original
	 * y se devuelven; si no se encontro ninguna se devuelve null.
	 * Las entries de la forma cipher.transformation.X quedan intactas
	 */
	public static Properties desencriptarProperties(
		Properties syscfgProps, 
		Properties props
		) throws Exception {

		Properties properties = null;
		Properties propsDesencriptadas = null;

		properties = getPropertiesEncripcion(syscfgProps);
		for (Enumeration enumeration = props.keys();
			enumeration.hasMoreElements();
			) {
			String verbo = (String) enumeration.nextElement();
			if (verbo.startsWith(PROP_VERB_CIPHER_TRANSFO)) {

				/* recortar la transformacion para extraer el nombre de
				la propiedad original*/
				int offset = PROP_VERB_CIPHER_TRANSFO.length();
				// The transformation ends at the first dot after the prefix, so a transformation
				// name must not contain dots; with no dot at all, idx is -1 and substring throws.
				int idx = verbo.indexOf( '.', offset );
				// For "cipher.transformation.DES/CBC/PKCS5Padding.a.b.c" this gives "a.b.c" and
				// transfo "DES/CBC/PKCS5Padding".
				String verboNuevo = verbo.substring(idx + 1);
				String transfo = verbo.substring(offset, idx);

				String valorDesencriptado =
					desencriptar(
						properties,
						transfo,
						props.getProperty(verbo));

				/* creacion lazy de las properties en la primer vuelta */
				if ( propsDesencriptadas == null )
					propsDesencriptadas = new Properties();
					
				// Agregamos la propiedad original
				propsDesencriptadas.setProperty(verboNuevo, valorDesencriptado);
			}
		}
		
		// Merging after iterating avoids changing props while enumerating its keys; decrypted
		// values overwrite existing plain entries.
		if ( propsDesencriptadas != null )
			props.putAll(propsDesencriptadas);
		return propsDesencriptadas;
		}
		
	/**
	  * Recupera y desencripta propiedades que hayan sido previamente
	  * encriptadas, esto es:
	  * cipher.transformation.TRANSFO.PROP, donde PROP es la propiedad original,
	  * usando las mismas props como parametros de encripcion.
	  * Devuelve java.util.Properties con las propiedades desencriptadas,
	  * que ademas pisan a las existentes en props
	  */ 
	public static Properties desencriptarProperties(Properties props) 
	throws Exception 
		{ return desencriptarProperties(props,props); }

}
