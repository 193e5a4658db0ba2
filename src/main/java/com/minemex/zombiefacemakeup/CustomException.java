/*
 * A checked exception that only wraps a cause, which ConnectionUtil throws for failed fetches.
 */
package com.minemex.zombiefacemakeup;

public class CustomException extends Exception {
	public CustomException(Throwable cause) {
		super(cause);
	}
}
