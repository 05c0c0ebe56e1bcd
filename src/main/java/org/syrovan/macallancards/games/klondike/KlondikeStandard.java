/*
 * Plays standard Klondike on the shared five-area deck base. It deals 52 cards into seven
 * triangular game columns and a draw pile, and lays out four done slots, one seen slot and one
 * draw slot in a top row. run takes the B_STARTING sub-state lock and calls process, which builds
 * or reuses card views through the UI-thread runnables CardDeckTopSimple, CardDeckGameCards and
 * CardDeckDrawCards, then snapshots the deck and saves it. Player input reaches allowDrag,
 * allowDrop, moveCardView and findDrop, which pick a destination and hand off to
 * moveCardViewToPlace and updateScore. Drawing, recycling and auto-complete run on background
 * threads that each hold a sub-state lock. Saving writes counters and every card area to the
 * default SharedPreferences, and restoring refuses data saved under a different app version name.
 */
package org.syrovan.macallancards.games.klondike;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardSvgBmp;
import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsGame;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.constantes.HintsPriority;
import org.syrovan.macallancards.constantes.Trace;
import org.syrovan.macallancards.dialogs.Building;
import org.syrovan.macallancards.dialogs.BuildingDialog;
import org.syrovan.macallancards.dialogs.Winner;
import org.syrovan.macallancards.exceptions.application.BackupCardsException;
import org.syrovan.macallancards.exceptions.application.RestoreCardsException;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.Deck5Games;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.global.CardViewList;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.runonui.UIRunnableNoWait;
import org.syrovan.macallancards.runonui.UIRunnableWait;
import org.syrovan.macallancards.threads.BaseThreadNormal;
import org.syrovan.macallancards.threads.BaseThreadSafe;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.SemaphoreUtils;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

/**
 * Keeps one instance field of its own, buildingDialog. Columns, score, counters, flags and locks
 * are all reached through inherited getters and setters, so they are shared with the base class
 * and with the runnables and threads created here.
 */
public class KlondikeStandard extends Deck5Games implements IGame {
    private static final String TAG = KlondikeStandard.class.getSimpleName();

    public static final String GAME_NAME = CardsGame.KLONDIKE.name();
    /**
     * checkNumberOfCards needs the done, game, draw and seen areas to hold exactly this many cards
     * between them. If they do not, the save is refused and the game state is stored as "Unvalid".
     */
    public static final int NUMBER_OF_CARDS = 52;
    /**
     * A game starts at 500 points. updateScore takes CLICK_SCORE for a move onto game, seen or
     * draw cards, adds COLUMN_SCORE for a move onto done cards, and takes COLUMN_SCORE back when a
     * card leaves the done cards.
     */
    public static final int INITIAL_SCORE = 500;
    public static final int CLICK_SCORE = 1;
    public static final int COLUMN_SCORE = 10;

    /**
     * Column counts per card area. Areas with a zero count are still created in the constructor,
     * so code that walks every area finds them empty.
     */
    private static final int GAME_CARDS_COLS = 7;
    private static int WEST_CARDS_COLS = 0;
    private static final int EAST_CARDS_COLS = 0;
    private static final int NORTH_CARDS_COLS = 0;
    private static final int SOUTH_CARDS_COLS = 0;
    private static final int DONE_CARDS_COLS = 4;

    /**
     * The top row holds DONE_CARDS_COLS + SEEN_CARDS_COLS + DRAW_CARDS_COLS = 6 slots. process
     * places each slot one seventh of the root width to the right of the one before.
     */
    private static final int DRAW_CARDS_COLS = 1;
    private static final int SEEN_CARDS_COLS = 1;


    private static final int WEST_TRICKS_COLS = 0;
    private static final int EAST_TRICKS_COLS = 0;
    private static final int NORTH_TRICKS_COLS = 0;
    private static final int SOUTH_TRICKS_COLS = 0;
    private static final int FREE_CELLS_COLS = 0;
    private static final int HEIGHT_RATIO = 4;
    /**
     * The game columns start at 1.05 times the template card height. That leaves a gap of 5% of a
     * card height below the top row, which starts at y = 0.
     */
    private static final float TOP_RATIO = 1.05f;
    /**
     * Passed both to getCardSize for the top-row slot images and to CardView.draw for every card,
     * so the slots and the cards come out at the same size.
     */
    private static final float MARGIN_RATIO = 0.9f;
    /**
     * Set on the UI thread only when the activity implements Building, and read from the worker
     * thread in process to decide whether to post progress updates. It stays null for any other
     * activity.
     */
    private BuildingDialog buildingDialog;

    /**
     * Sets the level and the starting score first, then creates every card area with its fixed
     * column count. Later layout and restore code can then index the used areas by column number.
     */
    public KlondikeStandard(Activity activity, Context context, ViewGroup relativeLayout,
                            int rootWidth, int rootHeight,
                            boolean arrangePlaceAfterCreate, boolean reset) {
        super(activity, context, relativeLayout,
                rootWidth, rootHeight,
                arrangePlaceAfterCreate, reset);
        setGameLevel(GameLevel.STANDARD);
        setScorePoints(INITIAL_SCORE);

        createGameCardsColumn(GAME_CARDS_COLS);
        createDoneCardsColumn(DONE_CARDS_COLS);
        createFreeCellsColumn(FREE_CELLS_COLS);
        createDrawCardsColumn(DRAW_CARDS_COLS);
        createSeenCardsColumn(SEEN_CARDS_COLS);
        createNorthCardsColumn(NORTH_CARDS_COLS);
        createEastCardsColumn(EAST_CARDS_COLS);
        createSouthCardsColumn(SOUTH_CARDS_COLS);
        createWestCardsColumn(WEST_CARDS_COLS);
        createNorthTricksColumn(NORTH_TRICKS_COLS);
        createEastTricksColumn(EAST_TRICKS_COLS);
        createSouthTricksColumn(SOUTH_TRICKS_COLS);
        createWestTricksColumn(WEST_TRICKS_COLS);
    }

    /**
     * Static so callers can get the game name without an instance. getGameName returns the same
     * value.
     */
    public static String getGlobalGameName() {
        return GAME_NAME;
    }

    /**
     * Returns the root height divided by 3.75 as the tallest a card may be drawn. For a root 1500
     * pixels high that is 400. The root width and the card count play no part in the result.
     */
    public float computeMaxHeight(int numberOfCards) {
        float svgWidth;
        float svgHeight;
        svgWidth = getRootWidth();
        svgHeight = getRootHeight();
        float maxHeight = svgHeight / 3.75f;
        Logger.debug(TAG, "computeMaxHeight : " + maxHeight);
        return maxHeight;
    }


    /**
     * Maps a deal index to its game column using the running triangle totals 1, 3, 6, 10, 15, 21,
     * 28. Index 0 gives column 0, indices 1 and 2 give column 1, indices 3 to 5 give column 2, and
     * indices 21 to 27 give column 6. Any index of 28 or more falls through to column 6.
     */
    private int computeCurrentCol(int initialI) {
        int currentMin = 0;
        for (int i = 1; i <= GAME_CARDS_COLS; i++) {
            currentMin += i;
            if (initialI < currentMin) {
                return (i - 1);
            }

        }
        return (6);
    }

    /**
     * Column c receives c + 1 cards in the deal, so index 4 (column 2) gives a count of 3.
     */
    private int computeCurrentCnt(int initialI) {
        int currentCol = computeCurrentCol(initialI);
        return (currentCol + 1);
    }

    /**
     * Returns the deal index of the first card in the column that initialI falls in. For initialI
     * = 4, the loop passes totals 1 and 3 and stops at 6, returning 3.
     */
    private int computeCurrentMin(int initialI) {
        int prevMin = 0;
        int currentMin = 0;

        for (int i = 1; i <= GAME_CARDS_COLS; i++) {
            int nextMin = currentMin + i;
            if (initialI < nextMin) {
                return (currentMin);
            }

            prevMin = currentMin;
            currentMin = nextMin;
        }
        // Reached only for an index of 28 or more. Here prevMin is 21, the start of column 6, so
        // computeCurrentMax agrees with computeCurrentCol for such indices.
        return (prevMin);
    }

    /**
     * Deal index of the last card in the column. For initialI = 4 that is 3 + 3 - 1 = 5. For any
     * index of 28 or more it is 21 + 7 - 1 = 27.
     */
    private int computeCurrentMax(int initialI) {
        return (computeCurrentMin(initialI) + computeCurrentCnt(initialI) - 1);
    }

    /**
     * Position of the card within its column, counted from the first card dealt there. For
     * initialI = 4 that is 4 - 3 = 1.
     */
    private int computeCurrentRow(int initialI) {
        return (initialI - computeCurrentMin(initialI));
    }


    /**
     * Deals or re-lays the whole table on the calling worker thread. Each view change is posted
     * through a UIRunnableWait. The method returns false as soon as the deck reports a stop state,
     * and true once layout, the snapshot, the save and the completion check are done.
     */
    @Override
    public boolean process() {
        Logger.debug(TAG, "Run Thread");

        // Cleared first so progress updates from this run never reach a dialog left by an earlier
        // run.
        buildingDialog = null;
        if (getActivity() instanceof Building) {
            UIRunnableWait uiRunnableWait = new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable") {
                @Override
                public void process(Activity activity) {
                    if (activity instanceof Building) {
                        Building activityBuilding = (Building) activity;
                        buildingDialog = activityBuilding.showBuilding();
                    }
                }
            };
            // The building dialog is requested through a waiting UI runnable before any card is
            // placed, so buildingDialog is already set when the deal loop checks it.
            uiRunnableWait.runnableOnUi(getActivity(), this);
        }

        /**
         * build card list of 52 cards
         * for a game with 52 cards
         */
        Logger.debug(TAG, "listOfCards size = " + getListOfCards().size());
        CardViewList.build(getActivity(), this, getGameLayout(), getListOfCards());

        List<Card> listOfCards = getListOfCards();
        // An empty card list means a new deal. A list that is already filled, for example after a
        // restore, is laid out as it stands, with its face-up flags unchanged.
        if (listOfCards.size() == 0) {
            // Card numbers are the indices 0 to n - 1 in Utils.getAllCards order, given before the
            // shuffle. Every card therefore has a unique number, which
            // CardViewList.searchByCardNumber and the column scans rely on.
            for (int i = 0; i < Utils.getAllCards().size(); i++) {
                CardsId cardIdClass = CardsId.cardInfo(Utils.getAllCards().get(i));
                Card card = new Card(i, cardIdClass.getName(), false);
                listOfCards.add(card);
            }

            listOfCards = shuffle(listOfCards);

            // Only the last card of each game column is face up, where i equals
            // computeCurrentMax(i). That holds for indices 0, 2, 5, 9, 14, 20 and 27. For indices
            // 28 and above computeCurrentMax returns 27, so all of those draw-pile cards stay face
            // down.
            for (int i = 0; i < listOfCards.size(); i++) {
                Card card = listOfCards.get(i);
                if (i == computeCurrentMax(i)) {
                    card.setShowBack(false);
                } else {
                    card.setShowBack(true);
                }
            }
            setListOfCards(listOfCards);
        }

        // With arrangePlaceAfterCreate the views start hidden, and arrangePlace near the end of
        // this method positions them.
        if (isArrangePlaceAfterCreate()) {
            CardViewList.setVisible(getActivity(), this, false);
        } else {
            CardViewList.setVisible(getActivity(), this, true);
        }

        float maxHeight = computeMaxHeight(listOfCards.size());

        // One template card size, computed for seven columns within maxHeight, is shared by the
        // top-row slots and by the vertical spacing reset below.
        CardSvgBmp cardSvgBmp = getCardSize(GAME_CARDS_COLS, MARGIN_RATIO, maxHeight, Utils.getTemplateResource(), true);

        Logger.debug(TAG, "CardSize W/H : " + cardSvgBmp.getSvg().getDocumentWidth() + "/"
                + cardSvgBmp.getSvg().getDocumentHeight());

        float currentX = 0.0f;
        // Stored separately because currentY moves as cards stack and is reset to this value at
        // the end of each game column.
        float gameCardsTop = (cardSvgBmp.getSvg().getDocumentHeight() * TOP_RATIO);
        float currentY = gameCardsTop;
        Logger.debug(TAG, "CardSquare");
        int currentI = 0;
        // Lays out the six top-row slots. The deck's stop state is checked before each one, so a
        // stop request ends the build early with false.
        for (currentI = 0; currentI < (DRAW_CARDS_COLS + SEEN_CARDS_COLS + DONE_CARDS_COLS); currentI++) {
            if (isStopStateDeck()) {
                return false;
            }
            // Each slot image is created and added on the UI thread at y = 0. Slot index 5 also
            // gets the click listener that recycles the seen cards.
            CardDeckTopSimple cardDeckTop = new CardDeckTopSimple(currentX, 0.0f,
                    currentI, cardSvgBmp);
            cardDeckTop.runnableOnUi(getActivity(), this);
            Logger.trace(TAG, "run SVG W/H : " + cardSvgBmp.getSvg().getDocumentWidth() + "/"
                    + cardSvgBmp.getSvg().getDocumentHeight());
            float startSquarePositionX = currentX;
            float right = startSquarePositionX + cardSvgBmp.getSvg().getDocumentWidth() - 1.0f;
            float startSquarePositionY = 0.0f;
            float bottom = startSquarePositionY + cardSvgBmp.getSvg().getDocumentHeight() - 1.0f;

            // Slot indices 0 to 3 become done columns 0 to 3, index 4 becomes seen column 0 and
            // index 5 becomes draw column 0. With a 700-pixel root the lefts are 0, 100, 200, 300,
            // 400 and 500. Right and bottom are left or top plus the card size minus one.
            if (currentI < DONE_CARDS_COLS) {
                // A vertical space of 0 makes the cards in a top-row pile sit exactly on top of
                // each other.
                setDoneCardsColumnVSpace(currentI, 0);

                setDoneCardsColumnLeft(currentI, startSquarePositionX);
                setDoneCardsColumnRight(currentI, right);

                setDoneCardsColumnTop(currentI, startSquarePositionY);
                setDoneCardsColumnBottom(currentI, bottom);

            } else if (currentI < (DONE_CARDS_COLS + SEEN_CARDS_COLS)) {
                setSeenCardsColumnVSpace(currentI - DONE_CARDS_COLS, 0);

                setSeenCardsColumnLeft(currentI - DONE_CARDS_COLS, startSquarePositionX);
                setSeenCardsColumnRight(currentI - DONE_CARDS_COLS, right);

                setSeenCardsColumnTop(currentI - DONE_CARDS_COLS, startSquarePositionY);
                setSeenCardsColumnBottom(currentI - DONE_CARDS_COLS, bottom);

            } else {
                setDrawCardsColumnVSpace(currentI - (DONE_CARDS_COLS + SEEN_CARDS_COLS), 0);

                setDrawCardsColumnLeft(currentI - (DONE_CARDS_COLS + SEEN_CARDS_COLS), startSquarePositionX);
                setDrawCardsColumnRight(currentI - (DONE_CARDS_COLS + SEEN_CARDS_COLS), right);

                setDrawCardsColumnTop(currentI - (DONE_CARDS_COLS + SEEN_CARDS_COLS), startSquarePositionY);
                setDrawCardsColumnBottom(currentI - (DONE_CARDS_COLS + SEEN_CARDS_COLS), bottom);
            }
            // Each slot moves right by one seventh of the root width, the same step the game
            // columns use below.
            currentX += (getRootWidth() / 7);
        }

        Logger.debug(TAG, "cardDeckOne");
        // Adds 1 through 7 to get 28, the number of cards dealt into the game columns. Cards from
        // index 28 on go to the draw pile.
        int gameCardNumber = 0;
        for (int i = 1; i <= GAME_CARDS_COLS; i++) {
            gameCardNumber += i;
        }

        // Places every card in list order. Because the list order is the deal order, the index
        // alone fixes the column and the stacking offset.
        for (currentI = 0; currentI < listOfCards.size(); currentI++) {
            if (isStopStateDeck()) {
                return false;
            }
            int maximumValue = listOfCards.size();
            // Progress is posted only when a building dialog was obtained. Each update waits for
            // the UI thread, sending the current index and the list size.
            if (getActivity() instanceof Building) {
                if (buildingDialog != null) {
                    final int currentValue = currentI;
                    UIRunnableWait uiRunnableWait = new UIRunnableWait(getActivity(), this, TAG + ".updateBuildingRunnable") {
                        @Override
                        public void process(Activity activity) {
                            if (buildingDialog != null) {
                                buildingDialog.setValue(currentValue);
                                buildingDialog.setMaximum(maximumValue);
                                buildingDialog.setUserVisibleHint(true);
                            }
                        }
                    };
                    uiRunnableWait.runnableOnUi(getActivity(), this);
                }
            }

            Card card = listOfCards.get(currentI);
            card.getCardNumber();

            Logger.trace(TAG, "Card : " + CardsId.cardName(card.getCardResource()));

            // Game-column card. For index 7 the column is 3, the row 1, the min 6 and the max 9,
            // so it is the second of the four cards in column 3.
            if (currentI < gameCardNumber) {
                int currentCol = computeCurrentCol(currentI);
                int currentRow = computeCurrentRow(currentI);
                int currentMin = computeCurrentMin(currentI);
                int currentMax = computeCurrentMax(currentI);
                Logger.debug(TAG, "Current I : Col/Row - Min/Max : "
                        + currentI + " - "
                        + currentCol + "/" + currentRow + " - "
                        + currentMin + "/" + currentMax);
                // The column's left edge is column times one seventh of the root width, matching
                // the top-row slot of the same index.
                float gameCardPositionX = (getRootWidth() / 7) * currentCol;
                CardDeckGameCards cardDeckGameCards = new CardDeckGameCards(card,
                        gameCardPositionX, currentY,
                        currentCol, maxHeight);

                // The runnable waits for the UI thread. The view and its SVG size read just after
                // it come from that completed run.
                cardDeckGameCards.runnableOnUi(getActivity(), this);

                Logger.trace(TAG, "run SVG W/H : " + cardDeckGameCards.getSvgWidth() + "/"
                        + cardDeckGameCards.getSvgHeight());

                float gameCardStartPositionY = cardDeckGameCards.getSvgHeight() / 4.0f;
                float gameCardPositionXRight = gameCardPositionX + cardDeckGameCards.getSvgWidth() - 1.0f;
                float gameCardPositionYBottom = currentY + cardDeckGameCards.getSvgHeight() - 1.0f;

                // In a fresh deal each view is appended to its game column. resume turns this off,
                // so a replay changes only the view positions and leaves the contents of the
                // column lists as they are.
                if (isAddCardColumn()) {
                    addCardViewToGameCards(currentCol, cardDeckGameCards.getCardView());
                }

                // Cards in a game column overlap, each showing a quarter of the card height of the
                // card below it.
                setGameCardsColumnVSpace(currentCol, gameCardStartPositionY);

                setGameCardsColumnLeft(currentCol, gameCardPositionX);
                setGameCardsColumnRight(currentCol, gameCardPositionXRight);

                // Top stays at the row start, while bottom is overwritten for every card. After
                // the column's last card, bottom is that card's lower edge.
                setGameCardsColumnTop(currentCol, gameCardsTop);
                setGameCardsColumnBottom(currentCol, gameCardPositionYBottom);

                // Moves down a quarter card until the column's last card, then returns to the top
                // for the next column. With a 200-pixel card, column 3 gets y = top, top+50,
                // top+100 and top+150.
                if (currentI < currentMax) {
                    currentY += (cardDeckGameCards.getSvgHeight() / 4.0f);
                } else {
                    currentY = (cardSvgBmp.getSvg().getDocumentHeight() * TOP_RATIO);
                }

            } else {
                // Draw-pile cards all share the draw slot position set in the top-row loop, so
                // that loop must run before this one. Each new view is stacked on draw column 0.
                float currentDrawX = getDrawCardsSpace().getLeft(0);
                currentY = getDrawCardsSpace().getTop(0);
                CardDeckDrawCards cardDeckDrawCards = new CardDeckDrawCards(card,
                        currentDrawX, currentY,
                        0, maxHeight);

                cardDeckDrawCards.runnableOnUi(getActivity(), this);

                if (isAddCardColumn()) {
                    addCardViewToDrawCards(0, cardDeckDrawCards.getCardView());
                }
            }
        }

        if (Trace.TRACE) {
            for (int i = 0; i < GAME_CARDS_COLS; i++) {
                showGameCardColumn(i);
            }
        }

        // Positions the views that were created hidden, before the building dialog is dismissed.
        if (isArrangePlaceAfterCreate()) {
            arrangePlace();
        }

        if (getActivity() instanceof Building) {
            UIRunnableWait uiRunnableWait = new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable") {
                @Override
                public void process(Activity activity) {
                    if (activity instanceof Building) {
                        Building activityBuilding = (Building) activity;
                        activityBuilding.dismissBuilding();
                    }
                }
            };
            uiRunnableWait.runnableOnUi(getActivity(), this);
        }

        // setGameLoaded comes before saveGameDeck, which refuses to save an unloaded game.
        // cloneDeckSpace also comes first, because saveGameCounters reads the clone.
        setGameLoaded(true);

        cloneDeckSpace();

        saveGameDeck(getContext());

        // Also catches a restored deck that was already finished, and shows the winner screen at
        // once.
        checkIfGameCompleted();
        return true;
    }

    /**
     * Runs one build under the B_STARTING sub-state lock. If the lock is busy, it only plays the
     * failure sound. The player is re-enabled in finally whether the build succeeded, stopped or
     * threw a catchable error.
     */
    @Override
    public void run() {
        boolean acquired = false;
        try {
            acquired = tryLockSetSubState(DeckSubState.B_STARTING);
            if (acquired) {

                if (process()) {
                    // A stopped build, where process returned false, ends in I_STOPPED rather than
                    // I_STARTED, so other code can tell an interrupted build from a finished one.
                    unlockSetSubState(DeckSubState.I_STARTED, acquired);
                } else {
                    unlockSetSubState(DeckSubState.I_STOPPED, acquired);
                }
                // Stored as "Suspended" after both a finished and a stopped build.
                Utils.putGameState(getContext(), getGameName(), "Suspended");
            } else {
                playSoundFailure(false);
            }
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "Run Exception :", e);
            ToastUtils.showLong(getActivity(), this, e);
            // The acquired flag is passed along so the unlock matches whether this thread really
            // holds the lock.
            unlockSetSubState(DeckSubState.I_ERROR, acquired);
        } finally {
            setPlayerEnabled(true);
        }
    }


    @Override
    public String getGameName() {
        return getGlobalGameName();
    }

    @Override
    public String getGameTitle(Context context) {
        return context.getString(R.string.klondiketitle);
    }

    /**
     * Writes the game number, level, move count, real time played and score from the deck-space
     * clone under a prefix built from the game name and the clone's level. The real play time is
     * stored under the key "timePlayed", and commit writes synchronously.
     */
    @Override
    public void saveGameCounters(Context context) {
        Logger.debug(TAG, "saveGameCounters");
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        Logger.debug(TAG, "saveGameCounters Time Played = " + getDeckSpaceClone().getTimePlayed());
        Logger.debug(TAG, "saveGameCounters Real Time Played = " + getDeckSpaceClone().getRealTimePlayed());
        Logger.debug(TAG, "saveGameCounters Number Of Move = " + getDeckSpaceClone().getNumberOfMove());

        String gameCountersPrefix = Utils.getCountersPrefix(getGameName(), getDeckSpaceClone().getGameLevel());
        editor.putLong(gameCountersPrefix + "gameNumber", getDeckSpaceClone().getGameNumber());
        editor.putString(gameCountersPrefix + "gameLevel", getDeckSpaceClone().getGameLevel().name());
        editor.putInt(gameCountersPrefix + "numberOfMoves", getDeckSpaceClone().getNumberOfMove());
        editor.putLong(gameCountersPrefix + "timePlayed", getDeckSpaceClone().getRealTimePlayed());
        editor.putInt(gameCountersPrefix + "scorePoints", getDeckSpaceClone().getScorePoints());
        editor.commit();
    }

    @Override
    public boolean checkNumberOfCards() {
        // Free cells are left out of the sum because this game creates none.
        int doneCardsTotalSize = getDoneCardsSpace().totalSize();
        int gameCardsTotalSize = getGameCardsSpace().totalSize();
        int drawCardsTotalSize = getDrawCardsSpace().totalSize();
        int seenCardsTotalSize = getSeenCardsSpace().totalSize();

        Logger.debug(TAG, "Number Of Done Cards :" + doneCardsTotalSize);
        Logger.debug(TAG, "Number Of Game Cards :" + gameCardsTotalSize);
        Logger.debug(TAG, "Number Of Draw Cards :" + drawCardsTotalSize);
        Logger.debug(TAG, "Number Of Seen Cards :" + seenCardsTotalSize);
        int totalSize = doneCardsTotalSize + gameCardsTotalSize + drawCardsTotalSize + seenCardsTotalSize;
        if (totalSize != NUMBER_OF_CARDS) {
            Utils.putGameState(getContext(), getGameName(), "Unvalid");
            Logger.warn(TAG, "checkNumberOfCards : Invalid Number Of Cards");

            return (false);
        }
        return (true);
    }

    /**
     * Save order: refuse an unloaded or miscounted game, blank the previous save, store the
     * version name, store the counters, back up every card area, and only then mark the save
     * current and reset the backup flags.
     */
    @Override
    public boolean saveGameDeck(Context context) {
        Logger.debug(TAG, "saveGameDeck");
        if (!isGameLoaded()) {
            Logger.warn(TAG, "Game is not loader yet");
            return (false);
        }

        if (!checkNumberOfCards()) {
            return (false);
        }

        Utils.generalSaveGameBlank(getContext(), getGameName());
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = sharedPreferences.edit();

        String saveVersion = null;
        try {
            // If the package name lookup fails, the version is stored as an empty string.
            // restoreGameDeck compares it to the running version, so such a save restores only
            // when that lookup also gives an empty string.
            saveVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (CardsCatchableException | PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e);
            saveVersion = "";
        }
        editor.putString(KlondikeStandard.GAME_NAME + "_versionName", saveVersion).commit();

        saveGameCounters(context);

        // A BackupCardsException is reported to the user, and the save is left blank: it is not
        // marked current, done or timestamped below.
        try {
            backupListOfCards();
            backupDoneCards();
            backupGameCards();
            backupDrawCards();
            backupSeenCards();
            backupUndoCards();
        } catch (BackupCardsException e) {
            Logger.error(TAG, "Exception", e);
            ToastUtils.showLong(getActivity(), this, e);
            return (false);
        }

        // Reached only after all six backups have succeeded.
        Utils.generalSaveGameCurrent(getContext(), this);

        // Clears the need-backup flag and records the time, so periodic backup logic sees the save
        // as fresh.
        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());
        return (true);
    }

    /**
     * Reads each counter with its current value as the default, so a missing key leaves that
     * counter unchanged. The prefix uses the current level while the save used the clone's level,
     * and both must match for the stored values to be found.
     */
    @Override
    public boolean restoreGameCounters(Context context) {
        Logger.debug(TAG, "restoreGameCounters");
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        String gameCountersPrefix = Utils.getCountersPrefix(getGameName(), getGameLevel());
        setGameNumber(sharedPreferences.getLong(gameCountersPrefix + "gameNumber",
                getGameNumber()));
        setGameLevel(sharedPreferences.getString(gameCountersPrefix + "gameLevel",
                getGameLevel().name()));
        setNumberOfMove(sharedPreferences.getInt(gameCountersPrefix + "numberOfMoves",
                getNumberOfMove()));
        setTimePlayed(sharedPreferences.getLong(gameCountersPrefix + "timePlayed",
                getTimePlayed()));
        setScorePoints(sharedPreferences.getInt(gameCountersPrefix + "scorePoints",
                getScorePoints()));

        Logger.debug(TAG, "restoreGameCounters Time Played = " + getTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Real Time Played = " + getRealTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Number Of Move = " + getNumberOfMove());
        return true;
    }

    /**
     * Recreates empty card areas and restores the counters under the global semaphore. It then
     * returns false without restoring cards if the saved version name differs from the running
     * one. Otherwise it restores the card list and every area, and succeeds only if the card total
     * is still 52.
     */
    @Override
    public boolean restoreGameDeck(Context context) {
        Logger.debug(TAG, "restoreGameDeck");
        // semaphoreRelease is called only when this try-acquire succeeded, so a busy semaphore
        // does not lead to a release this call never took.
        boolean globalAcquired = SemaphoreUtils.semaphoreTryAcquire(this, TAG + "restoreGameDeck");
        try {
            createGameCardsColumn(GAME_CARDS_COLS);
            createDoneCardsColumn(DONE_CARDS_COLS);
            createFreeCellsColumn(FREE_CELLS_COLS);
            createDrawCardsColumn(DRAW_CARDS_COLS);
            createSeenCardsColumn(SEEN_CARDS_COLS);
            restoreGameCounters(context);
        } finally {
            if (globalAcquired) {
                SemaphoreUtils.semaphoreRelease();
            }
        }
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        String saveVersion = sharedPreferences.getString(KlondikeStandard.GAME_NAME + "_versionName", "");
        String actualVersion = "";
        try {
            actualVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (CardsCatchableException | PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e);
        }

        Logger.debug(TAG, "Saved Version Name : " + saveVersion);
        Logger.debug(TAG, "Version Name : " + actualVersion);
        // A version mismatch leaves the fresh empty columns in place and re-enables the player.
        // The caller is expected to start a new deal.
        if (!actualVersion.equals(saveVersion)) {
            Logger.info(TAG, "Not the Same Version :" + saveVersion
                    + " (saved) - " + actualVersion + " (current)");
            setPlayerEnabled(true);
            return false;
        }

        try {
            boolean localAcquired = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
            try {
                // The card list is restored first, ahead of the done, draw, seen, game and undo
                // areas.
                restoreListOfCards();
                restoreDoneCards(DONE_CARDS_COLS);
                restoreDrawCards(DRAW_CARDS_COLS);
                restoreSeenCards(SEEN_CARDS_COLS);
                restoreGameCards(GAME_CARDS_COLS);
                restoreUndoCards();
            } finally {
                if (localAcquired) {
                    SemaphoreUtils.semaphoreRelease();
                }
            }
        } catch (RestoreCardsException e) {
            // A RestoreCardsException is reported, and then the card-count check below decides the
            // result.
            Logger.error(TAG, "Exception", e);
            ToastUtils.showLong(getActivity(), this, e);
        }

        if (!checkNumberOfCards()) {
            setPlayerEnabled(true);
            return (false);
        }

        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());
        return (true);
    }


    /**
     * Rebinds the base class to the new activity and layout, then reruns run on a new background
     * thread so process redraws every card in its restored place.
     */
    @Override
    public void resume(final Activity activity, Context context,
                       ViewGroup relativeLayout, int screenWidth, int screenHeight) {
        Logger.debug(TAG, "resume");
        super.resume(activity, context, relativeLayout,
                screenWidth, screenHeight);
        // Set before the thread starts, so process reuses views without appending them to the
        // column lists a second time.
        setAddCardColumn(false);
        BaseThreadNormal baseThreadNormal = new BaseThreadNormal(getActivity(), this, TAG + ".resume") {

            @Override
            public void process(Activity activity) {
                KlondikeStandard.this.run();
            }
        };
        baseThreadNormal.startThread();
    }

    /**
     * Returns true and posts the winner screen when the game is finished. Finished means every
     * card is on the done columns, or, with quick finish enabled and no auto-move running, the
     * game is virtually finished.
     */
    @Override
    public boolean checkIfGameCompleted() {
        Logger.debug(TAG, "checkIfGameCompleted");
        boolean virtuallyFinished = false;
        // During auto-move the quick-finish test is skipped, so a run of moves to the done cards
        // is not cut short by a quick-finish win.
        if (isAutoMoveInProgress() || !GlobalSettings.quickFinish) {
            virtuallyFinished = false;
        } else {
            virtuallyFinished = checkIfGameIsVirtuallyFinished();
        }

        Logger.debug(TAG, "checkIfGameCompleted virtuallyFinished :" + virtuallyFinished);

        // Each remaining card is scored as a move to the done cards: the click cost is taken off
        // and the done-move value is added, a net gain of 9 per card. With 10 cards left the score
        // rises by 90.
        if (GlobalSettings.quickFinish && virtuallyFinished) {
            int finishCards = getGameCardsSpace().totalSize()
                    + getSeenCardsSpace().totalSize()
                    + getDrawCardsSpace().totalSize();
            setScorePoints(getScorePoints() - (finishCards * CLICK_SCORE));
            setScorePoints(getScorePoints() + (finishCards * COLUMN_SCORE));
        } else {
            int drawCardsTotalSize = getDrawCardsSpace().totalSize();
            if (drawCardsTotalSize > 0) {
                return (false);
            }
            int seenCardsTotalSize = getSeenCardsSpace().totalSize();
            if (seenCardsTotalSize > 0) {
                return (false);
            }
            int gameCardsTotalSize = getGameCardsSpace().totalSize();
            if (gameCardsTotalSize > 0)
                return (false);
        }
        // The state is stored as "Finished" before the pause, and the winner dialog is posted
        // without waiting, so the calling thread returns true at once.
        Utils.putGameState(getContext(), getGameName(), "Finished");
        Logger.debug(TAG, "checkIfGameCompleted: You Win");
        Utils.sleep(SLEEP_BEFORE_DIALOG);
        UIRunnableNoWait uiRunnableNoWait = new UIRunnableNoWait(getActivity(), this, TAG + ".checkIfGameCompleted") {
            @Override
            public void process(Activity activity) {
                if (activity instanceof Winner) {
                    Winner activityWinner = (Winner) activity;
                    activityWinner.finishGame(true);
                }
            }
        };
        uiRunnableNoWait.runnableOnUi(getActivity(), this);
        return (true);
    }

    /**
     * Skipped until process has loaded the game, so a failed or unfinished build records no score.
     */
    @Override
    public void saveGameScore(boolean won) {
        Logger.debug(TAG, "saveGameScore");
        if (!isGameLoaded()) {
            return;
        }
        Scores.saveKlondikeScore(getActivity(),
                getGameNumber(), getGameLevel(),
                won, getRealTimePlayed(), getNumberOfMove(),
                getScorePoints());
    }

    /**
     * Cards in a top-row pile stack at the column's left edge whatever their index, matching the
     * vertical space of 0 set in process.
     */
    @Override
    public float drawCardsPositionX(int column, int currentIndex) {
        Logger.debug(TAG, "drawCardsPositionX - Column : " + column + " - currentIndex : " + currentIndex);
        return getDrawCardsSpace().getLeft(column);
    }

    @Override
    public float seenCardsPositionX(int column, int currentIndex) {
        Logger.debug(TAG, "seenCardsPositionX - Column : " + column + " - currentIndex : " + currentIndex);
        return getSeenCardsSpace().getLeft(column);
    }

    @Override
    public float doneCardsPositionX(int column, int currentIndex) {
        return getDoneCardsSpace().getLeft(column);
    }

    @Override
    public float gameCardsPositionX(int column, int currentIndex) {
        return getGameCardsSpace().getLeft(column);
    }

    /**
     * This game has no south, west, north or east card areas, so any call to these position
     * methods is treated as a fatal error.
     */
    @Override
    public float southCardsPositionX(int column, int currentIndex) {
        throw new CardsFatalException("southCardsPositionX");
    }

    @Override
    public float westCardsPositionX(int column, int currentIndex) {
        throw new CardsFatalException("westCardsPositionX");
    }

    @Override
    public float northCardsPositionX(int column, int currentIndex) {
        throw new CardsFatalException("northCardsPositionX");
    }

    @Override
    public float eastCardsPositionX(int column, int currentIndex) {
        throw new CardsFatalException("eastCardsPositionX");
    }

    @Override
    public int getMaximumNumberOfCards() {
        return (NUMBER_OF_CARDS);
    }

    /**
     * Builds text of the form " - <score label> : 500 - 0", giving the points and then the move
     * count.
     */
    @Override
    public String getScoreText() {
        return " - " + getContext().getString(R.string.score) + " : " + getScorePoints() + " - " + getNumberOfMove();
    }

    /**
     * Moves up to numberToDraw cards from the top of draw column 0 to seen column 0 on a
     * background thread, under the B_DRAWING lock. Each card is animated across and then turned
     * face up. The local named seenCardsColumn holds the draw column.
     */
    public void drawSomeCards(final boolean undo, final int numberToDraw) {
        Logger.debug(TAG, "drawSomeCards");
        final int cardsColumn = 0;

        CardsColumn seenCardsColumn = getDrawCardsSpace().get(cardsColumn);

        // An empty draw pile starts no thread. Recycling the seen cards is done from the empty
        // draw slot's click listener instead.
        if (seenCardsColumn.size() > 0) {
            BaseThreadSafe baseThreadSafe = new BaseThreadSafe(getActivity(), this, TAG + ".drawSomeCards") {
                private boolean acquired;

                @Override
                public void process(Activity activity) {

                    acquired = tryLockSetSubState(DeckSubState.B_DRAWING);
                    if (!acquired) {
                        playSoundFailure(false);
                        return;
                    }
                    // Each card uses two consecutive undo indices, one for the move and one for
                    // the face change. Drawing one card uses indices 0 and 1, and drawing three
                    // uses 0 to 5.
                    int undoIndex = 0;
                    try {
                        for (int i = 0; i < numberToDraw; i++) {
                            // The size is read again on each pass, so if the pile runs out before
                            // numberToDraw cards are drawn, the remaining passes do nothing.
                            int lastCardId = seenCardsColumn.size() - 1;

                            if (lastCardId >= 0) {
                                playSoundDraw(false);

                                CardView cardView = seenCardsColumn.get(lastCardId);
                                CardsPlace oldDestPlace = cardView.getCardsPlace();
                                int oldDestColumn = cardView.getColumn();

                                CardsColumn drawCardColumn = getCardsColumn(CardsPlace.SEEN_CARDS, cardsColumn);
                                Logger.debug(TAG, "drawSomeCards undoIndex=" + undoIndex);
                                animateCardViewUI(cardView, drawCardColumn, CardsPlace.SEEN_CARDS, cardsColumn,
                                        oldDestPlace, oldDestColumn,
                                        undo, undoIndex);
                                undoIndex++;

                                // The pause lets the slide animation show before the card is
                                // turned face up.
                                Utils.sleep(getSleepWhenDraw());
                                Logger.debug(TAG, "drawSomeCards undoIndex=" + undoIndex);
                                showCard(cardView, undo, undoIndex);
                                undoIndex++;
                            }
                        }
                        // Counts as a single move however many cards were drawn.
                        incNumberOfMove();
                    } finally {
                        unlockSetSubState(DeckSubState.I_DONE, acquired);
                    }
                }
            };
            baseThreadSafe.startThread();
        }
    }

    /**
     * Returns every seen card to draw column 0 on a background thread under the B_DRAWING lock,
     * always taking the top seen card first. Seen cards a, b, c with c on top become draw cards c,
     * b, a with a on top, so the next draws come out in the original order.
     */
    public void moveSeenCards(final boolean undo) {
        Logger.debug(TAG, "moveSeenCards");

        final int cardsColumn = 0;

        final CardsColumn seenCardsColumn = getSeenCardsSpace().get(cardsColumn);

        if (seenCardsColumn.size() > 0) {
            BaseThreadSafe baseThreadSafe = new BaseThreadSafe(getActivity(), this, TAG + ".moveSeenCards") {
                private boolean acquired;

                @Override
                public void process(Activity activity) {

                    acquired = tryLockSetSubState(DeckSubState.B_DRAWING);
                    if (!acquired) {
                        playSoundFailure(false);
                        return;
                    }
                    try {

                        // Snapshot of the count. The loop runs that many times while the column
                        // shrinks beneath it.
                        int seenTotalSize = seenCardsColumn.size();
                        int undoIndex = 0;

                        for (int i = 0; i < seenTotalSize; i++) {
                            int lastCardId = seenCardsColumn.size() - 1;

                            if (lastCardId >= 0) {
                                playSoundDraw(false);

                                CardView cardView = seenCardsColumn.get(lastCardId);
                                CardsPlace oldDestPlace = cardView.getCardsPlace();
                                int oldDestColumn = cardView.getColumn();

                                CardsColumn drawCardColumn = getCardsColumn(CardsPlace.DRAW_CARDS, cardsColumn);
                                Logger.debug(TAG, "moveSeenCards undoIndex=" + undoIndex);
                                animateCardViewUI(cardView, drawCardColumn, CardsPlace.DRAW_CARDS, cardsColumn,
                                        oldDestPlace, oldDestColumn,
                                        undo, undoIndex);
                                undoIndex++;

                                Utils.sleep(getSleepWhenDraw());
                                Logger.debug(TAG, "moveSeenCards undoIndex=" + undoIndex);
                                // Turns the card face down after it reaches the draw pile.
                                hideCard(cardView, undo, undoIndex);
                                undoIndex++;
                            }
                        }
                        incNumberOfMove();
                    } finally {
                        unlockSetSubState(DeckSubState.I_DONE, acquired);
                    }
                }
            };
            baseThreadSafe.startThread();
        }
    }

    /**
     * Adjusts the score for a move to destPlace. A card still in the done cards loses 10 wherever
     * it goes. Otherwise a move to game, seen or draw cards costs 1, a move to done cards gains
     * 10, and the free-cell destination changes nothing. Example: a seen card moved to the done
     * cards gains 10.
     */
    @Override
    public void updateScore(CardsPlace destPlace, CardView cardView) {
        Logger.debug(TAG, "updateScore");
        // The null check lets auto-move pass no view and still be scored by its destination alone.
        if (cardView != null
                && CardsPlace.DONE_CARDS.equals(cardView.getCardsPlace())) {
            Logger.debug(TAG, "updateScore : from Done (-" + COLUMN_SCORE + ")");
            setScorePoints(getScorePoints() - (1 * COLUMN_SCORE));
        } else if (CardsPlace.GAME_CARDS.equals(destPlace)) {
            Logger.debug(TAG, "updateScore : one Click (-" + CLICK_SCORE + ")");
            setScorePoints(getScorePoints() - (1 * CLICK_SCORE));
        } else if (CardsPlace.SEEN_CARDS.equals(destPlace)) {
            Logger.debug(TAG, "updateScore : one Click (-" + CLICK_SCORE + ")");
            setScorePoints(getScorePoints() - (1 * CLICK_SCORE));
        } else if (CardsPlace.DRAW_CARDS.equals(destPlace)) {
            Logger.debug(TAG, "updateScore : one Click (-" + CLICK_SCORE + ")");
            setScorePoints(getScorePoints() - (1 * CLICK_SCORE));
        } else if (CardsPlace.DONE_CARDS.equals(destPlace)) {
            Logger.debug(TAG, "updateScore : to Done (" + COLUMN_SCORE + ")");
            setScorePoints(getScorePoints() + (1 * COLUMN_SCORE));
        }
    }

    /**
     * Game-column runs must descend with alternating colours. The looser descending-any-colour
     * rule is used only by the virtual-finish check, and done columns build up in the same face.
     */
    @Override
    public boolean verifyCardSequenceGameCards(CardView cardView1, CardView cardView2) {
        return (verifyCardSequenceDescendingInvertedColor(cardView1, cardView2));
    }

    @Override
    public boolean verifyCardSimplyGameCards(CardView cardView1, CardView cardView2) {
        return (verifyCardSimplyDescendingAnyColor(cardView1, cardView2));
    }

    @Override
    public boolean compareCardSequenceGameCards(CardView destCard, CardView cardView) {
        return (compareCardSequenceDescendingInvertedColor(destCard, cardView));
    }

    @Override
    public boolean compareCardSequenceDoneCards(CardView destCard, CardView cardView) {
        return (compareCardSequenceAscendingSameFace(destCard, cardView));
    }

    /**
     * Allows a drag only for the top card of a done column, the top card of a game column, a
     * face-up card heading a valid run in a game column, or the top seen card.
     */
    @Override
    public boolean allowDrag(View cardView, MotionEvent e) {
        Logger.debug(TAG, "allowDrag");
        if (cardView instanceof CardView) {
            CardView oldCard = (CardView) cardView;
            if (oldCard.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
                if (isDoneCardsColumnLastRow(oldCard)) {
                    Logger.debug(TAG, "allowDrag isDoneCardsColumnLastRow : true");
                    return (true);
                } else {
                    return (false);
                }
            }
            if (isGameCardsColumnLastRow(oldCard)) {
                Logger.debug(TAG, "allowDrag isGameCardsColumnLastRow : true");
                return (true);
            }
            if (oldCard.isShowFront() && isGameCardsColumnSequence(oldCard)) {
                Logger.debug(TAG, "allowDrag isGameCardsColumnSequence : true");
                return (true);
            }
            if (isSeenCardsColumnLastRow(oldCard)) {
                Logger.debug(TAG, "allowDrag isSeenCardsColumnLastRow : true");
                return (true);
            }
        }
        return (false);
    }

    @Override
    public boolean allowDrop(View cardView, MotionEvent e) {
        Logger.debug(TAG, "allowDrop");

        // A drop is refused with the failure sound while a move is animating or input is disabled,
        // before any position is checked.
        if (isMoving()) {
            playSoundFailure(false);
            return false;
        }

        if (!isPlayerEnabled()) {
            playSoundFailure(false);
            return false;
        }

        if (cardView instanceof CardView) {
            CardView oldCard = (CardView) cardView;
            if (isGameCardsColumnMoveValid(oldCard)) {
                Logger.debug(TAG, "allowDrop isGameCardsColumnMoveValid : true");
                return (true);
            }
            if (isDoneCardsColumnMoveValid(oldCard)) {
                Logger.debug(TAG, "allowDrop isDoneCardsColumnMoveValid : true");
                return (true);
            }
        }
        Logger.debug(TAG, "allowDrop : No");
        playSoundFailure(false);
        return (false);
    }


    /**
     * Accepts a face-up card whose position is over a game column. If that column is empty, only a
     * king is accepted. Otherwise compareCardSequenceGameCards must accept the card against the
     * column's top card.
     */
    @Override
    public boolean isGameCardsColumnMoveValid(CardView cardView) {
        Logger.debug(TAG, "isGameCardsColumnMoveValid");

        if (cardView.getCard().isShowBack()) {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not visible :" + cardView.toString());
            return (false);
        }

        int destCardsColumn = searchGameCardsColumnByPosition(cardView, false);
        if (destCardsColumn >= 0 && destCardsColumn < getGameCardsSpace().size()) {
            CardsColumn cardsColumn = getGameCardsSpace().get(destCardsColumn);
            int destCardsColumnSize = cardsColumn.size();

            CardView cardViewDest = null;
            if (destCardsColumnSize > 0) {
                cardViewDest = getGameCardsSpace().get(destCardsColumn).get(destCardsColumnSize - 1);
            }
            CardsId cardViewNumber = cardView.getCardId();
            if (cardViewDest == null) {
                if (isKing(cardView)) {
                    return (true);
                }
            } else {
                if (compareCardSequenceGameCards(cardView, cardViewDest)) {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Menu actions are blocked while the deck is busy, a card is moving or a drag is in progress.
     */
    @Override
    public boolean isMenuEnabled() {
        if (isBuzy()) {
            return (false);
        }
        if (isMoving()) {
            return (false);
        }
        if (isDragging()) {
            return (false);
        }
        return (true);
    }

    /**
     * Returns true when originCard is face up in a game column and every card above it continues a
     * descending alternating-colour run. For column K(back), Q, J, 10 with origin J, only the pair
     * J to 10 is checked, and cards below the origin are never compared.
     */
    @Override
    public boolean isGameCardsColumnSequence(CardView originCard) {
        Logger.debug(TAG, "isGameCardsColumnSequence column : " + originCard.getColumn());

        if (!originCard.getCardsPlace().equals(CardsPlace.GAME_CARDS)) {
            Logger.debug(TAG, "isGameCardsColumnSequence not in " + CardsPlace.GAME_CARDS.name());
            return (false);
        }

        if (originCard.getCard().isShowBack()) {
            Logger.debug(TAG, "isGameCardsColumnSequence not visible :" + originCard.toString());
            return (false);
        }

        int column = originCard.getColumn();
        if (column >= 0 && column < getGameCardsSpace().size()) {
            int gameColumnSize = getGameCardsSpace().getColumnSize(column);
            CardView cardViewPrevious = null;
            for (int i = 0; i < gameColumnSize; i++) {
                CardView cardView = getGameCardsSpace().getCardView(column, i);

                if (cardViewPrevious != null) {
                    boolean verifyCardSequenceGameCards = verifyCardSequenceGameCards(cardViewPrevious, cardView);
                    if (!verifyCardSequenceGameCards) {
                        return (verifyCardSequenceGameCards);
                    }
                }

                // Checking starts only once the origin card, found by its unique number, has been
                // passed. From then on every card becomes the previous card for the next
                // comparison.
                if (cardView.getCardNumber() == originCard.getCardNumber()) {
                    cardViewPrevious = cardView;
                }
                if (cardViewPrevious != null) {
                    cardViewPrevious = cardView;
                }
            }
            Logger.debug(TAG, "isGameCardsColumnSequence column : " + originCard.toString() + " (Sequence or Row End)");
            return (true);
        }
        return (false);
    }

    /**
     * Returns the card followed by every card above it in the same game column while the run stays
     * valid. If the run breaks anywhere above, the list falls back to the card alone. A card
     * outside game column getColumn() never matches a number there, so it also gets a one-element
     * list.
     */
    @Override
    public List<CardView> buildCardViewList(CardView cardView) {
        Logger.trace(TAG, "buildCardViewList");

        List<CardView> cardViewList = new ArrayList<CardView>();
        cardViewList.add(cardView);

        boolean result = false;
        int column = cardView.getColumn();
        if (column >= 0 && column < getGameCardsSpace().size()) {
            int gameColumnSize = getGameCardsSpace().getColumnSize(column);
            CardView cardViewPrevious = null;
            for (int i = 0; i < gameColumnSize; i++) {
                CardView cardViewLoop = getGameCardsSpace().getCardView(column, i);

                if (cardViewPrevious != null) {
                    boolean verifyCardSequenceGameCards = verifyCardSequenceGameCards(cardViewPrevious, cardViewLoop);
                    if (verifyCardSequenceGameCards) {
                        result = verifyCardSequenceGameCards;
                    } else {
                        result = verifyCardSequenceGameCards;
                        cardViewList = new ArrayList<CardView>();
                        cardViewList.add(cardView);
                        break;
                    }
                    // The loop card is added only after it has passed the check against the card
                    // below it, so the list order runs from the base of the run upward.
                    cardViewList.add(cardViewLoop);
                }

                if (cardViewLoop.getCardNumber() == cardView.getCardNumber()) {
                    result = true;
                    cardViewPrevious = cardViewLoop;
                }
                if (result) {
                    cardViewPrevious = cardViewLoop;
                }
            }
            Logger.trace(TAG, "buildCardViewList Size : " + cardViewList.size());
            return (cardViewList);
        }
        Logger.trace(TAG, "buildCardViewList Size : " + cardViewList.size());
        return (cardViewList);
    }

    /**
     * Tries the dragged card and the run above it against game columns, then done columns, then
     * free cells. The first place that accepts it gets the score update for that destination.
     */
    @Override
    public boolean moveCardView(View cardView, MotionEvent e,
                                final boolean undo) {
        Logger.debug(TAG, "moveCardView X/Y : " + cardView.getX() + "/" + cardView.getY());
        if (!isPlayerEnabled()) {
            return (false);
        }

        if (cardView instanceof CardView) {
            CardView oldCard = (CardView) cardView;
            List<CardView> cardViewList = buildCardViewList(oldCard);

            boolean result = moveCardViewToGameCards(oldCard, cardViewList, e, undo);

            if (result) {
                updateScore(CardsPlace.GAME_CARDS, oldCard);
                return (result);
            }
            result = moveCardViewToDoneCards(oldCard, cardViewList, e, undo);

            if (result) {
                updateScore(CardsPlace.DONE_CARDS, oldCard);
                return (result);
            }
            result = moveCardViewToFreeCells(oldCard, cardViewList, e, undo);

            if (result) {
                updateScore(CardsPlace.FREE_CELLS, oldCard);
                return (result);
            }
        }
        return (false);
    }

    /**
     * Moves a card and the run above it to destPlace and destColumn, animating the whole list when
     * there are several cards. Moving to the column the card is already in returns false and does
     * nothing. Only the single-card branch increments the move count here.
     */
    @Override
    public boolean moveCardViewToPlace(final CardView originCardView,
                                       final CardsPlace destPlace,
                                       final int destColumn,
                                       final boolean undo,
                                       int undoIndex) {
        int oldColumn = originCardView.getColumn();
        CardsPlace oldPlace = originCardView.getCardsPlace();

        if (oldPlace.equals(destPlace) && oldColumn == destColumn) {
            return (false);
        }

        List<CardView> cardViewList = buildCardViewList(originCardView);
        Logger.debug(TAG, "Cardview List contains : " + cardViewList.size() + " items");
        if (cardViewList.size() > 1) {
            animateCardViewList(cardViewList, destPlace, destColumn,
                    oldPlace, oldColumn, undo, undoIndex);
        } else {
            animateCardViewSingle(originCardView, destPlace, destColumn,
                    oldPlace, oldColumn, undo, undoIndex);
            incNumberOfMove();
        }
        return (true);
    }

    /**
     * Scans game columns left to right and returns the first non-empty column whose top card
     * accepts the given card. The first empty column is kept for a king and returned only if no
     * non-empty column fits. Example: with columns 2 and 5 empty, a king with no other fit goes to
     * column 2.
     */
    @Override
    public int findDropGameCardsColumn(CardView originCardView) {
        Logger.debug(TAG, "findDropGameCardsColumn");
        int result = -1;

        List<CardView> cardViewList = buildCardViewList(originCardView);

        for (int i = 0; i < getGameCardsSpace().size(); i++) {
            CardsColumn cardsColumn = getGameCardsSpace().get(i);
            int destCardsColumnSize = cardsColumn.size();

            CardView cardViewDest = null;
            if (destCardsColumnSize > 0) {
                cardViewDest = cardsColumn.get(destCardsColumnSize - 1);
            }
            CardsId cardViewNumber = originCardView.getCardId();
            if (cardViewDest == null) {
                if (isKing(originCardView)) {
                    if (result == -1) {
                        result = i;
                    }
                }
            } else {
                if (compareCardSequenceGameCards(originCardView, cardViewDest)) {
                    Logger.debug(TAG, "findDropGameCardsColumn : " + i);
                    return (i);
                }
            }
        }
        return (result);
    }

    /**
     * Handles a tap by choosing a destination. A done card may go back to a game column. A draw
     * card draws one card. A seen card or a face-up top game card tries the done cards before the
     * game columns. A face-up run head tries game columns only.
     */
    @Override
    public boolean findDrop(View cardView, MotionEvent e) {
        Logger.debug(TAG, "findDrop : " + cardView.toString());

        if (isMoving()) {
            playSoundFailure(false);
            return false;
        }

        if (!isPlayerEnabled()) {
            playSoundFailure(false);
            return false;
        }

        if (cardView instanceof CardView) {
            CardView oldCard = (CardView) cardView;

            if (oldCard.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
                int destGameCol = findDropGameCardsColumn(oldCard);
                if (destGameCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");

                    moveCardViewToPlace(oldCard, CardsPlace.GAME_CARDS, destGameCol,
                            true, 0);

                    updateScore(CardsPlace.GAME_CARDS, oldCard);
                    return (true);
                } else {
                    return (false);
                }
            }
            if (oldCard.getCardsPlace().equals(CardsPlace.DRAW_CARDS)) {
                // Returns true at once because drawSomeCards runs the draw on its own thread, and
                // its lock decides whether the draw actually happens.
                drawSomeCards(true, 1);
                return true;
            }
            if (oldCard.getCardsPlace().equals(CardsPlace.SEEN_CARDS)) {
                int destDoneCol = findDropDoneCardsColumn(oldCard);
                if (destDoneCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropDoneCardsColumn : true");
                    moveCardViewToPlace(oldCard, CardsPlace.DONE_CARDS, destDoneCol,
                            true, 0);
                    updateScore(CardsPlace.DONE_CARDS, oldCard);
                    return (true);
                }

                int destGameCol = findDropGameCardsColumn(oldCard);
                if (destGameCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(oldCard, CardsPlace.GAME_CARDS, destGameCol,
                            true, 0);
                    updateScore(CardsPlace.GAME_CARDS, oldCard);
                    return (true);
                }
            }
            if (oldCard.isShowFront() && isGameCardsColumnLastRow(oldCard)) {
                int destDoneCol = findDropDoneCardsColumn(oldCard);
                if (destDoneCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropDoneCardsColumn : true");
                    moveCardViewToPlace(oldCard, CardsPlace.DONE_CARDS, destDoneCol,
                            true, 0);
                    updateScore(CardsPlace.DONE_CARDS, oldCard);
                    return (true);
                }

                int destGameCol = findDropGameCardsColumn(oldCard);
                if (destGameCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(oldCard, CardsPlace.GAME_CARDS, destGameCol,
                            true, 0);
                    updateScore(CardsPlace.GAME_CARDS, oldCard);
                    return (true);
                }
            }

            if (oldCard.isShowFront() && isGameCardsColumnSequence(oldCard)) {
                int destGameCol = findDropGameCardsColumn(oldCard);
                if (destGameCol >= 0) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(oldCard, CardsPlace.GAME_CARDS, destGameCol,
                            true, 0);
                    updateScore(CardsPlace.GAME_CARDS, oldCard);
                    return (true);
                }
            }
        }
        Logger.debug(TAG, "findDrop No Space Found");

        playSoundFailure(false);
        return (false);
    }


    /**
     * Under the B_MOVING lock, repeatedly moves the top seen card and the top game-column cards
     * onto done columns until a full pass moves nothing. It exits early on a stop state and always
     * clears the auto-move flag and the lock.
     */
    @Override
    public void autoMoveCardsThread() {
        int repeat = 0;

        boolean acquired = tryLockSetSubState(DeckSubState.B_MOVING);
        if (!acquired) {
            playSoundFailure(false);
            return;
        }

        // When enabled, the deck is snapshotted and saved before auto-complete starts. Any
        // exception there is only logged and does not stop the auto-complete.
        if (GlobalSettings.backupBeforeAutoComplete) {
            try {
                cloneDeckSpace();
                saveGameDeck(getContext());
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
        }
        try {

            // Set for the whole loop, so checkIfGameCompleted called during these moves does not
            // take the quick-finish path.
            setAutoMoveInProgress(true);
            while (true) {
                boolean success = false;
                // Computed once per pass. Top cards whose value is below it are skipped without
                // searching for a done column.
                int doneCardsMinimumValue = minimumValueOfDoneCards();
                for (int i = 0; i < getSeenCardsSpace().size(); i++) {
                    if (isStopStateDeck()) {
                        setAutoMoveInProgress(false);
                        return;
                    }
                    CardsColumn seenCardsColumn = getSeenCardsSpace().get(i);
                    if (seenCardsColumn.size() > 0) {
                        CardView cardView = seenCardsColumn.get(seenCardsColumn.size() - 1);
                        if (cardView.getValue() < doneCardsMinimumValue) {
                            continue;
                        }
                        int destDoneCardsColumn = findDropDoneCardsColumn(cardView);
                        if (destDoneCardsColumn >= 0) {
                            Logger.debug(TAG, "autoMoveCards findDropDoneCardsColumn : true");
                            moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, destDoneCardsColumn,
                                    true, 0);

                            updateScore(CardsPlace.DONE_CARDS, null);
                            repeat++;
                            // Each move shortens the next pause by one more unit. The tenth move
                            // sleeps getSleepWhenComplete() - 10, so a long finish speeds up.
                            Utils.sleep(getSleepWhenComplete() - repeat);
                            success = true;
                        }

                    }
                }
                for (int i = 0; i < getGameCardsSpace().size(); i++) {
                    if (isStopStateDeck()) {
                        setAutoMoveInProgress(false);
                        return;
                    }
                    CardsColumn gameCardsColumn = getGameCardsSpace().get(i);
                    if (gameCardsColumn.size() > 0) {
                        CardView cardView = gameCardsColumn.get(gameCardsColumn.size() - 1);
                        if (cardView.getValue() < doneCardsMinimumValue) {
                            continue;
                        }
                        int destDoneCardsColumn = findDropDoneCardsColumn(cardView);
                        if (destDoneCardsColumn >= 0) {
                            Logger.debug(TAG, "autoMoveCards findDropDoneCardsColumn : true");
                            moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, destDoneCardsColumn,
                                    true, 0);

                            updateScore(CardsPlace.DONE_CARDS, null);
                            repeat++;
                            Utils.sleep(getSleepWhenComplete() - repeat);
                            success = true;
                        }

                    }
                }
                // The loop ends only after a pass that moved no card from either area.
                if (!success) {
                    break;
                }
            }
        } finally {
            unlockSetSubState(DeckSubState.I_DONE, acquired);
            setAutoMoveInProgress(false);
        }
    }

    /**
     * Returns at once if the game is already complete. Otherwise the auto-move thread is started
     * and joined when the caller is off the UI thread.
     */
    @Override
    public void autoMoveCards() {
        if (checkIfGameCompleted()) {
            return;
        }
        BaseThreadSafe baseThreadSafe = new BaseThreadSafe(this.getActivity(), this, TAG + ".autoMoveCards") {
            @Override
            public void process(Activity activity) {
                autoMoveCardsThread();
            }
        };

        baseThreadSafe.startJoinWhenOutsideUI();
    }

    /**
     * Collects hints for one card without moving it. Moves onto done cards get high priority, a
     * run moved between game columns gets medium-high, and a single card onto a game column gets
     * medium-low. Done cards get no hints.
     */
    @Override
    public void searchHintsForCardView(CardView cardView) {
        Logger.debug(TAG, "searchHintsForCardView");
        if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
            Logger.debug(TAG, "searchHintsForCardView : Do not move from " + CardsPlace.DONE_CARDS.name());
            return;
        }

        if (cardView.getCardsPlace().equals(CardsPlace.SEEN_CARDS)) {
            int destDoneCardsColumn = findDropDoneCardsColumn(cardView);
            if (destDoneCardsColumn >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropDoneCardsColumn : true");
                addHints(cardView, CardsPlace.DONE_CARDS, destDoneCardsColumn,
                        HintsPriority.HINTS_PRIORITY_HIGH);
            }

            int destGameCardsColumn = findDropGameCardsColumn(cardView);
            if (destGameCardsColumn >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                addHints(cardView, CardsPlace.GAME_CARDS, destGameCardsColumn,
                        HintsPriority.HINTS_PRIORITY_MEDIUM_LOW);
            }
        }

        if (isGameCardsColumnLastRow(cardView)) {
            int destDoneCardsColumn = findDropDoneCardsColumn(cardView);
            if (destDoneCardsColumn >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropDoneCardsColumn : true");
                addHints(cardView, CardsPlace.DONE_CARDS, destDoneCardsColumn,
                        HintsPriority.HINTS_PRIORITY_HIGH);
            }

            int destGameCardsColumn = findDropGameCardsColumn(cardView);
            if (destGameCardsColumn >= 0) {
                boolean isGameCardsColumnEmpty = isColumnEmpty(CardsPlace.GAME_CARDS, destGameCardsColumn);
                boolean isCardViewKing = isKing(cardView);
                boolean isFirstCardInColumn = isFirstCardInColumn(cardView);
                Logger.debug(TAG, "columnEmpty/isKing :" + isGameCardsColumnEmpty + "/" + isCardViewKing);
                // A king that is already the first card of its column gains nothing by moving to
                // another empty column, so no hint is added for it.
                if (isCardViewKing && isGameCardsColumnEmpty && isFirstCardInColumn) {
                    // No Hints
                } else {
                    Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                    addHints(cardView, CardsPlace.GAME_CARDS, destGameCardsColumn,
                            HintsPriority.HINTS_PRIORITY_MEDIUM_LOW);
                }
            }
        }

        // Looks for a run related to this card and hints a move of that run's head only when the
        // run is valid and the move is not a king shifting between empty columns.
        CardView cardViewReverse = searchSequenceDescendingInvertedColor(cardView, -1);
        if (cardViewReverse != null) {
            Logger.debug(TAG, "searchHintsForCardView sequenceCardView :" + cardViewReverse.toString());
            if (isGameCardsColumnSequence(cardViewReverse)) {
                int destGameCardsColumn = findDropGameCardsColumn(cardViewReverse);
                if (destGameCardsColumn >= 0) {
                    boolean isGameCardsColumnEmpty = isColumnEmpty(CardsPlace.GAME_CARDS, destGameCardsColumn);
                    boolean isCardViewKing = isKing(cardViewReverse);
                    boolean isFirstCardInColumn = isFirstCardInColumn(cardViewReverse);
                    Logger.debug(TAG, "columnEmpty/isKing :" + isGameCardsColumnEmpty + "/" + isCardViewKing);
                    if (isCardViewKing && isGameCardsColumnEmpty && isFirstCardInColumn) {
                        // No Hints
                    } else {
                        Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                        addHints(cardViewReverse, CardsPlace.GAME_CARDS, destGameCardsColumn,
                                HintsPriority.HINTS_PRIORITY_MEDIUM_HIGH);
                    }
                }
            }
        }
    }

    /**
     * Virtually finished means the draw and seen piles are empty and every game-column card is
     * face up in descending order, colour ignored. From there the rest can only go to the done
     * columns, and one face-down card is enough to return false.
     */
    @Override
    public boolean checkIfGameIsVirtuallyFinished() {
        int drawCardsTotalSize = getDrawCardsSpace().totalSize();
        if (drawCardsTotalSize > 0) {
            return (false);
        }
        int seenCardsTotalSize = getSeenCardsSpace().totalSize();
        if (seenCardsTotalSize > 0) {
            return (false);
        }

        boolean sequenceValid = true;
        for (int i = 0; i < getGameCardsSpace().size(); i++) {
            CardsColumn cardsColumn = getGameCardsSpace().get(i);
            CardView cardViewPrevious = null;
            for (int j = 0; j < cardsColumn.size(); j++) {
                CardView cardView = cardsColumn.get(j);
                if (cardView.isShowBack()) {
                    return (false);
                }
                if (cardViewPrevious != null) {
                    boolean result = verifyCardSimplyGameCards(cardViewPrevious, cardView);
                    if (result) {
                        sequenceValid = true;
                    } else {
                        return (false);
                    }
                }
                cardViewPrevious = cardView;
            }
        }
        return sequenceValid;
    }

    @Override
    public boolean isSoundEnabled() {
        return (GlobalSettings.enableSoundKlondike);
    }

    /**
     * Called from the empty draw slot's click listener. It recycles the seen cards with the undo
     * flag set to true.
     */
    public void moveSeenCardsToDrawCards() {
        Logger.debug(TAG, "moveSeenCardsToDrawCards");

        moveSeenCards(true);
    }

    /**
     * The lifecycle hooks only log and delegate, and add no Klondike-specific behaviour.
     */
    @Override
    public void onStop(boolean applicationClosed) {
        Logger.debug(TAG, "onStop");
        super.onStop(applicationClosed);
    }

    @Override
    public void onSuspend() {
        Logger.debug(TAG, "onSuspend");
        super.onSuspend();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    /**
     * Reverses the score effect of a move that came out of the done cards by taking off another
     * COLUMN_SCORE. Undoing other moves leaves the score unchanged.
     */
    @Override
    public void undoScore(UndoAction undoAction) {
        if (undoAction.getFromPlace().equals(CardsPlace.DONE_CARDS)) {
            setScorePoints(getScorePoints() - COLUMN_SCORE);
        }
    }

    /**
     * UI-thread runnable that draws one empty top-row slot as an ImageView at a fixed position.
     * Done slots show their face's background, the draw slot a joker background, and the seen slot
     * a plain green fill.
     */
    public class CardDeckTopSimple extends UIRunnableWait {
        private final String TAG = CardDeckTopSimple.class
                .getSimpleName();
        private float x;
        private float y;
        private int column;
        private CardSvgBmp cardSvgBmp;

        public CardDeckTopSimple(float x, float y, int column, CardSvgBmp cardSvgBmp) {
            this.x = x;
            this.y = y;
            this.column = column;
            this.cardSvgBmp = cardSvgBmp;
        }

        @Override
        public void process(final Activity activity) {
            Logger.trace(TAG, "Process");

            ImageView image = new ImageView(KlondikeStandard.this.getActivity());

            image.setX(x);
            image.setY(y);

            Logger.debug(TAG, "Position X/Y : " + x + "/" + y);

            // The bitmap matches the template card size, so the slot lines up with the cards
            // stacked on it.
            Bitmap bitmap = Bitmap.createBitmap(
                    (int) cardSvgBmp.getSvg().getDocumentWidth(),
                    (int) cardSvgBmp.getSvg().getDocumentHeight(),
                    Bitmap.Config.ARGB_8888);

            Resources resources = KlondikeStandard.this.getActivity().getResources();
            CardsFace face = null;
            int pict = 0;
            // Only done columns have a face. If a done column has no face yet, pict stays 0 and
            // the slot gets the plain fill.
            if (column < DONE_CARDS_COLS) {
                face = getDoneCardsSpace().get(column).getCardsFace();
            }
            Logger.debug(TAG, "Column/Face :" + column + "/" + face);

            if (face != null) {
                switch (face) {
                    case CLUB:
                        pict = R.raw.background_clubs_svg;
                        break;
                    case HEART:
                        pict = R.raw.background_hearts_svg;
                        break;
                    case DIAMOND:
                        pict = R.raw.background_diamonds_svg;
                        break;
                    case SPADE:
                        pict = R.raw.background_spades_svg;
                        break;
                }
            }
            // Slot index 5, the draw slot, always gets the joker image, whatever was picked above.
            if (column == (DONE_CARDS_COLS + SEEN_CARDS_COLS)) {
                pict = R.raw.background_joker_svg;
            }
            try {
                if (pict != 0) {
                    SVG svg = SVG.getFromResource(resources, pict);
                    svg.setDocumentWidth(cardSvgBmp.getSvg().getDocumentWidth());
                    svg.setDocumentHeight(cardSvgBmp.getSvg().getDocumentHeight());
                    Logger.debug(TAG, "Initial Size : " + svg.getDocumentWidth()
                            + "/" + svg.getDocumentHeight());
                    Logger.debug(TAG, "Computed Size : " + cardSvgBmp.getSvg().getDocumentWidth()
                            + "/" + cardSvgBmp.getSvg().getDocumentHeight());

                    Canvas canvas = new Canvas(bitmap);
                    // Clears the bitmap to transparent before the SVG is rendered, so areas the
                    // SVG leaves unpainted show the layout behind.
                    canvas.drawARGB(0, 0, 0, 0);
                    svg.renderToCanvas(canvas);
                } else {
                    Logger.debug(TAG, "Only Erasing Background" + column);
                    bitmap.eraseColor(Color.rgb(0, 160, 0));
                }
            } catch (CardsCatchableException | SVGParseException e) {
                Logger.error(TAG, "Exception :", e);
                ToastUtils.showLong(KlondikeStandard.this.getActivity(), KlondikeStandard.this, e);

                // If the SVG fails to load, done slots get a darker green than the other slots, so
                // they stay distinct without their image.
                if (column < DONE_CARDS_COLS) {
                    bitmap.eraseColor(Color.rgb(0, 96, 0));
                } else {
                    bitmap.eraseColor(Color.rgb(0, 160, 0));
                }
            }
            image.setImageBitmap(bitmap);

            // Slot images are added before any card view, so the cards added later are drawn above
            // them.
            getGameLayout().addView(image);

            requestParentLayout();

            // The empty draw pile slot recycles the seen cards when clicked
            if (column == (DONE_CARDS_COLS + SEEN_CARDS_COLS)) {
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "OnClick Draw Cards Empty");
                        moveSeenCardsToDrawCards();
                    }
                });
            }
            Logger.trace(TAG, "Process End");
        }

        @Override
        public String toString() {
            return (this.getClass().getSimpleName() + "={column=" + column + "}");
        }

        /**
         * notifyUI runs after process even when a catchable error was reported, so the worker
         * thread waiting on this runnable is always released.
         */
        @Override
        public void run() {
            synchronized (this) {
                try {
                    process(KlondikeStandard.this.getActivity());
                } catch (CardsCatchableException e) {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(KlondikeStandard.this.getActivity(), KlondikeStandard.this, e);
                }
                notifyUI();
            }
        }

    }

    /**
     * UI-thread runnable that places one game-column card view. It reuses the view already
     * registered for the card's number or creates and registers a new one, draws it at x, y,
     * attaches it to the game layout and records its SVG size for process.
     */
    public class CardDeckGameCards extends UIRunnableWait {
        private final String TAG = CardDeckGameCards.class
                .getSimpleName();
        private Card card;
        private float x;
        private float y;
        private int column;
        private float maxHeight;
        private CardView cardView;
        private float svgWidth;
        private float svgHeight;


        public CardDeckGameCards(Card card, float x, float y, int column, float maxHeight) {
            this.card = card;
            this.x = x;
            this.y = y;
            this.column = column;
            this.maxHeight = maxHeight;
        }

        @Override
        public void process(final Activity activity) {
            Logger.trace(TAG, "Process");


            // Views are looked up by card number, which is unique, so resume and redeal move
            // existing views instead of making duplicates.
            cardView = CardViewList.searchByCardNumber(card);


            if (cardView == null) {
                cardView = new CardView(activity, KlondikeStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                CardViewList.add(cardView);
            } else {
                // A reused view is rebound to this game, place and column, redrawn, moved to x, y,
                // and given x, y as its initial position. Without that, drag handling would start
                // from the card's old position.
                cardView.useView(activity, KlondikeStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                cardView.setX(x);
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }
            svgWidth = cardView.getSvgWidth();
            svgHeight = cardView.getSvgHeight();
            Logger.trace(TAG, "SVG W/H : " + svgWidth + "/" + svgHeight + " - X/Y:" + x + "/" + y);


	        /*
             * Remove From Parent
	         */
            if ((cardView.getParent() != null)
                    && (cardView.getParent() instanceof RelativeLayout)) {
                // An Android view can have only one parent, and addView throws if a parent is
                // still set, so the view is removed from its old layout first. Any parent that is
                // not a RelativeLayout is only logged.
                Logger.debug(TAG, "Remove from Old Parent :"
                        + cardView.toString());
                ((RelativeLayout) cardView.getParent())
                        .removeView(cardView);
            }
            if (cardView.getParent() != null) {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : "
                        + cardView.getParent().getClass()
                        .getCanonicalName()));
            }

            getGameLayout().addView(cardView);

            // Lets the layout grow to fit the card, since stacked game columns can reach below the
            // initial height.
            resizeLayoutFromCardView(cardView);

            Logger.trace(TAG, "Process End");
        }

        public void run() {
            synchronized (this) {
                try {
                    process(KlondikeStandard.this.getActivity());
                } catch (CardsCatchableException e) {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(KlondikeStandard.this.getActivity(), KlondikeStandard.this, e);
                }
                notifyUI();
            }
        }

        @Override
        public String toString() {

            return (this.getClass().getSimpleName() + "=(card="
                    + card.toString()
                    + ")");

        }

        /**
         * process reads these right after runnableOnUi returns. They stay 0 until process has run.
         */
        public float getSvgWidth() {
            return (svgWidth);
        }

        public float getSvgHeight() {
            return (svgHeight);
        }

        public CardView getCardView() {
            return (cardView);
        }

    }

    /**
     * Same as CardDeckGameCards except that the view is bound to DRAW_CARDS. The card is still
     * drawn with GAME_CARDS_COLS and MARGIN_RATIO, so draw-pile cards match the game-column card
     * size.
     */
    public class CardDeckDrawCards extends UIRunnableWait {
        private final String TAG = CardDeckDrawCards.class
                .getSimpleName();
        private Card card;
        private float x;
        private float y;
        private int column;
        private float maxHeight;
        private CardView cardView;
        private float svgWidth;
        private float svgHeight;


        public CardDeckDrawCards(Card card, float x, float y, int column, float maxHeight) {
            this.card = card;
            this.x = x;
            this.y = y;
            this.column = column;
            this.maxHeight = maxHeight;

        }

        @Override
        public void process(final Activity activity) {
            Logger.trace(TAG, "Process");


            // Reuses the view registered for the card's number, as the game-column runnable does,
            // so a draw-pile card keeps a single view across redeals.
            cardView = CardViewList.searchByCardNumber(card);


            if (cardView == null) {
                cardView = new CardView(activity, KlondikeStandard.this, card, CardsPlace.DRAW_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                CardViewList.add(cardView);
            } else {
                cardView.useView(activity, KlondikeStandard.this, card, CardsPlace.DRAW_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                cardView.setX(x);
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }
            svgWidth = cardView.getSvgWidth();
            svgHeight = cardView.getSvgHeight();
            Logger.trace(TAG, "SVG W/H : " + svgWidth + "/" + svgHeight + " - X/Y:" + x + "/" + y);


	        /*
             * Remove From Parent
	         */
            if ((cardView.getParent() != null)
                    && (cardView.getParent() instanceof RelativeLayout)) {
                Logger.debug(TAG, "Remove from Old Parent :"
                        + cardView.toString());
                ((RelativeLayout) cardView.getParent())
                        .removeView(cardView);
            }
            if (cardView.getParent() != null) {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : "
                        + cardView.getParent().getClass()
                        .getCanonicalName()));
            }

            getGameLayout().addView(cardView);

            resizeLayoutFromCardView(cardView);

            Logger.trace(TAG, "Process End");
        }

        public void run() {
            synchronized (this) {
                try {
                    process(KlondikeStandard.this.getActivity());
                } catch (CardsCatchableException e) {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(KlondikeStandard.this.getActivity(), KlondikeStandard.this, e);
                }
                notifyUI();
            }
        }

        @Override
        public String toString() {

            return (this.getClass().getSimpleName() + "=(card="
                    + card.toString()
                    + ")");

        }


        public float getSvgWidth() {
            return (svgWidth);
        }

        public float getSvgHeight() {
            return (svgHeight);
        }

        public CardView getCardView() {
            return (cardView);
        }
    }

}
