package seldatra.datasource;

import java.util.Properties;

import seldatra.datasource.interfaces.UserMailConfig;

/**
* Clase que obtiene la registracion de los user mail con sus datos de conexión al servidor SMTP
*/
public class UserSenderMailConfig extends BaseConfig implements UserMailConfig{

	/**
	 * Constructor unico
	 */
	public UserSenderMailConfig(Properties properties, Config c) {
		super(properties, c);
	}
	
	 /**
     * Obtiene el valor del properties param
     * @return property
     */
	@Override
	public String getProperty(String param)
	{
		// Any key can be read by name, beyond the three fixed ones.
		return super.value(param);
	}

	/**
	 * Obtiene el user de mail
	 * @return user de mail
	 */
	public String getUsuarioMail()
	{
		// Key names are case sensitive and must match the file exactly, e.g. "usuarioMail".
		return super.value("usuarioMail");
	}
	
	/**
	 * Obtiene el password de user de mail
	 * @return password del user de mail
	 */
	public String getPasswordMail()
	{
		return super.value("passwordMail");
	}
	
	/**
	 * Obtiene el host de mail
	 * @return host de mail
	 */
	public String getHostMail()
	{
		return super.value("hostMail");
	}
}
