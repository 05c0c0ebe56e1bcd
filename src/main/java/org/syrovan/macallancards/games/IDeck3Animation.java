/*
 * Declares the layout and card-placement contract of a card game on top of IDeck2Utils. It has
 * per-place arrange methods that take a starting column and row, horizontal position queries, and
 * calls that draw a card view, show the last row of a game column, and add or remove card views in
 * places. It holds no state or code: an implementing class supplies all of it, and
 * IDeck4SaveRestore extends it further.
 */
package org.syrovan.macallancards.games;

import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

public interface IDeck3Animation extends IDeck2Utils
{
	public abstract boolean checkIfGameCompleted();
	/**
	 * Each singular arrange method covers one kind of place and receives the column and the row to start from.
	 */
	public abstract void arrangeDrawCardsColumn(final int column, final int row);
	public abstract void arrangeGameCardsColumn(final int column, final int row);
	public abstract void arrangeSeenCardsColumn(final int column, final int row);
	public abstract void arrangeWestCardsColumn(final int column, final int row);
	public abstract void arrangeNorthCardsColumn(final int column, final int row);
	public abstract void arrangeEastCardsColumn(final int column, final int row);
	public abstract void arrangeSouthCardsColumn(final int column, final int row);
	public abstract void arrangeFreeCellsColumn(final int column, final int row);
	public abstract void arrangeDoneCardsColumn(final int column, final int row);
	public abstract void arrangeWestTricksColumn(final int column, final int row);
	public abstract void arrangeNorthTricksColumn(final int column, final int row);
	public abstract void arrangeEastTricksColumn(final int column, final int row);
	public abstract void arrangeSouthTricksColumn(final int column, final int row);
	/**
	 * X position queries exist for eight places only. Free cells and the four trick places have
	 * none, and no matching Y query is declared.
	 */
	public abstract float drawCardsPositionX(int column, int row);
	public abstract float gameCardsPositionX(int column, int row);
	public abstract float seenCardsPositionX(int column, int row);
	public abstract float westCardsPositionX(int column, int row);
	public abstract float northCardsPositionX(int column, int row);
	public abstract float eastCardsPositionX(int column, int row);
	public abstract float southCardsPositionX(int column, int row);
	public abstract float doneCardsPositionX(int column, int row);
	public abstract void drawCardView(final CardView oCardView);
	/**
	 * Takes the same undo flag and undoIndex pair as hideCard and showCard in IDeck5Games.
	 */
	public abstract boolean showLastRowGameCards(final int column, final boolean undo, final int undoIndex);
	public abstract int getCardViewRow(final CardView oCardView);
	public abstract boolean removeCardViewFromPlace(CardView oCardView);
	public abstract boolean addCardViewToPlace(CardsPlace cardsPlace, final int column, CardView oCardView);
	/**
	 * Takes a column index. IDeck5Games adds a no-argument overload with the same name.
	 */
	public abstract void moveFinishedColumn(int column);
}
