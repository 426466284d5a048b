package net.syralia.ispmgr;

/**
 * A call of the ISP Manager that could not be done.
 */
public class ISPManagerException extends Exception {

	/**
	 * Callers and tests match on this message text, so keep its wording.
	 */
	public ISPManagerException(String message) {
		super(message);
	}
}
