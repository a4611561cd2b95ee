package de.dmsserver.plugin.fiat.ddu;

/**
 * An error response of the DDU service; the message carries its code and description.
 */
public class DDUException extends Exception {

	public DDUException(String message) {
		super(message);
	}
}
