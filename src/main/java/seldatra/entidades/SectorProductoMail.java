/*
 * Plain holder pairing a sector with a list of product names; both values are stored and returned
 * as given, with no checks.
 */
package seldatra.entidades;

import java.util.List;

public class SectorProductoMail {
	private String sector;
	private List<String> productos;

	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public List<String> getProductos() {
		return productos;
	}
	public void setProductos(List<String> productos) {
		this.productos = productos;
	}
}
