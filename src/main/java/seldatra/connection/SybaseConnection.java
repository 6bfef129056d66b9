package seldatra.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import seldatra.datasource.Config;

/**
 * Clase para obtener y administrar la conexion con la base de datos configurada.
 * NOTA: Esta clase maneja unica conexion con la base de datos.
 */
public class SybaseConnection {
	/**
	 * Shared by every caller; getConnection replaces it once it is closed or broken.
	 */
	private static Connection connection;

	private SybaseConnection(){		
	}
	
	/**
	 * Metodo para obtener la conexion con la base de datos configurada en el properties. 
	 * Unicamente realiza una conexion con la base de datos.
	 * @param c
	 * @return Connection
	 */
	public static Connection getConnection(Config c)
	{
		// A failed attempt leaves the field null, so the next call tries again; the failure is
		// printed and the caller receives null.
		try {
			if (connection != null && !connection.isValid(20))
				connection = null;
		} catch (SQLException e) {
			connection = null;
		}
		if (connection == null)
		{
			try {
				String driver = c.getDbConfig().getDriver();
				String url = c.getDbConfig().getURL();
				String user = c.getDbConfig().getUser();
				String pass = c.getDbConfig().getPass();
				
				Class.forName(driver);
				
				// Login timeout in seconds, set globally on DriverManager before the connect call.
				DriverManager.setLoginTimeout(20);
				connection = DriverManager.getConnection(url, user, pass);
			}
			catch(Exception e ) {
				e.printStackTrace();
			}
		}
		return connection;
	}
	
	/**
	 * Duplicating the holder is refused; the static field would be shared by any copy anyway.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("No se permite la duplicacion de conexiones a la base de datos.");
	}
}
