/*
 * Checked exception type adding no fields, constructors or behavior to Exception.
 */
package com.nordetix.jigsaw.exception;

public class UnSupportImageException extends Exception {
	private static final long serialVersionUID = 1284535621100785802L;
}
