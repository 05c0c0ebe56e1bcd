package org.syrovan.macallancards.exceptions.application;

/**
 * Checked base of the application's exceptions, such as a failed backup.
 */
public class CardsException extends Exception {

	public CardsException(String detailMessage) {
		super(detailMessage);
	}

	public CardsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CardsException(Throwable throwable) {
		super(throwable);
	}
}
