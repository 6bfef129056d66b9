/*
 * Writes an imported batch through stored procedures: a header row, then one row per selected
 * detail, then a log entry. insertarCabeceraYDetalles turns off autocommit and runs the header and
 * detail calls, rolling back if either fails. The batch id that the header procedure returns is
 * kept in the static idLoteFact. That id is passed to the detail calls and written into the
 * success log text. insertarRegistroLog must be called afterwards because its commit is what makes
 * the header, details and log persist together.
 */
package seldatra.DAO;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import seldatra.datasource.Config;
import seldatra.entidades.Cabecera;
import seldatra.entidades.Detalle;

public class AltasDAO extends DAO {
	/**
	 * Batch id returned by the last insertarCabecera call, shared by every method in the class.
	 */
	protected static Integer idLoteFact =  null;

	public static boolean insertarCabeceraYDetalles(Connection con, Cabecera cabecera, List<Detalle> listaDetalle, boolean tipoImportacion ) throws Exception {
		boolean ret=true;
		try {
			// Autocommit is off, so the header and details stay uncommitted until
			// insertarRegistroLog commits. A failed header or detail, or an exception, rolls them
			// back here.
			con.setAutoCommit(false);
			// Short-circuit evaluation means the details are sent only after the header succeeded,
			// so idLoteFact already holds the new batch id.
			if (!insertarCabecera(con, cabecera, tipoImportacion) || !insertarDetalle(con, listaDetalle, idLoteFact)) {
				con.rollback();
				ret=false;
			}
		} catch (Exception e) {
			con.rollback();
			ret=false;
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public static boolean insertarCabecera(Connection con, Cabecera cabecera , boolean tipoImportacion) throws Exception {
		CallableStatement cs = null;
		boolean ret = true;
		// Reset before the call, so a call that fails before reading the output parameter leaves
		// -1 rather than the previous batch's id.
		idLoteFact = -1;
		
		try {
			cs = con.prepareCall("{call sp_CFS_IASP_GrabarCabecera(?,?,?,?,?,?,?,?,?)}");
			
			// Parametros de entrada
			cs.setInt( 1, cabecera.getLoteFact()  );
			cs.setString( 2, tipoImportacion?"AUT":"IMP"  ); // AUT: automatica - IMP: importada
			cs.setString( 3, cabecera.getNombreArchivo()  );
			cs.setString( 4, cabecera.getIdProveedor());
			cs.setString( 5, cabecera.getObservaciones());
			cs.setString( 6, Config.get().getDbUser() );
			
			// Parametros de salida
			cs.registerOutParameter(7,Types.INTEGER); // idLote
			cs.registerOutParameter(8,Types.INTEGER); // RESULT
			cs.registerOutParameter(9,Types.VARCHAR); // Error Message
			
			cs.executeUpdate();
			idLoteFact = cs.getInt(7);
			
		} catch (SQLException sqle){ 
			ret = false; 
			sqle.printStackTrace(); 
		} catch (Exception e){ 
			ret = false; 
			e.printStackTrace();
		} finally { 
			if(cs != null) {
				// The procedure reports its own failure through the RESULT output: any nonzero
				// code marks the header as failed even when no exception was thrown.
				if(cs.getInt(8) != 0) {
					ret = false; 
				}
				cs.close();
			}
		}
			
		return ret;
	}
	
	
	
	public static boolean insertarDetalle(Connection con, List<Detalle> listaDetalle, int loteFact) throws Exception {

		CallableStatement cs = null;
		boolean ret = true;
		
		// Only details flagged for import are sent. A failing detail does not stop the loop, so
		// every flagged detail is still attempted and the method returns false if any one failed.
		for(Detalle detalle : listaDetalle ) {
			if( detalle.isImportar() ) {
				try {
					cs = con.prepareCall("{call sp_CFS_IASP_GrabarDetalle(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
					 
					// Parametros de entrada
					cs.setInt( 1, loteFact  );
					cs.setInt( 2, detalle.getNroOrden());
					// A sector that is empty or only whitespace falls back to its default value.
					// For example, "  " is sent as getSectorSolicitanteDefault().
					cs.setString( 3, detalle.getSectorSolicitante().trim().length()==0 ? detalle.getSectorSolicitanteDefault():detalle.getSectorSolicitante());
					cs.setString( 4, detalle.getSectorControl().trim().length()==0 ? detalle.getSectorControlDefault():detalle.getSectorControl()  );
					System.out.println("detalle.getRemito():"+detalle.getRemito());
					cs.setString( 5, detalle.getRemito()  );
					cs.setString( 6, detalle.getProducto());
					cs.setBigDecimal( 7, new BigDecimal(detalle.getCantidad()) );
					cs.setString( 8, detalle.getFechaRemito() );
					cs.setString( 9, detalle.getFechaFinServicio()  );
					cs.setString( 10, detalle.getEstado().toUpperCase());
					cs.setString( 11, detalle.getPiezaDesde());
					cs.setString( 12, detalle.getPiezaHasta());
					cs.setString( 13, detalle.getRemitoPadre());
					cs.setString( 14, detalle.getReferencia1());
					cs.setString( 15, detalle.getReferencia2());
					cs.setString( 16, detalle.getObservaciones());
					cs.setString( 17, Config.get().getDbUser());
		
					// Parametros de salida
					cs.registerOutParameter(18,Types.INTEGER); // RESULT
					cs.registerOutParameter(19,Types.VARCHAR); // Error Message
					
					cs.executeUpdate();
				
				} catch (SQLException sqle){ 
					ret = false; 
					sqle.printStackTrace(); 
				
				} catch (Exception e){ 
					ret = false; 
					e.printStackTrace();
				
				} finally { 				
					if(cs != null) {
						// Same check as in the header: a nonzero RESULT code fails the detail
						// without an exception.
						if(cs.getInt(18) != 0) { 
							ret = false; 
						}
						cs.close();
						// Cleared so the next iteration's finally does not close or read this
						// statement again if its prepareCall throws.
						cs = null;
					}
				}
			}
		}
		return ret;
	}
	


	public static boolean insertarRegistroLog(Connection con, Cabecera cabecera, boolean procesoOk) throws Exception {

		CallableStatement cs = null;
		boolean ret = true;
		
		try {
			// Grabo LOG si pudo completar correctamente la importacion o no
			
			String evento;
			String datos;
			// The success event includes the batch number from idLoteFact, while the error event
			// records only the supplier and the file.
			if(procesoOk) {
				evento="INSLOTPREOK";
				datos="Nro. Lote: " + idLoteFact + 
						", Proveedor: " + cabecera.getIdProveedor() + 
						", Archivo: " + cabecera.getNombreArchivo() + 
						", Estado: OK";
			} else {
				evento="INSLOTPREERR";
				datos="Proveedor: " + cabecera.getIdProveedor() + 
						", Archivo: " + cabecera.getNombreArchivo() + 
						", Estado: ERROR";
			}
			cs = con.prepareCall("{call sp_CFS_IASF_GrabarLog(?,?,?,?,?)}");
			cs.setString( 1, Config.get().getDbUser()  );
			cs.setString( 2, evento  ); 
			cs.setString( 3, datos);
		
			
			// Parametros de salida
			cs.registerOutParameter(4,Types.INTEGER); // RESULT
			cs.registerOutParameter(5,Types.VARCHAR); // Error Message
			// llamada
			cs.executeUpdate();
			// This commit persists the header, the details and the log row in one transaction,
			// because autocommit was turned off earlier.
			con.commit();
		
		} catch (SQLException sqle){ 
			ret = false; 
			sqle.printStackTrace(); 
		
		} catch (Exception e){ 
			ret = false; 
			e.printStackTrace();
		
		} finally { 				
			if(cs != null) {
				// A nonzero RESULT from the log procedure makes the method return false, even
				// after the commit has already run.
				if(cs.getInt(4) != 0) { 
					ret = false; 
				}
				cs.close();
			}
		}
		
		
		return ret;
		
	}
}
