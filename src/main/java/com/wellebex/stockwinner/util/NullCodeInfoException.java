package com.wellebex.stockwinner.util;

/**
 * Thrown when a quote request or a Stock has no CodeInfo to work on.
 */
public class NullCodeInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	public NullCodeInfoException() {
		super();
	}

	public NullCodeInfoException(String message) {
		super(message);
	}
}
