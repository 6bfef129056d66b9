package seldatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The mails to the control sectors after an import, through a GreenMail SMTP server at the
 * address of syscfg/configServerMailSMTP.properties.
 */
class MailTest {

	@TempDir
	Path tmp;

	@Test
	void eachControlSectorWithAnAddressGetsItsProducts() throws Exception {
		Corrida corrida = new Corrida(tmp);
		Path input = corrida.archivo(
				// SEC02 only through PROD02's default control sector
				"1|||1001|PROD02|2|" + Corrida.FECHA + "|A||||||",
				"2||SEC01|1002|PROD01|3|" + Corrida.FECHA + "|A||||||",
				// SEC03 has no address: no mail
				"3|||1003|PROD04|1|" + Corrida.FECHA + "|A||||||");
		// Started before the run, because the child JVM sends its mails while it runs.
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			assertEquals(0, corrida.main(Corrida.BASE, input));

			MimeMessage[] mails = smtp.getReceivedMessages();
			// Three rows give two mails: SEC01 through row 2's control sector and SEC02 through
			// PROD02; SEC03 gets none.
			assertEquals(2, mails.length);
			// Arrival order is not fixed, so the recipients are compared as sets.
			assertEquals(new TreeSet<>(Arrays.asList("sector01@localhost", "sector02@localhost")), new TreeSet<>(Arrays.asList(
					mails[0].getAllRecipients()[0].toString(), mails[1].getAllRecipients()[0].toString())));
			for (MimeMessage mail : mails) {
				String para = mail.getAllRecipients()[0].toString();
				String sector = para.equals("sector01@localhost") ? "SEC01" : "SEC02";
				assertEquals("Servicios Prestados. Sector: " + sector, mail.getSubject(), para);
				String cuerpo = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
				// The body's first part ends with the sector's product list, each name followed by
				// "<br>".
				assertTrue(cuerpo.endsWith("<br>" + (sector.equals("SEC01") ? "PROD01" : "PROD02") + "<br>"), cuerpo);
			}
		} finally {
			// Stopping in finally frees port 3025 even when an assertion fails.
			smtp.stop();
		}
	}

	@Test
	void storedButUnmailedEndsWith88() throws Exception {
		Corrida corrida = new Corrida(tmp);
		Path input = corrida.archivo("1|||1001|PROD01|2|" + Corrida.FECHA + "|A||||||");

		// No SMTP server is started in this test, so sending fails, yet the row below is still
		// stored.
		assertEquals(88, corrida.main(Corrida.BASE, input));

		assertEquals(Arrays.asList("1|SEC03|SEC01|PROD01|A"), Corrida.detallesGuardados(input));
	}
}
