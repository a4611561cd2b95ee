package de.dmsserver.plugin.fiat;

/**
 * Constants shared by the FCA plug-in.
 */
public class FCAConstants {

	/** The applications known to DDU; the name is what the service is sent. */
	public enum Application {
		EPLUS
	}
}
