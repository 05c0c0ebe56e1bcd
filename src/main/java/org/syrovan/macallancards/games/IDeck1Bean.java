/*
 * Extends the base contract with bean-style access to a deck's state: root size, play time and
 * move count, game number and level, the card list, layout flags and DeckState. It adds
 * calculateTimes for recomputing delays, the backup flag and last move time for scheduling, a
 * column-sequence check on a CardView, and cloneDeckSpace for taking a snapshot of the board.
 */
package org.syrovan.macallancards.games;

import android.content.Context;

import java.util.List;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardstypes.DeckState;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.views.CardView;

public interface IDeck1Bean extends IDeck0Base {

    String getGameName();

    String getGameTitle(Context context);

    boolean isSoundEnabled();

    int getRootWidth();

    void setRootWidth(int rootWidth);

    int getRootHeight();

    void setRootHeight(int rootHeight);

    long getStartPlayed();

    boolean hasStartedPlaying();

    long getRealTimePlayed();

    int getNumberOfMove();

    long getGameNumber();

    void setGameNumber(long gameNumber);

    GameLevel getGameLevel();

    void setArrangePlaceAfterCreate(boolean arrangePlaceAfterCreate);

    boolean isArrangePlaceAfterCreate();

    List<Card> getListOfCards();

    void setListOfCards(List<Card> listOfCards);

    boolean isAddCardColumn();

    void setAddCardColumn(boolean addCardColumn);

    DeckState getDeckState();

    void setDeckState(DeckState deckState);

    void calculateTimes(int timeBase);

    boolean isNeedBackup();

    long getLastMoveTime();

    boolean isGameCardsColumnSequence(CardView cardView);

    void cloneDeckSpace();
}
