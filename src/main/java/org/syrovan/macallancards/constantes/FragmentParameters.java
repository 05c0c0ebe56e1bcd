package org.syrovan.macallancards.constantes;

/*
 * Parametre pour un fragment
 */
public class FragmentParameters {
    // Ne pas confondre avec les constantes qui ont d\'autres usages
    public static final String WINNED_TRUE = "true";
    /**
     * Equals the text of Boolean.toString(false), as WINNED_TRUE does for true.
     */
    public static final String WINNED_FALSE = "false";
    // Si ca a gagne
    public static final String WINNED = "winned";
}
