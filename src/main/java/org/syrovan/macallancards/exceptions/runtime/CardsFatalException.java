package org.syrovan.macallancards.exceptions.runtime;

/**
 * All not catchable exceptions, the user should inform who will analyze and 
 * take actions.
 */
public class CardsFatalException extends CardsRuntimeException {
    /**
     * The dialogs wrap a failed host attach in this type and rethrow it, which ends the attach.
     */
    public CardsFatalException(String detailMessage) {
        super(detailMessage);
    }

    public CardsFatalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CardsFatalException(Throwable throwable) {
        super(throwable);
    }
}
