/*
 * Builds a JavaMail Session from configServerMail.properties in the configured system directory.
 * The Properties object is static, so every caller and instance shares it, and each load adds to
 * or overwrites its keys.
 */
package seldatra.serverMail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;

import seldatra.datasource.Config;

public class MailsConfig{
	
	protected static Properties props = new Properties();
	protected Properties propiedades = null;
	protected Store store;	
	protected void conectar() {
		
	}
	
	/**
	 * Load errors are only printed; a session is still created from whatever props already held,
	 * which may be empty, and debug output is switched on.
	 */
	public static Session getSessionProperties(){
						
		try{
			String url = Config.get().getSysCfg()+"/configServerMail.properties";
			try (FileInputStream is = new FileInputStream(url)) { props.load(is); }
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}

		Session session = Session.getInstance(props, null);		
		session.setDebug(true);
		
		return session;
	}
	
	
	
	public static Properties getProps() {
		return props;
	}

	public static void setProps(Properties props) {
		MailsConfig.props = props;
	}

	
}
