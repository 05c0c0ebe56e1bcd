package org.syrovan.macallancards.games;

import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

/**
 * One link in the chain IDeck2Utils, IDeck3Animation, IDeck4SaveRestore, IDeck5Games, IGame, so an
 * IGame implementation must supply every method along it.
 */
public interface IDeck3Animation extends IDeck2Utils
{
	public abstract boolean checkIfGameCompleted();
	/**
	 * Each singular arrange method covers one kind of place and receives the sizes as parameters.
	 */
	public abstract void arrangeDrawCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeGameCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeSeenCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeWestCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeNorthCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeEastCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeSouthCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeFreeCellsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeDoneCardsColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeWestTricksColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeNorthTricksColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeEastTricksColumn(final int percentWidth, final int percentHeight);
	public abstract void arrangeSouthTricksColumn(final int percentWidth, final int percentHeight);
	/**
	 * X positions are declared only for the draw, game, seen, hand and done places. Free cells and
	 * trick places have none.
	 */
	public abstract float drawCardsPositionX(int percentWidth, int percentHeight);
	public abstract float gameCardsPositionX(int percentWidth, int percentHeight);
	public abstract float seenCardsPositionX(int percentWidth, int percentHeight);
	public abstract float westCardsPositionX(int percentWidth, int percentHeight);
	public abstract float northCardsPositionX(int percentWidth, int percentHeight);
	public abstract float eastCardsPositionX(int percentWidth, int percentHeight);
	public abstract float southCardsPositionX(int percentWidth, int percentHeight);
	public abstract float doneCardsPositionX(int percentWidth, int percentHeight);
	public abstract void drawCardView(final CardView oCardView);
	public abstract boolean showLastRowGameCards(final int percentWidth, final boolean alt, final int containerHeight);
	public abstract int getCardViewRow(final CardView oCardView);
	/**
	 * Removal takes only the card view, while adding also needs the target place and column.
	 */
	public abstract boolean removeCardViewFromPlace(CardView oCardView);
	public abstract boolean addCardViewToPlace(CardsPlace cardsPlace, final int column, CardView oCardView);
	public abstract void moveFinishedColumn(int percentWidth);
}
