package org.syrovan.macallancards.cardstypes;

/*
 * Type des cartes
 */
public enum CardsFace {
    // Trefle
	CLUB,
    // Carreau
    DIAMOND,
	// Coeur
	HEART,
    // Pique
	SPADE,
	// non type
	NONE,
	// n'importe quel type
	ANY;
}
