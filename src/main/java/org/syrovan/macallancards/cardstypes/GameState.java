package org.syrovan.macallancards.cardstypes;

/*
 *  Description du status de la partie
 */
public class GameState {
    // Etat inconnu (valeur par defaut, fin de partie sans gagnant, etc...)
    public static final String NONE = "Unknown";
    // Etat Invalide
    public static final String INVALID = "Unvalid";
    // En cours de demarrage
    public static final String STARTING = "Starting";
    // Demarrer
    public static final String STARTED = "Started";
    // Suspendre
    public static final String SUSPENDED = "Suspended";
    // Finir
    public static final String FINISHED = "Finished";
}
