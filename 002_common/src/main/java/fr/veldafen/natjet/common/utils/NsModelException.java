/*
 * Unchecked exception type that adds nothing to RuntimeException beyond its four constructor
 * forms.
 */
package fr.veldafen.natjet.common.utils;

public class NsModelException extends RuntimeException {
	public NsModelException() {
		super();
	}
	public NsModelException(String msg)  {
		super(msg);
	}
	public NsModelException(Throwable e) {
		super(e);
	}
	public NsModelException(String msg, Throwable e) {
		super(msg, e);
	}
}
