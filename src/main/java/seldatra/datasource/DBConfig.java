package seldatra.datasource;

import java.util.Properties;

/**
 * Reads the keys driver, url, user and password from the merged dbcfs and claves properties.
 */
public class DBConfig extends BaseConfig {

	
	public DBConfig(Properties properties, Config c) {
			super(properties, c);
	}
	
    /**
     * Obtiene el driver
     * @return driver
     */
	public String getDriver() 
	{
		return super.value("driver");
	}
	
	/**
	 * Obtiene la URL
	 * @return url
	 */
	public String getURL() 
    {
    	return super.value("url");
    }
	
	/**
	 * Obtiene el User de la BD
	 * @return user
	 */
	public String getUser() 
	{
		return super.value("user");
	}
	
	/**
	 * Obtiene el Password de la BD
	 * @return password
	 */
	public String getPass() 
	{
		return super.value("password");
	}
}
