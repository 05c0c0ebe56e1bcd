package org.syrovan.macallancards.cardstypes;

/*
 * Lieu des cartes
 */
public enum CardsPlace {
    // Cartes ranges
	DONE_CARDS,
	// Cases libre
	FREE_CELLS,
	// Cartes sur la table
	GAME_CARDS,
	// Cartes a retourner
	DRAW_CARDS,
	// Cartes retournees
	SEEN_CARDS,
	// Cartes au nord
	NORTH_CARDS,
	// Cartes a l'est
	EAST_CARDS,
	// Cartes au sud
	SOUTH_CARDS,
	// Cartes a l'ouest
	WEST_CARDS,
	// Plis au nord
	NORTH_TRICKS,
	// Plis a l'est
	EAST_TRICKS,
	// Plis au sud
	SOUTH_TRICKS,
	// Plis a l'ouest
	WEST_TRICKS,
	// Rien
	NONE;
}
