package seldatra.DAO;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import seldatra.datasource.Config;
import seldatra.entidades.Cabecera;
import seldatra.entidades.Detalle;

/**
 * Validates the header and detail records read from the input file, using the cabecera and detalle
 * stored procedures plus local checks. Errors are accumulated as " | "-separated text and written
 * to the log obtained from Config.
 */
public class ValidacionesDAO {
	/**
	 * Invoca al sp sp_CFS_IASP_ValidacionesCabecera y valida campos obligatorios de la cabecera
	 * Registra un archivo de log con el detalle de errores si estos existen
	 * @param con Objeto Connection con el que se trabaja
	 * @param cabecera Cabecera con todos los datos pasados desde el achivo de entrada
	 * @param sizeDetalle Size de la lista de Detalle
	 * @param listaDetalle Lista de registros detalle
	 * @return true si no se registraron errores
         *         false si se registraron errores
	 * @throws Exception 
	 */
	public static boolean validacionesCabecera(Connection con, Cabecera cabecera, int sizeDetalle, List<Detalle> listaDetalle) throws Exception{
		CallableStatement cs = null; 
		
		// Inicializar bandera de retorno a true, hasta entrar a un caso en que se modifique el valor a falso
		boolean ret = true;
		
		String errores = "";	
		try {
			if(listaDetalle.size() !=0){
            // A header order number of 0 is the only case that runs the full checks. The negative
            // values -1, -2, -3, -4 and -5 each map to a single fixed message. Any other value
            // adds no error.
            if (cabecera.getNroOrden()==0){
            	
            	//VALIDO QUE EL NOMBRE DE CABECERA INFORMADO SEA IGUAL AL NOMBRE DEL ARCHIVO DE ENTRADA
            	if (cabecera.getNombreArchivo()!=null && !cabecera.getNombreArchivo().equals("")){
            		String inputFilePath = Config.getInputfilepath();
		            // Keeps only the part after the last '/'. For example, "/entrada/ARCH01.txt"
		            // gives "ARCH01.txt". A path with no '/' gives lastIndexOf -1, so +1 = 0 and
		            // the whole path is used.
		            String inputFileName = inputFilePath.substring(inputFilePath.lastIndexOf('/')+1);
		        	if (!cabecera.getNombreArchivo().equalsIgnoreCase(inputFileName)){
		        		errores += " | El nombre del archivo de entrada no coincide con el de la cabecera. Cabecera: " + cabecera.getNombreArchivo() + " Real: " + inputFileName;
            		}
            	}else{
            		// SI NO SE INFORMÓ EL NOMBRE EN LA CABECERA, ENTONCES ES ERROR
            		errores += " | Nombre del archivo de entrada no informado";
            	}
            	
            	String inputFilePath = Config.getInputfilepath();
	            String inputFileName = inputFilePath.substring(inputFilePath.lastIndexOf('/')+1);
	            cs = con.prepareCall("{call sp_CFS_IASP_ValidacionesCabecera(?,?,?,?)}");
	            cs.setString(1, cabecera.getIdProveedor());
	            cs.setString(2, inputFileName);
                cs.registerOutParameter(3, Types.INTEGER);
                cs.registerOutParameter(4, Types.VARCHAR);
                
                cs.execute();
                // Out parameter 3 is the procedure's error code and out parameter 4 its message.
                // Only a non-zero code adds the trimmed message.
                if (cs.getInt(3)!=0){
                	errores +=  " | " + cs.getString(4).trim();                	
                }
                cs.close();
                
                //VALIDO QUE EL NUMERO DE ORDEN SEA CERO
                if (cabecera.getNroOrden()!=0){
                	errores += " | El Nro. de Orden de Cabecera es distinto a cero";
                }
                
                //VALIDO QUE LA FECHA DE EMISION SEA CORRECTA
                if (cabecera.getFechaEmision().equals("")){
                	errores += " | Fecha de emision no informada";
                }else{
                	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    df.setLenient(false);
                   
                    try{
                    	df.parse(cabecera.getFechaEmision());
                    }catch (ParseException e) {
                    	errores += " | Fecha de Emisión con formato inválido";
                    } 
                }
                
                //VALIDO QUE LA CANTIDAD DE LINEAS DE DETALLE ESTE EN LA CABECERA
                if (cabecera.getCantLineasDetalle().equals("")){
                	errores += " | Cantidad de Líneas Detalle no informada";
                }else{                	
                	int cantLineasDetalle = 0;
                	try{
                		cantLineasDetalle = Integer.parseInt(cabecera.getCantLineasDetalle().trim());
                		if(cantLineasDetalle == 0){
                    		errores += " | No se ingresaron registros de detalle";
                    	}else if(cantLineasDetalle>0 && sizeDetalle==0){
                    		errores += " | No se ingresaron registros de detalle";
                    	}else if(cantLineasDetalle != sizeDetalle){
                    		errores += " | La cantidad de registros de detalle no coincide con la cantidad informada en la cabecera. Cabecera: " + cantLineasDetalle + " Real: " + sizeDetalle;
                    	}
                	}catch (NumberFormatException nfe) {
           			 	errores += " | Cantidad no es numérico";
					}
                    
                }
              
                
                //VALIDO QUE LA SUMA DE CANTIDADES ESTE EN LA CABECERA Y COINCIDA CON EL DETALLE
                if (cabecera.getSumaCantidad().equalsIgnoreCase("")){
                	errores += " | Campo suma de valores de cantidad no informado";
                }else{                	
                	BigDecimal sumaCantidad = BigDecimal.ZERO;
                	try{
                		System.out.print(cabecera.getSumaCantidad().trim());
                		sumaCantidad = new BigDecimal(cabecera.getSumaCantidad().trim());
                		
                		// Measures the normalized BigDecimal text, including any sign and decimal
                		// point. "123456789" (9 chars) passes, while "1234567890" and "-12345.678"
                		// (10 chars) are flagged.
                		if(String.valueOf(sumaCantidad).trim().length() > 9){
            				errores += " | VALOR DEL CAMPO CANTIDAD EN ARCHIVO SUPERA LONGITUD DEFINIDA.";
            			}
                		// Comparación entre los dos BigDecimal
                		if (sumaCantidad.compareTo(cabecera.getAcumCantPiezas()) != 0 && sizeDetalle >0) {
                        	errores += " | La suma de valores del campo Cantidad de los registros de detalle no coincide con la suma informada en la cabecera. Cabecera: " + cabecera.getSumaCantidad() + " Real: " + cabecera.getAcumCantPiezas();
                        }                		
                	}catch (Exception e) {
           			 	errores += " | Suma de cantidades no es numérico";
					}
                    
                }
            	
            }else if(cabecera.getNroOrden()==-1){
            	errores += " | Archivo vacío";
            }else if(cabecera.getNroOrden()==-2){
            	errores += " | Cabecera no informada";
            }else if(cabecera.getNroOrden()==-3){
            	errores += " | Nro de orden contiene caracteres alfanumericos";
            }else if(cabecera.getNroOrden()==-4){
            	errores += " | Nro de orden en cabecera no es igual a cero";
            }else if(cabecera.getNroOrden()==-5){
            	errores += " | Nro de orden en cabecera es negativo";
            }
			}else{
				errores += " | archivo sin registros de detalle.";
			}
                
            cabecera.setErrores(errores);
            if(errores.length() != 0){
            	grabarLogCabecera(cabecera);                	
                
            }
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed procedure call is an error of the header too.
			errores += " | " + e.getMessage();
			cabecera.setErrores(errores);
			grabarLogCabecera(cabecera);
		} finally {
			// Runs even when the stored procedure throws SQLException, whose message is then part
			// of the error text, so the result is false.
			if(errores.length() != 0){
				ret=false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Itera sobre la lista de detalle invocando al sp sp_CFS_IASP_ValidacionesDetalle y
	 * genera un archivo de log con errores en los registros detalle
	 * Invoca al método grabarLogDetalle luego de efectuadas las validaciones
	 * @param con Objeto Connection con el que se trabaja
	 * @param listDetalle Lista de registros detalle
	 * @param cabecera Objeto cabecera con los datos informados en el archivo de entrada
	 * @param lotes Lista donde se agregan los lotes SECTOR_CONTROL-PRODUCTO
	 * @return Boolean con valor true si ningún registro tuvo errores de detalle
	 *          false si al menos un caso tuvo errores
	 * @throws Exception 
	 */
	public static boolean validacionesDetalle(Connection con, List<Detalle> listDetalle, Cabecera cabecera, List<String> lotes) throws Exception {
		// The procedure takes five inputs at positions 1-5, so the out parameters sit at positions
		// 6-10 in this order: code, message, default requesting sector, default control sector,
		// repeated-remito flag.
		int nroOrdenAnt = 0;
		int iCodError = 6;
		int iMsgError = iCodError +1;
		int iSectorSolic = iMsgError +1;
		int iSectorCtrl = iSectorSolic+1;
		int iRemitoRepetido = iSectorCtrl+1;
		boolean ret = true;
		// Shared across the whole file, so repeated remitos are detected between different detail
		// rows, not within one row.
		List<String> remitos = new ArrayList<>();
		
		// Obtener objeto FileWriter correspondiente al log
		FileWriter log = Config.get().getLog();
		
		for (Detalle detalle : listDetalle) {
			String errores = "";
			char estado = 'V';
			try {
				if(detalle.getNroOrden() == -1){
					errores += " | Archivo vacío";
				}else if(detalle.getNroOrden() == -2){
					errores += " | Nro de orden no informado";
				}else if(detalle.getNroOrden() == -3){
					errores += " | Nro de orden contiene caracteres alfanumericos";
				}
				else if(detalle.getNroOrden()==-5){
	            	errores += " | Nro de orden en detalle es negativo";
	            }
				else{				
					boolean validar = true;
					CallableStatement cs = con.prepareCall("{call sp_CFS_IASP_ValidacionesDetalle(?,?,?,?,?,?,?,?,?,?)}");
                    cs.setString(1, detalle.getProducto());
                    cs.setString(2, cabecera.getIdProveedor());
                    cs.setString(3, detalle.getSectorControl());
                    cs.setString(4, detalle.getSectorSolicitante());
                    cs.setString(5, detalle.getRemito());
                    cs.registerOutParameter(iCodError, Types.INTEGER);
                    cs.registerOutParameter(iMsgError, Types.VARCHAR);
                    cs.registerOutParameter(iSectorSolic, Types.VARCHAR);
                    cs.registerOutParameter(iSectorCtrl, Types.VARCHAR);
                    cs.registerOutParameter(iRemitoRepetido, Types.VARCHAR);
                    cs.execute();
                    
                    if(cs.getInt(iCodError)==0){
                    	// A zero code with message "N" marks the row as not imported.
                    	// validar=false skips every local check and the row is logged with estado
                    	// 'N'. A non-zero code appends the message but still runs the local
                    	// checks.
                    	if ("N".equalsIgnoreCase(cs.getString(iMsgError))){
                    		detalle.setImportar(false);
                    		validar = false;
                    	}else{
                    		detalle.setImportar(true);
                    	}
                    }else{
                    	errores += " | " + cs.getString(iMsgError).trim();
                    }
                    
                    if(validar){
						//VALIDO QUE LA PRIMERA LINEA DETALLE TENGA EL NUMERO DE ORDEN 1
						if(nroOrdenAnt == 0 && detalle.getNroOrden()!=1){
							errores += " | El número de orden del primer registro de detalle a importar no es 1";
						}
					
						//VALIDO QUE EL NRO DE ORDEN SEA MAYOR AL DEL REGISTRO ANTERIOR
						if(detalle.getNroOrden()<=nroOrdenAnt){
							errores += " | El número de orden no es mayor al del registro anterior a importar";
						}
						
						//VALIDO QUE EL REMITO SEA ENTERO
	                	BigDecimal remito = BigDecimal.ZERO;
	                	try{
	                		remito = new BigDecimal(detalle.getRemito());
	                		// The length limit of 13 applies to the trimmed text as typed, not to
	                		// the normalized BigDecimal.
	                		if(detalle.getRemito().trim().length() > 13){
		            			errores += " | Campo remito informado con un valor que supera su maximo de longitud.";
	            			}
	                		// remainder(1) isolates the fractional part. 12.5 leaves 0.5 and is
	                		// flagged. 12.00 leaves 0.00, which compareTo treats as equal to zero,
	                		// so it passes.
	                		if(remito.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0){ 
	        	                errores += " | Cantidad tiene decimales";
	        	            } 
	        		        if(remito.compareTo(BigDecimal.ZERO) == -1){
	        		            errores += " | Cantidad es negativo";
	        		        }
	        	            if(remito.compareTo(BigDecimal.ZERO) == 0){
	        	            	errores += " | Cantidad debe ser mayor a cero";
	        	            }            	            
	                	}catch (NumberFormatException nfe) {
	           			 	errores += " | Remito obligatorio no informado o No numerico";
        				}
						
						//VALIDO QUE EL REMITO NO SE REPITA CUANDO EL SP LO INDICA
	                	if ("N".equalsIgnoreCase(cs.getString(iRemitoRepetido))){
	                		if (remitos.indexOf(detalle.getRemito())==-1){ //NO ESTA
	                			remitos.add(detalle.getRemito());
	                		}else{
	                			errores += " | Remito informado previamente para el mismo Producto";
	                		}
	                	}
	                	
	                	BigDecimal cantidad = BigDecimal.ZERO;
	                	try {
	                		cantidad = new BigDecimal(detalle.getCantidad());
	                		// Measures the BigDecimal text. "1234567" passes, "12345678" is
	                		// flagged, and "-123456" counts the sign and reaches 7.
	                		if(String.valueOf(cantidad).trim().length() > 7){
	                			errores += " | Campo cantidad informado con un valor que supera su maximo de longitud.";
	                		}
	                		if(cantidad.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0){ 
	                            errores += " | Cantidad tiene decimales";
	                        } 
	                		if(cantidad.compareTo(BigDecimal.ZERO) == -1){
	                            errores += " | Cantidad es negativo";
	                        }
	                        if(cantidad.compareTo(BigDecimal.ZERO) == 0){
	                            errores += " | Cantidad debe ser mayor a cero";
	                        }            	            
	        			} catch (NumberFormatException nfe) {
	        			 	errores += " | Cantidad no informada o No numerico";
	        			}
	                	
	                	//VALIDO QUE LAS FECHAS NO ESTEN VACIAS; EL FORMATO SEA CORRECTO Y SI SE INFORMAN AMBAS QUE LA DE REMITO SEA IGUAL O PREVIA A SERVICIO
	                	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                    df.setLenient(false);
	                    boolean validarFechas = true;
	                    Date fechaFinServicio = null;
	                    Date fechaRemito = null;
	                    boolean fechaServicioInformada = detalle.getFechaFinServicio().trim().length() != 0;
	                    boolean fechaRemitoInformada = detalle.getFechaRemito().trim().length() != 0;
	                    boolean formatoIncorrectoServ = false;
	                    boolean formatoIncorrectoRem = false;
	                	if(fechaServicioInformada) {
	                		
	                		try{
		                    	fechaFinServicio = df.parse(detalle.getFechaFinServicio());	                    	
		                    }catch (Exception e) {		                    
		                    	errores += "  | Fecha de Finalización con formato incorrecto";
		                    	formatoIncorrectoServ=true;
		                    }
	                		
	                	}else {
	                		fechaFinServicio = null;
	                	}
	                	
	                	if(fechaRemitoInformada) {	                		                	
		                	try{	                		
		                    	fechaRemito = df.parse(detalle.getFechaRemito());
		                    	
		                    }catch (Exception e) {
		                    	errores += "  | Fecha de Remito con formato incorrecto";
		                    	formatoIncorrectoRem=true;
		                    }
	                	}else {
	                		fechaRemito = null;
	                	}
	                	
	                	//SE VALIDA QUE AL MENOS UNA FECHA SE ENCUENTRE INFORMADA
	                	if((fechaRemito==null || formatoIncorrectoRem) && (fechaFinServicio==null || formatoIncorrectoServ)) {
	                		errores += "  | Fecha de Finalización de Servicio no informada o formato incorrecto | Fecha de Remito es obligatoria por no informar fecha de finalización de servicios";
	                		validarFechas = false;
	                	}
	                		                	
	                	if(validarFechas && fechaFinServicio != null && fechaRemito!=null) {
		                	// Equal dates are accepted. Only a service end date strictly earlier
		                	// than the remito date is an error.
		                	if(fechaFinServicio.before(fechaRemito)){
		                		errores += " | Fecha de Remito es posterior a la Fecha de Finalización del Servicio";
		                    }
	                	}
	                	
	                	if(detalle.getEstado().trim().length()==0) {
	                		errores += " | Campo Estado no informado en archivo";
						} else if (!detalle.getEstado().trim().equalsIgnoreCase("A") && !detalle.getEstado().trim().equalsIgnoreCase("C") && !detalle.getEstado().trim().equalsIgnoreCase("N")) {
							errores += " | Estado informado en archivo inválido";
						}
						
						// VALIDO CAMPOS PIEZA_DESDE | PIEZA_HASTA
						String pzaDesde = detalle.getPiezaDesde();
	                	String pzaHasta = detalle.getPiezaHasta();
	                	if (pzaDesde != null && !pzaDesde.trim().equalsIgnoreCase("")){ //informado pieza desde
		                	if(pzaHasta == null || pzaHasta.trim().equalsIgnoreCase("")){
		                		errores += " | Pieza_Hasta no informada";
		                	}
	                	}else{ //no informado pieza desde
	                		if(pzaHasta != null && !pzaHasta.equalsIgnoreCase("")){ 
	                			errores += " | Pieza_Desde no informada";
	                		}
	                	}
	                	
	                	// SE SETEA EL SECTOR DEFAULT SI NO VIENE INFORMADO EN EL DETALLE
	                	if(detalle.getSectorSolicitante().trim().length()==0){
	                		// Default sectors returned by the procedure replace blank sectors.
	                		// grabarLogDetalle prefers these defaults when writing the log line.
	                		detalle.setSectorSolicitanteDefault(cs.getString(iSectorSolic));
					    }
	                	if(detalle.getSectorControl().trim().length()==0){
	                		detalle.setSectorControlDefault(cs.getString(iSectorCtrl));
					    }
	                	
	                	String sector = "";
	                	String sectorCtrl = cs.getString(iSectorCtrl); 	                	
	                	// The lot uses the procedure's default control sector only when the row
	                	// left it blank. Otherwise it uses the sector from the file.
	                	if (sectorCtrl != null && detalle.getSectorControl().trim().length()==0){
	                		detalle.setSectorControlDefault(sectorCtrl);
	                		sector = sectorCtrl;
	                		System.out.println("Entro por sector default : " + sector);
	                    }else{                		
	                    	System.out.println("Entro por sector informado en archivo: " + detalle.getSectorControl());
	                    	sector = detalle.getSectorControl();
	                    }
	                	
	                	// ARMADO DE LOTE por SECTOR_CONTROL-PRODUCTO
	                	String lote = sector + "-" + detalle.getProducto();
	                	if (lotes.indexOf(lote)==-1) { //NO ESTA EL LOTE Y LO AGREGO
	                		lotes.add(lote);
	                	}
	                	
	                	System.out.println(lote); 
	                }else{
	                	estado = 'N';
	                }
	                cs.close();
						
					
			     }
			     cabecera.setErrores(cabecera.getErrores() + errores);
			     // Updated for every row, including rows not imported and rows carrying a negative
			     // order code. The next row is then compared with that value. For example, after
			     // -2, any order of -1 or higher passes the "greater than previous" check.
			     nroOrdenAnt = detalle.getNroOrden();
			     detalle.setErrores(errores);
			    

			    
			} catch (Exception e) {
				e.printStackTrace();
				// A failed call or check is an error of the row and of the header.
				errores += " | " + e.getMessage();
				cabecera.setErrores(cabecera.getErrores() + errores);
			}finally{
				
					// Any error text overrides both 'V' and 'N' with 'E'. A single failing row
					// makes the whole method return false.
					if(errores.length() != 0){
						estado = 'E';
						ret=false;
					}
					// Every row produces exactly one log line, whether or not an exception
					// occurred.
					grabarLogDetalle(log, detalle, estado, errores);					
				
			}
		}
		
		return ret;
	}

	/**
	 * Escribe en el archivo de log la información de errores en cabecera
	 * @param cab Objeto cabecera con los datos leídos del archivo de entrada
	 */
	private static void grabarLogCabecera(Cabecera cab) throws Exception {
			FileWriter log = Config.get().getLog();
			PrintWriter pw = new PrintWriter(log);
			String linea = "";
			
			//NRO DE ORDEN CONTROL
			if (cab.getNroOrden()==-1 || cab.getNroOrden()==-2 || cab.getNroOrden()==-3 || cab.getNroOrden()==-5){
				// The negative codes -1, -2, -3 and -5 are written as a blank first column. Any
				// other value, including -4, is written as the number.
				linea += " |";
			}else{
				linea += cab.getNroOrden() + "|";
			}
			
			linea += cab.getIdProveedor() + "|";
			linea += cab.getNombreArchivo() + "|";
			linea += cab.getFechaEmision() + "|";
			linea += cab.getCantLineasDetalle() + "|";
			linea += cab.getSumaCantidad();
			// No '|' is added before the errors, because the error text already starts with " | "
			// when it is not empty.
			linea += cab.getErrores();
			pw.println(linea);
			
	}

	/**
	 * Inserta información de detalle en el archivo de log
	 * @param log Objeto FileWriter con el archivo de log donde insertar la línea
	 * @param det Objeto Detalle con la línea de detalle leída del archivo de entrada
	 * @param estado ('V','E','N')
     *          V Si el registro fue validado sin errores
     *          E Si el registro fue validado con errores
     *          N Si el sp indicó que el registro no se importa
	 * @param errores String con el detalle de errores
	 */
	private static void grabarLogDetalle(FileWriter log, Detalle det, char estado, String errores) {

			// Wraps the shared log FileWriter and is left open, so later lines go to the same
			// file.
			PrintWriter pw = new PrintWriter(log);
			String linea = "";
			
			// Same blank-column rule as the header: -1, -2, -3 and -5 print blank.
			if (det.getNroOrden()==-1 || det.getNroOrden()==-2 || det.getNroOrden()==-3 ||det.getNroOrden()==-5){
				linea += " |";
			}else{
				linea += det.getNroOrden() + "|";
			}
			
			if(det.getSectorSolicitanteDefault() != null) {
				linea += det.getSectorSolicitanteDefault() + "|";
			}else {
				linea += det.getSectorSolicitante() + "|";
			}
			if(det.getSectorControlDefault() !=null){
				linea += det.getSectorControlDefault() +"|";	
			}else{
				linea += det.getSectorControl()+ "|";
			}
			
			linea += det.getRemito() + "|";
			linea += det.getProducto() + "|";
			linea += det.getCantidad() + "|";
			linea += det.getFechaRemito() + "|";
			linea += det.getFechaFinServicio() + "|";
			linea += det.getEstado() + "|";
			linea += det.getPiezaDesde() + "|";
			linea += det.getPiezaHasta() + "|";
			linea += det.getRemitoPadre() + "|";
			linea += det.getObservaciones() + "|";
			linea += det.getReferencia1() + "|";
			linea += det.getReferencia2() + "|";
			// Estado is the last delimited field. Any errors follow directly, starting with their
			// own " | ".
			linea += estado;

			if(!errores.equalsIgnoreCase("")){
				linea += errores;
			}
			
			pw.println(linea);
	}
	
	/**
	 * Invoca solo al sp sp_CFS_IASP_ValidacionesCabecera y registra en el log los errores si existen
	 */
	public static boolean validacionesCabeceraSimple(Connection con, Cabecera cabecera, int size, List<Detalle> listaDetalle) {
		CallableStatement cs = null; 
		boolean ret = true;		
		String errores = "";
		String inputFilePath = Config.getInputfilepath();
        // Same file-name extraction as validacionesCabecera. The last path segment after '/' is
        // sent to the procedure.
        String inputFileName = inputFilePath.substring(inputFilePath.lastIndexOf('/')+1);
		try {
			System.out.println("sp_CFS_IASP_ValidacionesCabecera");
			System.out.println(cabecera.getIdProveedor());
			System.out.println(inputFileName);
			cs = con.prepareCall("{call sp_CFS_IASP_ValidacionesCabecera(?,?,?,?)}");
            cs.setString(1, cabecera.getIdProveedor());
            cs.setString(2, inputFileName);
            cs.registerOutParameter(3, Types.INTEGER);
            cs.registerOutParameter(4, Types.VARCHAR);
            cs.execute();
            if (cs.getInt(3)!=0){
            	errores +=  " | " + cs.getString(4).trim();                	
            }
            cs.close();
            cabecera.setErrores(errores);
            if(errores.length() != 0){
            	grabarLogCabecera(cabecera);
            	ret=false;
            }
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed procedure call rejects the header.
			cabecera.setErrores(errores + " | " + e.getMessage());
			ret=false;
		} catch (Exception e) {
			e.printStackTrace();
			ret=false;
		}
		
		return ret;
	}

	
}
