package seldatra.DAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MailDAO extends DAO {

	/**
	 * Obtiene las direcciones de mail de un sector, separadas por coma.
	 * @return direcciones, o "" si el sector no tiene ninguna
	 */
	public static String obtenerMailsSector(Connection con, String sector) throws Exception {
		StringBuilder mails = new StringBuilder();
		// The sector is bound as a parameter rather than concatenated into the query.
		PreparedStatement ps = con.prepareStatement("select mail from CFS_SectorMail where sector = ?");
		try {
			ps.setString(1, sector);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// A comma goes only between addresses, and each address is trimmed.
				mails.append(mails.length() == 0 ? "" : ",").append(rs.getString(1).trim());
			}
		} finally {
			// Closing the statement also closes its ResultSet, even when the query throws.
			ps.close();
		}
		return mails.toString();
	}
}
