package org.syrovan.macallancards.cardstypes;

/*
 * Couleur des cartes
 */
public enum CardsColor {
    // Couleur noire
	BLACK,
    // Couleur rouge
    RED,
	// non-couleur
	NONE;
}
