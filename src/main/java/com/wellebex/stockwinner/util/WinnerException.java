/*
 * Checked exception that carries only a message, for application errors the caller must handle or
 * declare.
 */
package com.wellebex.stockwinner.util;

/**
 * Application error with a message, e.g. an unknown menu item in a menu configuration.
 */
public class WinnerException extends Exception {

	private static final long serialVersionUID = 1L;

	public WinnerException(String message) {
		super(message);
	}
}
