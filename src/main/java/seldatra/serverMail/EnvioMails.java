/*
 * Emails each sector about its newly imported lots. enviarMails receives strings shaped like
 * "sector-product", sorts them, looks up each sector's address through MailDAO, and uses
 * getProductos to gather every product of that sector. It then builds one HTML body per sector and
 * sends it with Emailer. The result is false if no sector had an address, any send failed, or any
 * exception occurred. The Mails methods are empty.
 */
package seldatra.serverMail;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seldatra.DAO.MailDAO;
import seldatra.datasource.Config;
import seldatra.entidades.SectorProductoMail;
import seldatra.service.Emailer;

public class EnvioMails extends MailsConfig implements Mails{

	public Config config;

	/**
	 * Returns true only when at least one sector had a non-blank address and every send succeeded.
	 * For example, lots "A-p1", "A-p2" and "B-p3" send two mails, one to A listing p1 and p2 and
	 * one to B listing p3.
	 */
	public boolean enviarMails(Connection con, List<String> lotes){

		boolean ret = true;

		try {
			Emailer emailer = new Emailer(Config.get());		
			// Sorts the caller's list in place so lots sharing a sector prefix sit next to each
			// other, letting the sectorAnt check skip repeats.
			Collections.sort(lotes);
			String sectorAnt="";
			String sector="";			
			String cabeceraCuerpo = "Se le informa que tiene servicios prestados a conciliar correspondientes a: <br>";
			String cuerpo = cabeceraCuerpo;
			String asunto = "Servicios Prestados. Sector: "; 
			List<String> direcciones = new ArrayList<String>();
			List<String> sectoresFiltrados = new ArrayList<>();

			List<SectorProductoMail> listaProductos = new ArrayList<>();

			//Obtengo direcciones y productos	                
			for (String lote : lotes) {					
				// The sector is everything before the first '-'; a lot with no '-' makes indexOf
				// return -1, substring throws, and the catch turns the whole call into false.
				sector= lote.substring(0,lote.indexOf('-')); 

				// sectorAnt only changes when the sector had an address, so a sector with a blank
				// address is looked up again on each of its lots.
				if (!sector.equalsIgnoreCase(sectorAnt)){
					String mail = MailDAO.obtenerMailsSector(con, sector);
					if (mail.trim().length()!=0){
						SectorProductoMail productoMail = getProductos(sector, lotes);
						listaProductos.add(productoMail);
						direcciones.add(mail);
						sectoresFiltrados.add(sector);
						sectorAnt=sector;
					}
				}
			}

			// With no sector address found, nothing is sent and the call reports failure.
			if (direcciones.size()!=0){
				for (SectorProductoMail sectorProductoMail : listaProductos) {
					cuerpo = cabeceraCuerpo;			

					// The address is fetched again instead of reusing the list built in the first
					// loop, so a sector whose address went blank in between is skipped.
					String mail = MailDAO.obtenerMailsSector(con,sectorProductoMail.getSector());
					if (mail.trim().length()!=0){
						for (int i = 0; i < sectorProductoMail.getProductos().size(); i++) {
							cuerpo += sectorProductoMail.getProductos().get(i);					
						}

						// A failed send marks the result false but the loop goes on with the
						// remaining sectors.
						if (!emailer.sendMail(mail,cuerpo,asunto+sectorProductoMail.getSector()))
							ret = false;				
					}
				}}
			else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	//Funcion para recuperar los productos de un sector
	public SectorProductoMail getProductos(String sector, List<String> lotes){
		// Scans every lot and keeps the text after the first '-' for lots whose prefix matches the
		// sector, ignoring case, with a "<br>" appended so each product sits on its own HTML line.
		SectorProductoMail productoMail = new SectorProductoMail();
		ArrayList<String> list = new ArrayList<String>();

		for (String lote : lotes) {
			String sectorLote = lote.trim().substring(0, lote.indexOf("-"));
			String productoLote = lote.substring(lote.trim().indexOf("-")+1, lote.trim().length());
			if (sector.equalsIgnoreCase(sectorLote)){
				list.add(productoLote+"<br>");
			}
		}
		productoMail.setSector(sector);
		productoMail.setProductos(list);
		return productoMail;
	}
	@Override
	public void leerMails(String carpeta, String ubicacion) {

	}


	@Override
	public void eliminarMails() {
	}


	@Override
	public void enviar() {
	}


}
