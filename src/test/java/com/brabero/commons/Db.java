package com.brabero.commons;

/** The test database on this machine; .ci/run creates it, the environment may name another. */
public class Db {

	public static String url() {
		return env("KI_TEST_DB_URL", "jdbc:postgresql://localhost/kitest");
	}

	public static String user() {
		return env("KI_TEST_DB_USER", "kitest");
	}

	public static String password() {
		return env("KI_TEST_DB_PASSWORD", "kitest");
	}

	private static String env(String name, String fallback) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? fallback : value;
	}
}
