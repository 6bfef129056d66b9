package seldatra.datasource;

import java.util.Properties;

/**
* Clase de configuración basica para el envio de mail.
*/
public class ServerMailConfig extends BaseConfig {

	/**
	 * Constructor unico
	 */
	public ServerMailConfig(Properties properties, Config c) {
		super(properties, c);
	}

	/**
	 * Obtiene el IMAP port
	 * @return IMAP port
	 */
	public String getIMAPPort()
	{
		// Port values are returned as text, unparsed.
		return super.value("mail.imap.port");
	}
	
	
	/**
	 * Obtiene el IMAP starttls enable
	 * @return IMAP starttls enable
	 */
	public Boolean getIMAPStarttlsEnable()
	{
		// parseBoolean gives true only for "true" in any case; a missing or misspelled value gives
		// false.
		return Boolean.parseBoolean(super.value("mail.imap.starttls.enable"));
	}
	
	/**
	 * Obtiene el IMAP socketFactory class
	 * @return IMAP socketFactory class
	 */
	public String getIMAPSocketFactoryClass()
	{
		return super.value("mail.imap.socketFactory.class");
	}
	
	/**
	 * Obtiene el IMAP socketFactory port
	 * @return IMAP socketFactory port
	 */
	public String getIMAPSocketFactoryPort()
	{
		return super.value("mail.imap.socketFactory.port");
	}
	
	/**
	 * Obtiene el IMAP host
	 * @return IMAP host
	 */
	public String getIMAPHost()
	{
		return super.value("mail.imap.host");
	}
	
	/**
	 * Obtiene el IMAP socketFactory fallback
	 * @return IMAP socketFactory fallback
	 */
	public Boolean getIMAPSocketFactoryFallback()
	{
		// Same rule: anything but "true" in any case, including a missing key, gives false.
		return Boolean.parseBoolean(super.value("mail.imap.socketFactory.fallback"));
	}
}
