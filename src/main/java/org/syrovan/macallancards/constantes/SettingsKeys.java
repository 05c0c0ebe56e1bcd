package org.syrovan.macallancards.constantes;

/*
 * Parametres pour les fragments des preferences
 */
public class SettingsKeys {
}
