/*
 * Two constants naming a mailer's role: receiving or sending.
 */
package seldatra.entidades;

public enum TypeOfMailer {

	RECEIVER, SENDER;

}
