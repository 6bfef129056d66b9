/*
 * Three void operations, which EnvioMails implements with empty bodies.
 */
package seldatra.serverMail;

public interface Mails {
	
	public void leerMails(String carpeta, String ubicacion);
	public void eliminarMails();
	public void enviar();

}
