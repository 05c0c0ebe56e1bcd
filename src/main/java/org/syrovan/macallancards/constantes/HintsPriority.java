/*
 * Four hint priority ints, HIGH = 1 up to LOW = 10; public, not final.
 */
package org.syrovan.macallancards.constantes;

/**
 * Priorite des hints
 */

public class HintsPriority {
    static public int HINTS_PRIORITY_LOW = 10;
    static public int HINTS_PRIORITY_MEDIUM_LOW = 6;
    static public int HINTS_PRIORITY_MEDIUM_HIGH = 3;
    static public int HINTS_PRIORITY_HIGH = 1;
}
