package org.syrovan.macallancards.constantes;

/*
 * Trace utilisee dans le code
 */
public class Trace {
	// Booleen
    public static boolean TRACE;
}
