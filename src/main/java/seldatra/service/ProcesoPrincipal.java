/*
 * Runs one import end to end. procesar loads the input file through Config, rejects a provider
 * mismatch, opens the log, connects to the database and runs header then detail validations. It
 * then inserts header and details, emails the affected sectors, writes a log record, closes the
 * log and moves the files. The shared Config singleton carries the file data and paths between
 * steps.
 */
package seldatra.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import seldatra.DAO.AltasDAO;
import seldatra.DAO.ValidacionesDAO;
import seldatra.connection.SybaseConnection;
import seldatra.datasource.Config;
import seldatra.entidades.Cabecera;
import seldatra.entidades.Detalle;
import seldatra.main.ProcessResult;
import seldatra.serverMail.EnvioMails;

public class ProcesoPrincipal {

	/**
	 * Return codes: 1 when there is no connection or no input file, 0 when insert and mails
	 * succeed, 88 when the insert succeeded but mailing failed, and 99 for validation or insert
	 * failure or an exception.
	 */
	public ProcessResult procesar(String proveedor, String observaciones) throws Exception {

		ProcessResult result = new ProcessResult(99);
		boolean retInsert = false;

		// A load failure is only recorded as an error; processing continues with whatever Config
		// holds.
		try {
			Config.get().initializeFileData();
		} catch (Exception ex){
			result.addError(ex.getMessage());
		}

		Cabecera cabecera = Config.get().getCabServicioFacturado();
		// Returns before any log or database work, so a mismatch leaves no log record and moves no
		// files.
		if ((proveedor!=null) && (!proveedor.trim().equalsIgnoreCase(cabecera.getIdProveedor().trim()))) {
			return new ProcessResult("Proveedor no coincide con el del archivo seleccionado");
		}

		if (Config.get().isExisteInputFile()){
			Config.get().crearArchivoLog();
		}

		List<Detalle> listaDetalle = Config.get().getListDetServicioPrestado();

		/* Obtengo sectores para mails*/
		List<String> lotes = new ArrayList<String>();

		Connection con = abrirConexion();
		try {
			if (con != null && Config.get().isExisteInputFile()) {

				/* VALIDACIONES CAB */
				boolean retValCab = false;
				// A null provider selects the full header validation; a given provider selects the
				// simplified one, and the insert later receives proveedor==null to match.
				if (proveedor == null) {	//Con proveedor informado se usan las validaciones simplificadas
					retValCab = ValidacionesDAO.validacionesCabecera(con, cabecera
							, listaDetalle.size(), listaDetalle);
				}
				else {
					retValCab = ValidacionesDAO.validacionesCabeceraSimple(con, cabecera
							, listaDetalle.size(), listaDetalle);
				}

				if (retValCab) {

					/* VALIDACIONES DETALLE */
					boolean retValDet = ValidacionesDAO.validacionesDetalle(con
							, listaDetalle, cabecera, lotes);
					
					if (retValDet) {
						// Null observations become an empty string before the header is stored.
						cabecera.setObservaciones(observaciones==null?"":observaciones);
						System.out.println("insertar Cabecera Y Detalle " + observaciones);
						retInsert = AltasDAO.insertarCabeceraYDetalles(con,
								cabecera, listaDetalle, proveedor==null);
					}
					else{
						result.addError(cabecera.getErrores());
					}

					// Counted after detail validation whether or not it passed, as the number of
					// details flagged for import.
					result.setImportedRecords(countImportedRecords(listaDetalle));

					// Mails go only to sectors that detail validation added to lotes, and only
					// after a successful insert.
					if (retInsert) {
						EnvioMails em = new EnvioMails();
						if (em.enviarMails(con, lotes))
							result.setReturnCode(0);
						else
							result.setReturnCode(88);
					}
				} else {
					result.addError(cabecera.getErrores());
				}
			} else {
				result.setReturnCode(1);
			}

			// Runs for every outcome that reaches here, including the no-input case, with
			// retInsert telling whether the insert took place.
			AltasDAO.insertarRegistroLog(con,cabecera, retInsert);

			Config.get().cerrarArchivoLog();
			Config.get().moverArchivosBck();

		} 
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Restores auto-commit on the connection even when an exception was caught above.
			if (con != null)
				con.setAutoCommit(true);
		}
		return result;
	}

	/**
	 * May return null; procesar checks for that and then reports code 1.
	 */
	private Connection abrirConexion() throws Exception {
		Connection con = SybaseConnection.getConnection(Config.get());
		if (con != null)
			System.out.println("CONEXION OK");
		else System.out.println("ERROR EN CONEXION");
		return con;
	}

	/**
	 * Counts the details whose import flag is true; an empty list gives 0.
	 */
	private int countImportedRecords(List<Detalle> detalles) {
		int result = 0;
		for(Detalle detalle: detalles) {
			if (detalle.isImportar()) {
				result++;
			}
		}
		return result;
	}

}
