package org.syrovan.macallancards.cardstypes;

/*
 * Sous-etat du jeu
 */
public enum DeckSubState {
	// Debut d'un deplacement
	B_STARTING,
	// Deplacement commence
	I_STARTED,
	// Deplacement arrete
	I_STOPPED,
	// Deplacement en cours
	B_MOVING,
	// Deplacement lance
	I_MOVED,
	// Drag en cours
	B_DRAG,
	// Drop en cours
	B_DROP,
	// Deplacement autorise
	I_ALLOWED,
	// Piochage en cours
	B_DRAWING,
	// Undo en cours
	B_UNDOING,
	// Save en cours
	B_BACKUP,
	// Erreur
	I_ERROR,
	// On a fini tout
	I_DONE
}
