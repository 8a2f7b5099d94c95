/*
 * Checked exception that carries only a message, for database failures.
 */
package com.drarano.wifihacker.storage;

public class DbException extends Exception {

	public DbException(String msg) {
		super(msg);
	}
}
