/*
 * Describes one suggested move: a card view, a target place and column, and a priority. Hints sort
 * by priority, so lists of them can be ordered.
 */
package org.syrovan.macallancards.cardsclass;

import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.views.CardView;

public class Hints implements Comparable {
    private static final String TAG = Hints.class.getSimpleName();

    private CardView cardView;
    private int priority;
    private CardsPlace cardsPlace;
    private int column;

    public Hints(CardView inCardView, CardsPlace inCardsPlace, int inColumn, int inPriority) {
        this.cardView = inCardView;
        this.cardsPlace = inCardsPlace;
        this.column = inColumn;
        this.priority = inPriority;
    }

    public CardsPlace getCardsPlace() {
        return cardsPlace;
    }

    public void setCardsPlace(CardsPlace cardsPlace) {
        this.cardsPlace = cardsPlace;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public CardView getCardView() {
        return cardView;
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    /**
     * Orders by priority, lower first: priority 2 against 3 gives -1. A non-Hints argument gives
     * 0.
     */
    @Override
    public int compareTo(Object otherObject) {
        int result = 0;
        if(otherObject instanceof  Hints){
            Hints other = (Hints)otherObject;
            if (priority>other.getPriority()) {
                result = 1;
            } else if (priority<other.getPriority()) {
                result = -1;
            } else {
                // A tie is broken by the column of the card view, not by this hint's own column
                // field, so both card views must be non-null. For example, card columns 4 and 1
                // give 1.
                if (getCardView().getColumn()>other.getCardView().getColumn()) {
                    result = 1;
                } else if (getCardView().getColumn()<other.getCardView().getColumn()) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
