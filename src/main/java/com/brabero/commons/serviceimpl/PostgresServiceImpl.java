/*
 * Opens JDBC connections to a PostgreSQL database, using the url and credentials inherited from
 * DBServiceImpl.
 */
package com.brabero.commons.serviceimpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class PostgresServiceImpl extends DBServiceImpl {
	
	final static private String DRIVER_NAME = "org.postgresql.Driver";
	
	@Override
	public String toString() {
		return "Postgres SQL";
	}

	@Override
	public Connection getConnection() {
		try {
			// Loads the driver class so DriverManager can find it.
			Class.forName(DRIVER_NAME);
			return DriverManager.getConnection (url, dbUser, dbPwd);
		} catch (ClassNotFoundException e) {
			LOGGER.error("Fehler in getConnection", e);
			return null;
		} catch (SQLException e) {
			LOGGER.error("Fehler in getConnection", e);
			return null;
		} catch (Exception e) {
			LOGGER.error("Fehler in getConnection", e);
			return null;
		}
	}

}
