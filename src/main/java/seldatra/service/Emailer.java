/*
 * Sends HTML mail over SMTP. The constructor fills props from the Config's SMTP server settings
 * and sender account, then opens a Session whose Authenticator supplies the sender's user and
 * password when the transport asks. sendMail builds a single-part HTML message from that sender to
 * the given addresses and reports success as a boolean. Config must be fully loaded before
 * construction, because every setting is read at that moment.
 */
package seldatra.service;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import seldatra.datasource.Config;

public class Emailer {
    //Properties
    public Properties props;
    private Config config;
    
    public Session session;
    
    /**
     * Config values are copied into props here, so later changes to the Config only take effect
     * after setPropiedadesSmtp is called again.
     */
    public Emailer(Config c) throws Exception{
        this.props=new Properties();
        config = c;
        setPropiedadesSmtp();
    }     
    
    /**
     * Rewrites the same Properties object and replaces the session; messages built after this use
     * the new settings.
     */
    public void setPropiedadesSmtp() {
    	generarPropertiesMail();
        session = Session.getInstance(props, 
    			new Authenticator() {
    				// Called by JavaMail at connect time, so the credentials are read from the
    				// Config on each authentication.
    				protected PasswordAuthentication getPasswordAuthentication() {
    					return new PasswordAuthentication(config.getUserSenderMailConfig().getUsuarioMail(), config.getUserSenderMailConfig().getPasswordMail());
    				}
    			});
        
    }

    /**
     * Boolean settings are stored as "true" or "false" text because Properties values here are
     * strings.
     */
    private void generarPropertiesMail() {
    	props.setProperty("mail.smtp.host", config.getServerMailSMTPConfig().getSMTPHost());    	
    	props.setProperty("mail.smtp.starttls.enable",String.valueOf(config.getServerMailSMTPConfig().getSMTPStarttlsEnable()));
    	props.setProperty("mail.smtp.port", config.getServerMailSMTPConfig().getSMTPPort());    	
        props.setProperty("mail.smtp.user", config.getUserSenderMailConfig().getUsuarioMail());
        props.setProperty("mail.smtp.auth", String.valueOf(config.getServerMailSMTPConfig().getSMTPAuth()));
        props.setProperty("mail.smtp.pass", config.getUserSenderMailConfig().getPasswordMail());
    
    }

    
    /**
     * Returns false only on MessagingException, which is printed; other runtime exceptions reach
     * the caller.
     */
    public boolean sendMail(String mailDestino, String texto,String asunto)  {
    	boolean ret = true;
    	try {
    		Multipart mp=new MimeMultipart();
    		MimeMessage message = new MimeMessage(session);
    		MimeBodyPart textPart=new MimeBodyPart();
    		// The body is sent as HTML, which is what lets EnvioMails separate lines with "<br>".
    		textPart.setContent(texto, "text/HTML");
    		mp.addBodyPart(textPart);
    		message.setFrom(new InternetAddress(config.getUserSenderMailConfig().getUsuarioMail()));
    		message.setContent(mp);
    		// InternetAddress.parse accepts a comma-separated list, so one string can reach
    		// several recipients.
    		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailDestino));
    		message.setSubject(asunto);
    		Transport.send(message);

    	} catch (MessagingException e) {
    		ret = false;
    		e.printStackTrace();
    	}
    	return ret;
    }
}
