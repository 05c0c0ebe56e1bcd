package org.syrovan.macallancards.cardstypes;

/*
 * Jeu de cartes
 */
public enum CardsGame {
    // Freecell
	FREECELL,
    // Spider
    SPIDER,
	// Klondike
	KLONDIKE,
    // Belote
    BELOTE;
}
