package org.syrovan.macallancards.cardstypes;

/*
 * Phase au belote
 */
public enum GamePhase {
    // La premiere enchere
    FIRST_BID,
    // La deuxieme
    SECOND_BID,
    // En train de jouer
    GAME,
    // Reprendre les cartes
    ENDED;
}
