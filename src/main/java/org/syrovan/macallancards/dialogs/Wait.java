package org.syrovan.macallancards.dialogs;

/**
 * An interface to manage the Wait Dialog Fragment
 */
public interface Wait {

    /**
     * Returns the shown dialog so the caller can keep a reference.
     */
    WaitDialog showWait();

    /**
     * Closes the dialog opened by showWait.
     */
    void dismissWait();
}
