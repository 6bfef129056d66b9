/*
 * Header of one imported order file: provider, file name, issue date, declared detail-line count
 * and quantity sum, plus fields the process fills in, such as errors, observations and a running
 * piece total. ProcesoPrincipal takes it from Config, compares its provider with the requested
 * one, passes it to the header and detail validations and stores it through AltasDAO. The class
 * only stores values and checks nothing.
 */
package seldatra.entidades;

import java.math.BigDecimal;

public class Cabecera {
	private int nroOrden;
	/**
	 * ProcesoPrincipal compares this with the requested provider after trimming both sides and
	 * ignoring case, so it must not be null when a provider is given.
	 */
	private String idProveedor;
	private String nombreArchivo;
	private String fechaEmision;
	private String cantLineasDetalle;
	private String sumaCantidad;
	
	/**
	 * Set to an empty string when the caller passes null, just before the header and details are
	 * inserted.
	 */
	private String observaciones;
	
	private int loteFact;
	/**
	 * Read by ProcesoPrincipal after a failed header or detail validation and added to the
	 * result's error list.
	 */
	private String errores;
	private BigDecimal acumCantPiezas;
	
	public int getNroOrden() {
		return nroOrden;
	}
	public void setNroOrden(int nroOrden) {
		this.nroOrden = nroOrden;
	}
	public String getIdProveedor() {
		return idProveedor;
	}
	public void setIdProveedor(String idProveedor) {
		this.idProveedor = idProveedor;
	}
	public String getNombreArchivo() {
		return nombreArchivo;
	}
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}
	public String getFechaEmision() {
		return fechaEmision;
	}
	public void setFechaEmision(String fechaEmision) {
		this.fechaEmision = fechaEmision;
	}
	public String getCantLineasDetalle() {
		return cantLineasDetalle;
	}
	public void setCantLineasDetalle(String cantLineasDetalle) {
		this.cantLineasDetalle = cantLineasDetalle;
	}
	public String getSumaCantidad() {
		return sumaCantidad;
	}
	public void setSumaCantidad(String sumaCantidad) {
		this.sumaCantidad = sumaCantidad;
	}
	public BigDecimal getAcumCantPiezas() {
		return acumCantPiezas;
	}
	public void setAcumCantPiezas(BigDecimal acumCantPiezas) {
		this.acumCantPiezas = acumCantPiezas;
	}
	public int getLoteFact() {
		return loteFact;
	}
	public void setLoteFact(int loteFact) {
		this.loteFact = loteFact;
	}
	public String getErrores() {
		return errores;
	}
	public void setErrores(String errores) {
		this.errores = errores;
	}
	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}	
}
