/*
 * Holds a name string; instances serve as lock objects for synchronized blocks, as in
 * SemaphoreUtils.
 */
package org.syrovan.macallancards.utilities;

public class SynchronizedResource {
    private static final String TAG = "SynchronizedResource";

    private String resource;

    public SynchronizedResource(String resource) {
        this.resource = resource;
    }
}
