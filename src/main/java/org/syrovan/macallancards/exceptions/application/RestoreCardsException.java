/*
 * Unchecked exception, because it extends CardsRuntimeException and so RuntimeException, unlike
 * BackupCardsException in the same package; its three constructors only forward the message and
 * the cause.
 */
package org.syrovan.macallancards.exceptions.application;

import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;

public class RestoreCardsException extends CardsRuntimeException {
	
	public RestoreCardsException(String detailMessage) {
		super(detailMessage);
	}
	
	public RestoreCardsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RestoreCardsException(Throwable throwable) {
		super(throwable);
	}

}
