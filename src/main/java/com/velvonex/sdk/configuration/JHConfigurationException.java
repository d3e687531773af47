/*
 * Unchecked exception that the configuration classes use to report missing assets, keys or
 * classes, with an optional message or cause.
 */
package com.velvonex.sdk.configuration;

public class JHConfigurationException extends RuntimeException {

	public JHConfigurationException() {
	}

	public JHConfigurationException(String message) {
		super(message);
	}

	public JHConfigurationException(Exception e) {
		super(e);
	}
}
