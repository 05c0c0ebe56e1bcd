/*
 * Runs a FreeCell solitaire board on top of Deck5Games, with eight tableau columns, four
 * foundation ("done") columns and four free cells; every other column kind is created with zero
 * columns. A worker thread runs process(), which builds a shuffled deck or reuses the current card
 * list, posts waiting UI runnables that draw the top-row slots and deal the cards row by row,
 * records each column's bounds and then saves the deck. Drag, drop, tap-to-move and hints go
 * through buildCardViewList and enoughFreeCells to decide how many cards travel together, and
 * updateScore adjusts the score after each successful move. Saves write counters and card lists to
 * the default SharedPreferences, restores reject data saved under another app version name, and
 * both require exactly 52 placed cards. autoMoveCardsThread sends eligible cards to the
 * foundations under a B_MOVING sub-state lock, and checkIfGameCompleted hands a win to the Winner
 * activity.
 */
package org.syrovan.macallancards.games.freecells;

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

public class FreeCellsStandard extends Deck5Games implements IGame {
    /**
     * Points taken off each time a card moves onto a tableau column or into a free cell; undoScore
     * never gives them back.
     */
    public static final int CLICK_SCORE = 1;
    /**
     * Points added each time a card reaches a foundation column; undoScore takes them back when a
     * foundation move is undone.
     */
    public static final int COLUMN_SCORE = 10;
    /**
     * Starting score set in the constructor; restoreGameCounters replaces it when a saved score
     * exists.
     */
    public static final int INITIAL_SCORE = 500;
    /**
     * Card total that checkNumberOfCards requires across foundations, tableau and free cells after
     * every save and restore.
     */
    public static final int NUMBER_OF_CARDS = 52;
    public static final String GAME_NAME = CardsGame.FREECELL.name();

    private static final String TAG = FreeCellsStandard.class.getSimpleName();

    /**
     * The draw, seen, hand and trick column counts are zero, so those spaces exist but hold no
     * columns; the matching position methods below throw if they are ever called.
     */
    private static final int SOUTH_CARDS_COLS = 0;
    private static final int WEST_CARDS_COLS = 0;
    private static final int NORTH_CARDS_COLS = 0;
    private static final int EAST_CARDS_COLS = 0;
    private static final int DRAW_CARDS_COLS = 0;
    private static final int SEEN_CARDS_COLS = 0;
    private static final int WEST_TRICKS_COLS = 0;
    private static final int NORTH_TRICKS_COLS = 0;
    private static final int EAST_TRICKS_COLS = 0;
    private static final int SOUTH_TRICKS_COLS = 0;
    /**
     * The top row splits into four foundation slots (indices 0 to 3) followed by four free cells
     * (indices 4 to 7), so together they fill the same eight column widths as the tableau.
     */
    private static final int DONE_CARDS_COLS = 4;
    private static final int GAME_CARDS_COLS = 8;
    private static final int FREE_CELLS_COLS = 4;

    /**
     * Margin factor passed to getCardSize and to CardView.draw, so the slot images and the dealt
     * cards are sized by the same rule.
     */
    private static final float MARGIN_RATIO = 0.90f;
    /**
     * The tableau starts at 1.05 card heights from the top, which leaves a gap of 5% of a card
     * height below the foundation and free-cell row.
     */
    private static final float TOP_RATIO = 1.05f;
    private static final int HEIGHT_RATIO = 4;

    /**
     * Set on the UI thread by the first runnable in process() and read by the worker loop; it
     * stays null when the activity is not a Building, which skips every progress update.
     */
    private BuildingDialog buildingDialog;

    /**
     * The base constructor receives the layout and screen size; the columns must be created here,
     * before process() or restoreGameDeck use them, and restoreGameDeck recreates the five main
     * kinds again before loading saved cards.
     */
    public FreeCellsStandard(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight, boolean arrangePlaceAfterCreate, boolean resetBoolean) {
        super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, resetBoolean);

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
     * Static access to the enum-derived name used as the key prefix for preferences and game
     * state, so callers need no instance.
     */
    public static String getGlobalGameName() {
        return GAME_NAME;
    }

    @Override
    public int getMaximumNumberOfCards() {
        return NUMBER_OF_CARDS;
    }

    /**
     * Height cap for a card, chosen so the tallest dealt column plus the top row fits on screen.
     * The integer division counts full rows of eight; for 52 cards that is 6, so the divisor is (6
     * + 1) / 4 + 2 = 3.75, and a 1500-pixel root height gives a cap of 400.
     */
    public float computeMaxHeight(int numberOfCards) {
        float width = getRootWidth();
        float maxNumber = (numberOfCards / 8) + SEEN_CARDS_COLS;
        float maxHeight = getRootHeight() / ((maxNumber + 1F)/4 + 2);
        Logger.debug(TAG, "computeMaxHeight : " + maxHeight);
        return maxHeight;
    }

    /**
     * Builds the board on the calling worker thread and returns false only when a stop request is
     * seen between placements. Each runnableOnUi call uses a waiting runnable, so the card sizes
     * read after it come from work already done on the UI thread.
     */
    @Override
    public boolean process() {
        Logger.debug(TAG, "Run Thread");

        buildingDialog = null;

        // The progress dialog is shown and its reference captured before dealing starts, so the
        // loop below can update it.
        if ( getActivity() instanceof Building ) {
            new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable") {
                @Override
                public void process(Activity activity) {
                    if (activity instanceof Building) {
                        Building building = (Building) activity;
                        buildingDialog = building.showBuilding();
                    }
                }
            }.runnableOnUi(getActivity(), this);
        }

        Logger.debug(TAG, "listOfCards size = " + getListOfCards().size());
        // Existing card views are prepared from the current list before the list is possibly
        // refilled below; a restored game arrives here with a full list.
        CardViewList.build(getActivity(), this, getGameLayout(), getListOfCards());

        List<Card> listOfCards = getListOfCards();

        // An empty list means a new game: one Card per entry of Utils.getAllCards, numbered 0
        // upward, then shuffled and stored back. A non-empty list is dealt in its current order,
        // which is how a restored or replayed deal keeps its layout.
        if (listOfCards.size() == 0) {
            for (int num = 0; num < Utils.getAllCards().size(); num++) {
                CardsId cardInfo = CardsId.cardInfo(Utils.getAllCards().get(num));
                listOfCards.add(new Card(num, cardInfo.getName(),false));
            }

            listOfCards = shuffle(listOfCards);
            setListOfCards(listOfCards);
        }

        // When arrangePlace() will reposition the cards afterwards, the views stay hidden while
        // dealing so the intermediate positions are not shown.
        if ( isArrangePlaceAfterCreate() ) {
            CardViewList.setVisible(getActivity(), this, false);
        } else {
            CardViewList.setVisible(getActivity(), this, true);
        }

        float maxHeight = computeMaxHeight(listOfCards.size());
        // One card square, sized for eight columns under the height cap, is shared by all eight
        // top-row slot images.
        CardSvgBmp cardSquare = getCardSize(GAME_CARDS_COLS, MARGIN_RATIO, maxHeight, Utils.getTemplateResource(), true);

        Logger.debug(TAG, "CardSize W/H : " + cardSquare.getSvg().getDocumentWidth() + "/" + cardSquare.getSvg().getDocumentHeight());

        float leftDeckOne = 0F; // Initial X
        // Y coordinate where the tableau begins, derived from the computed card height rather than
        // from any dealt card.
        float topGameCards = cardSquare.getSvg().getDocumentHeight() * TOP_RATIO;

        Logger.debug(TAG, "CardSquare");

        // First pass: draws the eight top-row slots and records their bounds. Each slot is one
        // column width apart; with a root width of 800 the slot lefts are 0, 100, 200 and so on up
        // to 700.
        for (int index=0; index<GAME_CARDS_COLS; index++) {

            // Checked before each slot so a stop request ends building early; run() then reports
            // I_STOPPED.
            if (isStopStateDeck()) {
                return false;
            }

            new CardDeckTopSimple(leftDeckOne, 0F, index, cardSquare).runnableOnUi(getActivity(), this);
            Logger.trace(TAG, "run SVG W/H : " + cardSquare.getSvg().getDocumentWidth() + "/" + cardSquare.getSvg().getDocumentHeight());

            // Right and bottom edges are inclusive pixel bounds, hence the minus one; a
            // 90-pixel-wide card at x 100 spans 100 to 189.
            float right = leftDeckOne + cardSquare.getSvg().getDocumentWidth() - 1; // 1 is computing margin
            float bottom = 0F + cardSquare.getSvg().getDocumentHeight() - 1; // 1 is computing margin.

            // Slots 0 to 3 become foundation bounds with no vertical spacing, because foundation
            // cards stack exactly on top of each other.
            if ( index < DONE_CARDS_COLS) {
                setDoneCardsColumnVSpace(index, 0F);
                setDoneCardsColumnLeft(index, leftDeckOne);
                setDoneCardsColumnRight(index, right);
                setDoneCardsColumnTop(index, 0F);
                setDoneCardsColumnBottom(index, bottom);
            } else {
                // Slots 4 to 7 map to free cells 0 to 3; for example, index 6 becomes free cell 2.
                int cellIndex = index - DONE_CARDS_COLS;

                setFreeCellsColumnVSpace(cellIndex, 0F);
                setFreeCellsColumnLeft(cellIndex, leftDeckOne);
                setFreeCellsColumnRight(cellIndex, right);
                setFreeCellsColumnTop(cellIndex, 0F);
                setFreeCellsColumnBottom(cellIndex, bottom);
            }

            leftDeckOne += getRootWidth() / (GAME_CARDS_COLS);
        }

        float topDeckOne = topGameCards; // Initial Y
        leftDeckOne = 0F; // Initial X
        int rowCounter = 0;
        int initialCardNum = 0;

        Logger.debug(TAG, "cardDeckOne");

        // Second pass: deals the cards across the eight tableau columns in rows. With 52 cards,
        // six full rows use 48 cards and the last four go to columns 0 to 3, so those columns get
        // seven cards and columns 4 to 7 get six.
        for (int index=0; index<listOfCards.size(); index++) {

            if (isStopStateDeck()) {
                return false;
            }

            final int maximum = listOfCards.size();
            final int value = index;

            // Progress uses the card index as its value against the list size, so it runs from 0
            // up to 51 for a full deck; value and maximum are copied into final locals for the
            // anonymous runnable.
            if ( getActivity() instanceof Building ) {
                if ( buildingDialog != null ) {
                    new UIRunnableWait(getActivity(), this, TAG + ".updateBuildingRunnable") {
                        @Override
                        public void process(Activity activity) {
                            if (buildingDialog != null) {
                                buildingDialog.setValue(value);
                                buildingDialog.setMaximum(maximum);
                                buildingDialog.setUserVisibleHint(true);
                            }
                        }
                    }.runnableOnUi(getActivity(), this);
                }
            }

            Card card = listOfCards.get(index);
            initialCardNum = card.getCardNumber();
            int idCard = card.getCardResource();

            Logger.trace(TAG, "Card : " + CardsId.cardName(idCard));

            CardDeckGameCards cardDeckGameCards;

            // Cards go round-robin by index, so card 8 starts the second row in column 0, and card
            // 13 lands in column 5.
            int col = index % GAME_CARDS_COLS;
            cardDeckGameCards = new CardDeckGameCards(card, leftDeckOne, topDeckOne, col, maxHeight);
            cardDeckGameCards.runnableOnUi(getActivity(), this);

            Logger.trace(TAG, "run SVG W/H : " + cardDeckGameCards.getSvgWidth() + "/" + cardDeckGameCards.getSvgHeight());

            // Overlap step for the column: each next card in a column sits a quarter of a card
            // height below the one above it.
            float vspace = cardDeckGameCards.getSvgHeight() / 4; // V Space is 1/4 of the card height
            float right = leftDeckOne + cardDeckGameCards.getSvgWidth() - 1; // 1 is computing margin
            float bottom = topDeckOne + cardDeckGameCards.getSvgHeight() - 1; // 1 is computing margin

            // When the flag is cleared (resume does this), views are positioned but not added to
            // the columns again; the column contents then come from the restored data.
            if (isAddCardColumn()) {
                addCardViewToGameCards(col, cardDeckGameCards.getCardView());
            }

            setGameCardsColumnVSpace(col, vspace);
            setGameCardsColumnLeft(col, leftDeckOne);
            setGameCardsColumnRight(col, right);
            // Top always stays at the start of the tableau, while bottom is overwritten on each
            // deal into the column and so ends at the lowest card's bottom edge.
            setGameCardsColumnTop(col, topGameCards);
            setGameCardsColumnBottom(col, bottom);

            // After every eighth card the row is complete: x goes back to the left edge and y
            // moves down by a quarter card height. Otherwise x moves one column width to the
            // right.
            rowCounter++;
            // Manage the Vertical Position by Rows of GAME_CARDS_COLS cards
            if ( rowCounter%GAME_CARDS_COLS == 0 ) {
                topDeckOne += cardDeckGameCards.getSvgHeight() / 4; // V Space is 1/4 of the card height
                leftDeckOne = 0F; // Initial X
            } else {
                leftDeckOne += getRootWidth() / GAME_CARDS_COLS;
            }
        }

        if ( Trace.TRACE ) {
            for (int index=0; index<GAME_CARDS_COLS; index++) {
                showGameCardColumn(index);
            }
        }

        // arrangePlace runs only after all cards are in the layout and their column bounds are
        // recorded.
        if ( isArrangePlaceAfterCreate() ) {
            arrangePlace();
        }

        if ( getActivity() instanceof Building ) {
            new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable") {
                @Override
                public void process(Activity activity) {
                    if ( activity instanceof Building ) {
                        Building building = (Building) activity;
                        building.dismissBuilding();
                    }
                }
            }.runnableOnUi(getActivity(), this);
        }

        // The game is marked loaded before the save, because saveGameDeck refuses to write while
        // the game is not loaded.
        setGameLoaded(true);

        // The deck space is cloned first because saveGameCounters reads its values from the clone,
        // not from the live fields.
        cloneDeckSpace();
        saveGameDeck( getContext() );

        // Runs on every build, so a restored game that is already finished, or virtually finished
        // with quick finish enabled, goes straight to the win flow.
        checkIfGameCompleted();

        return true;
    }

    /**
     * Worker-thread entry point. It guards process() with the B_STARTING sub-state lock and maps
     * the outcome to I_STARTED, I_STOPPED or I_ERROR. When the lock cannot be taken, only the
     * failure sound plays and the board is not built. The state is recorded as "Suspended" after
     * any process() run, whether it completed or stopped.
     */
    @Override
    public void run() {
        boolean locked = false;

        try {
            locked = tryLockSetSubState(DeckSubState.B_STARTING);

            if (locked) {

                if (process()) {
                    unlockSetSubState(DeckSubState.I_STARTED, locked);
                } else {
                    unlockSetSubState(DeckSubState.I_STOPPED, locked);
                }

                Utils.putGameState(getContext(), getGameName(), "Suspended");
            } else {
                playSoundFailure(false);
            }
        } catch (CardsCatchableException exception) {
            Logger.error(TAG, "Run Exception :", exception);
            ToastUtils.showLong(getActivity(), this, exception);

            // The sub-state goes to I_ERROR only when this thread holds the lock; the locked flag
            // is passed so the unlock can tell.
            unlockSetSubState(DeckSubState.I_ERROR, locked);
        } finally {
            // Input is re-enabled in every outcome, including a failed lock or an exception, so
            // the player is never left locked out.
            setPlayerEnabled(true);
        }
    }

    @Override
    public String getGameName() {
        return getGlobalGameName();
    }

    @Override
    public String getGameTitle(Context context) {
        return context.getString(R.string.freecelltitle);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Save and Restore                                        //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void saveGameCounters(Context context) {
        Logger.debug(TAG, "saveGameCounters");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Logger.debug(TAG, "saveGameCounters Time Played = " + getDeckSpaceClone().getTimePlayed());
        Logger.debug(TAG, "saveGameCounters Real Time Played = " + getDeckSpaceClone().getRealTimePlayed());
        Logger.debug(TAG, "saveGameCounters Number Of Move = " + getDeckSpaceClone().getNumberOfMove());

        String gamePrefix = Utils.getCountersPrefix(getGameName(), getDeckSpaceClone().getGameLevel());

        editor.putLong(gamePrefix + "gameNumber", getDeckSpaceClone().getGameNumber());
        editor.putString(gamePrefix + "gameLevel", getDeckSpaceClone().getGameLevel().name());
        editor.putInt(gamePrefix + "numberOfMoves", getDeckSpaceClone().getNumberOfMove());
        editor.putLong(gamePrefix + "timePlayed", getDeckSpaceClone().getRealTimePlayed());
        editor.putInt(gamePrefix + "scorePoints", getDeckSpaceClone().getScorePoints());

        editor.commit();
    }

    /**
     * Passes only when foundations, tableau and free cells together hold exactly 52 cards; for
     * example, 10 + 40 + 2 passes, while 10 + 40 + 1 marks the game state "Unvalid" and returns
     * false.
     */
    @Override
    public boolean checkNumberOfCards() {
        int nbDone =  getDoneCardsSpace().totalSize();
        int nbGame = getGameCardsSpace().totalSize();
        int nbFreeCells = getFreeCellsSpace().totalSize();

        Logger.debug(TAG, "Number Of Done Cards :" + nbDone);
        Logger.debug(TAG, "Number Of Game Cards :" + nbGame);
        Logger.debug(TAG, "Number Of Free Cells :" + nbFreeCells);

        if (! ((nbDone + nbGame + nbFreeCells) == NUMBER_OF_CARDS)) {
            Utils.putGameState(getContext(), getGameName(), "Unvalid");
            Logger.warn(TAG, "checkNumberOfCards : Invalid Number Of Cards");
            return false;
        }

        return true;
    }

    /**
     * Order matters: loaded check, card count check, blank save, version name, counters, then card
     * lists. A false return from the checks means nothing was written; one from a failed card list
     * leaves the save blank.
     */
    @Override
    public boolean saveGameDeck(Context context) {
        Logger.debug(TAG, "saveGameDeck");

        if ( ! isGameLoaded() ) {
            Logger.warn(TAG, "Game is not loader yet");
            return false;
        }

        if ( ! checkNumberOfCards() ) {
            return false;
        }

        Utils.generalSaveGameBlank(getContext(), getGameName());

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // When the package lookup fails, the empty string is stored as the version name, and the
        // restore comparison then uses that empty value.
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (CardsCatchableException | PackageManager.NameNotFoundException exception) {
            Logger.error(TAG, "Exception : ", exception);
            ToastUtils.showLong(getActivity(), this, exception);
        }

        // This key holds the version that restoreGameDeck compares against; a save written under
        // another version name is refused on restore.
        editor.putString(GAME_NAME + "_versionName", versionName).commit();

        // Counters are written before the card lists, so a later card-list failure still leaves
        // these counter values in the preferences.
        saveGameCounters(context);

        try {
            backupListOfCards();
            backupDoneCards();
            backupFreeCells();
            backupGameCards();
            backupUndoCards();
        } catch (BackupCardsException exception) {
            Logger.error(TAG, "Exception", exception);
            ToastUtils.showLong(getActivity(), this, exception);
            // The save stays blank, not marked current.
            return false;
        }

        // Reached only after all five card lists are backed up; the save is marked current here,
        // and the backup flag and time are updated afterwards.
        Utils.generalSaveGameCurrent(getContext(), this);

        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());

        return true;
    }

    /**
     * Reads the saved counters, using each current value as the default, so a missing key leaves
     * that field unchanged. The prefix is built from the current live level, not from a clone, so
     * the level must already match the one used when saving.
     */
    @Override
    public boolean restoreGameCounters(Context context) {
        Logger.debug(TAG, "restoreGameCounters");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String gamePrefix = Utils.getCountersPrefix(getGameName(), getGameLevel());

        setGameNumber(sharedPrefs.getLong(gamePrefix + "gameNumber", getGameNumber()));
        setGameLevel(sharedPrefs.getString(gamePrefix + "gameLevel", getGameLevel().name()));
        setNumberOfMove(sharedPrefs.getInt(gamePrefix + "numberOfMoves", getNumberOfMove()));
        setTimePlayed(sharedPrefs.getLong(gamePrefix + "timePlayed", getTimePlayed()));
        setScorePoints(sharedPrefs.getInt(gamePrefix + "scorePoints", getScorePoints()));

        Logger.debug(TAG, "restoreGameCounters Time Played = " + getTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Real Time Played = " + getRealTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Number Of Move = " + getNumberOfMove());

        return true;
    }

    /**
     * Rebuilds the board data from preferences in three stages: recreate empty columns and restore
     * counters under the semaphore, reject a version name mismatch, then restore the five card
     * lists under the semaphore again. Success still depends on checkNumberOfCards, so a restore
     * that fails partway ends in false once the card count is short of 52.
     */
    @Override
    public boolean restoreGameDeck(Context context) {
        Logger.debug(TAG, "restoreGameDeck");

        // The release happens only when this call actually acquired the semaphore, so a failed
        // tryAcquire does not release a permit held by someone else.
        boolean acquired = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
        try {
            // Columns are recreated empty before the restore so that loaded cards do not mix with
            // cards already in them.
            createGameCardsColumn(GAME_CARDS_COLS);
            createDoneCardsColumn(DONE_CARDS_COLS);
            createFreeCellsColumn(FREE_CELLS_COLS);
            createDrawCardsColumn(DRAW_CARDS_COLS);
            createSeenCardsColumn(SEEN_CARDS_COLS);

            restoreGameCounters(context);
        } finally {
            if ( acquired ) {
                SemaphoreUtils.semaphoreRelease();
            }
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String versionNameKey = GAME_NAME + "_versionName";
        String versionNameLast = sharedPrefs.getString(versionNameKey, "");

        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (CardsCatchableException | PackageManager.NameNotFoundException exception) {
            Logger.error(TAG, "Exception : ", exception);
            ToastUtils.showLong(getActivity(), this, exception);
        }

        Logger.debug(TAG, "Saved Version Name : " + versionNameLast);
        Logger.debug(TAG, "Version Name : " + versionName);

        // On a mismatch the columns have already been emptied, so the caller gets false together
        // with an empty board, and input is re-enabled before returning.
        if (! versionName.equals(versionNameLast)) {
            Logger.info(TAG, "Not the Same Version :" + versionNameLast + " (saved) - "  + versionName + " (current)");
            setPlayerEnabled(true);
            return false;
        }

        try {
            boolean acquired2 = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
            try {
                restoreListOfCards();
                restoreDoneCards(DONE_CARDS_COLS);
                restoreFreeCells(FREE_CELLS_COLS);
                restoreGameCards(GAME_CARDS_COLS);
                restoreUndoCards();
            } finally {
                if (acquired2) {
                    SemaphoreUtils.semaphoreRelease();
                }
            }
        } catch (RestoreCardsException exception) {
            Logger.error(TAG, "Exception", exception);
            ToastUtils.showLong(getActivity(), this, exception);
        }

        // A count other than 52, for example after a partially failed restore, refuses the result
        // and re-enables input.
        if ( ! checkNumberOfCards() ) {
            setPlayerEnabled(true);
            return false;
        }

        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());

        return true;
    }

    /**
     * Reattaches the game to a new activity and layout and then rebuilds the views on a new thread
     * through run(). Column membership is turned off first, so process() only positions the views
     * and the restored columns stay as they are.
     */
    @Override
    public void resume(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight) {
        Logger.debug(TAG, "resume");

        super.resume(activity, context, gameLayout, rootWidth, rootHeight);

        setAddCardColumn(false);

        new BaseThreadNormal(getActivity(), this, TAG + ".resume") {
            @Override
            public void process(Activity activity) {
                FreeCellsStandard.this.run();
            }
        }.startThread();
    }

    /**
     * A game counts as won either when quick finish is on and every tableau column already
     * descends, or when both the free cells and the tableau are empty. The quick-finish path
     * returns true with cards still out and credits each remaining card a net 9 points: 12
     * remaining cards give minus 12, then plus 120.
     */
    @Override
    public boolean checkIfGameCompleted() {
        Logger.debug(TAG, "checkIfGameCompleted");
        boolean virtuallyFinished;
        // The virtual check is skipped while an auto-move is running, so the cascade of moves to
        // the foundations is not cut short by an early win.
        if ( ! isAutoMoveInProgress() && GlobalSettings.quickFinish ) {
            virtuallyFinished = checkIfGameIsVirtuallyFinished();
        } else {
            virtuallyFinished = false;
        }
        Logger.debug(TAG, "checkIfGameCompleted virtuallyFinished :" + virtuallyFinished);
        if ( GlobalSettings.quickFinish && virtuallyFinished ) {
            int cardsTotalSize = getGameCardsSpace().totalSize();
            cardsTotalSize += getFreeCellsSpace().totalSize();
            setScorePoints(getScorePoints() - (cardsTotalSize * CLICK_SCORE));
            setScorePoints(getScorePoints() + (cardsTotalSize * COLUMN_SCORE));
        } else {
            if (getFreeCellsSpace().totalSize() > 0) {
                return false;
            }

            if (getGameCardsSpace().totalSize() > 0 ) {
                // Still some Cards Not Moved
                return false;
            }
        }

        // The game state is recorded as finished before the pause and the dialog, so the stored
        // state is already final when the Winner activity reacts.
        Utils.putGameState(getContext(), getGameName(), "Finished");

        Logger.debug(TAG, "checkIfGameCompleted: You Win");
        Utils.sleep(SLEEP_BEFORE_DIALOG);

        // The win screen is posted without waiting, so this method returns true while the calling
        // thread keeps going.
        new UIRunnableNoWait(getActivity(), this, TAG + ".checkIfGameCompleted") {
            @Override
            public void process(Activity activity) {
                if (activity instanceof Winner) {
                    ((Winner) activity).finishGame(true);
                }
            }
        }.runnableOnUi(getActivity(), this);

        return true;
    }

    /**
     * Does nothing until the board has been built or restored, so no score is recorded for a game
     * that never loaded.
     */
    @Override
    public void saveGameScore(boolean finished) {
        Logger.debug(TAG, "saveGameScore");
        if ( ! isGameLoaded() ) return;

        Scores.saveFreeCellScore(getActivity(), getGameNumber(), getGameLevel(), finished, getRealTimePlayed(), getNumberOfMove(), getScorePoints());
    }

    /**
     * These position methods serve column kinds this game creates with zero columns, so any call
     * throws CardsFatalException.
     */
    @Override
    public float drawCardsPositionX(int column, int order) {
        throw new CardsFatalException("drawCardsPositionX");
    }

    @Override
    public float seenCardsPositionX(int column, int order) {
        throw new CardsFatalException("seenCardsPositionX");
    }

    /**
     * A foundation card's x is the column's left edge whatever its order, because foundation cards
     * stack without offset.
     */
    @Override
    public float doneCardsPositionX(int column, int order) {
        return getDoneCardsSpace().getLeft(column);
    }

    /**
     * Only x depends on the column here; the order index is not used for the horizontal position.
     */
    @Override
    public float gameCardsPositionX(int column, int order) {
        return getGameCardsSpace().getLeft(column);
    }

    @Override
    public float southCardsPositionX(int column, int order) {
        throw new CardsFatalException("southCardsPositionX");
    }

    @Override
    public float westCardsPositionX(int column, int order) {
        throw new CardsFatalException("westCardsPositionX");
    }

    @Override
    public float northCardsPositionX(int column, int order) {
        throw new CardsFatalException("northCardsPositionX");
    }

    @Override
    public float eastCardsPositionX(int column, int order) {
        throw new CardsFatalException("eastCardsPositionX");
    }

    @Override
    public String getScoreText() {
        // Yields a suffix such as " - Score : 500 - 0", with the score first and the move count
        // second.
        return " - " + getContext().getString(R.string.score) + " : " + getScorePoints() + " - " + getNumberOfMove();
    }

    /**
     * Scores by destination only: minus 1 for a tableau or free-cell move, plus 10 for a
     * foundation. From 500, moving to a free cell and then to a foundation gives 499 and then 509;
     * any other place leaves the score unchanged.
     */
    @Override
    public void updateScore(CardsPlace toId, CardView cardView) {
        Logger.debug(TAG, "updateScore");

        if (CardsPlace.GAME_CARDS.equals(toId)) {
            Logger.debug(TAG, "updateScore : one Click (-1)");
            setScorePoints(getScorePoints() - CLICK_SCORE);
        } else if (CardsPlace.FREE_CELLS.equals(toId)) {
            Logger.debug(TAG, "updateScore : one Click (-1)");
            setScorePoints(getScorePoints() - CLICK_SCORE);
        } else if (CardsPlace.DONE_CARDS.equals(toId)) {
            Logger.debug(TAG, "updateScore : to Done (" + COLUMN_SCORE + ")");
            setScorePoints(getScorePoints() + COLUMN_SCORE);
        }
    }

    /**
     * Tableau sequences must descend in alternating colours, foundations must ascend in a single
     * suit, and the looser any-colour check is used only by the virtual-finish test.
     */
    @Override
    public boolean verifyCardSequenceGameCards(CardView cardView, CardView otherCardView) {
        return verifyCardSequenceDescendingInvertedColor(cardView, otherCardView);
    }

    @Override
    public boolean verifyCardSimplyGameCards(CardView cardView, CardView otherCardView) {
        return verifyCardSimplyDescendingAnyColor(cardView, otherCardView);
    }

    @Override
    public boolean compareCardSequenceGameCards(CardView cardView, CardView otherCardView) {
        return compareCardSequenceDescendingInvertedColor(cardView, otherCardView);
    }

    @Override
    public boolean compareCardSequenceDoneCards(CardView cardView, CardView otherCardView) {
        return compareCardSequenceAscendingSameFace(cardView, otherCardView);
    }

    /**
     * A card can be picked up when it is the last card of a tableau column, when it heads a valid
     * sequence in one, or when it is the top card of a free cell. Foundation cards are never
     * draggable.
     */
    @Override
    public boolean allowDrag(View view, MotionEvent event) {
        Logger.debug(TAG, "allowDrag");
        if (view instanceof CardView) {
            CardView cardView = (CardView) view;

            if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
                return false;
            }

            if (isGameCardsColumnLastRow(cardView)) {
                Logger.debug(TAG, "allowDrag isGameCardsColumnLastRow : true");
                return true;
            }

            if (isGameCardsColumnSequence(cardView)) {
                Logger.debug(TAG, "allowDrag isGameCardsColumnSequence : true");
                return true;
            }

            if (isFreeCellsColumnLastRow(cardView)) {
                Logger.debug(TAG, "allowDrag isFreeCellsColumnLastRow : true");
                return true;
            }
        }

        return false;
    }

    /**
     * Rejected outright, with the failure sound, while a move is animating or input is disabled.
     * Otherwise the drop targets are tried in the order tableau, foundation, free cell, and the
     * first valid one wins.
     */
    @Override
    public boolean allowDrop(View view, MotionEvent event) {
        Logger.debug(TAG, "allowDrop");

        if (isMoving()) {
            playSoundFailure(false);
            return false;
        }

        if (!isPlayerEnabled()) {
            playSoundFailure(false);
            return false;
        }

        if (view instanceof CardView) {
            CardView cardView = (CardView) view;
            if (isGameCardsColumnMoveValid(cardView)) {
                Logger.debug(TAG, "allowDrop isGameCardsColumnMoveValid : true");
                return true;
            }

            if (isDoneCardsColumnMoveValid(cardView)) {
                Logger.debug(TAG, "allowDrop isDoneCardsColumnMoveValid : true");
                return true;
            }

            if (isFreeCellsColumnMoveValid(cardView)) {
                Logger.debug(TAG, "allowDrop isFreeCellsColumnMoveValid : true");
                return true;
            }
        }

        Logger.debug(TAG, "allowDrop : No");
        playSoundFailure(false);
        return false;
    }

    /**
     * Decides whether the dragged card, with any sequence below it, may land on the tableau column
     * under its current position. The whole run must pass enoughFreeCells for the current number
     * of empty free cells and empty columns. An empty target then accepts the run, and a non-empty
     * one needs the descending alternating-colour rule against its last card.
     */
    @Override
    public boolean isGameCardsColumnMoveValid(CardView cardView) {
        Logger.debug(TAG, "isGameCardsColumnMoveValid");

        if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not possible from " + CardsPlace.DONE_CARDS.name());
            return false;
        }

        int toColumn = searchGameCardsColumnByPosition(cardView, false);

        // A position outside every column gives a negative or too large index, which simply means
        // no tableau target.
        if (toColumn < 0 || toColumn >= getGameCardsSpace().size()) return false;

        CardsColumn cardsColumnTo = getGameCardsSpace().get(toColumn);
        CardView toCardView = null;

        if (cardsColumnTo.size() > 0) {
            toCardView = getGameCardsSpace().get(toColumn).get(cardsColumnTo.size() - 1);
        }

        // The count of cards that would move is this list's size; it is one when the card has no
        // valid sequence below it.
        List<CardView> cardViewList = buildCardViewList(cardView);

        int numberOfFreeCellsEmpty = numberOfFreeCellsEmpty();
        int numberOfEmptyGameCardsColumn = numberOfGameCardsEmpty();

        if ( ! enoughFreeCells(cardView, toCardView, cardViewList.size(), numberOfFreeCellsEmpty, numberOfEmptyGameCardsColumn) ) {
            return false;
        }

        cardView.getCardId();

        if (toCardView == null) {
            return true;
        } else if (compareCardSequenceGameCards(cardView, toCardView)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isMenuEnabled() {
        if (isBuzy()) {
            return false;
        }

        if (isMoving()) {
            return false;
        }

        if (isDragging()) {
            return false;
        }

        return true;
    }

    /**
     * Walks the card's column from the top; once the card is found, each following card must
     * continue the descending alternating-colour sequence from the previous one. For K♠, 9♥, 8♣,
     * 7♦ starting at 9♥ the result is true, while a 7♣ after the 8♣ would give false. A card not
     * found in the column also returns true.
     */
    @Override
    public boolean isGameCardsColumnSequence(CardView cardView) {
        Logger.debug(TAG, "isGameCardsColumnSequence column : " + cardView.getColumn());

        if (! cardView.getCardsPlace().equals(CardsPlace.GAME_CARDS) ) {
            Logger.debug(TAG, "isGameCardsColumnLastRow not in " + CardsPlace.GAME_CARDS.name());
            return false;
        }

        int column = cardView.getColumn();
        if (column < 0 || column >= getGameCardsSpace().size()) return false;

        int columnSize = getGameCardsSpace().getColumnSize(column);

        CardView otherCardView = null;
        for (int index = 0; index < columnSize; index++) {
            CardView lastCardViewInRow = getGameCardsSpace().getCardView(column, index);
            if (otherCardView != null) {
                boolean sequence = verifyCardSequenceGameCards(otherCardView, lastCardViewInRow);
                if (! sequence) return sequence;
            }
            // Together these two steps set otherCardView when the card is matched and then move it
            // to the current card on every later row, so it always points to the card just above
            // the next one checked.
            if (lastCardViewInRow.getCardNumber() == cardView.getCardNumber()) {
                otherCardView = lastCardViewInRow;
            }
            if (otherCardView != null) {
                otherCardView = lastCardViewInRow;
            }
        }

        Logger.debug(TAG, "isGameCardsColumnSequence column : " + cardView.toString() + " (Sequence or Row End)");
        return true;
    }

    /**
     * Collects the card plus every card below it in its tableau column, as long as they form one
     * descending alternating-colour run. Any break returns only the starting card, not a partial
     * run: 9♥, 8♣, 8♦ starting at 9♥ yields just [9♥]. A card whose number is not in that column
     * also yields a one-card list.
     */
    @Override
    public List<CardView> buildCardViewList(CardView cardView) {
        Logger.trace(TAG, "buildCardViewList");
        List<CardView> cardViewList = new ArrayList<>();

        cardViewList.add(cardView);

        int column = cardView.getColumn();
        // A column index outside the tableau range also falls back to the single card.
        if (column < 0 || column >= getGameCardsSpace().size()) return cardViewList;

        int rowSize = getGameCardsSpace().getColumnSize(column);

        CardView otherCardView = null;
        for (int row =0; row < rowSize; row++) {
            CardView lastCardViewInRow = getGameCardsSpace().getCardView(column, row);
            if (otherCardView != null) {
                boolean sequence = verifyCardSequenceGameCards(otherCardView, lastCardViewInRow);
                if ( ! sequence ) {
                    List<CardView> cardViewListSingle = new ArrayList<>();
                    cardViewListSingle.add(cardView);
                    return cardViewListSingle;
                }
                cardViewList.add(lastCardViewInRow);
            }
            if (lastCardViewInRow.getCardNumber() == cardView.getCardNumber()) {
                otherCardView = lastCardViewInRow;
            }
            if (otherCardView != null) {
                otherCardView = lastCardViewInRow;
            }
        }

        Logger.trace(TAG, "buildCardViewList Size : " + cardViewList.size());
        return cardViewList;
    }

    /**
     * Handles a finished drag by trying targets in the order tableau, foundation, free cell. Only
     * the first successful move is scored, with the score rule of the place it went to.
     */
    @Override
    public boolean moveCardView(View view, MotionEvent event, final boolean automatic) {
        Logger.debug(TAG, "moveCardView X/Y : " + view.getX() + "/" + view.getY());

        if (!isPlayerEnabled()) {
            return false;
        }

        if (view instanceof CardView) {
            CardView cardView = (CardView) view;
            // Built once and passed to every target attempt, so each attempt sees the same group
            // of cards.
            List<CardView> cardViewList = buildCardViewList(cardView);

            boolean result;

            result = moveCardViewToGameCards(cardView, cardViewList, event, automatic);
            if ( result ) {
                updateScore(CardsPlace.GAME_CARDS, cardView);
                return result;
            }

            result = moveCardViewToDoneCards(cardView, cardViewList, event, automatic);
            if ( result ) {
                updateScore(CardsPlace.DONE_CARDS, cardView);
                return result;
            }

            result = moveCardViewToFreeCells(cardView, cardViewList, event, automatic);
            if ( result ) {
                updateScore(CardsPlace.FREE_CELLS, cardView);
                return result;
            }
        }

        return false;
    }

    /**
     * Starts the animation that moves a card, or the run headed by it, to the given place and
     * column. A move to the same place and column is refused, and every other call returns true
     * once the animation has started.
     */
    @Override
    public boolean moveCardViewToPlace(final CardView movingCardView, final CardsPlace toPlace, final int toColumn, boolean automatic, int countDown) {
        int fromColumn = movingCardView.getColumn();
        CardsPlace fromPlace = movingCardView.getCardsPlace();

        if (fromPlace.equals(toPlace) && fromColumn == toColumn )
            return false;

        List<CardView> cardViewList = buildCardViewList(movingCardView);
        Logger.debug(TAG, "Cardview List contains : " + cardViewList.size() + " items");

        // Runs of more than one card animate as a list, while a single card animates alone and
        // bumps the move counter here.
        if ( cardViewList.size() > 1 ) {
            animateCardViewList(cardViewList, toPlace, toColumn, fromPlace, fromColumn, automatic, countDown);
        } else {
            animateCardViewSingle(movingCardView, toPlace, toColumn, fromPlace, fromColumn, automatic, countDown);
            incNumberOfMove();
        }

        return true;
    }

    /**
     * Picks the tableau column for a tap-to-move: the leftmost non-empty column whose last card
     * accepts the run, or else the leftmost empty column, or -1. With columns 2 and 5 empty and
     * column 6 accepting, the result is 6, not 2. A column is skipped when enoughFreeCells rejects
     * the run for it.
     */
    @Override
    public int findDropGameCardsColumn(CardView cardView) {
        Logger.debug(TAG, "findDropGameCardsColumn");

        List<CardView> cardViewList = buildCardViewList(cardView);

        int firstFree = -1;

        for (int column = 0; column < getGameCardsSpace().size(); column++) {
            CardsColumn cardsColumn = getGameCardsSpace().get(column);

            CardView toCardView = null;
            if (cardsColumn.size() > 0) {
                toCardView = cardsColumn.get(cardsColumn.size()-1);
            }

            cardView.getCardId();

            // The free-cell and empty-column counts are taken again for each candidate column,
            // because enoughFreeCells receives the target card as well as these counts.
            int freeCells = numberOfFreeCellsEmpty();
            int emptyColumns = numberOfGameCardsEmpty();

            if (! enoughFreeCells(cardView, toCardView, cardViewList.size(), freeCells, emptyColumns) ) {
                continue;
            }

            if (toCardView != null ) {
                if (compareCardSequenceGameCards(cardView, toCardView)) {
                    Logger.debug(TAG, "findDropGameCardsColumn : " + column);
                    return column;
                }
            } else {
                // Only the first empty column is kept, and it is returned only if no non-empty
                // column accepts the run by the end of the scan.
                if (firstFree == -1) {
                    // We got the first Free Column
                    firstFree = column;
                }
            }
        }

        return firstFree;
    }

    /**
     * Tap-to-move, tried in priority order. A last tableau card tries foundation, then tableau,
     * then free cell. A sequence head tries only the tableau. A free-cell card tries foundation,
     * then tableau, never another free cell. The first move found is made and scored, and every
     * path that finds nothing plays the failure sound.
     */
    @Override
    public boolean findDrop(View view, MotionEvent event) {
        Logger.debug(TAG, "findDrop : " + view.toString());

        if (isMoving()) {
            playSoundFailure(false);
            return false;
        }


        if (!isPlayerEnabled()) {
            playSoundFailure(false);
            return false;
        }

        if (view instanceof CardView) {
            CardView cardView = (CardView) view;

            if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
                Logger.debug(TAG, "findDrop Do not move from " + CardsPlace.DONE_CARDS.name());
                playSoundFailure(false);
                return false;
            }

            // A last-row card is also a one-card sequence, so when none of its three targets
            // exists the sequence branch below runs its tableau search again.
            if (isGameCardsColumnLastRow(cardView)) {
                int found = findDropDoneCardsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropDoneCardsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, found, true, 0);
                    updateScore(CardsPlace.DONE_CARDS, cardView);
                    return true;
                }

                found = findDropGameCardsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.GAME_CARDS, found, true, 0);
                    updateScore(CardsPlace.GAME_CARDS, cardView);
                    return true;
                }

                found = findDropFreeCellsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropFreeCellsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.FREE_CELLS, found, true, 0);
                    updateScore(CardsPlace.FREE_CELLS, cardView);
                    return true;
                }
            }

            if (isGameCardsColumnSequence(cardView)) {
                int found = findDropGameCardsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.GAME_CARDS, found, true, 0);
                    updateScore(CardsPlace.GAME_CARDS, cardView);
                    return true;
                }
            }

            if (isFreeCellsColumnLastRow(cardView)) {
                int found = findDropDoneCardsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropDoneCardsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, found, true, 0);
                    updateScore(CardsPlace.DONE_CARDS, cardView);
                    return true;
                }

                found = findDropGameCardsColumn(cardView);
                if (found >= 0 ) {
                    Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                    moveCardViewToPlace(cardView, CardsPlace.GAME_CARDS, found, true, 0);
                    updateScore(CardsPlace.GAME_CARDS, cardView);
                    return true;
                }
            }
        }

        Logger.debug(TAG, "findDrop No Space Found");
        playSoundFailure(false);

        return false;
    }

    /**
     * Repeatedly sends eligible cards to the foundations until one full pass moves nothing. Each
     * pass scans the free cells first, then the tableau columns. The B_MOVING lock keeps it from
     * running twice at once, and the finally block always sets I_DONE and clears the auto-move
     * flag, including after a stop request returns early.
     */
    @Override
    public void autoMoveCardsThread() {
        boolean locked = tryLockSetSubState(DeckSubState.B_MOVING);
        if ( ! locked ) {
            playSoundFailure(false);
            return;
        }

        // With the optional backup setting on, the deck is cloned and saved first; any failure
        // there is only logged, so the auto-move still runs.
        if (GlobalSettings.backupBeforeAutoComplete) {
            try {
                cloneDeckSpace();
                saveGameDeck(getContext());
            } catch (Exception exception) {
                Logger.error(TAG, "Exception", exception);
            }
        }

        try {
            setAutoMoveInProgress(true);

            boolean loop;
            int countDown = 0;
            do {
                loop = false;
                // Recomputed at the start of each pass, because moves in the previous pass can
                // raise the lowest foundation value.
                int minimumValueOfDoneCards = minimumValueOfDoneCards();

                for (int column = 0; column < getFreeCellsSpace().size(); column++) {
                    if (isStopStateDeck()) {
                        setAutoMoveInProgress(false);
                        return;
                    }

                    CardsColumn cardsColumnFrom = getFreeCellsSpace().get(column);
                    if (cardsColumnFrom.size() > 0) {
                        CardView cardView = cardsColumnFrom.get(cardsColumnFrom.size() - 1);
                        // Cards valued below the current lowest foundation value are skipped
                        // without a foundation search.
                        if (cardView.getValue() < minimumValueOfDoneCards) {
                            continue;
                        }

                        int found = findDropDoneCardsColumn(cardView);
                        if (found >= 0) {
                            Logger.debug(TAG, "autoMoveCards findDropDoneCardsColumn : true");
                            moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, found, true, 0);
                            updateScore(CardsPlace.DONE_CARDS, cardView);
                            loop = true;
                            countDown++;

                            // Each move shortens the next pause by one unit, so a long cascade
                            // speeds up; if getSleepWhenComplete returned 50, the pauses would be
                            // 49, 48, 47 and so on.
                            Utils.sleep(getSleepWhenComplete() - countDown);
                        }
                    }
                }

                for (int column = 0; column < getGameCardsSpace().size(); column++) {
                    if (isStopStateDeck()) {
                        setAutoMoveInProgress(false);
                        return;
                    }

                    CardsColumn cardsColumnFrom = getGameCardsSpace().get(column);
                    if (cardsColumnFrom.size() > 0) {
                        CardView cardView = cardsColumnFrom.get(cardsColumnFrom.size() - 1);
                        if (cardView.getValue() < minimumValueOfDoneCards) {
                            continue;
                        }

                        int found = findDropDoneCardsColumn(cardView);
                        if (found >= 0) {
                            Logger.debug(TAG, "autoMoveCards findDropDoneCardsColumn : true");
                            moveCardViewToPlace(cardView, CardsPlace.DONE_CARDS, found, true, 0);
                            updateScore(CardsPlace.DONE_CARDS, cardView);
                            loop = true;
                            countDown++;

                            Utils.sleep(getSleepWhenComplete() - countDown);
                        }
                    }
                }
            } while (loop);
        } finally {
            unlockSetSubState(DeckSubState.I_DONE, locked);
            setAutoMoveInProgress(false);
        }
    }

    /**
     * When the game already counts as complete, no thread is started. Otherwise the auto-move runs
     * on a separate thread, and startJoinWhenOutsideUI waits for it only when the caller is not on
     * the UI thread.
     */
    @Override
    public void autoMoveCards() {
        if (checkIfGameCompleted()) return;

        new BaseThreadSafe(getActivity(), this, TAG + ".autoMoveCards") {
            @Override
            public void process(Activity activity) {
                FreeCellsStandard.this.autoMoveCardsThread();
            }
        }.startJoinWhenOutsideUI();
    }

    /**
     * Adds every possible move for this card to the hints, not only the best one. Ranks run from
     * high for a foundation move, through medium-high for moving a sequence and medium-low for a
     * single card to the tableau, down to low for a free cell. Foundation cards get no hints.
     */
    @Override
    public void searchHintsForCardView(CardView cardView) {
        Logger.debug(TAG, "searchHintsForCardView");

        if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS)) {
            Logger.debug(TAG, "searchHintsForCardView : Do not move from " + CardsPlace.DONE_CARDS.name());
            return;
        }

        if (isGameCardsColumnLastRow(cardView)) {
            int found = findDropDoneCardsColumn(cardView);
            if (found >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropDoneCardsColumn : true");
                addHints(cardView, CardsPlace.DONE_CARDS, found, HintsPriority.HINTS_PRIORITY_HIGH);
            }

            found = findDropGameCardsColumn(cardView);
            if (found >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                addHints(cardView, CardsPlace.GAME_CARDS, found, HintsPriority.HINTS_PRIORITY_MEDIUM_LOW);
            }

            found = findDropFreeCellsColumn(cardView);
            if (found >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropFreeCellsColumn : true");
                addHints(cardView, CardsPlace.FREE_CELLS, found, HintsPriority.HINTS_PRIORITY_LOW);
            }
        }

        // A sequence is searched for using the total count of empty spaces, and it is hinted only
        // when it is a valid tableau sequence with a target column.
        CardView sequenceCardView = searchSequenceDescendingInvertedColor(cardView, numberOfEmpty());
        if (sequenceCardView != null) {
            Logger.debug(TAG, "searchHintsForCardView sequenceCardView :" + sequenceCardView.toString());
            if (isGameCardsColumnSequence(sequenceCardView) ) {
                int found = findDropGameCardsColumn(sequenceCardView);
                if (found >= 0) {
                    Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                    addHints(sequenceCardView, CardsPlace.GAME_CARDS, found, HintsPriority.HINTS_PRIORITY_MEDIUM_HIGH);
                }
            }
        }

        // Free-cell cards are offered foundation and tableau targets only, matching the choices
        // findDrop makes for them.
        if (isFreeCellsColumnLastRow(cardView)) {
            int found = findDropDoneCardsColumn(cardView);
            if (found >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropDoneCardsColumn : true");
                addHints(cardView, CardsPlace.DONE_CARDS, found, HintsPriority.HINTS_PRIORITY_HIGH);
            }

            found = findDropGameCardsColumn(cardView);
            if (found >= 0) {
                Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                addHints(cardView, CardsPlace.GAME_CARDS, found, HintsPriority.HINTS_PRIORITY_MEDIUM_LOW);
            }
        }
    }

    /**
     * True when every tableau column reads from top to bottom as a chain accepted by
     * verifyCardSimplyGameCards. Empty and one-card columns always pass, and the free cells are
     * not examined.
     */
    @Override
    public boolean checkIfGameIsVirtuallyFinished() {
        for (int column = 0; column < getGameCardsSpace().size(); column++) {
            CardsColumn cardsColumn = getGameCardsSpace().get(column);

            CardView otherCardView = null;
            for (int index = 0; index < cardsColumn.size(); index++) {
                CardView cardView = cardsColumn.get(index);

                if (otherCardView != null) {
                    if (!verifyCardSimplyGameCards(otherCardView, cardView)) {
                        return false;
                    }
                }

                otherCardView = cardView;
            }
        }

        return true;
    }

    /**
     * Only undoing a card taken out of a foundation changes the score, removing the 10 points its
     * arrival added; the 1-point costs of other moves are not refunded.
     */
    @Override
    public void undoScore(UndoAction undoAction) {
        if ( undoAction.getFromPlace().equals(CardsPlace.DONE_CARDS) ) {
            setScorePoints(getScorePoints() - COLUMN_SCORE);
        }
    }

    @Override
    public boolean isSoundEnabled() {
        return GlobalSettings.enableSoundFreeCells;
    }

    @Override
    public void onStop(boolean force) {
        Logger.debug(TAG, "onStop");
        super.onStop(force);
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
     * Waiting UI runnable that places one dealt card. It reuses the view already registered for
     * that card number, or creates and registers a new one, then draws it at the given position
     * and adds it to the game layout. The worker reads the card view and its drawn size through
     * the getters after the runnable has completed.
     */
    public class CardDeckGameCards extends UIRunnableWait {
        private final String TAG = CardDeckGameCards.class.getSimpleName();

        private Card card;
        private float x;
        private float y;
        private CardView cardView;
        private int column;
        private float svgWidth;
        private float svgHeight;
        /**
         * Height cap from computeMaxHeight, passed on to draw so every dealt card uses the same
         * size limit.
         */
        private float maxHeight;

        public CardDeckGameCards(Card card, float x, float y, int column, float maxHeight){
            this.card = card;
            this.x = x;
            this.y = y;
            this.column = column;
            this.maxHeight = maxHeight;
        }

        @Override
        public void process(Activity activity) {
            Logger.trace(TAG, "Process");

            cardView = CardViewList.searchByCardNumber(card);
            if ( cardView == null ) {
                cardView = new CardView(activity, FreeCellsStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), FreeCellsStandard.this.getRootWidth(), FreeCellsStandard.this.getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                CardViewList.add(cardView);
            } else {
                // A reused view is bound to this game and column again, and its position and
                // initial position are reset, because it may still hold coordinates from an
                // earlier layout.
                cardView.useView(activity, FreeCellsStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), FreeCellsStandard.this.getRootWidth(), FreeCellsStandard.this.getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                cardView.setX(x);
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }

            svgWidth = cardView.getSvgWidth();
            svgHeight = cardView.getSvgHeight();

            Logger.trace(TAG, "SVG W/H : " + svgWidth + "/" + svgHeight + " - X/Y:" + x + "/" + y);

            // A reused view may still belong to a previous RelativeLayout; it has to be detached
            // first, since a view can have only one parent when addView is called.
            if (cardView.getParent() != null && cardView.getParent() instanceof RelativeLayout) {
                Logger.debug(TAG, "Remove from Old Parent :" + cardView.toString() );
                ((RelativeLayout)cardView.getParent()).removeView(cardView);
            }

            // A parent that is not a RelativeLayout is not detached and is only logged here;
            // addView is still attempted afterwards.
            if ( cardView.getParent() != null ) {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : " + cardView.getParent().getClass().getCanonicalName()));
            }
            FreeCellsStandard.this.getGameLayout().addView(cardView);
            // The layout size is adjusted after each card so it covers the card just added.
            FreeCellsStandard.this.resizeLayoutFromCardView(cardView);

            Logger.trace(TAG, "Process End");
        }

        @Override
        public void run() {
            // notifyUI runs after the catch as well, so the waiting worker is released even when
            // process throws a CardsCatchableException.
            synchronized (this) {
                try {
                    this.process(FreeCellsStandard.this.getActivity());
                } catch (CardsCatchableException exception) {
                    Logger.error(TAG, "Run Exception : ", exception);
                    ToastUtils.showLong(FreeCellsStandard.this.getActivity(), FreeCellsStandard.this, exception);
                }

                notifyUI();
            }
        }

        public float getSvgWidth() {
            return svgWidth;
        }

        public float getSvgHeight() {
            return svgHeight;
        }

        public CardView getCardView() {
            return cardView;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "=(" + "card=" + card.toString() + ")";
        }
    }

    /**
     * Waiting UI runnable that draws one top-row slot image at the given position, sized to the
     * shared card square. Slots 0 to 3 show their foundation's suit background, and slots 4 to 7
     * get a plain colour fill.
     */
    public class CardDeckTopSimple extends UIRunnableWait {
        private final String TAG = CardDeckTopSimple.class.getSimpleName();

        private float x;
        private float y;
        private int column;
        private CardSvgBmp cardSvgBmp;

        public CardDeckTopSimple(float x, float y, int column, CardSvgBmp cardSvgBmp){
            this.x = x;
            this.y = y;
            this.column = column;
            this.cardSvgBmp = cardSvgBmp;
        }

        @Override
        public void run() {
            synchronized (this) {
                try {
                    this.process(FreeCellsStandard.this.getActivity());
                } catch (CardsCatchableException exception) {
                    Logger.debug(TAG, "Run Exception : ", exception);
                    ToastUtils.showLong(FreeCellsStandard.this.getActivity(), FreeCellsStandard.this, exception);
                }

                notifyUI();
            }
        }

        @Override
        public void process(Activity activity) {
            Logger.trace(TAG, "Process");

            ImageView bottomCard = new ImageView(FreeCellsStandard.this.getActivity());

            bottomCard.setX(x);
            bottomCard.setY(y);

            Logger.debug(TAG, "Position X/Y : " + x + "/" + y);

            // The bitmap takes the card square's document size cast to int, so fractional sizes
            // are truncated; a 99.7-pixel width becomes 99.
            Bitmap bitmap = Bitmap.createBitmap((int) cardSvgBmp.getSvg().getDocumentWidth(), (int) cardSvgBmp.getSvg().getDocumentHeight(), Bitmap.Config.ARGB_8888);
            Resources mutableResources = FreeCellsStandard.this.getActivity().getResources();

            CardsFace cardsFaceLetter = null;

            // Only foundation slots look up a suit face; free-cell slots keep a null face and
            // therefore template 0.
            if ( column < DONE_CARDS_COLS ) {
                cardsFaceLetter = FreeCellsStandard.this.getDoneCardsSpace().get(column).getCardsFace();
            }

            Logger.debug(TAG, "Column/Face :" + column + "/" + cardsFaceLetter);

            // Zero means no suit background, which sends the slot to the plain fill below.
            int template = 0;

            if (cardsFaceLetter != null) {
                switch (cardsFaceLetter) {
                    case CLUB:
                        template = R.raw.background_clubs_svg;
                        break;
                    case HEART:
                        template = R.raw.background_hearts_svg;
                        break;
                    case DIAMOND:
                        template = R.raw.background_diamonds_svg;
                        break;
                    case SPADE:
                        template = R.raw.background_spades_svg;
                        break;
                }
            }

            try {

                if (template != 0) {
                    SVG svg = SVG.getFromResource(mutableResources, template);

                    // The suit SVG is resized to the card square before rendering, so it fills the
                    // same area as the bitmap.
                    svg.setDocumentWidth(cardSvgBmp.getSvg().getDocumentWidth());
                    svg.setDocumentHeight(cardSvgBmp.getSvg().getDocumentHeight());
                    Logger.debug(TAG, "Initial Size : " + svg.getDocumentWidth() + "/" + svg.getDocumentHeight());
                    Logger.debug(TAG, "Computed Size : " + cardSvgBmp.getSvg().getDocumentWidth() + "/" + cardSvgBmp.getSvg().getDocumentHeight());

                    Canvas canvas = new Canvas(bitmap); // Construct a canvas with the specified bitmap to draw into
                    // The bitmap is cleared to fully transparent so that the SVG is drawn over an
                    // empty background.
                    canvas.drawARGB(0, 0, 0, 0);
                    svg.renderToCanvas(canvas);
                } else {
                    Logger.debug(TAG, "Only Erasing Background" + column);
                    bitmap.eraseColor(Color.rgb(0, 160, 0));
                }
            } catch (CardsCatchableException | SVGParseException exception) {
                Logger.error(TAG, "Exception :", exception);
                ToastUtils.showLong(FreeCellsStandard.this.getActivity(), FreeCellsStandard.this, exception);
                // When loading or rendering fails, the slot still gets a plain fill, using a
                // darker green channel for foundation slots than for free cells, so the two kinds
                // of slot stay distinguishable.
                if ( column < DONE_CARDS_COLS) {
                    bitmap.eraseColor(Color.rgb(0, 96, 0));
                } else {
                    bitmap.eraseColor(Color.rgb(0, 160, 0));
                }
            }

            bottomCard.setImageBitmap(bitmap);

            FreeCellsStandard.this.getGameLayout().addView(bottomCard);

            // A layout pass is requested after adding the image, so the new slot is measured and
            // shown.
            FreeCellsStandard.this.requestParentLayout();

            Logger.trace(TAG, "Process End");
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "={" + "column=" + column  + "}";
        }
    }
}
