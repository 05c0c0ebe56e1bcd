package org.syrovan.macallancards.games;

import java.util.List;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.views.CardView;

/**
 * Adds sound, card lookup, column searches and card-sequence rules on top of IDeck1Bean.
 */
public interface IDeck2Utils extends IDeck1Bean {

    public void playSoundMove(boolean withError);
    public void playSoundDraw(boolean error);
    public void playSoundFailure(boolean error);
    public void playSoundClick(boolean error);

    public boolean isMenuEnabled();
    /**
     * Spelled to match DeckState.BUZY, which Deck1Bean sets for every B_ sub-state.
     */
    public boolean isBuzy();
    public boolean isMoving();

    /**
     * Looks a card up by its int id.
     */
    public Card searchCard(int id);

    public List<CardView> buildCardViewList(CardView cardView);

    /**
     * The three column searches share one signature and each takes asTarget per call.
     */
    public int searchDoneCardsColumnByPosition(CardView cardView, boolean asTarget);

    public int searchFreeCellsColumnByPosition(CardView cardView, boolean asTarget);

    public int searchGameCardsColumnByPosition(CardView cardView, boolean asTarget);

    /**
     * Every sequence check takes the child card first and the parent card second; argument order
     * matters.
     */
    public boolean verifyCardSequenceAscendingAnyColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceAscendingInvertedColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceAscendingSameFace(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceGameCards(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceDescendingAnyColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceDescendingInvertedColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSequenceDescendingSameFace(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSimplyDescendingAnyColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSimplyDescendingInvertedColor(CardView childCardView, CardView parentCardView);

    public boolean verifyCardSimplyGameCards(CardView childCardView, CardView parentCardView);

    /**
     * Move checks, one per space kind: free cells, done cards and game cards.
     */
    public boolean isFreeCellsColumnMoveValid(CardView cardView);

    public boolean isDoneCardsColumnMoveValid(CardView cardView);

    public boolean isGameCardsColumnMoveValid(CardView cardView);

    /**
     * Last-row checks, one per space kind: game, seen, done and free cells.
     */
    public boolean isGameCardsColumnLastRow(CardView cardView);

    public boolean isSeenCardsColumnLastRow(CardView cardView);

    public boolean isDoneCardsColumnLastRow(CardView cardView);

    public boolean isFreeCellsColumnLastRow(CardView cardView);

}
