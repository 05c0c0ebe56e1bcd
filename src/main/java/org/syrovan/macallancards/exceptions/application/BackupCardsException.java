/*
 * Subclass of CardsException that adds no state; its three constructors pass a message, a message
 * and a cause, or a cause straight to the superclass.
 */
package org.syrovan.macallancards.exceptions.application;

public class BackupCardsException extends CardsException {
	
	public BackupCardsException(String detailMessage) {
		super(detailMessage);
	}
	
	public BackupCardsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BackupCardsException(Throwable throwable) {
		super(throwable);
	}
}
