/*
 * Opens JDBC connections to Microsoft Access files through the UCanAccess driver, using the
 * connection settings inherited from DBServiceImpl.
 */
package com.brabero.commons.serviceimpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class AccessServiceImpl extends DBServiceImpl {
	
	@Override
	public String toString() {
		return "MS Access";
	}

	@Override
	public Connection getConnection() {
		try {
			Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");
			return DriverManager.getConnection (url, dbUser, dbPwd);
		} catch (ClassNotFoundException e) {
			LOGGER.error("Fehler in getConnection", e);
			// Callers get null on any failure and must check for it.
			return null;
		} catch (SQLException e) {
			LOGGER.error("Fehler in getConnection", e);
			return null;
		}
	}

}
