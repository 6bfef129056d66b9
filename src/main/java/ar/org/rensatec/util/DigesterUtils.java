/*
 * Builds an object from an XML configuration file, using a Commons Digester whose parsing rules
 * come from an XML rules file. The string overload finds the rules file as a URL or through
 * PathUtils, opens the configuration as a resource or else as a file, and hands both to the stream
 * overload. It then closes that stream. The stream overload checks its arguments, maps DTD public
 * ids to local resources, and parses with validation on.
 */
package ar.org.rensatec.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class DigesterUtils {

	private static final Log log = LogFactory.getLog( DigesterUtils.class );
	
	public static Object create(
			String szTitulo,
			String szDigesterXmlConfigFile,
			String[] aRegistrations,
			String szConfigFile 
	)	 throws Exception {

		URL urlDigesterXmlConfigFile = null;

		try {
			// A string that is not a well-formed URL is looked up through PathUtils.getUrl
			// instead.
			urlDigesterXmlConfigFile = new URL(szDigesterXmlConfigFile);
		} catch (Exception e1) {
			/* no es url, buscar como resource */
			urlDigesterXmlConfigFile = PathUtils.getUrl(szDigesterXmlConfigFile);
			}

		InputStream fileConfigFile = 
			ResourceUtils.getConfigResource(szConfigFile);

		// FileInputStream throws FileNotFoundException if the file does not exist either.
		if (fileConfigFile == null)
			// no se pudo hallar el resource; buscar como archivo
			fileConfigFile = new FileInputStream(szConfigFile);

		try {
			return create(
				szTitulo,
				( szDigesterXmlConfigFile != null ) ? urlDigesterXmlConfigFile : null,
				aRegistrations,
				( szConfigFile != null ) ? fileConfigFile : null
				);
		} finally {
			// Closes the stream opened above even when parsing throws.
			fileConfigFile.close();
		}
		}
	
	public static Object create(
			String szTitulo,
			URL urlDigesterXmlConfigFile,
			String[] aRegistrations,
			InputStream isConfigFile
	)	 throws Exception {

		log.info( "creating " + szTitulo );

		if (urlDigesterXmlConfigFile == null)
			throw new Exception("Missing DigesterXmlConfigFile parameter");
		
		if ( aRegistrations == null )
			throw new Exception("Missing Registrations array parameter");
	
		if (isConfigFile == null)
			throw new Exception("Missing ConfigFile parameter");

		Digester digester =
			DigesterLoader.createDigester(
				urlDigesterXmlConfigFile);

		// Errors and fatal errors are rethrown, so a document that breaks its DTD stops the parse.
		// Warnings are ignored.
		digester.setErrorHandler(new ErrorHandler() {
			public void error(SAXParseException ex) throws SAXParseException {
				ex.fillInStackTrace();
				throw ex;
				}
			public void fatalError(SAXParseException ex)
				throws SAXParseException {
				ex.fillInStackTrace();
				throw ex;
				}
			public void warning(SAXParseException ex) {
				}
			});

		// aRegistrations contiene pares (publicId, resource)
		for (int i = 0; i < aRegistrations.length; i += 2) {
			// The array must hold an even count, since element i+1 is always read. A resource that
			// cannot be found leaves its public id unregistered.
			URL url = ResourceUtils.getResourceURL(aRegistrations[i + 1]);
			if (url != null)
				digester.register(aRegistrations[i], url.toString());
			}

		digester.setValidating(true);
		log.info( "parsing " + szTitulo +  " config from: " + isConfigFile );

		Object result;
		
		try {
				result = digester.parse(isConfigFile);
		} catch (Exception ex) {
			// Any parse failure, including the rethrown SAXParseException, is wrapped with the
			// stream in the message and kept as the cause.
			throw 
				new Exception(
					"Error while parsing XML configuration file: "
						+ isConfigFile,
					ex);
		}

		log.info( szTitulo + " created." );	
		return result;
		}
}
