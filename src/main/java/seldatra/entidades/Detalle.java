/*
 * One detail line of an imported order file, paired with a Cabecera through the order number. It
 * holds the requesting and control sectors, delivery note and its parent, product, quantity,
 * dates, state, a piece range and two references, all as text, plus an import flag, default
 * sectors and an error text. ProcesoPrincipal passes the list of these through the detail
 * validations and the insert, then counts those marked for import. Setters store whatever they
 * receive, null included; nothing here parses quantities or dates or checks that the piece range
 * is ordered.
 */
package seldatra.entidades;

public class Detalle {
	/**
	 * Order number shared with the header; an int, so it is 0 until set.
	 */
	private int nroOrden;
	private String sectorSolicitante;
	private String sectorControl;
	private String remito;
	private String producto;
	/**
	 * Kept as text; nothing here checks that it is numeric.
	 */
	private String cantidad;
	private String fechaRemito;
	private String fechaFinServicio;
	private String estado;
	/**
	 * Piece range start and end are plain strings, and no ordering between them is enforced here.
	 */
	private String piezaDesde;
	private String piezaHasta;
	private String remitoPadre;
	private String observaciones;
	private String referencia1;
	private String referencia2;
	/**
	 * Defaults to false; ProcesoPrincipal.countImportedRecords counts only entries where this is
	 * true, and that count becomes the result's imported-record total.
	 */
	private boolean importar;
	/**
	 * Fallback sectors stored next to the sectors read from the file; the setter's parameter is
	 * named sectorDefault but it writes the control-sector default.
	 */
	private String sectorControlDefault;
	private String sectorSolicitanteDefault;
	/**
	 * Per-line error text, separate from the header's error text that ProcesoPrincipal adds to the
	 * result.
	 */
	private String errores; 

	public int getNroOrden() {
		return nroOrden;
	}
	public void setNroOrden(int nroOrden) {
		this.nroOrden = nroOrden;
	}
	public String getSectorSolicitante() {
		return sectorSolicitante;
	}
	public void setSectorSolicitante(String sectorSolicitante) {
		this.sectorSolicitante = sectorSolicitante;
	}
	public String getSectorControl() {
		return sectorControl;
	}
	public void setSectorControl(String sectorControl) {
		this.sectorControl = sectorControl;
	}
	public String getRemito() {
		return remito;
	}
	public void setRemito(String remito) {
		this.remito = remito;
	}
	public String getProducto() {
		return producto;
	}
	public void setProducto(String producto) {
		this.producto = producto;
	}
	public String getCantidad() {
		return cantidad;
	}
	public void setCantidad(String cantidad) {
		this.cantidad = cantidad;
	}
	public String getFechaRemito() {
		return fechaRemito;
	}
	public void setFechaRemito(String fechaRemito) {
		this.fechaRemito = fechaRemito;
	}
	public String getFechaFinServicio() {
		return fechaFinServicio;
	}
	public void setFechaFinServicio(String fechaFinServicio) {
		this.fechaFinServicio = fechaFinServicio;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getPiezaDesde() {
		return piezaDesde;
	}
	public void setPiezaDesde(String piezaDesde) {
		this.piezaDesde = piezaDesde;
	}
	public String getPiezaHasta() {
		return piezaHasta;
	}
	public void setPiezaHasta(String piezaHasta) {
		this.piezaHasta = piezaHasta;
	}
	public String getRemitoPadre() {
		return remitoPadre;
	}
	public void setRemitoPadre(String remitoPadre) {
		this.remitoPadre = remitoPadre;
	}
	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	public String getReferencia1() {
		return referencia1;
	}
	public void setReferencia1(String referencia1) {
		this.referencia1 = referencia1;
	}
	public String getReferencia2() {
		return referencia2;
	}
	public void setReferencia2(String referencia2) {
		this.referencia2 = referencia2;
	}
	public boolean isImportar() {
		return importar;
	}
	public void setImportar(boolean importar) {
		this.importar = importar;
	}
	public String getSectorControlDefault() {
		return sectorControlDefault;
	}
	public void setSectorControlDefault(String sectorDefault) {
		this.sectorControlDefault = sectorDefault;
	}
	public String getSectorSolicitanteDefault() {
		return sectorSolicitanteDefault;
	}
	public void setSectorSolicitanteDefault(String sectorSolicitanteDefault) {
		this.sectorSolicitanteDefault = sectorSolicitanteDefault;
	}
	public String getErrores() {
		return errores;
	}
	public void setErrores(String errores) {
		this.errores = errores;
	}
	
}
