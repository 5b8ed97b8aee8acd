/*
 * Declares three authentication methods: password, pattern and text password.
 */
package app.model;

public enum AuthMethod {
	PASSWORD,
	PATTERN,
	TEXT_PASSWORD
}
