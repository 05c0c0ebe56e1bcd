package org.syrovan.macallancards.cardstypes;

/*
 * Etat du jeu
 */
public enum DeckState {
    // Rien en cours
	IDLE,
	// En cours de d\' placement
    BUZY;
}
