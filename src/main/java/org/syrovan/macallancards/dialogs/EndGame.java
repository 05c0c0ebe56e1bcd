package org.syrovan.macallancards.dialogs;

/**
 * Interface End Game
 */

public interface EndGame {
	/**
	 * Single callback with no arguments, run when a game ends.
	 */
	void endGame();
}
