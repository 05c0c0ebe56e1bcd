/*
 * Records one card move: the move kind, the card view, the source and destination place and
 * column, and an index. Fields are set through the public constructor or the setters and read back
 * through the getters.
 */
package org.syrovan.macallancards.cardsclass;

import org.syrovan.macallancards.cardstypes.CardsMove;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

public class UndoAction implements Cloneable {
	private static final String TAG = "UndoAction";
	private CardsMove cardsMove;
	private CardView cardView;
	private CardsPlace fromPlace;
	private int fromColumn;
	private CardsPlace toPlace;
	private int toColumn;
	private int index;

	public UndoAction(CardsMove cardsMove, CardView cardView, CardsPlace fromPlace, int fromColumn, CardsPlace toPlace, int toColumn, int index) {
		super();
		this.cardsMove = cardsMove;
		this.cardView = cardView;
		this.fromPlace = fromPlace;
		this.fromColumn = fromColumn;
		this.toPlace = toPlace;
		this.toColumn = toColumn;
		this.index = index;
	}

	/**
	 * Used only by clone, which assigns every field directly.
	 */
	private UndoAction() {
		super();
	}

	public CardView getCardView() {
		return cardView;
	}

	public void setCardView(CardView cardView) {
		this.cardView = cardView;
	}

	public CardsPlace getFromPlace() {
		return fromPlace;
	}

	public void setFromPlace(CardsPlace fromPlace) {
		this.fromPlace = fromPlace;
	}

	public int getFromColumn() {
		return fromColumn;
	}

	public void setFromColumn(int fromColumn) {
		this.fromColumn = fromColumn;
	}

	public CardsPlace getToPlace() {
		return toPlace;
	}

	public void setToPlace(CardsPlace toPlace) {
		this.toPlace = toPlace;
	}

	public int getToColumn() {
		return toColumn;
	}

	public void setToColumn(int toColumn) {
		this.toColumn = toColumn;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CardsMove getCardsMove() {
		return cardsMove;
	}

	public void setCardsMove(CardsMove cardsMove) {
		this.cardsMove = cardsMove;
	}

	/**
	 * Calls methods on cardsMove, cardView, fromPlace and toPlace, so a null in any of them throws
	 * NullPointerException.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + ":{" + "cardsMove=" + cardsMove.name() + ",index=" + index
				+ ",cardView=" + cardView.toString() + ",fromPlace=" + fromPlace.toString() 
				+ ",fromColumn=" + fromColumn + ",toPlace=" + toPlace.toString()+ ",toColumn=" + toColumn + "}";
	}
	
	/**
	 * Enum and int fields are shared as-is, but cardView is replaced by the result of its own
	 * clone call rather than the same reference. A null cardView throws NullPointerException.
	 */
	@Override
	public UndoAction clone() {
		UndoAction undoAction = new UndoAction();
		undoAction.cardsMove = cardsMove;
		undoAction.cardView = cardView.clone();
		undoAction.fromPlace = fromPlace;
		undoAction.fromColumn = fromColumn;
		undoAction.toPlace = toPlace;
		undoAction.toColumn = toColumn;
		undoAction.index = index;
		return undoAction;
	}
}
