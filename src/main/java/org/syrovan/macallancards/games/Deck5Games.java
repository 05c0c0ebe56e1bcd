/*
 * Builds the card spaces for every table place and routes add, remove, layout and arrange calls to
 * the space matching a CardsPlace. It also runs the interactive parts of a game: dragging,
 * drop-target search, move animation, face up or face down flips with undo records, hint search
 * and display, undo replay and play-time accounting. Move, hint and undo work runs on
 * BaseThreadSafe workers, with a sub-state lock around hint display and undo. Layout-touching
 * methods wrap their work in incAnimationDepth and decAnimationDepth inside try/finally so the
 * counter stays balanced when something throws. incNumberOfMove ties things together: it starts
 * the play clock on the first move, counts moves and clears the cached hints so the next hint
 * request searches again.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardSvgBmp;
import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.Hints;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.cardstypes.CardsMove;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.runonui.UIRunnableNoWait;
import org.syrovan.macallancards.runonui.UIRunnableWait;
import org.syrovan.macallancards.threads.BaseThreadSafe;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

/**
 * Abstract game layer over Deck4SaveRestore that implements the IDeck5Games operations shared by
 * the card games. It leaves hint search, sequence rules and the UI animation steps to the rest of
 * the hierarchy.
 */
public abstract class Deck5Games extends Deck4SaveRestore implements IDeck5Games {
    /**
     * Used both as the log tag and as the prefix of worker-thread names, such as
     * "Deck5Games.hintMark".
     */
    private static final String TAG = Deck5Games.class.getSimpleName();


    //####################################################################################################
    // Deck5Games
    //####################################################################################################

    public Deck5Games(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight, boolean arrangePlaceAfterCreate, boolean reset) {
        // All construction arguments go straight to the parent, including the flags that control
        // arranging after creation and resetting; this class adds no state of its own.
        super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, reset);

        // The "Starting" game state is written after super returns, keyed by the game name.
        // incNumberOfMove later overwrites it with "Started" when the first move is played.
        Logger.debugDeck5(TAG,"Deck5Games Constructor");

        //###############
        // Update State
        //###############

        Utils.putGameState(context, getGameName(), "Starting");
    }

    //####################################################################################################
    // Create Columns
    //####################################################################################################

    @Override
    public void createGameCardsColumn(int columnCount) {
        // Each create method builds a fresh CardsSpace tagged with its own place and holding
        // columnCount columns, then hands it to the matching setter. The same pattern repeats
        // below for every place.
        setGameCardsSpace(new CardsSpace(CardsPlace.GAME_CARDS, columnCount));
    }

    @Override
    public void createFreeCellsColumn(int columnCount) {
        setFreeCellsSpace(new CardsSpace(CardsPlace.FREE_CELLS, columnCount));
    }

    @Override
    public void createDoneCardsColumn(int columnCount) {
        setDoneCardsSpace(new CardsSpace(CardsPlace.DONE_CARDS, columnCount));
    }

    @Override
    public void createDrawCardsColumn(int columnCount) {
        setDrawCardsSpace(new CardsSpace(CardsPlace.DRAW_CARDS, columnCount));
    }

    @Override
    public void createSeenCardsColumn(int columnCount) {
        setSeenCardsSpace(new CardsSpace(CardsPlace.SEEN_CARDS, columnCount));
    }

    //###############
    // Player Cards
    //###############

    @Override
    public void createNorthCardsColumn(int columnCount) {
        // Player hand spaces use the same construction, one space per compass seat.
        setNorthCardsSpace(new CardsSpace(CardsPlace.NORTH_CARDS, columnCount));
    }

    @Override
    public void createEastCardsColumn(int columnCount) {
        setEastCardsSpace(new CardsSpace(CardsPlace.EAST_CARDS, columnCount));
    }

    @Override
    public void createSouthCardsColumn(int columnCount) {
        setSouthCardsSpace(new CardsSpace(CardsPlace.SOUTH_CARDS, columnCount));
    }

    @Override
    public void createWestCardsColumn(int columnCount) {
        setWestCardsSpace(new CardsSpace(CardsPlace.WEST_CARDS, columnCount));
    }

    //###############
    // Player Tricks
    //###############

    @Override
    public void createNorthTricksColumn(int columnCount) {
        // Trick spaces follow the same pattern, one per seat, tagged with the *_TRICKS places.
        setNorthTricksSpace(new CardsSpace(CardsPlace.NORTH_TRICKS, columnCount));
    }

    @Override
    public void createEastTricksColumn(int columnCount) {
        setEastTricksSpace(new CardsSpace(CardsPlace.EAST_TRICKS, columnCount));

    }

    @Override
    public void createSouthTricksColumn(int columnCount) {
        setSouthTricksSpace(new CardsSpace(CardsPlace.SOUTH_TRICKS, columnCount));

    }

    @Override
    public void createWestTricksColumn(int columnCount) {
        setWestTricksSpace(new CardsSpace(CardsPlace.WEST_TRICKS, columnCount));
    }

    //####################################################################################################
    // Add CardViews
    //####################################################################################################

    @Override
    public boolean addCardViewToGameCards(int column, final CardView cardView) {
        // The log line calls cardView.toString() before anything else, so a null cardView throws
        // here. The boolean result is whatever the space's addCardView reports for that column.
        Logger.debugDeck5(TAG,"addCardViewToGameCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getGameCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToDoneCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToDoneCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getDoneCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToFreeCells(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToFreeCells [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getFreeCellsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToDrawCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToDrawCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getDrawCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToSeenCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToSeenCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getSeenCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    //###############
    // Player Cards
    //###############

    @Override
    public boolean addCardViewToSouthCards(int column, final CardView cardView) {
        // The player-hand add methods mirror the shared-space ones: log, look up the seat's space,
        // then delegate with the same column index.
        Logger.debugDeck5(TAG,"addCardViewToSouthCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getSouthCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToWestCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToWestCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getWestCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToNorthCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToNorthCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getNorthCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToEastCards(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToEastCards [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getEastCardsSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    //###############
    // Player Tricks
    //###############

    @Override
    public boolean addCardViewToSouthTricks(int column, final CardView cardView) {
        // The trick add methods follow the same log-then-delegate pattern on the seat's trick
        // space.
        Logger.debugDeck5(TAG,"addCardViewToSouthTricks [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getSouthTricksSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToWestTricks(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToWestTricks [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getWestTricksSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToNorthTricks(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToNorthTricks [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getNorthTricksSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    @Override
    public boolean addCardViewToEastTricks(int column, final CardView cardView) {
        Logger.debugDeck5(TAG,"addCardViewToEastTricks [" + column + "] = " + cardView.toString());
        final CardsSpace cardsSpace = getEastTricksSpace();
        return cardsSpace.addCardView(column, cardView);
    }

    /**
     * Single entry point used when only a CardsPlace value is known; it maps the place to one of
     * the thirteen typed add methods above.
     */
    @Override
    public boolean addCardViewToPlace(CardsPlace place, int column, CardView cardView) {

        // place.name() is evaluated first, so a null place fails here rather than in the dispatch
        // chain.
        Logger.debugDeck5(TAG,"addCardViewToPlace :" + place.name() + "[" + column + "]=" + cardView.toString());

        // The chain is tested in order from GAME_CARDS to EAST_TRICKS. Each branch returns the
        // typed method's result directly, so at most one space receives the card.
        if (place.equals(CardsPlace.GAME_CARDS))
            return addCardViewToGameCards(column, cardView);
        else if (place.equals(CardsPlace.DONE_CARDS))
            return addCardViewToDoneCards(column, cardView);
        else if (place.equals(CardsPlace.FREE_CELLS))
            return addCardViewToFreeCells(column, cardView);
        else if (place.equals(CardsPlace.DRAW_CARDS))
            return addCardViewToDrawCards(column, cardView);
        else if (place.equals(CardsPlace.SEEN_CARDS))
            return addCardViewToSeenCards(column, cardView);
        else if (place.equals(CardsPlace.SOUTH_CARDS))
            return addCardViewToSouthCards(column, cardView);
        else if (place.equals(CardsPlace.WEST_CARDS))
            return addCardViewToWestCards(column, cardView);
        else if (place.equals(CardsPlace.NORTH_CARDS))
            return addCardViewToNorthCards(column, cardView);
        else if (place.equals(CardsPlace.EAST_CARDS))
            return addCardViewToEastCards(column, cardView);
        else if (place.equals(CardsPlace.SOUTH_TRICKS))
            return addCardViewToSouthTricks(column, cardView);
        else if (place.equals(CardsPlace.WEST_TRICKS))
            return addCardViewToWestTricks(column, cardView);
        else if (place.equals(CardsPlace.NORTH_TRICKS))
            return addCardViewToNorthTricks(column, cardView);
        else if (place.equals(CardsPlace.EAST_TRICKS))
            return addCardViewToEastTricks(column, cardView);

        // Reached only when the place matches none of the thirteen branches. The exception is
        // passed to the logger, not thrown, so the caller only sees false and the card is not
        // placed anywhere.
        Logger.error(TAG,"addCardViewToPlace",new CardsRuntimeException("Place Not Found"));
        return false;
    }

    //####################################################################################################
    // setColumnTop
    //####################################################################################################

    @Override
    public void setGameCardsColumnTop(int column, float top) {
        // The layout setters only forward a per-column coordinate to the space. Top, bottom,
        // vertical spacing, left and right exist only for the five shared places, not for the
        // player hand or trick spaces.
        getGameCardsSpace().setTop(column, top);
    }

    @Override
    public void setDoneCardsColumnTop(int column, float top) {
        getDoneCardsSpace().setTop(column, top);
    }

    @Override
    public void setFreeCellsColumnTop(int column, float top) {
        getFreeCellsSpace().setTop(column, top);
    }

    @Override
    public void setDrawCardsColumnTop(int column, float top) {
        getDrawCardsSpace().setTop(column, top);
    }

    @Override
    public void setSeenCardsColumnTop(int column, float top) {
        getSeenCardsSpace().setTop(column, top);
    }

    //####################################################################################################
    // setColumnBottom
    //####################################################################################################

    @Override
    public void setGameCardsColumnBottom(int column, float bottom) {
        // Bottom bound for one column of the game space, stored through CardsSpace.setBottom.
        getGameCardsSpace().setBottom(column, bottom);
    }

    @Override
    public void setDoneCardsColumnBottom(int column, float bottom) {
        getDoneCardsSpace().setBottom(column, bottom);
    }

    @Override
    public void setFreeCellsColumnBottom(int column, float bottom) {
        getFreeCellsSpace().setBottom(column, bottom);
    }

    @Override
    public void setDrawCardsColumnBottom(int column, float bottom) {
        getDrawCardsSpace().setBottom(column, bottom);
    }

    @Override
    public void setSeenCardsColumnBottom(int column, float bottom) {
        getSeenCardsSpace().setBottom(column, bottom);
    }

    //####################################################################################################
    // setColumnVerticalSpace
    //####################################################################################################

    @Override
    public void setGameCardsColumnVSpace(int column, float vSpace) {
        // Vertical step between stacked cards in one game column, passed on as given.
        getGameCardsSpace().setVertSpace(column, vSpace);
    }

    @Override
    public void setDoneCardsColumnVSpace(int column, float vSpace) {
        getDoneCardsSpace().setVertSpace(column, vSpace);
    }

    @Override
    public void setFreeCellsColumnVSpace(int column, float vSpace) {
        getFreeCellsSpace().setVertSpace(column, vSpace);
    }

    @Override
    public void setDrawCardsColumnVSpace(int column, float vSpace) {
        getDrawCardsSpace().setVertSpace(column, vSpace);
    }

    @Override
    public void setSeenCardsColumnVSpace(int column, float vSpace) {
        getSeenCardsSpace().setVertSpace(column, vSpace);
    }

    //####################################################################################################
    // setColumnLeft
    //####################################################################################################

    @Override
    public void setGameCardsColumnLeft(int column, float left) {
        // Left edge of one game column.
        getGameCardsSpace().setLeft(column, left);
    }

    @Override
    public void setDoneCardsColumnLeft(int column, float left) {
        getDoneCardsSpace().setLeft(column, left);
    }

    @Override
    public void setFreeCellsColumnLeft(int column, float left) {
        getFreeCellsSpace().setLeft(column, left);
    }

    @Override
    public void setDrawCardsColumnLeft(int column, float left) {
        getDrawCardsSpace().setLeft(column, left);
    }

    @Override
    public void setSeenCardsColumnLeft(int column, float left) {
        getSeenCardsSpace().setLeft(column, left);
    }

    //####################################################################################################
    // setColumnRight
    //####################################################################################################

    @Override
    public void setGameCardsColumnRight(int column, float right) {
        // Right edge of one game column.
        getGameCardsSpace().setRight(column, right);
    }

    @Override
    public void setDoneCardsColumnRight(int column, float right) {
        getDoneCardsSpace().setRight(column, right);
    }

    @Override
    public void setFreeCellsColumnRight(int column, float right) {
        getFreeCellsSpace().setRight(column, right);
    }

    @Override
    public void setDrawCardsColumnRight(int column, float right) {
        getDrawCardsSpace().setRight(column, right);
    }

    @Override
    public void setSeenCardsColumnRight(int column, float right) {
        getSeenCardsSpace().setRight(column, right);
    }

    //####################################################################################################
    // Remove CardViews
    //####################################################################################################

    @Override
    public boolean removeGameCardsColumn(final CardView cardView) {
        // Despite the name, this removes the given view from whichever game column holds it; the
        // space finds the view itself, so no column index is passed.
        Logger.debugDeck5(TAG,"removeGameCardsColumn");
        return getGameCardsSpace().removeCardView(cardView);

    }

    @Override
    public boolean removeDoneCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeDoneCardsColumn");
        return getDoneCardsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeFreeCellsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeFreeCellsColumn");
        return getFreeCellsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeDrawCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeDrawCardsColumn");
        return getDrawCardsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeSeenCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeSeenCardsColumn");
        return getSeenCardsSpace().removeCardView(cardView);
    }

    //###############
    // Player Cards
    //###############

    @Override
    public boolean removeSouthCardsColumn(final CardView cardView) {
        // The hand and trick remove methods use the same lookup-by-view removal on the seat's
        // space.
        Logger.debugDeck5(TAG,"removeSouthCardsColumn");
        return getSouthCardsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeWestCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeWestCardsColumn");
        return getWestCardsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeNorthCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeNorthCardsColumn");
        return getNorthCardsSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeEastCardsColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeEastCardsColumn");
        return getEastCardsSpace().removeCardView(cardView);
    }

    //###############
    // Player Tricks
    //###############
    @Override
    public boolean removeSouthTricksColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeSouthTricksColumn");
        return getSouthTricksSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeWestTricksColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeWestTricksColumn");
        return getWestTricksSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeNorthTricksColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeNorthTricksColumn");
        return getNorthTricksSpace().removeCardView(cardView);
    }

    @Override
    public boolean removeEastTricksColumn(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeEastTricksColumn");
        return getEastTricksSpace().removeCardView(cardView);
    }

    /**
     * Removes a view from the place it currently records, so the view's own getCardsPlace must
     * still name where it sits when this is called.
     */
    @Override
    public boolean removeCardViewFromPlace(final CardView cardView) {
        Logger.debugDeck5(TAG,"removeCardViewFromPlace");

        // Dispatch order matches addCardViewToPlace, from GAME_CARDS through EAST_TRICKS, with one
        // typed remove per place.
        if (cardView.getCardsPlace().equals(CardsPlace.GAME_CARDS))
            return removeGameCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS))
            return removeDoneCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.FREE_CELLS))
            return removeFreeCellsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.DRAW_CARDS))
            return removeDrawCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.SEEN_CARDS))
            return removeSeenCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.SOUTH_CARDS))
            return removeSouthCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.WEST_CARDS))
            return removeWestCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.NORTH_CARDS))
            return removeNorthCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.EAST_CARDS))
            return removeEastCardsColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.SOUTH_TRICKS))
            return removeSouthTricksColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.WEST_TRICKS))
            return removeWestTricksColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.NORTH_TRICKS))
            return removeNorthTricksColumn(cardView);
        else if (cardView.getCardsPlace().equals(CardsPlace.EAST_TRICKS))
            return removeEastTricksColumn(cardView);

        // An unmatched place is logged without throwing, and false tells the caller nothing was
        // removed.
        Logger.error(TAG,"removeCardViewFromPlace",new CardsRuntimeException("Place Not Found"));
        return false;
    }

    //####################################################################################################
    //####################################################################################################
    // Arrange Place
    //####################################################################################################
    //####################################################################################################

    //####################################################################################################
    // arrangePlace
    //####################################################################################################

    /**
     * Arrange the cardViews of a column of the given place, starting at the given row.
     *
     * @param cardsPlace   : Place
     * @param column : Column Number
     * @param firstRow : First row to arrange
     */
    @Override
    public void arrangePlace(final CardsPlace cardsPlace, final int column, final int firstRow) {
        // firstRow is passed through unchanged to the per-place arrange method, which lays out
        // that column from firstRow onwards; the whole-place helpers below always pass 0.
        Logger.debugDeck5(TAG,"arrangePlace : " + cardsPlace.toString() + " : " + column);

        if (CardsPlace.GAME_CARDS.equals(cardsPlace)) arrangeGameCardsColumn(column, firstRow);
        else if (CardsPlace.DONE_CARDS.equals(cardsPlace)) arrangeDoneCardsColumn(column, firstRow);
        else if (CardsPlace.FREE_CELLS.equals(cardsPlace)) arrangeFreeCellsColumn(column, firstRow);
        else if (CardsPlace.DRAW_CARDS.equals(cardsPlace)) arrangeDrawCardsColumn(column, firstRow);
        else if (CardsPlace.SEEN_CARDS.equals(cardsPlace)) arrangeSeenCardsColumn(column, firstRow);
        else if (CardsPlace.SOUTH_CARDS.equals(cardsPlace)) arrangeSouthCardsColumn(column, firstRow);
        else if (CardsPlace.WEST_CARDS.equals(cardsPlace)) arrangeWestCardsColumn(column, firstRow);
        else if (CardsPlace.NORTH_CARDS.equals(cardsPlace)) arrangeNorthCardsColumn(column, firstRow);
        else if (CardsPlace.EAST_CARDS.equals(cardsPlace)) arrangeEastCardsColumn(column, firstRow);
        else if (CardsPlace.SOUTH_TRICKS.equals(cardsPlace)) arrangeSouthTricksColumn(column, firstRow);
        else if (CardsPlace.WEST_TRICKS.equals(cardsPlace)) arrangeWestTricksColumn(column, firstRow);
        else if (CardsPlace.NORTH_TRICKS.equals(cardsPlace)) arrangeNorthTricksColumn(column, firstRow);
        else if (CardsPlace.EAST_TRICKS.equals(cardsPlace)) arrangeEastTricksColumn(column, firstRow);
        else
            Logger.error(TAG,"arrangePlace",new CardsRuntimeException("Place Not Found"));
    }

    /**
     * Finds a view's index in its column by matching card numbers rather than by object identity.
     * Example: a column holding cards numbered 12, 7, 30 gives row 1 for a view whose card number
     * is 7.
     */
    @Override
    public int getCardViewRow(CardView cardView) {
        // A null view, a column that getCardsColumn cannot find, or a card absent from its column
        // all end at the -1 below.
        if ( cardView != null) {
            CardsColumn cards = getCardsColumn(cardView.getCardsPlace(), cardView.getColumn());
            if (cards != null) {
                // The first matching index wins, so if a number appeared twice, the lower row
                // would be returned.
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getCardNumber() == cardView.getCardNumber()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Re-lays out a single column starting at the given card's own row, leaving the cards above it
     * in the column untouched.
     */
    @Override
    public void arrangeCardView(final CardView cardView) {
        incAnimationDepth();
        try {
            // The row comes from getCardViewRow, so a -1 from that lookup reaches arrangePlace
            // unchanged as firstRow.
            arrangePlace(cardView.getCardsPlace(), cardView.getColumn(), getCardViewRow(cardView));
        }
        finally {
            decAnimationDepth();
        }
    }

    /**
     * Unlike arrangeCardView, this lays out the card's whole column from row 0. A null view is
     * ignored, but the depth counter is still raised and lowered.
     */
    @Override
    public void arrangePlace(final CardView cardView) {
        incAnimationDepth();
        try {
            if (cardView != null) {
                Logger.trace(TAG, "arrangePlace : " + cardView.toString());
                arrangePlace(cardView.getCardsPlace(), cardView.getColumn(), 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    /**
     * Arranges every game column from row 0. The size is read on each loop pass, and an empty
     * space makes the loop a no-op.
     */
    @Override
    public void arrangeGameCardsColumns() {
        Logger.trace(TAG,"arrangeGameCardsColumns Size : " + getGameCardsSpace().size());
        incAnimationDepth();
        try {
            // Each column is arranged separately; any nested depth increments inside
            // arrangeGameCardsColumn stack on top of the one taken above.
            for (int i = 0; i < getGameCardsSpace().size(); i++) {
                arrangeGameCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeDoneCardsColumns() {
        Logger.trace(TAG,"arrangeDoneCardsColumns Size : " + getDoneCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getDoneCardsSpace().size(); i++) {
                arrangeDoneCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeFreeCellsColumns() {
        Logger.trace(TAG,"arrangeFreeCellsColumns Size : " + getFreeCellsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getFreeCellsSpace().size(); i++) {
                arrangeFreeCellsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeDrawCardsColumns() {
        Logger.trace(TAG,"arrangeDrawCardsColumn Size : " + getDrawCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getDrawCardsSpace().size(); i++) {
                arrangeDrawCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeSeenCardsColumns() {
        Logger.trace(TAG,"arrangeSeenCardsColumns Size : " + getSeenCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getSeenCardsSpace().size(); i++) {
                arrangeSeenCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    //###############
    // Player Cards
    //###############

    @Override
    public void arrangeSouthCardsColumns() {
        // Same whole-space loop for the south hand; the other seats and the trick spaces below
        // repeat it for their own spaces.
        Logger.trace(TAG,"arrangeSouthCardsColumns Size : " + getSouthCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getSouthCardsSpace().size(); i++) {
                arrangeSouthCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeWestCardsColumns() {
        Logger.trace(TAG,"arrangeWestCardsColumns Size : " + getWestCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getWestCardsSpace().size(); i++) {
                arrangeWestCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeNorthCardsColumns() {
        Logger.trace(TAG,"arrangeNorthCardsColumns Size : " + getNorthCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getNorthCardsSpace().size(); i++) {
                arrangeNorthCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeEastCardsColumns() {
        Logger.trace(TAG,"arrangeEastCardsColumns Size : " + getEastCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getEastCardsSpace().size(); i++) {
                arrangeEastCardsColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    //###############
    // Player Tricks
    //###############

    @Override
    public void arrangeSouthTricksColumns() {
        Logger.trace(TAG,"arrangeSouthTricksColumns Size : " + getSouthCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getSouthTricksSpace().size(); i++) {
                arrangeSouthTricksColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeWestTricksColumns() {
        Logger.trace(TAG,"arrangeWestTricksColumns Size : " + getWestCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getWestTricksSpace().size(); i++) {
                arrangeWestTricksColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeNorthTricksColumns() {
        Logger.trace(TAG,"arrangeNorthTricksColumns Size : " + getNorthCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getNorthTricksSpace().size(); i++) {
                arrangeNorthTricksColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeEastTricksColumns() {
        Logger.trace(TAG,"arrangeEastTricksColumns Size : " + getEastCardsSpace().size());
        incAnimationDepth();
        try {
            for (int i = 0; i < getEastTricksSpace().size(); i++) {
                arrangeEastTricksColumn(i, 0);
            }
        }
        finally {
            decAnimationDepth();
        }
    }

    /**
     * Lays out the entire table: the shared places first, then the four hands, then the four trick
     * piles, all under one outer depth increment.
     */
    @Override
    public void arrangePlace() {
        Logger.debugDeck5(TAG, "arrangePlace");
        incAnimationDepth();
        try {
            // Order matters only for drawing: spaces arranged later are processed after the
            // earlier ones in this single pass.
            arrangeGameCardsColumns();

            arrangeDoneCardsColumns();
            arrangeFreeCellsColumns();

            arrangeDrawCardsColumns();
            arrangeSeenCardsColumns();

            //###############
            // Player Cards
            //###############

            arrangeSouthCardsColumns();
            arrangeWestCardsColumns();
            arrangeNorthCardsColumns();
            arrangeEastCardsColumns();

            //###############
            // Player Tricks
            //###############

            arrangeSouthTricksColumns();
            arrangeWestTricksColumns();
            arrangeNorthTricksColumns();
            arrangeEastTricksColumns();
        }
        finally {
            decAnimationDepth();
        }
    }

    //####################################################################################################
    // Dealer
    //####################################################################################################

    @Override
    public boolean setFixedDealer(CardsPlace dealer) {
        // This layer has no dealer rotation, so both dealer methods report false without changing
        // anything.
        return false;
    }

    /**
     * Always false here; a game that rotates dealers must override this.
     */
    @Override
    public boolean setNextDealer() {
        return false;
    }

    //####################################################################################################
    // Lifecycle
    //####################################################################################################

    @Override
    public void onStop(boolean quit) {
        // Stop flow: mark the deck stopped, fold the running play segment into the stored total,
        // zero the start stamp, then let the parent finish stopping.
        Logger.debugDeck5(TAG,"onStop");

        // The stopped flag is set before the time bookkeeping and is cleared again only by resume.
        setStopStateDeck(true);
        // Elapsed-time example: start stamp 1000 ms, now 4000 ms and stored total 5000 ms give a
        // new stored total of 8000 ms.
        long end = new Date().getTime();
        // A start stamp of 0 means the clock is not running, so nothing is added. Requiring end >
        // start also skips adding a negative span if the wall clock moved backwards.
        if (end > getStartPlayed() && getStartPlayed() != 0) {
            setTimePlayed(getTimePlayed() + (end - getStartPlayed()));
        }
        // With the stamp at 0, getRealTimePlayed returns just the stored total, and the next
        // incNumberOfMove restarts the clock.
        setStartPlayed(0);
        Logger.debugDeck5(TAG,"onStop - Time Played :" + getTimePlayed());

        // The parent's onStop runs only after the time bookkeeping, so anything it saves sees the
        // updated total.
        super.onStop(quit);
    }

    @Override
    public void onSuspend() {
        Logger.debugDeck5(TAG,"onSuspend");
        // No extra bookkeeping on suspend; the clock keeps running until onStop zeroes the start
        // stamp.
        super.onSuspend();

    }

    @Override
    public void onResume() {
        Logger.debugDeck5(TAG,"onResume");
        super.onResume();
    }

    //####################################################################################################
    // HINT
    //####################################################################################################

    public void hintMarkDisplay(final CardView cardView, final CardView finalCardView) {

        // Paints the hint highlight: the moving card gets CARD_HINT_1 and the target column's top
        // card gets CARD_HINT_2. Either argument may be null, and that card is then skipped.
        incAnimationDepth();
        try {

            if (cardView != null)
                Logger.debugDeck5(TAG,"hintMarkDisplay 1 :" + cardView.toString());
            if (finalCardView != null)
                Logger.debugDeck5(TAG,"hintMarkDisplay 2 :" + finalCardView.toString());

            // The drawing is posted to the UI thread through UIRunnableWait, because a CardView
            // may only be drawn there while this method is called from a worker thread in
            // hintMark.
            new UIRunnableWait(getActivity(), this,"hintMark") {

                @Override
                public void process(Activity act) {
                    if (cardView != null)
                        cardView.draw(CardState.CARD_HINT_1, true);
                    if (finalCardView != null)
                        finalCardView.draw(CardState.CARD_HINT_2, true);
                }
            }.runnableOnUi(getActivity(), this);
        }
        finally {
            decAnimationDepth();
        }
    }


    /**
     * Shows one hint by animating the card (with the cards built on it) to the target column,
     * highlighting both ends, then animating them back to where they came from.
     */
    public void hintMark(final CardView cardView, final CardsPlace finalCardsPlace, final int finalColumn) {

        incAnimationDepth();
        try {
            // The target column may be null; the animation still gets that null column, and
            // finalCardView below becomes null.
            final CardsColumn finalCardsColumn = getCardsColumn(finalCardsPlace, finalColumn);

            // Source place, column and column object are captured before any animation so the
            // return trip targets the original location, whatever the outbound move records on the
            // view.
            final CardsPlace cardsPlace = cardView.getCardsPlace();
            final int column = cardView.getColumn();
            final CardsColumn cardsColumn = getCardsColumn(cardsPlace, column);
            // Top card of the target column, or null when the column is missing or empty; that
            // card gets the second highlight.
            final CardView finalCardView = ((finalCardsColumn != null)
                    ? ((finalCardsColumn.size() > 0)
                    ? finalCardsColumn.get(finalCardsColumn.size() - 1)
                    : null)
                    : null);

            // Only a warning; the hint still proceeds with a null target column.
            if ( finalCardsColumn == null) {
                Logger.warn(TAG, "hintMark : CardColumn null");
            }

            // Move the cards to the hinted place, mark them, then bring them back
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".hintMark") {

                @Override
                public void process(Activity act) {
                    // Taking the B_MOVING sub-state stops other moves from running while the cards
                    // travel out and back.
                    boolean lSuccess = tryLockSetSubState(DeckSubState.B_MOVING);

                    // If the lock cannot be taken, the hint is dropped with a failure sound. The
                    // return comes before the try block, so unlockSetSubState is not called for a
                    // lock that was never taken.
                    if (!lSuccess) {
                        playSoundFailure(false);
                        return;
                    }
                    try {
                        // The same list is used for both trips so exactly the cards that went out
                        // come back.
                        List<CardView> cardViewList = buildCardViewList(cardView);
                        animateCardViewUI(cardViewList, finalCardsColumn, finalCardsPlace, finalColumn, true);
                        // Both pauses use getSleepBetweenHintsSteps: one before the highlight
                        // appears and one while it stays visible, before the cards return.
                        Utils.sleep(getSleepBetweenHintsSteps());
                        hintMarkDisplay(cardView, finalCardView);
                        Utils.sleep(getSleepBetweenHintsSteps());
                        animateCardViewUI(cardViewList, cardsColumn, cardsPlace, column, true);
                        // After the return animation, the source column is re-laid out from the
                        // hinted card's row so the cards settle into their normal positions.
                        arrangeCardView(cardView);
                    }
                    finally {
                        // I_DONE is set together with releasing the lock; lSuccess is always true
                        // at this point because of the early return above.
                        unlockSetSubState(DeckSubState.I_DONE,lSuccess);
                    }
                }
            }.startJoinWhenOutsideUI(0L);
        }
        finally {
            decAnimationDepth();
        }
    }

    /**
     * Hands out hints round-robin and advances the shared index. Example: with 3 hints and an
     * index of 3, the index wraps to 0, hint 0 is returned and the index becomes 1.
     */
    public Hints getCurrentHints() {
        Hints ghint = null;
        // Wraps an index that has run past the end; with an empty list this sets it to 0 and the
        // next check fails, so null is returned.
        if (getHintsIndex() >= getHintsList().size())
            setHintsIndex(0);
        // A negative index is left as it is and yields null.
        if (getHintsIndex() >= 0 && getHintsIndex() < getHintsList().size()) {
            ghint = getHintsList().get(getHintsIndex());
            setHintsIndex(getHintsIndex() + 1);
        }
        return ghint;
    }

    /**
     * Adds a hint unless one already exists for the same card number, place and column; priority
     * plays no part in the duplicate test. Returns false for a duplicate, true when the hint was
     * appended.
     */
    public boolean addHints(CardView cardView, CardsPlace hintsCardsPlace, int hintsColumn, int priority) {
        // Linear scan, so the cost grows with the number of hints already collected during a
        // search.
        for (int i = 0; i < getHintsList().size(); i++) {
            Hints hint = getHintsList().get(i);
            if (hint.getCardView().getCardNumber() == cardView.getCardNumber()
                    && hint.getCardsPlace().equals(hintsCardsPlace)
                    && hint.getColumn() ==  hintsColumn) {
                return false;
            }
        }
        // Priority is stored on the hint and can feed the ordering applied when
        // searchAllHintsThread sorts the list.
        Hints hint2 = new Hints(cardView, hintsCardsPlace, hintsColumn, priority);
        getHintsList().add(hint2);
        return true;
    }

    /**
     * Builds the full hint list once per position. Candidates are the top card of every game
     * column, free cell and seen column; each is passed to searchHintsForCardView.
     */
    public void searchAllHintsThread() {
        // The searched flag caches the result; incNumberOfMove clears it after every move so stale
        // hints are never reused.
        if (isHintsSearched())
            return;
        // A fresh list replaces the old one before candidates are gathered.
        setHintsList(new ArrayList<>());
        // Only the last, topmost card of each non-empty game column is a candidate; empty columns
        // are skipped.
        for (int column = 0; column < getGameCardsSpace().size(); column++) {
            CardsColumn cardsColumn = getGameCardsSpace().get(column);
            if (cardsColumn.size() > 0) {
                CardView cardView = cardsColumn.get(cardsColumn.size() - 1);
                searchHintsForCardView(cardView);
            }
        }
        // Free cells are scanned the same way, using the top card of each occupied cell.
        for (int column = 0; column < getFreeCellsSpace().size(); column++) {
            CardsColumn cardsColumn = getFreeCellsSpace().get(column);
            if (cardsColumn.size() > 0) {
                CardView cardView = cardsColumn.get(cardsColumn.size() - 1);
                searchHintsForCardView(cardView);
            }
        }
        // Seen columns come last; draw and done piles are not searched for candidate cards.
        for (int column = 0; column < getSeenCardsSpace().size(); column++) {
            CardsColumn cardsColumn = getSeenCardsSpace().get(column);
            if (cardsColumn.size() > 0) {
                CardView cardView = cardsColumn.get(cardsColumn.size() - 1);
                searchHintsForCardView(cardView);
            }
        }
        // Sorted with the hints' natural ordering, so getCurrentHints serves them in that order.
        Collections.sort(getHintsList());

        // The index is reset before the flag is set, so the first request after a search starts at
        // the head of the sorted list.
        setHintsIndex(0);
        setHintsSearched(true);
    }

    @Override
    public void searchNextHint() {

        Logger.debugDeck5(TAG,"searchNextHint");

        // When the deck reports busy, the request is refused with a failure sound and no worker is
        // started.
        if (isBuzy()) {
            playSoundFailure(false);
            return;
        }
        // The search and the hint animation run on a new worker thread, so this call returns at
        // once.
        new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".searchNextHint") {
            @Override
            public void process(Activity act) {
                // Repeated presses without a move in between reuse the cached list, so
                // getCurrentHints steps through the hints one at a time.
                searchAllHintsThread();
                // A null hint, from an empty list, produces the failure sound instead of an
                // animation.
                Hints hint = getCurrentHints();
                if ( hint != null ) {
                    hintMark(hint.getCardView(), hint.getCardsPlace(), hint.getColumn());
                }
                else {
                    playSoundFailure(false);
                }
            }
        }.startThread();
    }

    /**
     * Called after each completed move. It starts the play clock on the first move, counts the
     * move and invalidates the hint cache.
     */
    public void incNumberOfMove() {
        // A start stamp of 0 means no move has been timed since the game began or since onStop, so
        // the current time becomes the new start.
        if (getStartPlayed() == 0) {
            Logger.debugDeck5(TAG, "incNumberOfMove initial Time");
            setStartPlayed(new Date().getTime());

            //###############
            // Update State
            //###############

            Utils.putGameState(getContext(), getGameName(), "Started");
        }

        // The counter is raised on every call, including the one that starts the clock.
        setNumberOfMove(getNumberOfMove() + 1);

        // Clearing the list, index and flag together makes the next hint request run a full search
        // for the new position.
        if (isHintsSearched()) {
            setHintsList(new ArrayList<>());
            setHintsIndex(0);
            setHintsSearched(false);
        }
    }

    /**
     * Total play time including the segment still running. Example: stored 8000 ms, start 10000
     * ms, now 13000 ms gives 11000 ms.
     */
    @Override
    public long getRealTimePlayed() {
        // With the clock stopped, only the stored total is returned.
        if (getStartPlayed() == 0) {
            return getTimePlayed();
        } else {
            long end = new Date().getTime();
            return getTimePlayed() + (end - getStartPlayed());
        }
    }

    /**
     * Adds an externally measured span to the stored total without touching the start stamp.
     */
    public void addTimePlayed(long played) {
        setTimePlayed(getTimePlayed()+ played);
    }

    //####################################################################################################
    // MOVES CARDS
    //####################################################################################################

    /**
     * Move a list a cardViews to the game cards after that the view was released on the game cards.
     *
     * @param drop         CardView the cardView that was released
     * @param cardViewList
     */
    @Override
    public boolean moveCardViewToGameCards(CardView drop, final List<CardView> cardViewList, MotionEvent motionEvent, final boolean undo) {

        // The drop's current place and column are read before searching, because they are the
        // origin of the move.
        Logger.debugDeck5(TAG,"moveCardViewToGameCards CardView X/Y: " + drop.getX() + "/" + drop.getY() + " : " + drop.toString());
        incAnimationDepth();

        try {
            final int oldColumn = drop.getColumn();
            final CardsPlace oldPlace = drop.getCardsPlace();

            // The target column is chosen from the dropped view's on-screen position.
            int newColumn = searchGameCardsColumnByPosition(drop, false);

            // A position outside every game column returns false and moves nothing; the depth
            // counter is still restored by the finally block.
            if (newColumn < 0
                    || newColumn >= getGameCardsSpace().size()) {
                return false;
            }

            Logger.debugDeck5(TAG,"New Column : " + newColumn + " - Old Column : " + oldColumn);

            // animateCardViewList counts the move itself, so no incNumberOfMove appears here.
            animateCardViewList(cardViewList, CardsPlace.GAME_CARDS, newColumn, oldPlace, oldColumn, undo, 0);

        }
        finally {
            decAnimationDepth();
        }
        // True means a target column was found and the animation was started, not that it has
        // finished.
        return true;
    }

    /**
     * Unlike the game-cards move, only the dropped card goes to the done pile; the list argument
     * is not moved.
     */
    @Override
    public boolean moveCardViewToDoneCards(final CardView drop, final List<CardView> cardViewList, MotionEvent motionEvent, final boolean undo) {

        Logger.debugDeck5(TAG,"moveCardViewToDoneCards CardView X/Y: " + drop.getX() + "/" + drop.getY() + " : " + drop.toString());
        incAnimationDepth();

        try {
            final int oldColumn = drop.getColumn();
            final CardsPlace oldPlace = drop.getCardsPlace();

            // Target done column from the drop position; out of range returns false below.
            final int newColumn = searchDoneCardsColumnByPosition(drop, false);

            if (newColumn < 0
                    || newColumn >= getDoneCardsSpace().size()) {
                return false;
            }

            Logger.debugDeck5(TAG,"New Column : " + newColumn + " - Old Column : " + oldColumn);

            // The move runs on a worker; the move is counted there only after
            // animateCardViewSingle returns.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".moveCardViewToDoneCards") {

                @Override
                public void process(Activity act) {
                    // The origin passed as the kept place and column is the drop's location
                    // recorded before the animation started.
                    animateCardViewSingle(drop, CardsPlace.DONE_CARDS, newColumn, oldPlace, oldColumn, undo, 0);
                    incNumberOfMove();
                }
            }.startJoinWhenOutsideUI(0L);

        }
        finally {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Free-cell drop: same flow as the done-pile drop, moving only the dropped card and counting
     * the move afterwards.
     */
    @Override
    public boolean moveCardViewToFreeCells(final CardView drop, final List<CardView> cardViewList, MotionEvent motionEvent, final boolean undo) {

        Logger.debugDeck5(TAG,"moveCardViewToFreeCells CardView X/Y: " + drop.getX() + "/" + drop.getY() + " : " + drop.toString());
        incAnimationDepth();

        try {
            final int oldColumn = drop.getColumn();
            final CardsPlace oldPlace = drop.getCardsPlace();

            final int newColumn = searchFreeCellsColumnByPosition(drop, false);

            if (newColumn < 0
                    || newColumn >= getFreeCellsSpace().size()) {
                return false;
            }

            Logger.debugDeck5(TAG,"New Column : " + newColumn + " - Old Column : " + oldColumn);

            // Animation and move counting run on a worker, as in moveCardViewToDoneCards.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".moveCardViewToFreeCells") {

                @Override
                public void process(Activity act) {
                    animateCardViewSingle(drop, CardsPlace.FREE_CELLS, newColumn, oldPlace, oldColumn, undo, 0);
                    incNumberOfMove();
                }
            }.startJoinWhenOutsideUI(0L);
        }
        finally {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * No action at this level when a column is finished; both overloads are empty hooks a game can
     * override.
     */
    @Override
    public void moveFinishedColumn() {
    }

    @Override
    public void moveFinishedColumn(int oldColumn) {
    }

    /**
     * Card bitmap sizing is delegated to CardView.computeSize, using the root layout's width and
     * height together with the requested column count, margin ratio and maximum height.
     */
    public CardSvgBmp getCardSize(int columnCount, float marginRatio, float maxHeight, int resource, boolean force) {
        return CardView.computeSize(getContext(), resource, getRootWidth(), getRootHeight(), columnCount, marginRatio, maxHeight, force);
    }

    /**
     * Show the last card of a column when it is shown back
     *
     * @param column
     * @return
     */
    @Override
    public boolean showLastRowGameCards(int column, final boolean undo, final int undoIndex) {
        // Turns the top card of a game column face up if it is face down. Returns false when there
        // is nothing to turn and true when a card was revealed.
        Logger.debugDeck5(TAG,"showLastRowGameCards");

        final CardView lastCardView;

        incAnimationDepth();
        try {
            final CardsColumn cardsColumn = getCardsColumn(CardsPlace.GAME_CARDS, column);
            // A missing or empty column returns false before any delay.
            if ((cardsColumn == null) || (cardsColumn.size() < 1))
                return false;
            lastCardView = cardsColumn.get(cardsColumn.size() - 1);

            // An already face-up top card returns false, so calling this twice reveals a card only
            // once.
            if (!lastCardView.getCard().isShowBack())
                return false;

            // The pause before the flip happens on the calling thread, using getSleepWhenUnCover.
            Utils.sleep(getSleepWhenUnCover());

            // With undo set, showCard records a flip that undo can reverse, tagged with undoIndex
            // for grouping.
            showCard(lastCardView, undo, undoIndex);
        }
        finally {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Picks the single-card or multi-card animation by list size and counts one move. An empty
     * list does nothing and counts no move.
     */
    public boolean animateCardViewList(final List<CardView> cardViewList, final CardsPlace cardsPlace, final int column, final CardsPlace kept, final int keptColumn, final boolean undo, final int undoIndex) {
        Logger.debugDeck5(TAG,"animateCardViewList");
        incAnimationDepth();
        try {
            // The outer depth increment covers the worker start, and the worker takes its own
            // increment for the duration of the animation.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".animateCardViewList") {
                @Override
                public void process(Activity act) {
                    incAnimationDepth();
                    try {
                        // For one card, its origin is read from the view itself, not from the kept
                        // arguments.
                        if (cardViewList.size() == 1) {
                            CardView cardView = cardViewList.get(0);
                            CardsPlace oldCardPlace = cardView.getCardsPlace();
                            int oldColumn = cardView.getColumn();
                            animateCardViewSingle(cardView, cardsPlace, column, oldCardPlace, oldColumn, undo, undoIndex);
                            incNumberOfMove();
                        }
                        else if (cardViewList.size() >= 2) {
                            // For several cards, the first card's place and column stand for the
                            // whole group's origin.
                            CardView cardView = cardViewList.get(0);
                            CardsPlace oldCardPlace = cardView.getCardsPlace();
                            int oldColumn = cardView.getColumn();
                            animateCardViewSingle(cardViewList, cardsPlace, column, oldCardPlace, oldColumn, undo, undoIndex);
                            incNumberOfMove();
                        }
                    }
                    finally {
                        decAnimationDepth();
                    }

                }
            }.startJoinWhenOutsideUI(0L);
        }
        finally {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Looks up the destination column and runs animateCardViewUI on a worker. Returns false only
     * when the destination cannot be found.
     */
    public boolean animateCardViewSingle(final CardView cardView, final CardsPlace cardsPlace, final int column, final CardsPlace kept, final int keptColumn, final boolean undo, final int undoIndex) {

        Logger.debugDeck5(TAG,"animateCardViewSingle CardView");
        incAnimationDepth();

        try {
            // Destination column lookup; a null here means the place or column index does not
            // exist.
            final CardsColumn finalCardsColumn = getCardsColumn(cardsPlace, column);

            // The error is logged, not thrown, and no animation is started.
            if (finalCardsColumn == null) {
                Logger.error(TAG,"animateCardViewSingle",new CardsRuntimeException("Place or Column not found :" + cardsPlace.toString() + "/" + column));
                return false;
            }

            // The kept place and column are passed through as the move's origin, for the undo
            // record and the score.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".animateCardViewSingle") {
                @Override
                public void process(Activity parent) {
                    animateCardViewUI(cardView, finalCardsColumn, cardsPlace, column, kept, keptColumn, undo, undoIndex);
                }
            }.startJoinWhenOutsideUI(0L);

        }
        finally {
            decAnimationDepth();

        }
        return true;
    }

    /**
     * List overload: same destination check and worker, but the whole list is animated as one
     * group.
     */
    public boolean animateCardViewSingle(final List<CardView> cardViewList, final CardsPlace cardsPlace, final int column, final CardsPlace kept, final int keptColumn, final boolean undo, final int undoIndex) {

        Logger.debugDeck5(TAG,"animateCardViewSingle List<CardView>");
        incAnimationDepth();

        try {
            final CardsColumn finalCardsColumn = getCardsColumn(cardsPlace, column);

            if (finalCardsColumn == null) {
                Logger.error(TAG,"animateCardViewSingle",new CardsRuntimeException("Place or Column not found :" + cardsPlace.toString() + "/" + column));
                return false;
            }

            // Runs on a worker like the single-card overload; the first card's origin stands for
            // the group.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".animateCardViewSingle") {
                @Override
                public void process(Activity parent) {
                    animateCardViewUI(cardViewList, finalCardsColumn, cardsPlace, column, kept, keptColumn, undo, undoIndex);
                }
            }.startJoinWhenOutsideUI(0L);

        }
        finally {
            decAnimationDepth();

        }
        return true;
    }

    /**
     * Shuffles in place with a Random seeded by the game number, so the same game number always
     * yields the same deal for the same input order. The same list object is returned.
     */
    @Override
    public List<Card> shuffle(List<Card> cardsList) {
        Logger.debugDeck5(TAG,"shuffle");

        // If the Game number is set to -1, create a new Game using the current Date
        if (getGameNumber() == -1) {
            // The millisecond timestamp becomes the game number, which also serves as the seed
            // below.
            setGameNumber(new Date().getTime());
        }

        // java.util.Random with a fixed seed gives a repeatable sequence, which is what makes a
        // numbered game replayable.
        Collections.shuffle(cardsList, new Random(getGameNumber()));

        // The title update is posted to the UI thread without waiting, so shuffle returns before
        // the title changes.
        new UIRunnableNoWait(getActivity(), this,"shuffle") {
            @Override
            public void process(Activity act) {
                act.setTitle(getActivity().getString(R.string.app_name) + " #" + getGameNumber());
            }
        }.runnableOnUi(getActivity(), this);

        return cardsList;
    }

    /**
     * Asks one game column to show its cards; an index outside the game space is ignored.
     */
    public void showGameCardColumn(int column) {
        Logger.debugDeck5(TAG, "Card Column : " + column);

        incAnimationDepth();

        try {
            // The bounds check comes first, so get below is only reached with a valid index.
            if (column < 0
                    || column >= getGameCardsSpace().size()) {
                return;
            }

            if (column >= 0
                    && column < getGameCardsSpace().size()) {
                // CardsColumn.show does the work for the whole column.
                CardsColumn cardsColumn = getGameCardsSpace().get(column);
                cardsColumn.show();
            }
        }
        finally {
            decAnimationDepth();

        }
    }

    //#####################
    // Input Listener
    //#####################

    @Override
    public int findDropDoneCardsColumn(CardView cardView) {

        // Returns the first done column that can accept the card, or -1 when none can.
        Logger.debugDeck5(TAG,"findDropDoneCardsColumn");

        // Columns are tried in index order, so when several could accept, the lowest index wins.
        for (int i = 0; i < getDoneCardsSpace().size(); i++) {
            CardsColumn cardsColumn = getDoneCardsSpace().get(i);
            int cardsColumnSize = cardsColumn.size();
            CardsId cardViewId = cardView.getCardId();
            // A done column accepts only cards whose face matches that column's face, as reported
            // by getCardsFace.
            if ( cardView.getCardId().getFace().equals(getDoneCardsSpace().getCardsFace(i)) ) {
                // An empty matching column takes only a card whose value is 0.
                if (((cardsColumnSize == 0) && (cardViewId.getValue() == 0))) {
                    Logger.debugDeck5(TAG,"findDropDoneCardsColumn : " + i);
                    return i;
                } else if (cardsColumnSize > 0 && compareCardSequenceDoneCards(cardView, cardsColumn.get(cardsColumnSize - 1))) {
                    // A non-empty matching column takes the card when compareCardSequenceDoneCards
                    // accepts it against the column's top card.
                    Logger.debugDeck5(TAG,"findDropDoneCardsColumn : " + i);
                    return i;
                }
            }
        }
        // No matching face, or no acceptable sequence, gives -1.
        return -1;
    }

    @Override
    public int findDropFreeCellsColumn(CardView cardView) {

        // Any card may go into any empty free cell; the card itself plays no part in the test.
        Logger.debugDeck5(TAG,"findDropFreeCellsColumn");

        // Cells are scanned from index 0, so the leftmost empty cell is chosen.
        for (int i = 0; i < getFreeCellsSpace().size(); i++) {

            int cardsColumnSize = getFreeCellsSpace().get(i).size();
            CardsId cardViewId = cardView.getCardId();

            if ((cardsColumnSize == 0))
            {
                return i;
            }

        }
        // All cells occupied gives -1.
        return -1;
    }

     /**
     * Start the Drag
     * @param view
     * @param motionEvent
     */
    @Override
    public void startDragView(View view, MotionEvent motionEvent) {
        // Non-card views are ignored. For a card, every view in buildCardViewList is raised in
        // list order, so each later card ends up drawn above the earlier ones.
        if (view instanceof CardView) {
            CardView keyCardView = (CardView) view;
            List<CardView> cardViewList = buildCardViewList(keyCardView);
            // bringToFront reorders the view within its parent, so the order of this loop decides
            // the final stacking of the dragged group.
            for ( CardView cardView : cardViewList) {
                cardView.bringToFront();
            }
        }
    }

    /**
     * Drag the view together with the cards placed on it
     * @param view
     * @param motionEvent
     * @param xPos
     * @param yPos
     */
    @Override
    public void dragView(View view, MotionEvent motionEvent, float xPos, float yPos) {
        // Moves the touched card and the cards built by buildCardViewList by the same offset so
        // the group stays together while dragging.
        if (view instanceof CardView) {
            CardView keyCardView = (CardView) view;

            List<CardView> cardViewList = buildCardViewList(keyCardView);

            // Example: with the event at x 150 and xPos 140, every card in the group moves 10
            // pixels right; the offset is identical for each card in the loop.
            for (CardView cardView : cardViewList) {
                float dX = motionEvent.getX() - xPos;
                float dY = motionEvent.getY() - yPos;
                cardView.setX(cardView.getX() + dX);
                cardView.setY(cardView.getY() + dY);
            }

        }
    }

    /**
     * Set card to show or hide
     *
     * @param cardView
     */
    private void showHideCard(CardView cardView, boolean hide, final boolean undo, final int undoIndex) {
        // The back flag is set before the redraw so drawCardView paints the new face state.
        cardView.setShowBack(hide);
        drawCardView(cardView);

        // The undo record stores the opposite flip: hiding records SHOW_CARD so undo turns the
        // card face up again, and showing records HIDE_CARD.
        if (undo) {
            CardsMove undoMove = (hide ? CardsMove.SHOW_CARD : CardsMove.HIDE_CARD);
            // The from and to locations are both the card's current place and column, because a
            // flip does not move the card.
            UndoAction action = new UndoAction(undoMove, cardView, cardView.getCardsPlace(), cardView.getColumn(), cardView.getCardsPlace(), cardView.getColumn(), undoIndex);
            getUndoActionLinkedList().push(action);
        }
    }

    /**
     * Face-up flip, with an optional undo record, inside a balanced depth increment.
     */
    @Override
    public void showCard(CardView cardView, final boolean undo, final int undoIndex) {
        incAnimationDepth();
        try {
            showHideCard(cardView, false, undo, undoIndex);
        }
        finally {
            decAnimationDepth();

        }
    }

    /**
     * Face-down flip, the counterpart of showCard.
     */
    @Override
    public void hideCard(CardView cardView, final boolean undo, final int undoIndex) {
        incAnimationDepth();
        try {
            showHideCard(cardView, true, undo, undoIndex);
        }
        finally {
            decAnimationDepth();
        }
    }
    /**
     * Starts undo on a worker and returns false at once; the result of the undo is shown only
     * through sounds and the board itself.
     */
    @Override
    public boolean undo() {

        incAnimationDepth();
        try {
            // The worker holds the B_DRAWING sub-state while it pops actions, so other locked work
            // cannot interleave.
            new BaseThreadSafe(getActivity(), Deck5Games.this,TAG + ".undoThread") {
                boolean lSuccess;
                @Override public void process(Activity act) {
                    // If the lock is refused, the undo is abandoned with a failure sound and
                    // nothing is popped.
                    lSuccess = tryLockSetSubState(DeckSubState.B_DRAWING);

                    if ( ! lSuccess ) {
                        playSoundFailure(false);
                        return;
                    }
                    try {
                        // Only the first move between game card columns of a group is replayed
                        boolean firstGameCardsMove = true;
                        // A CardsCatchableException from any replay step stops the loop, and
                        // actions already popped are not pushed back.
                        try {
                            int index;
                            // Undo actions while they belong to a group (index > 0)
                            do {
                                // The index is reset on each pass, so an empty stack or an unknown
                                // move type ends the loop.
                                index = 0;
                                UndoAction actionPeek = getUndoActionLinkedList().peek();
                                // Peek before pop makes an empty stack end the undo quietly
                                // instead of failing on pop.
                                if (actionPeek != null) {
                                    UndoAction action = getUndoActionLinkedList().pop();
                                    playSoundMove(false);
                                    CardsPlace undoCardsPlace = action.getFromPlace();
                                    int undoColumn = action.getFromColumn();
                                    CardsColumn undoCardsColumn = getCardsColumn(action.getToPlace(), action.getToColumn());

                                    Logger.debugDeck5(TAG, "Undo Action : " + action.toString());

                                    // The action's index decides whether the loop continues: any
                                    // index above 0 pulls the next action from the stack as part
                                    // of the same group.
                                    if (action.getCardsMove().equals(CardsMove.MOVE_CARD)) {
                                        index = action.getIndex();
                                        // Example group on the stack: game-to-game move with index
                                        // 2, then another with index 1, then an action with index
                                        // 0. The first is replayed, the second is popped and
                                        // skipped, and the third is handled and ends the loop.
                                        if (CardsPlace.GAME_CARDS.equals(action.getToPlace()) && CardsPlace.GAME_CARDS.equals(action.getFromPlace())) {
                                            // undoScore runs before the card is moved back, and
                                            // only for the replayed action.
                                            if (firstGameCardsMove) {
                                                undoScore(action);
                                                moveCardViewToPlace(action.getCardView(), action.getToPlace(), action.getToColumn(), false, 0);
                                            }
                                            // After the first game-to-game action, the remaining
                                            // ones in the group are popped without moving
                                            // anything.
                                            firstGameCardsMove = false;
                                        } else {
                                            // Moves involving any other place are always replayed.
                                            // The card goes to the action's to place and column,
                                            // and passing false records no new undo entry.
                                            undoScore(action);
                                            moveCardViewToPlace(action.getCardView(), action.getToPlace(), action.getToColumn(), false, 0);
                                        }
                                    } else if (action.getCardsMove().equals(CardsMove.HIDE_CARD)) {
                                        // Reverses a face-up flip; false keeps the reversal itself
                                        // off the undo stack.
                                        index = action.getIndex();
                                        hideCard(action.getCardView(), false, 0);
                                    } else if (action.getCardsMove().equals(CardsMove.SHOW_CARD)) {
                                        // Reverses a face-down flip, likewise without recording a
                                        // new undo entry.
                                        index = action.getIndex();
                                        showCard(action.getCardView(), false, 0);
                                    } else {
                                        // An unknown move type is only logged; with the index left
                                        // at 0 the loop stops after it.
                                        Logger.error(TAG, "Invalid Move", new CardsRuntimeException(action.toString()));
                                    }
                                }
                            } while (index > 0);
                        }
                        catch (CardsCatchableException pe) {
                            // A catchable failure is reported by sound and logged at debug level;
                            // the lock is still released in the finally block.
                            playSoundFailure(false);
                            Logger.debugDeck5(TAG,"Exception : " + pe);
                        }
                    }
                    finally {
                        // The lock is released only on paths that got past the lock check, because
                        // the early return sits outside the try.
                        unlockSetSubState(DeckSubState.I_DONE,lSuccess);
                    }
                }
            }.startThread();
        }
        finally {
            decAnimationDepth();
        }
        return false;
    }

    /**
     * Re-binds the deck to a new activity, context, layout and root size after a restart, and
     * clears the stopped flag. The play clock is not restarted here; the next incNumberOfMove does
     * that.
     */
    @Override
    public void resume(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight) {
        Logger.debugDeck5(TAG,"resume");
        setActivity(activity);
        setContext(context);
        setGameLayout(gameLayout);
        setRootWidth(rootWidth);
        setRootHeight(rootHeight);
        setStopStateDeck(false);
    }

    //####################################################################################################
    // END MOVES CARDS
    //####################################################################################################


    public void updateListOfCard(Card card) {
        // Copies the show-back flag onto every stored card whose number matches, so duplicates of
        // that number are all updated.
        for (int i = 0; i < getListOfCards().size(); i++) {
            Card cardList = getListOfCards().get(i);
            if (cardList.getCardNumber() == card.getCardNumber()) {
                cardList.setShowBack(card.isShowBack());
                // Writes the same object back into its slot; the change was already made on the
                // stored object itself.
                getListOfCards().set(i, cardList);
            }
        }
    }

    /**
     * Sets the same show-back flag on every card in the stored list; an empty list leaves it
     * unchanged.
     */
    public void updateListOfCard(boolean showBack) {
        for (int i = 0; i < getListOfCards().size(); i++) {
            Card cardList = getListOfCards().get(i);
            cardList.setShowBack(showBack);
            getListOfCards().set(i, cardList);
        }
    }

}
