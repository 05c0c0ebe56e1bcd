/*
 * Lets a host activity hand its IGame to the dialogs attached to it.
 */
package org.syrovan.macallancards.dialogs;

import org.syrovan.macallancards.games.IGame;

/**
 * Interface CardDeck
 */

public interface ICardDeck {
	IGame getCardDeck();
}
