/*
 * Root RuntimeException of the cards exceptions: CardsCatchableException, CardsFatalException and
 * RestoreCardsException extend it, so none of them need throws clauses.
 */
package org.syrovan.macallancards.exceptions.runtime;

/**
 * Mother of all exceptions.
 */
public class CardsRuntimeException extends RuntimeException {
	
	public CardsRuntimeException(String detailMessage) {
		super(detailMessage);
	}
	
	public CardsRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CardsRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
