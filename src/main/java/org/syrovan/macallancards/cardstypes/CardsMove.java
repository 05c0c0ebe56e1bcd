package org.syrovan.macallancards.cardstypes;

/*
 * Etat d'une carte
 */
public enum CardsMove {
	// Carte qui se d\' place
	MOVE_CARD,
	// Carte qui se d\' tourne
	SHOW_CARD,
	// Carte qui se retourne
	HIDE_CARD,
	// n'importe quel etat
	NONE;
}
