package org.syrovan.macallancards.exceptions.runtime;

/**
 * These are all the classes that should be catched and that could be shown
 * to the user.
 */
public class CardsCatchableException extends CardsRuntimeException {
	
	/**
	 * The dialogs catch this type around their UI work, log it, and show it as a toast.
	 */
	public CardsCatchableException(String detailMessage) {
		super(detailMessage);
	}
	
	public CardsCatchableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CardsCatchableException(Throwable throwable) {
		super(throwable);
	}
}
