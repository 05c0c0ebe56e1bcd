/*
 * Keeps an ordered list of card views for one column of one place on the table, together with the
 * column's face and its screen bounds. Adding a view stamps it with this place and column and
 * refuses a second view with the same card number; removal also matches by card number.
 * sortByColor orders the list by suit and then by rank, using the trump ranking for the trump
 * suit. clone copies the list by cloning each view, so the copy can be changed without affecting
 * the original views.
 */
package org.syrovan.macallancards.cardsclass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

public class CardsColumn implements Cloneable {

    private static final String TAG = "CardsColumn";

    private int column;
    private CardsFace cardsFace;
    private CardsPlace cardsPlace;
    /**
     * Holds views in insertion order until sortByColor reorders them; card numbers stay unique
     * within it as long as views are added only through addCardView.
     */
    private List<CardView> cardsList;
    private float left;
    private float vertSpace;
    private float top;
    private float right;
    private float bottom;

    public CardsColumn(CardsPlace cardsPlace,
                       int column,
                       CardsFace cardsFace) {
        this.cardsPlace = cardsPlace;
        this.column = column;
        this.cardsFace = cardsFace;
        this.cardsList = new ArrayList<CardView>();
    }

    /**
     * Used only by clone, which sets every field itself.
     */
    private CardsColumn(){

    }

    public boolean addCardView(CardView cardView) {
        Logger.debugCard(TAG, "addCardView : " + toString() + " - " + cardView.toString());
        // The view is tagged with this place and column before the duplicate check, so even a view
        // that is then rejected carries this column's coordinates.
        cardView.setPlaceColumn(cardsPlace, column);
        // Duplicates are found by card number, not by object identity: adding a second view
        // numbered 5 when a 5 is already present logs a warning, returns false and leaves the list
        // unchanged.
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).getCardNumber() == cardView.getCardNumber()) {
                Logger.warn(TAG, "addCardView", new CardsRuntimeException("Unable to Insert :" + cardView.toString()));
                return false;
            }
        }
        cardsList.add(cardView);
        return true;
    }

    public boolean removeCardView(CardView cardView) {
        Logger.debugCard(TAG, "removeCardView : " + toString() + " - " + cardView.toString());
        // Returns after the first match, so at most one view is removed; the argument only needs
        // the same card number as the stored view, not to be the same object.
        for (int i = 0; i < cardsList.size(); i++) {
            CardView cardView1 = cardsList.get(i);
            if (cardView.getCardNumber() == cardView1.getCardNumber()) {
                CardView cardViewRemoved = cardsList.remove(i);
                if (cardViewRemoved != null) {
                    Logger.debugCard(TAG, "Removing in column : " + column + " - " + cardView1.toString());
                    return true;
                }
            }
        }
        return false;
    }

    public int size() {
        return this.cardsList.size();
    }

    /**
     * Indexes outside 0 to size()-1 throw IndexOutOfBoundsException, as List.get does.
     */
    public CardView get(int i) {
        return this.cardsList.get(i);
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }


    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getVertSpace() {
        return vertSpace;
    }

    public void setVertSpace(float vertSpace) {
        this.vertSpace = vertSpace;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void show() {
        Logger.debugCard(TAG, "Card Column : " + column);
        for (int i = 0; i < cardsList.size(); i++) {
            CardView cardView1 = cardsList.get(i);
            Logger.debugCard(TAG, "Card #" + i + " - " + cardView1.toString());
        }
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "={" + cardsPlace.name() +
                ",column=" + column +
                ",cardsFace=" + cardsFace.name() + ")";
    }

    public CardsFace getCardsFace() {
        return cardsFace;
    }

    public void setCardsFace(CardsFace cardsFace) {
        this.cardsFace = cardsFace;
    }

    /**
     * Sorts in place with the stable Collections.sort. Suits come first, by Utils.faceToOrder;
     * within one suit, ranks are compared with valueToOrderAtout if that suit's order equals the
     * trump's, otherwise with valueToOrderNormal. Cards equal on both keys keep their relative
     * position.
     */
    public void sortByColor(final CardsFace atout) {
        final int orderAtout = Utils.faceToOrder(atout);
        Collections.sort(this.cardsList, new Comparator<CardView>() {
            @Override
            public int compare(CardView first, CardView second) {
                int firstFaceOrder = Utils.faceToOrder(first.getCardsFace());
                int secondFaceOrder = Utils.faceToOrder(second.getCardsFace());
                if (firstFaceOrder < secondFaceOrder) {
                    return -1;
                }
                if (firstFaceOrder > secondFaceOrder) {
                    return 1;
                }
                // Both cards reach this point with the same suit order, so either both use the
                // trump ranking or both use the normal one.
                int firstValue = firstFaceOrder == orderAtout ? Utils.valueToOrderAtout(first.getValue()) : Utils.valueToOrderNormal(first.getValue());
                int secondValue = secondFaceOrder == orderAtout ? Utils.valueToOrderAtout(second.getValue()) : Utils.valueToOrderNormal(second.getValue());
                if (firstValue < secondValue) {
                    return -1;
                }
                if (firstValue > secondValue) {
                    return 1;
                }
                return 0;
            }
        });
    }


    @Override
    public CardsColumn clone(){
        // Place and face references are shared, while each card view is cloned one by one into a
        // new list, so sorting or editing the copy leaves this column untouched.
        CardsColumn cloneCardsColumn = new CardsColumn();
        cloneCardsColumn.cardsPlace = cardsPlace;
        cloneCardsColumn.column = column;
        cloneCardsColumn.cardsFace = cardsFace;
        cloneCardsColumn.cardsList = new ArrayList<CardView>();
        for (int i = 0; i < cardsList.size(); i++) {
            CardView cloneCardView = cardsList.get(i).clone();
            cloneCardsColumn.cardsList.add(cloneCardView);
        }
        cloneCardsColumn.vertSpace = vertSpace;
        cloneCardsColumn.top = top;
        cloneCardsColumn.left = left;
        cloneCardsColumn.right = right;
        cloneCardsColumn.bottom = bottom;
        return cloneCardsColumn;
    }
}
