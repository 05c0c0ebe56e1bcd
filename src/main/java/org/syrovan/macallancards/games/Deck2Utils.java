/*
 * Card-game rule and placement helpers shared by the deck classes: value, colour and face sequence
 * tests between two cards, hit-testing of a dragged card's centre against the columns of each
 * cards space, last-row and empty-column queries, move checks for done cards and free cells, a
 * semaphore-guarded sub-state lock, and sound dispatch. Drop checks run searchXxxColumnByPosition
 * into insideCardColumn, first with the column's own bounds and then, when not strict, with
 * widened bounds that accept only an empty column. getCardsSpace maps a CardsPlace to its space
 * and getCardsColumn builds on it, so most column lookups here go through that pair. The boolean a
 * lock method returns is what unlockSetSubState expects, since it releases the semaphore only when
 * passed true.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckState;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.sound.CardSoundPool;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.views.CardView;

/**
 * Adds the IDeck2Utils helpers on top of Deck1Bean, reading spaces, deck state, move count,
 * animation depth and the semaphore through inherited accessors; it holds no state of its own
 * beyond the log tag and stays abstract, so a concrete game class completes it.
 */
public abstract class Deck2Utils extends Deck1Bean implements IDeck2Utils {
	private static final String TAG = "Deck2Utils";

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Parent Activity
	 * @param context
	 *            Application Context
	 * @param gameLayout
	 *            Layout
	 * @param rootWidth
	 *            Width
	 * @param rootHeight
	 *            Height
	 * @param arrangePlaceAfterCreate
	 *            True => Arrange the places after creation
	 * @param reset
	 *            True => Reset
	 */
	public Deck2Utils(final Activity activity, final Context context, final ViewGroup gameLayout,
			final int rootWidth, final int rootHeight, final boolean arrangePlaceAfterCreate, final boolean reset) {
		// Every argument is passed to the superclass unchanged; nothing else is set up here.
		super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, reset);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Card Sequence
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public boolean verifyCardSequenceAscendingAnyColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		// True only when the second card is exactly one value above the first, e.g. 4 then 5;
		// colour and face are ignored.
		return cardViewFirst.getValue() + 1 == cardViewSecond.getValue();
	}

	/**
	 * Needs both the one-step rise (6 then 7) and differing colours taken from each card's
	 * CardsId.
	 */
	@Override
	public boolean verifyCardSequenceAscendingInvertedColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		if (cardViewFirst.getValue() + 1 != cardViewSecond.getValue()) {
			return false;
		}
		// Not the same color
		return !cardViewFirst.getCardId().getColor().equals(cardViewSecond.getCardId().getColor());
	}

	/**
	 * Needs the one-step rise and equal CardsFace values; this is the rule done cards use to
	 * stack, e.g. a 3 then a 4 of the same face.
	 */
	@Override
	public boolean verifyCardSequenceAscendingSameFace(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		if (cardViewFirst.getValue() + 1 != cardViewSecond.getValue()) {
			return false;
		}
		// Not the same face
		if (!cardViewFirst.getCardsFace().equals(cardViewSecond.getCardsFace())) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the first card is exactly one value above the second, e.g. 8 then 7.
	 */
	@Override
	public boolean verifyCardSequenceDescendingAnyColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		return cardViewFirst.getValue() == cardViewSecond.getValue() + 1;
	}

	@Override
	public boolean verifyCardSimplyDescendingAnyColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		// Passes whenever the first value is not below the second, equal values included. No step
		// of exactly one is required.
		return cardViewFirst.getValue() >= cardViewSecond.getValue();
	}

	/**
	 * Needs the one-step fall (8 then 7) and differing colours;
	 * searchSequenceDescendingInvertedColor uses it to grow a run upward from the bottom card.
	 */
	@Override
	public boolean verifyCardSequenceDescendingInvertedColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		if (cardViewFirst.getValue() != cardViewSecond.getValue() + 1) {
			return false;
		}
		// Not the same color
		return !cardViewFirst.getCardId().getColor().equals(cardViewSecond.getCardId().getColor());
	}

	/**
	 * Unlike the sequence variant, any value not below the second passes, so a 5 on a 5 or a 9 on
	 * a 3 is accepted if the colours differ.
	 */
	@Override
	public boolean verifyCardSimplyDescendingInvertedColor(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		if (cardViewFirst.getValue() < cardViewSecond.getValue()) {
			return false;
		}
		// Not the same color
		return !cardViewFirst.getCardId().getColor().equals(cardViewSecond.getCardId().getColor());
	}

	/**
	 * Needs the one-step fall and equal faces, e.g. a 7 then a 6 of the same face.
	 */
	@Override
	public boolean verifyCardSequenceDescendingSameFace(final CardView cardViewFirst,
			final CardView cardViewSecond) {
		if (cardViewFirst.getValue() != cardViewSecond.getValue() + 1) {
			return false;
		}
		// Not the same face
		if (!cardViewFirst.getCardsFace().equals(cardViewSecond.getCardsFace())) {
			return false;
		}
		return true;
	}

	/**
	 * Id-based test: null on either side gives false, colour is checked before value, and it
	 * passes when the second id's value is one above the first, e.g. a 6 then a 7 of different
	 * colour.
	 */
	public boolean compareCardSequenceDescendingInvertedColor(final CardsId cardId1,
			final CardsId cardId2) {
		// Check null
		if ((cardId1 == null) || (cardId2 == null)) {
			return false;
		}
		// Not the same color
		if (cardId1.getColor().equals(cardId2.getColor())) {
			return false;
		}
		// Descending sequence of value
		if (cardId1.getValue() + 1 == cardId2.getValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Same value rule as the inverted-colour id test (second id one above the first, e.g. 6 then
	 * 7) with no colour condition; null gives false.
	 */
	public boolean compareCardSequenceDescendingAnyColor(final CardsId cardId1, final CardsId cardId2) {
		// Check null
		if ((cardId1 == null) || (cardId2 == null)) {
			return false;
		}
		// Descending sequence of value
		if (cardId1.getValue() + 1 == cardId2.getValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Passes when both ids share a face and the first id's value is one above the second, e.g. a 5
	 * then a 4; null gives false.
	 */
	public boolean compareCardSequenceAscendingSameFace(final CardsId cardId1,
			final CardsId cardId2) {
		// Check null
		if ((cardId1 == null) || (cardId2 == null)) {
			return false;
		}
		// Not in the same face
		if (!cardId1.getFace().equals(cardId2.getFace())) {
			return false;
		}
		// Ascending sequence of value
		if (cardId1.getValue() == cardId2.getValue() + 1) {
			return true;
		}
		return false;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Card Sequence
	// //////////////////////////////////////////////////////////////////////////
	public boolean compareCardSequenceDescendingInvertedColor(final CardView cardView1,
			final CardView cardView2) {
		// Check null
		if ((cardView1 == null) || (cardView2 == null)) {
			return false;
		}
		// Delegates to the CardsId overload, so the value order follows the id-based rule rather
		// than the CardView verify methods above.
		return compareCardSequenceDescendingInvertedColor(cardView1.getCardId(), cardView2.getCardId());
	}

	public boolean compareCardSequenceDescendingAnyColor(final CardView cardView1,
			final CardView cardView2) {
		// Check null
		if ((cardView1 == null) || (cardView2 == null)) {
			return false;
		}
		// Delegates to the CardsId overload after the null guard.
		return compareCardSequenceDescendingAnyColor(cardView1.getCardId(), cardView2.getCardId());
	}

	public boolean compareCardSequenceAscendingSameFace(final CardView cardView1,
			final CardView cardView2) {
		// Check null
		if ((cardView1 == null) || (cardView2 == null)) {
			return false;
		}
		// Delegates to the CardsId overload after the null guard.
		return compareCardSequenceAscendingSameFace(cardView1.getCardId(), cardView2.getCardId());
	}

	@Override
	public boolean hasStartedPlaying() {
		// A game counts as started once at least one move has been recorded; zero moves means
		// untouched.
		return getNumberOfMove() > 0;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Position
	// //////////////////////////////////////////////////////////////////////////
	public boolean isInsideCardSpace(final CardsSpace cardsSpace, final CardView cardView) {
		// Tests only the card's centre point against the whole space's global bounds, edges
		// inclusive; e.g. a card at x 100 with width 80 is tested at x 140.
		Logger.debugDeck2(TAG, "isInsideCardSpace - cardsSpace : " + cardsSpace.toString());
		boolean res = false;

		final float left = cardsSpace.getGlobalLeft();
		final float right = cardsSpace.getGlobalRight();
		final float top = cardsSpace.getGlobalTop();
		final float bottom = cardsSpace.getGlobalBottom();

		final float positionX = cardView.getX() + cardView.getWidth() / 2;
		final float positionY = cardView.getY() + cardView.getHeight() / 2;

		res = (positionX >= left) && (positionX <= right) && (positionY >= top)
				&& (positionY <= bottom);
		return res;
	}

	/**
	 * Get X,Y coordinate of the input CardView Get Left,Right,Top,Bottom coordinates of the
	 * verification sub-area
	 * 
	 * If the card is inside, return column
	 * 
	 * Else If large and the card is inside the whole done cards or free cells space, return the
	 * column when it is empty
	 * 
	 * Else, return -1
	 * 
	 * @param cardView
	 * @param cardsSpace
	 * @param column
	 * @param large
	 * @return -1 or Target Column
	 */
	public int insideCardColumn(final CardView cardView, final CardsSpace cardsSpace,
			final int column, final boolean large) {
		// Returns the column index on a hit, else -1; the card's centre is what gets tested, so
		// half a card may overhang a column and still count.
		Logger.debugDeck2(TAG, "insideCardColumn : " + cardsSpace.toString() + "[" + column + "] - "
				+ cardView.toString());
		final CardsColumn column2 = cardsSpace.getCardsColumn(column);
		// An index with no column in this space gives -1 before any bounds are read.
		if (column2 == null) return -1;

		boolean res = false;
		final float positionX = cardView.getX() + cardView.getWidth() / 2;
		final float positionY = cardView.getY() + cardView.getHeight() / 2;
		float left = column2.getLeft();
		float right = column2.getRight();
		float top = column2.getTop();
		float bottom = column2.getBottom();

		// Game columns grow downward as cards fan out, so the bottom is pushed to ten times the
		// root height and any drop below the column's top within its width counts as a hit.
		if (cardsSpace.getCardsPlace().equals(CardsPlace.GAME_CARDS)) {
			// Extend bounds on bottom
			bottom = getRootHeight() * 10;
		}

		Logger.debugDeck2(TAG, "insideCardColumn 1 : " + cardsSpace.toString() + " [" + top + ","
				+ left + ";" + bottom + "," + right + "]");

		// Check for inside the column
		res = (positionX >= left) && (positionX <= right) && (positionY >= top)
				&& (positionY <= bottom);

		if (res) {
			// Inside Column
			Logger.debugDeck2(TAG, "insideCardColumn : true");
			return column;
		}

		// Game cards get no widened second test, so a miss here is final.
		if (cardsSpace.getCardsPlace().equals(CardsPlace.GAME_CARDS)) return -1;

		// Widening applies only to done cards and free cells; for any other place the bounds are
		// left as they were, so the retest repeats the miss above and the method ends with -1.
		if (large) {
			if (cardsSpace.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
				// Extend bounds to the whole DoneCardsSpace
				left = cardsSpace.getGlobalLeft();
				right = cardsSpace.getGlobalRight();
				top = cardsSpace.getGlobalTop();
				bottom = cardsSpace.getGlobalBottom();
			} else if (cardsSpace.getCardsPlace().equals(CardsPlace.FREE_CELLS)) {
				// Extend bounds to the whole FreeCellsSpace
				left = cardsSpace.getGlobalLeft();
				right = cardsSpace.getGlobalRight();
				top = cardsSpace.getGlobalTop();
				bottom = cardsSpace.getGlobalBottom();
			}

			Logger.debugDeck2(TAG, "insideCardColumn 2 : " + cardsSpace.toString() + " [" + top + ","
					+ left + ";" + bottom + "," + right + "]");

			res = (positionX >= left) && (positionX <= right) && (positionY >= top)
					&& (positionY <= bottom);

			if (res) {
				Logger.debugDeck2(TAG, "insideCardColumn : true");
				// Allow empty only
				if (column2.size() == 0) {
					return column;
				}
			}
		}
		return -1;
	}

	/**
	 * Search the Column of GameCardSpace matching the coordinates of the Card If not found and
	 * not strict then Search for an Empty Column matching the extended coordinates
	 */
	@Override
	public int searchGameCardsColumnByPosition(final CardView cardView, final boolean strict) {
		// Scans the game columns in index order and returns the first hit; the non-strict pass
		// goes through insideCardColumn with large set, which gives -1 again for game cards as
		// soon as the strict test misses.
		Logger.debugDeck2(TAG, "searchGameCardsColumnByPosition : " + cardView.toString());
		int result = -1;
		if (getGameCardsSpace().size() < 0) {
			Logger.debugDeck2(TAG, "searchGameCardsColumnByPosition false");
			return result;
		}

		// First pass: the card's centre must fall inside a column's own bounds, with the bottom
		// extended as insideCardColumn does for game cards.
		for (int index = 0; index < getGameCardsSpace().size(); index++) {
			result = insideCardColumn(cardView, getGameCardsSpace(), index, false);

			if (result != -1) {
				Logger.debugDeck2(TAG, "searchGameCardsColumnByPosition true : " + result);
				return result;
			}
		}

		if (!strict) {
			for (int index = 0; index < getGameCardsSpace().size(); index++) {
				result = insideCardColumn(cardView, getGameCardsSpace(), index, true);

				if (result != -1) {
					Logger.debugDeck2(TAG, "searchGameCardsColumnByPosition true : " + result);
					return result;
				}
			}
		}
		Logger.debugDeck2(TAG, "searchGameCardsColumnByPosition false");
		result = -1;
		return result;
	}

	/**
	 * A hit counts only when the column's face equals the card's face, so hovering over another
	 * face's column keeps the search going; the non-strict pass then accepts an empty column of
	 * the matching face anywhere in the done space.
	 */
	@Override
	public int searchDoneCardsColumnByPosition(final CardView cardView, final boolean strict) {
		Logger.debugDeck2(TAG, "searchDoneCardsColumnByPosition : " + cardView.toString());
		int result = -1;
		if (getDoneCardsSpace().size() < 0) return -1;
		for (int index = 0; index < getDoneCardsSpace().size(); index++) {
			result = insideCardColumn(cardView, getDoneCardsSpace(), index, false);
			if ((result != -1)
					&& cardView.getCardsFace().equals(getDoneCardsSpace().getCardsFace(index))) {
				Logger.debugDeck2(TAG, "searchDoneCardsColumnByPosition : " + result);
				return result;
			}
		}
		if (!strict) {
			for (int index = 0; index < getDoneCardsSpace().size(); index++) {
				result = insideCardColumn(cardView, getDoneCardsSpace(), index, true);
				if ((result != -1)
						&& cardView.getCardsFace().equals(getDoneCardsSpace().getCardsFace(index))) {
					Logger.debugDeck2(TAG, "searchDoneCardsColumnByPosition : " + result);
					return result;
				}
			}
		}
		return -1;
	}

	/**
	 * No face check here: the strict pass needs the centre inside a cell, and the non-strict pass
	 * returns the first empty cell in index order when the centre is anywhere in the free-cells
	 * space.
	 */
	@Override
	public int searchFreeCellsColumnByPosition(final CardView cardView, final boolean strict) {
		Logger.debugDeck2(TAG, "searchFreeCellsColumnByPosition");
		int result = -1;
		if (getFreeCellsSpace().size() < 0) return -1;
		for (int index = 0; index < getFreeCellsSpace().size(); index++) {
			result = insideCardColumn(cardView, getFreeCellsSpace(), index, false);
			if (result != -1) {
				Logger.debugDeck2(TAG, "searchFreeCellsColumnByPosition : " + result);
				return result;
			}
		}
		if (!strict) {
			for (int index = 0; index < getFreeCellsSpace().size(); index++) {
				result = insideCardColumn(cardView, getFreeCellsSpace(), index, true);
				if (result != -1) {
					Logger.debugDeck2(TAG, "searchFreeCellsColumnByPosition : " + result);
					return result;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean isGameCardsColumnLastRow(final CardView cardView) {
		Logger.debugDeck2(TAG, "isGameCardsColumnLastRow : " + cardView.toString());
		// A card from another place is only logged; the check still runs with its column index
		// against the game space.
		if (!cardView.getCardsPlace().equals(CardsPlace.GAME_CARDS)) {
			Logger.debugDeck2(TAG, "isGameCardsColumnLastRow not in "
					+ CardsPlace.GAME_CARDS.name());
		}
		final int column = cardView.getColumn();
		// An out-of-range column gives false before any column size is read.
		if (column < 0 || column >= getGameCardsSpace().size()) return false;
		boolean result = false;
		int row = getGameCardsSpace().getColumnSize(column) - 1;
		if (row >= 0) {
			Logger.debugDeck2(TAG, "Card Resource : " + cardView.getCardId() + " & "
					+ getGameCardsSpace().getCardView(column, row).getCardId());
			// Identity is by card number, so the result is true only when this card is the last
			// one in its column; an empty column leaves the result false.
			if (getGameCardsSpace().getCardView(column, row).getCardNumber() == cardView
					.getCardNumber()) {
				Logger.debugDeck2(TAG, "isGameCardsColumnLastRow : true");
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean isDoneCardsColumnLastRow(final CardView cardView) {
		Logger.debugDeck2(TAG, "isDoneCardsColumnLastRow : " + cardView.toString());
		// A wrong place is only logged; the check goes on with the card's column index in the done
		// space.
		if (!cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
			Logger.debugDeck2(TAG, "isDoneCardsColumnLastRow not in " + CardsPlace.DONE_CARDS.name());
		}
		final int column = cardView.getColumn();
		if (column < 0 || column >= getDoneCardsSpace().size()) return false;
		int row = getDoneCardsSpace().getColumnSize(column) - 1;
		if (row >= 0) {
			// True only when the column's last card has this card's number; an empty column gives
			// false.
			if (getDoneCardsSpace().getCardView(column, row).getCardNumber() == cardView
					.getCardNumber()) {
				Logger.debugDeck2(TAG, "isDoneCardsColumnLastRow: true");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFreeCellsColumnLastRow(final CardView cardView) {
		Logger.debugDeck2(TAG, "isFreeCellsColumnLastRow : " + cardView.toString());
		// A wrong place is only logged; the lookup continues in the free-cells space.
		if (!cardView.getCardsPlace().equals(CardsPlace.FREE_CELLS)) {
			Logger.debugDeck2(TAG, "isFreeCellsColumnLastRow not in "
					+ CardsPlace.FREE_CELLS.name());
		}
		final int column = cardView.getColumn();
		if (column < 0 || column >= getFreeCellsSpace().size()) return false;
		int row = getFreeCellsSpace().getColumnSize(column) - 1;
		if (row >= 0) {
			// True only when this card is the last one in its free cell, compared by card number.
			if (getFreeCellsSpace().getCardView(column, row).getCardNumber() == cardView
					.getCardNumber()) {
				Logger.debugDeck2(TAG, "isFreeCellsColumnLastRow: true");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSeenCardsColumnLastRow(final CardView cardView) {
		Logger.debugDeck2(TAG, "isSeenCardsColumnLastRow : " + cardView.toString());
		// A wrong place is only logged; the lookup continues in the seen-cards space.
		if (!cardView.getCardsPlace().equals(CardsPlace.SEEN_CARDS)) {
			Logger.debugDeck2(TAG, "isSeenCardsColumnLastRow not in "
					+ CardsPlace.SEEN_CARDS.name());
		}
		final int column = cardView.getColumn();
		if (column < 0 || column >= getSeenCardsSpace().size()) return false;
		int row = getSeenCardsSpace().getColumnSize(column) - 1;
		if (row >= 0) {
			// True only when this card is the last one in its seen column, compared by card
			// number.
			if (getSeenCardsSpace().getCardView(column, row).getCardNumber() == cardView
					.getCardNumber()) {
				Logger.debugDeck2(TAG, "isSeenCardsColumnLastRow: true");
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts free cells holding no card; with every cell filled the result is 0.
	 */
	public int numberOfFreeCellsEmpty() {
		int result = 0;
		for (int i = 0; i < getFreeCellsSpace().size(); i++) {
			if (getFreeCellsSpace().get(i).size() == 0) result++;
		}
		return result;
	}

	/**
	 * Counts game columns holding no card.
	 */
	public int numberOfGameCardsEmpty() {
		int result = 0;
		for (int i = 0; i < getGameCardsSpace().size(); i++) {
			if (getGameCardsSpace().get(i).size() == 0) result++;
		}
		return result;
	}

	/**
	 * Total empty slots across free cells and game columns, the total that enoughFreeCells is
	 * given to weigh a multi-card move.
	 */
	public int numberOfEmpty() {
		return numberOfFreeCellsEmpty() + numberOfGameCardsEmpty();
	}

	public boolean enoughFreeCells(final CardView cardViewMoved, final CardView cardViewInRow,
			final int listSize, final int freeCells, final int freeGameCards) {
		boolean result = false;
		int freeG = freeGameCards;

		Logger.trace(TAG, "enoughFreeCells - Free in Cells : " + freeCells + " - in Game : "
				+ freeG + " - ListSize : " + listSize);

		// The extra slot is added when the id test passes for the moved card over the card in the
		// row, i.e. colours differ and the card in the row is one value above the moved card.
		if ((cardViewInRow != null) && compareCardSequenceDescendingInvertedColor(cardViewMoved, cardViewInRow)) {
			// Fake One More Free Cells because the Bottom card is the
			// destination matching ListSize
			freeG++;
			Logger.trace(TAG, "enoughFreeCells * Free in Cells : " + freeCells + " - in Game : "
					+ freeG + " - ListSize : " + listSize);
		}

		// Check ListSize==1
		if (listSize == 1) {
			// A single card needs one empty slot of either kind.
			if ((freeCells > 0) || (freeG > 0)) {
				result = true;
				Logger.trace(TAG, "enoughFreeCells - return true");
				return result;
			}
		}
		if (listSize >= 2) {
			// Empty spaces required is one free (here from the top)
			// and listSize-1 free from the others
			if ((freeG >= 1) && (freeCells + freeG) > (listSize - 1)) {
				result = true;
				Logger.trace(TAG, "enoughFreeCells - return true");
				return result;
			}
		}
		return result;
	}

	@Override
	public boolean isDoneCardsColumnMoveValid(final CardView cardView) {
		final String function = "isDoneCardsColumnMoveValid";
		Logger.debugDeck2(TAG, function);

		// Same place ?
		if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
			Logger.debugDeck2(TAG, function + " : Already in DoneCards");
			return false;
		}

		// Only 1 card
		if (buildCardViewList(cardView).size() != 1) {
			Logger.debugDeck2(TAG, function + " : Not A SingleCard");
			return false;
		}

		// Target Column
		final int column = searchDoneCardsColumnByPosition(cardView, false);
		if ((column < 0) || (column >= getDoneCardsSpace().size())) {
			return false;
		}

		// Same face
		if (!getDoneCardsSpace().getCardsFace(column).equals(cardView.getCardsFace())) {
			Logger.debugDeck2(TAG, function + " : Not The Same Face");
			return false;
		}

		CardView cardViewBottom;
		// Incremental ?
		final int cardsCount = getDoneCardsSpace().get(column).size();
		final CardsId cardIdToMove = cardView.getCardId();
		// An empty column takes only a card of value 0; an empty column with any other value falls
		// through to false.
		if ((cardsCount == 0) && (cardIdToMove.getValue() == 0)) {
			Logger.debugDeck2(TAG, function + " : Empty Column is OK for an Ace");
			return true;
		}

		if (cardsCount > 0) {
			cardViewBottom = getDoneCardsSpace().get(column).get(cardsCount - 1);
			@SuppressWarnings("unused")
			final CardsId cardIdBottom = cardViewBottom.getCardId();

			// The card must be one value above the current top card of the same face, e.g. top 3
			// accepts a 4.
			if (verifyCardSequenceAscendingSameFace(cardViewBottom, cardView)) {
				Logger.debugDeck2(TAG, function + " : OK Incremental");
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isFreeCellsColumnMoveValid(final CardView cardView) {
		Logger.debugDeck2(TAG, "isFreeCellsColumnMoveValid");

		// Already in DoneCards ?
		if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
			return false;
		}

		// Only 1 card
		if (buildCardViewList(cardView).size() != 1) {
			return false;
		}

		// A miss or an out-of-range index from the search rejects the move.
		final int column = searchFreeCellsColumnByPosition(cardView, false);
		if ((column < 0) || (column >= getFreeCellsSpace().size())) {
			return false;
		}

		// Empty Column
		if (getFreeCellsSpace().get(column).size() != 0) {
			return false;
		}

		return true;
	}

	public CardsColumn getCardsColumn(final CardsPlace cardsPlace, final int column) {
		CardsColumn result = null;
		final CardsSpace cardsSpace = getCardsSpace(cardsPlace);
		// An unknown space or out-of-range index is logged with a CardsRuntimeException that is
		// not thrown, and null is returned, so callers must null-check the result.
		if ((cardsSpace == null) || (column < 0) || (column >= cardsSpace.size())) {
			Logger.error(TAG, "Invalid Place/Column", new CardsRuntimeException(
					"Place =" + cardsPlace.toString() + "/" + column));
		} else {
			result = cardsSpace.get(column);
		}
		return result;
	}

	public int minimumValueOfDoneCards() {
		Logger.debugDeck2(TAG, "minimumValueOfDoneCards");
		// An empty column resets the result to 0, and later columns can only replace it with a
		// smaller top value; e.g. tops 3, 5, empty, 2 give 3, 3, 0, 0. With no columns at all the
		// result stays 13.
		int result = 13; // Above the highest card value
		for (int column = 0; column < getDoneCardsSpace().size(); column++) {
			final CardsColumn cardsColumn = getDoneCardsSpace().get(column);
			if (cardsColumn.size() > 0) {
				final CardView cardView = cardsColumn.get(cardsColumn.size() - 1);
				if (result > cardView.getValue()) {
					result = cardView.getValue();
				}
			} else {
				result = 0;
			}
		}
		Logger.debugDeck2(TAG, "minimumValueOfDoneCards : " + result);
		return result;
	}

	public CardsColumn getCardsColumn(final CardView cardView) {
		// Uses the card's own recorded place and column, so it returns null when either does not
		// resolve.
		return getCardsColumn(cardView.getCardsPlace(), cardView.getColumn());
	}

	@Override
	public Card searchCard(final int cardNumber) {
		// Linear scan by card number; the first match wins and null means the number is unknown.
		for (Card card : getListOfCards()) {
			if (card.getCardNumber() == cardNumber) { return card; }
		}
		return null;
	}

	@Override
	public boolean isBuzy() {
		// Only the BUZY state counts; every true result also writes a warning to the log.
		if (DeckState.BUZY.equals(getDeckState())) {
			// Debug Observe Log.
			Logger.warn(TAG, "isBuzy : " + getDeckState());
			return true;
		}
		return false;
	}

	@Override
	public boolean isMoving() {
		final int animationCount = getAnimationDepth();
		// Check whether any animation is running.
		if (animationCount != 0) {
			// Debug Observe Log.
			Logger.warn(TAG, "isMoving - animation : " + animationCount);
		}
		// Any non-zero animation depth counts as moving, and each such call logs a warning.
		return (animationCount != 0);
	}

	@Override
	public boolean isIdle() {
		// Only the IDLE state counts; BUZY and any other state give false.
		if (DeckState.IDLE.equals(getDeckState())) return true;
		return false;
	}

	public boolean tryLockSetSubState(final DeckSubState deckSubState) {
		final String function = "tryLockSetSubState";
		Logger.debugDeck2(TAG, function);
		try {
			// When acquisition fails nothing is held, so the method returns false without
			// releasing.
			final boolean acquired = semaphoreTryAcquire();
			if (!acquired) {
				// Debug Observe Log.
				Logger.error(TAG, function, new CardsRuntimeException("Not Acquired"));
				return false;
			}
			// Check the Game State.
			if (isBuzy()) {
				// Releasing before returning false means a busy deck never leaves the semaphore
				// held.
				if (acquired) {
					// Release the lock again.
					semaphoreRelease();
				}
				// Debug Observe Log.
				Logger.error(TAG, function, new CardsRuntimeException("Buzy"));
				return false;
			}
			Logger.debugDeck2(TAG, function + " Acquired : " + deckSubState.name());
			// On success the semaphore stays held and the new sub-state is set; the caller later
			// passes true to unlockSetSubState to release it.
			setDeckSubState(deckSubState);
			return true;
		} catch (final CardsCatchableException cce) {
			Logger.error(TAG, function, cce);
			// Show the catchable exception.
			ToastUtils.showLong(getActivity(), this, cce);
			return false;
		}
	}

	public boolean lockSetSubState(final DeckSubState deckSubState) {
		final String function = "tryLockSetSubState";
		Logger.debugDeck2(TAG, function);
		try {
			// Same flow as tryLockSetSubState but acquires through semaphoreAcquire; a busy deck
			// still releases and returns false.
			final boolean acquired = semaphoreAcquire();
			if (!acquired) {
				// Debug Observe Log.
				Logger.error(TAG, function, new CardsRuntimeException("Not Acquired"));
				return false;
			}
			// Check the Game State.
			if (isBuzy()) {
				if (acquired) {
					// Release the lock again.
					semaphoreRelease();
				}
				// Debug Observe Log.
				Logger.error(TAG, function, new CardsRuntimeException("Buzy"));
				return false;
			}
			Logger.debugDeck2(TAG, function + " Acquired : " + deckSubState.name());
			// On success the semaphore stays held until unlockSetSubState is called with true.
			setDeckSubState(deckSubState);
			return true;
		} catch (final CardsCatchableException cce) {
			Logger.error(TAG, "lockSetSubState", cce);
			// Show the catchable exception.
			ToastUtils.showLong(getActivity(), this, cce);
			return false;
		}
	}

	public void unlockSetSubState(final DeckSubState deckSubState, final boolean acquired) {
		final String function = "unlockSetSubState";
		Logger.debugDeck2(TAG, function);
		try {
			// The sub-state is written before the release, so the next holder of the semaphore
			// already finds it set; with false only a warning is logged and the sub-state stays
			// unchanged.
			if (acquired) {
				Logger.debugDeck2(TAG, function + " Released : " + deckSubState.name());
				setDeckSubState(deckSubState);
				semaphoreRelease();
			} else {
				// Debug Observe Log.
				Logger.warn(TAG, function, new CardsRuntimeException("Not Acquired"));
			}
		} catch (final CardsCatchableException cce) {
			// A CardsCatchableException during release is logged and shown as a long toast, not
			// rethrown.
			Logger.error(TAG, "unlockSetSubState", cce);
			// Show the catchable exception.
			ToastUtils.showLong(getActivity(), this, cce);
		}
	}

	// //////////////////////////////////////////////////////////
	// Sound Effects
	// //////////////////////////////////////////////////////////
	@Override
	public void playSoundFailure(boolean force) {
		Logger.debugDeck2(TAG, "playSoundFailure");
		// Each sound method forwards to CardSoundPool only while sound is enabled, passing force
		// through unchanged; when sound is off nothing plays whatever force is.
		if (isSoundEnabled()) {
			CardSoundPool.playSoundFailure(this, force);
		}
	}

	/**
	 * Same gating on isSoundEnabled as the failure sound.
	 */
	@Override
	public void playSoundClick(boolean force) {
		if (isSoundEnabled()) {
			CardSoundPool.playSoundClick(this, force);
		}
	}

	@Override
	public void playSoundDraw(boolean force) {
		if (isSoundEnabled()) {
			CardSoundPool.playSoundDraw(this, force);
		}
	}

	@Override
	public void playSoundMove(boolean force) {
		if (isSoundEnabled()) {
			CardSoundPool.playSoundMove(this, force);
		}
	}

	public CardView searchSequenceDescendingInvertedColor(final CardView cardView,
			final int sequenceCount) {
		CardView result = null;
		CardView cardViewBottom = null;
		int count = 0;
		// The given card only selects the column through its place and index; the walk always
		// starts at that column's last card, whatever the card's row.
		final CardsColumn column = getCardsColumn(cardView);
		if ((column != null) && (column.size() > 0)) {
			// Start from the bottom
			for (int index = column.size() - 1; index >= 0; index--) {
				// Return if a card is back
				final CardView cardView2 = column.get(index);
				// A face-down card ends the run; the run found so far is kept only if it holds at
				// least two cards.
				if (cardView2.isShowBack()) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
				// Return if the sequence is not correct
				if ((cardViewBottom != null)
						&& (!verifyCardSequenceDescendingInvertedColor(cardView2, cardViewBottom))) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
				cardViewBottom = column.get(index);
				count++;
				// Return if we have the required card count
				if ((sequenceCount != -1) && (count >= sequenceCount)) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
			}
		}
		// Returns the highest card of the run, or null for a run of one; e.g. a face-down card
		// over a 9, an 8 and a 7 of alternating colours gives the 9.
		if (count > 1) {
			result = cardViewBottom;
		}
		return result;
	}

	public CardView searchSequenceDescendingAnyColor(final CardView cardView, final int sequenceCount) {
		CardView result = null;
		CardView cardViewBottom = null;
		int count = 0;
		// Same bottom-up walk as the inverted-colour search, with only the one-step value fall
		// required between neighbours.
		final CardsColumn column = getCardsColumn(cardView);
		if ((column != null) && (column.size() > 0)) {
			// Start from the bottom
			for (int index = column.size() - 1; index >= 0; index--) {
				// Return if a card is back
				final CardView cardView2 = column.get(index);
				// A face-down card ends the run; runs shorter than two give null.
				if (cardView2.isShowBack()) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
				// Return if the sequence is not correct
				if ((cardViewBottom != null)
						&& (!verifyCardSequenceDescendingAnyColor(cardView2, cardViewBottom))) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
				cardViewBottom = column.get(index);
				count++;
				// Return if we have the required card count
				if ((sequenceCount != -1) && (count >= sequenceCount)) {
					if (count > 1) {
						result = cardViewBottom;
					}
					return result;
				}
			}
		}
		if (count > 1) {
			result = cardViewBottom;
		}
		return result;
	}

	public boolean isKing(final CardView cardView) {
		// Value 12 is treated as the king; values count from 0, the value an empty done column
		// accepts first.
		return (cardView.getValue() == 12);
	}

	public boolean hasPrevious(final CardView cardView, final CardsPlace cardsPlace,
			final int column) {
		// A place or column that does not resolve gives false.
		final CardsColumn column2 = getCardsColumn(cardsPlace, column);
		if (column2 == null) return false;
		boolean previous = false;
		// Becomes true after the first card, so only a target at index 0 yields false; a target
		// not found in a non-empty column also yields true.
		for (int index = 0; index < column2.size(); index++) {
			// Target is reached ?
			if (column2.get(index).getCardNumber() == cardView.getCardNumber()) {
				// No previous when the target is the first card
				return previous;
			}
			previous = true;
		}
		// Target not found: true when the column is not empty
		return previous;
	}

	public boolean previousIsVisible(final CardView cardView, final CardsPlace cardsPlace,
			final int column) {
		final CardsColumn column2 = getCardsColumn(cardsPlace, column);
		// A place or column that does not resolve gives true.
		if (column2 == null) return true;

		boolean show = false;
		// Tracks whether the card just above the target shows its front; a target at index 0
		// yields false and a target not found yields true.
		for (int index = 0; index < column2.size(); index++) {
			final CardView cardView2 = column2.get(index);
			// Target is reached ?
			if (cardView2.getCardNumber() == cardView.getCardNumber()) return show;

			show = cardView2.isShowFront();
		}
		return true;
	}

	/**
	 * Helper function: Get the CardsSpace matching a Place
	 * 
	 * @param cardsPlace
	 * @return
	 */
	public CardsSpace getCardsSpace(final CardsPlace cardsPlace) {
		// Plain mapping from place to space; an unlisted place is logged with a
		// CardsFatalException that is not thrown, and null is returned.
		switch (cardsPlace) {
			case GAME_CARDS:
				return getGameCardsSpace();
			case DONE_CARDS:
				return getDoneCardsSpace();
			case DRAW_CARDS:
				return getDrawCardsSpace();
			case FREE_CELLS:
				return getFreeCellsSpace();
			case SEEN_CARDS:
				return getSeenCardsSpace();
			case WEST_CARDS:
				return getWestCardsSpace();
			case NORTH_CARDS:
				return getNorthCardsSpace();
			case EAST_CARDS:
				return getEastCardsSpace();
			case SOUTH_CARDS:
				return getSouthCardsSpace();
			case WEST_TRICKS:
				return getWestTricksSpace();
			case NORTH_TRICKS:
				return getNorthTricksSpace();
			case EAST_TRICKS:
				return getEastTricksSpace();
			case SOUTH_TRICKS:
				return getSouthTricksSpace();
			default:
				Logger.error(TAG, "getCardsSpace", new CardsFatalException(
						"Invalid " + cardsPlace.name()));
				return null;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Life Cycle Management
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void onStop(final boolean force) {
		Logger.debugDeck2(TAG, "onStop");
		// Logs, then defers entirely to the superclass.
		super.onStop(force);
	}

	@Override
	public void onSuspend() {
		Logger.debugDeck2(TAG, "onSuspend");
		// Logs, then defers entirely to the superclass.
		super.onSuspend();
	}

	@Override
	public void onResume() {
		Logger.debugDeck2(TAG, "onResume");
		// Logs, then defers entirely to the superclass.
		super.onResume();
	}

	public boolean isColumnEmpty(final CardsPlace cardsPlace, final int column) {
		// A null place or negative index is treated as empty; so is any column that getCardsColumn
		// cannot resolve.
		if ((cardsPlace == null) || (column < 0)) {
			// Debug Observe Log.
			Logger.warn(TAG, "isColumnEmpty - cardsPlace is null or column < 0");
			return true;
		}
		CardsColumn cardsColumn = getCardsColumn(cardsPlace, column);
		if ( (cardsColumn != null) && (cardsColumn.size() > 0) ) {
			return false;
		}
		return true;
	}

	public boolean isFirstCardInColumn(final CardView cardView) {
		if (cardView == null) {
			// Debug Observe Log.
			Logger.warn(TAG, "isFirstCardInColumn - cardView is null");
			return false;
		}
		// The lookup uses the place and column the card records for itself, not a search across
		// spaces.
		final CardsPlace cardsPlace = cardView.getCardsPlace();
		final int column = cardView.getColumn();
		if ((cardsPlace == null) || (column < 0)) {
			// Debug Observe Log.
			Logger.warn(TAG, "isFirstCardInColumn - cardsPlace is null or column < 0");
			return false;
		}
		// Extract the cards column to search.
		final CardsColumn cardsColumn = getCardsColumn(cardsPlace, column);
		if (cardsColumn == null || cardsColumn.size() <= 0) {
			// Debug Observe Log.
			Logger.warn(TAG, "isFirstCardInColumn - cardsColumn is null or cardsColumn size is 0");
			return false;
		}
		// Compared with equals against the column's first card, unlike the last-row checks, which
		// compare card numbers.
		if (cardsColumn.get(0).equals(cardView)) {
			return true;
		}
		return false;
	}
}
