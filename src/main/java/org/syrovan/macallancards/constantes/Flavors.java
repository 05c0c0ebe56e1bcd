/*
 * Flavor name strings; the fields are public and not final.
 */
package org.syrovan.macallancards.constantes;

/**
 * Flavors d\'Android
 */
public class Flavors {
    // Les flavors
    public static String ATOM = "atom";
    public static String BETA = "beta";
    public static String NORMAL = "normal";
}
