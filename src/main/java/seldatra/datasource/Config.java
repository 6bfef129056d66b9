package seldatra.datasource;

import ar.org.rensatec.util.CipherUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.telnonia.eproperties.EProperties;

import seldatra.entidades.Cabecera;
import seldatra.entidades.Detalle;

/**
 *	Clase de configuración basica para el producto. 
 */
public class Config {

	/**
	 * Unica instancia de la clase
	 */
	private static Config instance;
	
	/**
	 * Configuracion de base de datos
	 */
	DBConfig dbConfig;
	String dbUser;
	
	/**
	 * Configuracion del servidor de mail
	 */
	ServerMailConfig serverMailConfig;
	
	/**
	 * Configuracion del paquete javax.mail
	 */
	ServerMailSMTPConfig serverMailSMTPConfig;
	
	/**
	 * Configuracion de servidor de mail de cada usuario
	 */
	UserSenderMailConfig userSenderMailConfig;
		
	/**
	 * Separador de archivos seteado por el SO
	 */
	String fileSeparator = System.getProperty("file.separator");
	
	/**
	 * Variable para saber si es necesario abrir el archivo de entrada
	 */
	boolean existeInputFile;
	
	/**
     * Estructura de datos inicial contenida en el archivo de entrada
     */
	private Cabecera cabServicioPrestado = new Cabecera();
	private List<Detalle> listDetServicioPrestado = new ArrayList<Detalle>();
	
	/**
	 * Definición del archivo de log
	 */
	private FileWriter log = null;
	
	/**
	 * Acumulador de la suma de cantidad de piezas para comprobar contra lo que se dice en la cabecera
	 */
	private BigDecimal acumCantPiezas = BigDecimal.ZERO;
		
	/**
	 * El path completo donde debe encontrar el projecto.
	 */
	static String basepath;
	
	/**
     * El path completo del nombre del archivo de entrada.
     */
    static String inputfilepath;
    
    static String logpath;
    	
	public static void setBasepath(String basepath) {
		Config.basepath = basepath;
	}
	
	public static void setInputfilepath(String inputfilepathparam) {
		Config.inputfilepath = inputfilepathparam;
	}
		
	/**
     * Setea la instancia de la clase Config para el uso
     */
	public static synchronized Config get() throws Exception
	{
		// Lazy creation under the class lock; the constructor reads files, so the first call fails
		// if basepath is not set yet.
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}
	
	/**
	 * The db properties must load first because dbUser is read from them right after.
	 * serverMailConfig is never built here, so its getter returns null.
	 */
	private Config() throws Exception {
		dbConfig = new DBConfig(getPropertiesForDbConfig(), this);
		dbUser = dbConfig.getUser();
		
		// Config serverMail
		serverMailSMTPConfig = new ServerMailSMTPConfig(getPropertiesFor("configServerMailSMTP"), this);	
		userSenderMailConfig = new UserSenderMailConfig(getPropertiesFor("configSenderUserMail"), this);		
	}
		
	public String getSysCfg()
	{
		return getProjectFolder() + "syscfg" ;
	}
	
	public String getProjectFolder()
	{
		// An empty basepath gives paths relative to the working directory, e.g. "" gives "syscfg"
		// and "/app" gives "/app/syscfg". A null basepath throws.
		return basepath.equalsIgnoreCase("") ? "" : basepath + "/";
	}
	
	/***
     * Se obtiene el property que contiene las configuraciones para la base de datos.
     * @return properties
     * @throws Exception en caso de no existir el archivo de configuraciones.
     */
	private Properties getPropertiesForDbConfig() throws Exception {
		// dbcfs is loaded after claves, so a key present in both takes the dbcfs value.
		String path = getSysCfg() + "/dbcfs" + ".properties";
		String claves = getSysCfg() + "/claves" + ".properties";
		File file = new File(claves); 
		try {
			Properties properties = new Properties();
			Properties filtered = new Properties();
			// claves is optional; dbcfs is required and a missing file ends in the IOException
			// branch.
			if(file.exists()){
				try (FileInputStream is = new FileInputStream(claves)) { properties.load(is); }
			}
			try (FileInputStream is = new FileInputStream(path)) { properties.load(is); }
			EProperties eProperties = new EProperties();
			
			// Values are decrypted in place before the merge, so the filtered result holds the
			// plain values.
			CipherUtils.desencriptarProperties(properties);
			
	    	eProperties.addAll(properties);
	    	String list = eProperties.list();
	    	list = list.replace("\r", "");
	    	String[] prop = list.split("\\n");
	    	for(int f = 0; f < prop.length; f++){
	    		// Split only at the first '=', so a value containing '=' stays whole, e.g.
	    		// "url=a=b" gives key "url" and value "a=b". A line without '=' becomes a key with
	    		// an empty value.
	    		String[] linea = prop[f].split("=", 2);
	    		if(linea.length == 2){
	    			filtered.setProperty(linea[0].trim(), linea[1].trim());
	    		}
	    		else{
	    			filtered.setProperty(linea[0].trim(), "");
	    		}
	    	}
	    	return filtered;
		}
    	catch (IOException e) {
    		e.printStackTrace();
    		String message = "could not load property field from: " + path;
			throw new Exception(message);
		}   
    }
	
	/***
     * Se obtiene el property que contiene las configuraciones para el servidor de mail.
     * @return properties
     * @throws Exception en caso de no existir el archivo de configuraciones.
     */
	private Properties getPropertiesFor(String nameProperties) throws Exception 
	{
		// The name is used without an extension, e.g. "configServerMailSMTP" reads
		// syscfg/configServerMailSMTP.properties.
		String path = getSysCfg() + "/" + nameProperties + ".properties";
		try
		{
			Properties properties = new Properties();
	    	try (FileInputStream is = new FileInputStream(path)) { properties.load(is); }
	    	return properties;	    		     			    		    	
		}
		catch (IOException e)
		{
			String message = "could not load property field from: " + path;
			throw new Exception(message);
		}   
    }
	
	/**
     * Obtiene los datos contenidos en el archivo de entrada.
     * @return ok en caso de cargar los datos sin error, falso en caso contrario.
     * @throws Exception 
     */
	private boolean getServiciosPrestados() throws Exception 
    {   	
    	boolean ret = true;
    	File f = new File(inputfilepath);
		BufferedReader entrada = null;
		String linea;    	
		try {
			entrada = new BufferedReader (new FileReader(f));
			// An empty file skips header and detail parsing and still returns true.
			if (entrada.ready()) {
				linea = entrada.readLine().trim();
				if(linea.equalsIgnoreCase("")){
					// Leading blank lines are skipped until the first non-blank line, which
					// becomes the header; a file of only blank lines builds no header.
					while(linea.equalsIgnoreCase("")){
						if(entrada.ready()){
							linea = entrada.readLine().trim();
							if(!linea.equalsIgnoreCase("")){
								armarCabecera(linea);
							}
						}
						else{
							// Solo habia lineas vacias
							break;
						}
					}					
				}
				else{
					armarCabecera(linea);
				}
				// Every later non-blank line is a detail row. After a blank line the next line is
				// read directly.
				while (entrada.ready()) {
					linea = entrada.readLine().trim();
					if(!linea.equalsIgnoreCase("")){
						armarDetalle(linea);
					}
					else if(!linea.equalsIgnoreCase("") && linea == null){
					}
					else if(entrada.ready()){
						linea = entrada.readLine().trim();
						if(linea != null && !linea.equalsIgnoreCase("")){
							armarDetalle(linea);
						}						
					}				
				}
				// Termino de leer todos los datos del archivo
				cabServicioPrestado.setAcumCantPiezas(acumCantPiezas);
				// Reset after each file so the next run of initializeFileData starts from zero.
				acumCantPiezas = BigDecimal.ZERO;
			}
		}
		catch(IOException ioe){
			ret = false;
			ioe.printStackTrace();
			acumCantPiezas = BigDecimal.ZERO;
		}
		catch(Exception e){
			ret = false;
			e.printStackTrace();
			acumCantPiezas = BigDecimal.ZERO;
		}
		finally {
			// Closed on every path, so the input can be moved to bck afterwards.
			if (entrada != null) entrada.close();
		}
    	return ret;
    }
	
	/**
	 * Metodo que crea el archivo LOG con el nombre del archivo de entrada.
	 */
	public void crearArchivoLog() {
		try{
			// The log name keeps the input's leading "/" and drops its extension, e.g. logpath
			// "/logs" with input "/in/a.txt" gives "/logs/a.log". The input path needs both a '/'
			// and a '.'.
			log = new FileWriter(logpath + inputfilepath.substring(inputfilepath.lastIndexOf("/"), inputfilepath.lastIndexOf('.')) + ".log");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Metodo que cierra el archivo LOG.
	 */
	public void cerrarArchivoLog(){
		if (log != null){
			try {
				log.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Metodo que mueve el Archivo de entrada a la carpeta BCK despues de realizar el proceso de lectura y procesamiento de datos contenidos en el mismo.
	 * @throws Exception
	 */
	public void moverArchivosBck() throws Exception {
		File fileInput = new File(inputfilepath);
		// The bck folder must already exist next to the input; the result of renameTo is ignored,
		// so a failed move is silent.
		String fileBck = inputfilepath.substring(0, inputfilepath.lastIndexOf("/")) + "/bck/";
		fileInput.renameTo(new File(fileBck + inputfilepath.substring(inputfilepath.lastIndexOf("/"))));
	}
	
	/**
	 * Metodo que parsea, valida y arma la cabecera a partir de los datos contenidos en el archivo de entrada.
	 *
	 * @param linea parametro con los datos leidos del archivo de entrada.
	 */
	private void armarCabecera(String linea) throws Exception
	{
		try
		{
			//// Obtengo los datos de Cabecera
			String[] datos = linea.split("\\|", 6);
			String orden = datos[0].trim();
			
			// Header order codes: "0" is valid, blank -2, non-numeric -3, positive -4, negative
			// -5. Values below zero flag the error for later checks.
			if(orden.trim().length() == 0){
				orden = "-2";
			}
			else{
				try{
					int ordenInt = Integer.parseInt(orden);
					if(ordenInt < 0){
						orden = "-5";
					}
					else if(ordenInt == 0){
						// La orden es correcta.
					}
					else{
						orden = "-4";
					}
				}
				catch(Exception e){
					orden = "-3";
				}
			}
			if(orden == null || orden.trim().equalsIgnoreCase("")){
				orden = "-1";
			}
			cabServicioPrestado.setNroOrden(Integer.parseInt(orden));
			cabServicioPrestado.setIdProveedor(datos[1].trim());
			cabServicioPrestado.setNombreArchivo(datos[2].trim());
			cabServicioPrestado.setFechaEmision(datos[3].trim());
			cabServicioPrestado.setCantLineasDetalle(datos[4].trim());
			cabServicioPrestado.setSumaCantidad(datos[5].trim());
		}
		catch(NumberFormatException nfe){
			String message = "Error al parsear datos en cabecera del archivo de entrada: " + nfe.toString();
			nfe.printStackTrace();
			throw new Exception(message);
		}
		catch(Exception e){
			String message = "Error al parsear datos en cabecera del archivo de entrada: " + e.toString();
			e.printStackTrace();
			throw new Exception(message);
		}		
	}
	
	/**
	 * Metodo que parsea, valida y arma el detalle a partir de los datos contenidos en el archivo de entrada. 
	 * 
	 * @param linea parametro con los datos leidos del archivo de entrada.
	 */
	private void armarDetalle(String linea) throws Exception
	{		
		try{
			//// Obtengo los datos de cada Detalle
			Detalle detalle = new Detalle();
			// A limit of 15 keeps extra '|' in the last field; fewer than 15 fields makes the row
			// fail with an index error.
			String[] datos = linea.split("\\|", 15);
			if(!linea.equals("")){
				String orden = datos[0].trim();
				if(orden.trim().length() == 0){
					orden = "-2";
				}
				else{
					try{
						detalle.setNroOrden(Integer.parseInt(orden));
						// Detail order codes: blank -2, non-numeric -3, negative -5. Zero and
						// positive values are kept.
						if(Integer.parseInt(orden) < 0){
							orden = "-5";
						}
					}
					catch(Exception e){
						orden = "-3";
					}
				}
				if(orden == null || orden.trim().equalsIgnoreCase("")){
					orden = "-1";
				}
				detalle.setNroOrden(Integer.parseInt(orden));
				detalle.setSectorSolicitante(datos[1].trim());
				detalle.setSectorControl(datos[2].trim());
				detalle.setRemito(datos[3].trim());
				detalle.setProducto(datos[4].trim());
				detalle.setCantidad(datos[5].trim());
				detalle.setFechaRemito(datos[6].trim());
				detalle.setFechaFinServicio(datos[7].trim());
				detalle.setEstado(datos[8].trim());
				detalle.setPiezaDesde(datos[9].trim());
				detalle.setPiezaHasta(datos[10].trim());
				detalle.setRemitoPadre(datos[11].trim());
				detalle.setObservaciones(datos[12].trim());
				detalle.setReferencia1(datos[13].trim());
				detalle.setReferencia2(datos[14].trim());
				
				listDetServicioPrestado.add(detalle);
				
				// A non-numeric cantidad adds zero to the running total, so the sum can fall short
				// of the header without an error.
				BigDecimal cant = BigDecimal.ZERO;	
				try{
					cant = new BigDecimal(detalle.getCantidad());
				}
				catch(NumberFormatException e){
					// Cantidad no numerica: se acumula cero.
				}
				acumCantPiezas = acumCantPiezas.add(cant);
			}
		}
		catch (ArrayIndexOutOfBoundsException ae) {
			String message = "Error al parsear datos en detalle del archivo de entrada: " + ae.toString();
			ae.printStackTrace();
			throw new Exception(message);
		}
		catch(NumberFormatException nfe){
			String message = "Error al parsear datos en detalle del archivo de entrada: " + nfe.toString();
			nfe.printStackTrace();
			throw new Exception(message);
		}
		catch(Exception e){
			String message = "Error al parsear datos en detalle del archivo de entrada: " + e.toString();
			e.printStackTrace();
			throw new Exception(message);
		}
	}

	public Cabecera getCabServicioFacturado() {
		return cabServicioPrestado;
	}
	
	public FileWriter getLog() {
		return log;
	}
	
	public DBConfig getDbConfig() { return this.dbConfig; }
	
	public static String getInputfilepath(){ return inputfilepath; }
	
	public String getDbUser() {
		return dbUser;
	}
	
	public List<Detalle> getListDetServicioPrestado() {
		return listDetServicioPrestado;
	}
	
	public ServerMailConfig getServerMailConfig() {
		return serverMailConfig;
	}
	
	public ServerMailSMTPConfig getServerMailSMTPConfig() {
		return serverMailSMTPConfig;
	}
	
	public UserSenderMailConfig getUserSenderMailConfig() {
		return userSenderMailConfig;
	}
	
	
	public void setUserSenderMailConfig(
			UserSenderMailConfig userSenderMailConfig) {
		this.userSenderMailConfig = userSenderMailConfig;
	}


	
	public boolean isExisteInputFile() {
		return existeInputFile;
	}
	
	
	public static String getLogpath() {
		return logpath;
	}

	public static void setLogpath(String logpath) {
		Config.logpath = logpath;
	}

	/**
	 *	Metodo para inicializar todos los datos contenidos en el archivo de entrada.
	 */
	public void initializeFileData() throws Exception {
		// The header and the list are replaced, not cleared, so references taken before a reload
		// keep the old data.
		cabServicioPrestado = new Cabecera();
		listDetServicioPrestado = new ArrayList<Detalle>();
		existeInputFile = getServiciosPrestados();
	}
}
