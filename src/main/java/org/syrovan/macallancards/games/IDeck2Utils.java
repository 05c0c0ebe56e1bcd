/*
 * Adds game-rule helpers to the bean contract. The sound methods take a force flag. Menu, busy and
 * moving queries report the deck's activity, and searchCard looks up a Card by its number. The
 * column searches map a CardView's position to a column index in the done, free-cell or game area,
 * with a strict flag on each call. A family of sequence checks compares two card views for
 * ascending or descending order under any-color, inverted-color or same-face rules, with both the
 * first and second card given. Move-validity and last-row checks answer whether a card view may go
 * to, or sits at the end of, each kind of column.
 */
package org.syrovan.macallancards.games;

import java.util.List;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.views.CardView;

public interface IDeck2Utils extends IDeck1Bean {

    public void playSoundMove(boolean force);
    public void playSoundDraw(boolean force);
    public void playSoundFailure(boolean force);
    public void playSoundClick(boolean force);

    public boolean isMenuEnabled();
    public boolean isBuzy();
    public boolean isMoving();

    /**
     * Takes a card number and returns a Card.
     */
    public Card searchCard(int cardNumber);

    /**
     * Builds a list of CardView objects from a single starting CardView.
     */
    public List<CardView> buildCardViewList(CardView cardView);

    /**
     * The three column searches share one signature and each takes strict per call.
     */
    public int searchDoneCardsColumnByPosition(CardView cardView, boolean strict);

    public int searchFreeCellsColumnByPosition(CardView cardView, boolean strict);

    public int searchGameCardsColumnByPosition(CardView cardView, boolean strict);

    /**
     * Every sequence check takes the first card, then the second; argument order matters.
     */
    public boolean verifyCardSequenceAscendingAnyColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceAscendingInvertedColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceAscendingSameFace(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceGameCards(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceDescendingAnyColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceDescendingInvertedColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSequenceDescendingSameFace(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSimplyDescendingAnyColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSimplyDescendingInvertedColor(CardView cardViewFirst, CardView cardViewSecond);

    public boolean verifyCardSimplyGameCards(CardView cardViewFirst, CardView cardViewSecond);

    public boolean isFreeCellsColumnMoveValid(CardView cardView);

    public boolean isDoneCardsColumnMoveValid(CardView cardView);

    public boolean isGameCardsColumnMoveValid(CardView cardView);

    public boolean isGameCardsColumnLastRow(CardView cardView);

    public boolean isSeenCardsColumnLastRow(CardView cardView);

    public boolean isDoneCardsColumnLastRow(CardView cardView);

    public boolean isFreeCellsColumnLastRow(CardView cardView);

}
