/*
 * Read access to a mail account's user, password, host and named properties.
 */
package seldatra.datasource.interfaces;

public interface UserMailConfig{
		
	public String getProperty(String propiedad);
	
	public String getUsuarioMail();

	public String getPasswordMail();
	
	public String getHostMail();

	

	
}
