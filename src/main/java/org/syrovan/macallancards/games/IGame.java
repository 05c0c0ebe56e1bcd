/*
 * Completes the game contract with deck and counter restore, score saving, card checks, automatic
 * moves, score text, and the process and start entry points. Extending Runnable means an
 * implementation must also supply run() and can be handed to a Thread.
 */
package org.syrovan.macallancards.games;

import android.content.Context;

import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

public interface IGame extends IDeck5Games, Runnable
{
	/**
	 * Pairs with saveGameDeck in IDeck4SaveRestore.
	 */
	public abstract boolean restoreGameDeck(Context context);
	public abstract void saveGameCounters(Context context);
	public abstract boolean restoreGameCounters(Context context);
	public abstract void saveGameScore(boolean finished);
	public abstract boolean checkNumberOfCards();
	public abstract boolean checkIfGameIsVirtuallyFinished();
	public abstract void autoMoveCards();
	public abstract void autoMoveCardsThread();
	public abstract String getScoreText();
	public abstract void updateScore(CardsPlace cardsPlaceSource, CardView oCardView);
	public abstract boolean process();
	public abstract void start();
}
