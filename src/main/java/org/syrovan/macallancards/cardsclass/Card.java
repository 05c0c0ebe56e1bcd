/*
 * Holds one playing card's number, name, drawable resource and whether its back is shown. The
 * resource is worked out from the name when the card is built, and clone copies all four fields
 * into a new instance.
 */
package org.syrovan.macallancards.cardsclass;

import org.syrovan.macallancards.utilities.Utils;

public class Card implements Cloneable {
    private int cardNumber;
    private String cardName;
    private int cardResource;
    private boolean showBack;


    public Card(int cardNumber, String cardName, boolean showBack) {
        this.cardNumber = cardNumber;
        this.cardName = cardName;
        // The resource is derived from the name only here; setCardName does not recompute it, so
        // after a rename the name and resource can disagree until setCardResource is also called.
        this.cardResource = Utils.nameToFigureResource(cardName);
        this.showBack = showBack;
    }

    /**
     * Leaves every field at its default value; clone is its only caller and fills each field right
     * afterwards.
     */
    private Card() {

    }

    public int getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(int cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getCardResource() {
        return cardResource;
    }

    public void setCardResource(int cardResource) {
        this.cardResource = cardResource;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "={cardNumber=" + cardNumber + ",cardName=" + cardName +
                ",cardResource=" + cardResource + ",showBack=" + showBack + ")";
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }


    @Override
    public Card clone() {
        // Builds the copy field by field instead of calling super.clone(), so no
        // CloneNotSupportedException handling is needed; the name String is shared, which is fine
        // because strings are immutable.
        Card newCard = new Card();
        newCard.cardNumber = cardNumber;
        newCard.cardName = cardName;
        newCard.cardResource = cardResource;
        newCard.showBack = showBack;
        return newCard;
    }
}
