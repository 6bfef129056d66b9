package seldatra.datasource;

import java.util.Properties;

/**
* Clase de configuración del paquete javax.mail
*/
public class ServerMailSMTPConfig extends BaseConfig {

	/**
	 * Constructor unico
	 */
	public ServerMailSMTPConfig(Properties properties, Config c) {
		super(properties, c);
	}
	
	 /**
     * Obtiene el valor del properties param
     * @return property
     */
	@Override
	public String getProperty(String param)
	{
		// Exposes any key of the file, not only the named getters.
		return super.value(param);
	}
	
	/**
	 * Obtiene el SMTP starttls enable
	 * @return smtp starttls enable
	 */
	public Boolean getSMTPStarttlsEnable()
	{
		// Only "true" in any case enables the option; a missing key disables it.
		return Boolean.parseBoolean(super.value("mail.smtp.starttls.enable"));
	}
	
	/**
	 * Obtiene el SMTP port
	 * @return port
	 */
	public String getSMTPPort()
	{
		return super.value("mail.smtp.port");
	}
	
	/**
	 * Obtiene el SMTP host
	 * @return host
	 */
	public String getSMTPHost()
	{
		return super.value("mail.smtp.host");
	}
	
	/**
	 * Obtiene el SMTP auth enabled
	 * @return smtp auth
	 */
	public Boolean getSMTPAuth()
	{
		return Boolean.parseBoolean(super.value("mail.smtp.auth"));
	}
	
	
}
