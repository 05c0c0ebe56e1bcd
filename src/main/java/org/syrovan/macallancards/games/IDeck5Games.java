/*
 * Extends the save contract with game-level operations: resuming into an Android container, hints,
 * undo, shuffling, sequence comparison, showing and hiding cards, moving card views, and dealer
 * selection. It also declares per-place families for creating, arranging, bounding, adding to and
 * removing from columns. The families repeat one method per named place, so adding a place means
 * adding a member to each family and to the matching singular arrange method in IDeck3Animation.
 * Only signatures are declared; every behaviour belongs to the implementing class.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

public interface IDeck5Games extends IDeck4SaveRestore
{
	/**
	 * Receives the host Activity and a separate Context, the ViewGroup that holds the card views,
	 * and the available width and height as ints.
	 */
	public abstract void resume(final Activity activity, final Context context, final ViewGroup container, final int width, final int height);
	public abstract void searchNextHint();
	public abstract void searchHintsForCardView(final CardView oCardView);
	@Override
	public abstract void onStop(boolean finish);
	public abstract void undoScore(final UndoAction oUndoAction);
	/**
	 * Returns a boolean, unlike undoScore, which takes an UndoAction and returns nothing.
	 */
	public abstract boolean undo();
	/**
	 * Returns a list, so callers should keep the returned value. The signature does not say
	 * whether the argument itself is reordered.
	 */
	public abstract List<Card> shuffle(List<Card> listCards);
	/**
	 * The two comparisons take the same pair of card views and differ only in the place named:
	 * game cards or done cards.
	 */
	public abstract boolean compareCardSequenceGameCards(final CardView oCardViewFirst, final CardView oCardViewSecond);
	public abstract boolean compareCardSequenceDoneCards(final CardView oCardViewFirst, final CardView oCardViewSecond);
	/**
	 * hideCard and showCard carry the undo flag and undoIndex, the same pair passed to
	 * showLastRowGameCards and moveCardViewToPlace.
	 */
	public abstract void hideCard(final CardView oCardView, final boolean undo, final int undoIndex);
	public abstract void showCard(final CardView oCardView, final boolean undo, final int undoIndex);
	/**
	 * There are three arrangePlace overloads: by card view, by place and column, and with no
	 * arguments.
	 */
	public abstract void arrangePlace(final CardView oCardView);
	/**
	 * This overload names its row parameter firstRow, matching the starting row taken by the
	 * singular arrange methods in IDeck3Animation.
	 */
	public abstract void arrangePlace(CardsPlace cardsPlace, int column, final int firstRow);
	public abstract void arrangePlace();
	/**
	 * No-argument overload of moveFinishedColumn(int) from IDeck3Animation.
	 */
	public abstract void moveFinishedColumn();
	/**
	 * Moves by place and column with both undo values. The three methods below instead take an
	 * Android MotionEvent and a list of card views, and carry only the undo flag, with no index.
	 */
	public abstract boolean moveCardViewToPlace(CardView oCardView, CardsPlace cardsPlace, int column, boolean undo, int undoIndex);
	public abstract boolean moveCardViewToDoneCards(CardView oCardView, List<CardView> cardViewList, MotionEvent event, final boolean undo);
	public abstract boolean moveCardViewToFreeCells(CardView oCardView, List<CardView> cardViewList, MotionEvent event, final boolean undo);
	public abstract boolean moveCardViewToGameCards(CardView oCardView, List<CardView> cardViewList, MotionEvent event, final boolean undo);
	/**
	 * setFixedDealer takes a CardsPlace and setNextDealer takes nothing. Both report their result
	 * as a boolean.
	 */
	public abstract boolean setFixedDealer(CardsPlace fixedDealer);
	public abstract boolean setNextDealer();
	/**
	 * There is one plural arrange method per place, mirroring the thirteen singular forms in
	 * IDeck3Animation, but without column and row parameters.
	 */
	public abstract void arrangeDrawCardsColumns();
	public abstract void arrangeGameCardsColumns();
	public abstract void arrangeSeenCardsColumns();
	public abstract void arrangeWestCardsColumns();
	public abstract void arrangeNorthCardsColumns();
	public abstract void arrangeEastCardsColumns();
	public abstract void arrangeSouthCardsColumns();
	public abstract void arrangeFreeCellsColumns();
	public abstract void arrangeDoneCardsColumns();
	public abstract void arrangeWestTricksColumns();
	public abstract void arrangeNorthTricksColumns();
	public abstract void arrangeEastTricksColumns();
	public abstract void arrangeSouthTricksColumns();
	/**
	 * The vertical spacing setters and the left, right, top and bottom setters cover five places
	 * only: draw, game, seen, free cells and done cards. The four hand places and four trick
	 * places have no bounds setters, so this interface cannot adjust their layout edges.
	 */
	public abstract void setDrawCardsColumnVSpace(int column, float vSpace);
	public abstract void setGameCardsColumnVSpace(int column, float vSpace);
	public abstract void setSeenCardsColumnVSpace(int column, float vSpace);
	public abstract void setFreeCellsColumnVSpace(int column, float vSpace);
	public abstract void setDoneCardsColumnVSpace(int column, float vSpace);
	public abstract void setDrawCardsColumnLeft(int column, float left);
	public abstract void setDrawCardsColumnRight(int column, float right);
	public abstract void setGameCardsColumnLeft(int column, float left);
	public abstract void setGameCardsColumnRight(int column, float right);
	public abstract void setSeenCardsColumnLeft(int column, float left);
	public abstract void setSeenCardsColumnRight(int column, float right);
	public abstract void setFreeCellsColumnLeft(int column, float left);
	public abstract void setFreeCellsColumnRight(int column, float right);
	public abstract void setDoneCardsColumnLeft(int column, float left);
	public abstract void setDoneCardsColumnRight(int column, float right);
	public abstract void setDrawCardsColumnTop(int column, float top);
	public abstract void setGameCardsColumnTop(int column, float top);
	public abstract void setSeenCardsColumnTop(int column, float top);
	public abstract void setFreeCellsColumnTop(int column, float top);
	public abstract void setDoneCardsColumnTop(int column, float top);
	public abstract void setDrawCardsColumnBottom(int column, float bottom);
	public abstract void setGameCardsColumnBottom(int column, float bottom);
	public abstract void setSeenCardsColumnBottom(int column, float bottom);
	public abstract void setFreeCellsColumnBottom(int column, float bottom);
	public abstract void setDoneCardsColumnBottom(int column, float bottom);
	/**
	 * Remove, add and create cover all thirteen places. Add is indexed by column, create takes
	 * the number of columns, and remove takes only the card view.
	 */
	public abstract boolean removeDrawCardsColumn(CardView oCardView);
	public abstract boolean removeGameCardsColumn(CardView oCardView);
	public abstract boolean removeSeenCardsColumn(CardView oCardView);
	public abstract boolean removeWestCardsColumn(CardView oCardView);
	public abstract boolean removeNorthCardsColumn(CardView oCardView);
	public abstract boolean removeEastCardsColumn(CardView oCardView);
	public abstract boolean removeSouthCardsColumn(CardView oCardView);
	public abstract boolean removeFreeCellsColumn(CardView oCardView);
	public abstract boolean removeDoneCardsColumn(CardView oCardView);
	public abstract boolean removeWestTricksColumn(CardView oCardView);
	public abstract boolean removeNorthTricksColumn(CardView oCardView);
	public abstract boolean removeEastTricksColumn(CardView oCardView);
	public abstract boolean removeSouthTricksColumn(CardView oCardView);
	/**
	 * Each add method mirrors addCardViewToPlace in IDeck3Animation, with the place fixed by its
	 * name and the column given before the card view.
	 */
	public abstract boolean addCardViewToDrawCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToGameCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToSeenCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToWestCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToNorthCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToEastCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToSouthCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToFreeCells(final int column, CardView oCardView);
	public abstract boolean addCardViewToDoneCards(final int column, CardView oCardView);
	public abstract boolean addCardViewToWestTricks(final int column, CardView oCardView);
	public abstract boolean addCardViewToNorthTricks(final int column, CardView oCardView);
	public abstract boolean addCardViewToEastTricks(final int column, CardView oCardView);
	public abstract boolean addCardViewToSouthTricks(final int column, CardView oCardView);
	/**
	 * Drop lookups exist for the same three places that accept MotionEvent moves: game cards, free
	 * cells and done cards. Each returns an int column.
	 */
	public abstract int findDropGameCardsColumn(CardView oCardView);
	public abstract int findDropFreeCellsColumn(CardView oCardView);
	public abstract int findDropDoneCardsColumn(CardView oCardView);
	/**
	 * The create family takes a count of columns, whereas the add family takes a single column
	 * index.
	 */
	public abstract void createDrawCardsColumn(int columnCount);
	public abstract void createGameCardsColumn(int columnCount);
	public abstract void createSeenCardsColumn(int columnCount);
	public abstract void createWestCardsColumn(int columnCount);
	public abstract void createNorthCardsColumn(int columnCount);
	public abstract void createEastCardsColumn(int columnCount);
	public abstract void createSouthCardsColumn(int columnCount);
	public abstract void createFreeCellsColumn(int columnCount);
	public abstract void createDoneCardsColumn(int columnCount);
	public abstract void createWestTricksColumn(int columnCount);
	public abstract void createNorthTricksColumn(int columnCount);
	public abstract void createEastTricksColumn(int columnCount);
	public abstract void createSouthTricksColumn(int columnCount);
}
