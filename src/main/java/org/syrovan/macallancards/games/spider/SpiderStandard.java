/*
 * Plays Spider solitaire on the Deck5Games framework: a shuffled deck is dealt into ten
 * overlapping game columns beside a done slot and a draw pile. run takes the B_STARTING sub-state
 * and calls process, which builds or reuses the card list and posts the inner UI runnables that
 * create card views and record each column's bounds. Taps and drags pass through allowDrag,
 * allowDrop and findDrop, which use buildCardViewList and findDropGameCardsColumn before
 * moveCardViewToPlace and updateScore act. drawSomeCards deals and moveFinishedColumn clears
 * completed runs. Saves take counters from the deck clone; restores need the same app version name
 * and 104 cards.
 */
package org.syrovan.macallancards.games.spider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import org.syrovan.macallancards.cardstypes.CardsGame;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.cardstypes.GameLevel;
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

import static org.syrovan.macallancards.cardstypes.CardsPlace.DONE_CARDS;
import static org.syrovan.macallancards.cardstypes.CardsPlace.GAME_CARDS;
import static org.syrovan.macallancards.constantes.HintsPriority.HINTS_PRIORITY_MEDIUM_HIGH;
import static org.syrovan.macallancards.constantes.HintsPriority.HINTS_PRIORITY_MEDIUM_LOW;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SpiderStandard extends Deck5Games implements IGame {
    // Key under which the game state, the version name and the counters are stored; getGameName
    // and getGlobalGameName both return it.
    public static final String GAME_NAME = CardsGame.SPIDER.name();

    // Score a new game starts from. Each move onto a game column costs one point and each
    // completed run earns one hundred, so a long game can fall below this value.
    public static final int INITIAL_SCORE = 500;
    // Total that checkNumberOfCards requires across the done, game and draw columns; a save or
    // restore with any other total is rejected.
    public static final int NUMBER_OF_CARDS = 104;
    // Per-column penalty used only by the quick-finish branch of checkIfGameCompleted.
    public static final int CLICK_SCORE = 1;
    // Bonus per remaining run in the quick-finish branch of checkIfGameCompleted, and the amount
    // undoScore takes back.
    public static final int COLUMN_SCORE = 100;

    private static final String TAG = SpiderStandard.class.getSimpleName();

    // Passed both to getCardSize and to every CardView.draw, so the computed card size and the
    // drawn cards use the same margin.
    private static final float MARGIN_RATIO = 0.9f;
    // The first game row starts at card height times this ratio, which leaves the done and draw
    // slots at y = 0 room above it.
    private static final float TOP_RATIO = 1.05f; // Space to the top of the card

    // Also the divisor for the overlap inside a column: each card sits svgHeight / 5 below the
    // previous one, and computeMaxHeight uses the same fraction.
    private static final int HEIGHT_RATIO = 5; // inverse ie 5 means 1/5 times the svg.getDocumentHeight()
    // Stacks in the draw and done areas are offset horizontally by a quarter of the slot width.
    private static final int WIDTH_RATIO = 4;

    // Ten game columns. The deal picks a column with j0 % 10 and steps x by rootWidth / 10.
    private static final int GAME_CARDS_COLS = 10;
    private static final int DONE_CARDS_COLS = 1;
    private static final int FREE_CELLS_COLS = 0;
    private static final int DRAW_CARDS_COLS = 1;
    // Seen cards and the four hand and trick areas have no columns, and their position methods
    // below throw CardsFatalException.
    private static final int SEEN_CARDS_COLS = 0;

    private static final int NORTH_TRICKS_COLS = 0;
    private static final int EAST_TRICKS_COLS = 0;
    private static final int SOUTH_TRICKS_COLS = 0;
    private static final int WEST_TRICKS_COLS = 0;

    private static final int NORTH_CARDS_COLS = 0;
    private static final int EAST_CARDS_COLS = 0;
    private static final int SOUTH_CARDS_COLS = 0;
    private static final int WEST_CARDS_COLS = 0;

    // Progress dialog returned by Building.showBuilding on the UI thread. It stays null when the
    // activity is not a Building, and the progress updates in process check it before use.
    private BuildingDialog buildingDialog = null;

    public static String getGlobalGameName() {
        return GAME_NAME;
    }

    // Sets the STANDARD level and the starting score, then creates every column area. STANDARD
    // matches neither TWO_COLORS nor FOUR_COLORS, so a new deal built by process takes its last
    // branch and uses spades only.
    public SpiderStandard(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight, boolean arrangePlaceAfterCreate, boolean reset) {
        super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, reset);

        // Spider
        setGameLevel(GameLevel.STANDARD);

        setScorePoints(INITIAL_SCORE);

        // restoreGameDeck recreates only the first five of these areas; the hand and trick areas
        // keep what this constructor made.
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

    @Override
    public int getMaximumNumberOfCards() {
        return NUMBER_OF_CARDS ;
    }

    // Caps the card height so the tallest expected column fits. Each row of overlapping cards
    // takes 1/HEIGHT_RATIO of a card, and two whole card heights are added on top. For cardCount
    // 52 and a root height of 1600, heightStacks = 1 + 52 / 10 = 6, and the result is 1600 / (6 /
    // 5 + 2) = 500.
    public float computeMaxHeight(int cardCount) {
        int width = getRootWidth();
        int height = getRootHeight();

        int heightStacks = 1 + (cardCount / GAME_CARDS_COLS) ;

        float maxHeight = height/(heightStacks/(float)HEIGHT_RATIO + 2) ;

        Logger.debug(TAG, "computeMaxHeight : "+maxHeight);

        return maxHeight ;
    }

    // Every ten draw cards share one x. The 50 cards left in the pile after a 54-card deal
    // therefore form five stacks, a quarter slot apart. For index 23 and a 100 pixel slot, current
    // = 2 and x = left + 50.
    @Override
    public float drawCardsPositionX(int column, int card) {
        Logger.debug(TAG, "drawCardsPositionX - Column : " + column + " - index : " + card);
        int current = card / GAME_CARDS_COLS ;
        float delta = getDrawCardsSpace().getRight(column)-getDrawCardsSpace().getLeft(column) ;

        return getDrawCardsSpace().getLeft(column) + (current * (delta)/WIDTH_RATIO);
    }

    @Override
    public float seenCardsPositionX(int column, int card) {
        throw new CardsFatalException("seenCardsPositionX");
    }

    // Each completed run of NUMBER_OF_CARDS_BY_COLOR cards shifts right by a quarter slot width,
    // starting at the done column's left edge. The width is measured on the draw slot, which
    // process sizes the same as the done slot.
    @Override
    public float doneCardsPositionX(int column, int card) {
        Logger.debug(TAG, "doneCardsPositionX - Column : " + column + " - index : " + card);
        int current = card / NUMBER_OF_CARDS_BY_COLOR ;
        float delta = getDrawCardsSpace().getRight(column)-getDrawCardsSpace().getLeft(column) ;

        return getDoneCardsSpace().getLeft(column) + (current * (delta)/WIDTH_RATIO);
    }

    // All cards in a game column share the column's left edge; only their y differs.
    @Override
    public float gameCardsPositionX(int column, int card) {
        return getGameCardsSpace().getLeft(column);
    }

    @Override
    public float southCardsPositionX(int column, int card) {
        throw new CardsFatalException("southCardsPositionX");
    }

    @Override
    public float westCardsPositionX(int column, int card) {
        throw new CardsFatalException("westCardsPositionX");
    }

    @Override
    public float northCardsPositionX(int column, int card) {
        throw new CardsFatalException("northCardsPositionX");
    }

    @Override
    public float eastCardsPositionX(int column, int card) {
        throw new CardsFatalException("eastCardsPositionX");
    }

    // Produces text of the form " - L : 480 - 20", where L is the R.string.score label, followed
    // by the score points and the move count.
    @Override
    public String getScoreText() {
        return " - "+ getContext().getString(R.string.score)+" : "+getScorePoints() + " - "+getNumberOfMove() ;
    }

    // Builds the table for a new or restored game. It returns false as soon as isStopStateDeck
    // reports a stop, which happens before the game is marked loaded. Steps: show progress, build
    // the card view list, deal a fresh deck if the list is empty, draw the slots, place every
    // card, hide progress, then mark the game loaded, clone it, save it and test for a win.
    @Override
    public boolean process() {
        Logger.debug(TAG, "Run Thread");

        // Reset at the start of each build, so progress updates only reach the dialog shown by
        // this run.
        buildingDialog = null ;

        if (getActivity() instanceof Building)
        {
            // Runs through runnableOnUi. buildingDialog is assigned there and read by the
            // placement loop below.
            UIRunnableWait showBuilding = new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable")
            {
                @Override
                public void process(Activity activity)
                {
                    if (activity instanceof Building)
                    {
                        Building buildingUI = (Building) activity;
                        buildingDialog = buildingUI.showBuilding();
                    }
                }
            };

            showBuilding.runnableOnUi(getActivity(), this);
        }

        // Creating the CardViewList
        CardViewList.build(getActivity(), this, getGameLayout(), getListOfCards());

        // For a restored game this list already holds the saved cards, and the deal below is
        // skipped.
        List<Card> cards = getListOfCards();

        // An empty list means there are no saved cards, so a fresh deck is generated for the
        // current level.
        if (cards.size() == 0) {
            // A new game is required
            if ( getGameLevel().equals(GameLevel.TWO_COLORS) )
            {
                // Allocate cards to play - 4 Piques + 4 coeurs
                int cardNumber = 0;
                // Four rounds of the spades and hearts lists. cardNumber keeps counting across
                // rounds, so every copy of a card gets its own number;
                // CardViewList.searchByCardNumber later uses that number to find the card's view.
                for (int fakeTimes = 0; fakeTimes < 4; fakeTimes++)
                {
                    for (int pos = 0; pos < Utils.getAllSpades().size(); pos++)
                    {
                        CardsId cardsId = CardsId.cardInfo(Utils.getAllSpades().get(pos));
                        cards.add(new Card(cardNumber++, cardsId.getName(), true));
                    }

                    for (int pos = 0; pos < Utils.getAllHearts().size(); pos++)
                    {
                        CardsId cardsId = CardsId.cardInfo(Utils.getAllHearts().get(pos));
                        cards.add(new Card(cardNumber++, cardsId.getName(), true));
                    }
                }
            }
            else if (getGameLevel().equals(GameLevel.FOUR_COLORS))
            {
                // Two full passes over Utils.getAllCards, numbered the same way as the other
                // branches.
                int cardNumber = 0;
                for (int fakeTimes = 0; fakeTimes < 2; fakeTimes++)
                {
                    for (int pos = 0; pos < Utils.getAllCards().size(); pos++)
                    {
                        CardsId cardsId = CardsId.cardInfo(Utils.getAllCards().get(pos));
                        Card card = new Card(cardNumber++, cardsId.getName(), true);
                        cards.add(card);
                    }
                }
            }
            else
            {
                // Allocate cards to play - only Piques
                int cardNumber = 0;
                // Eight rounds of the spades list. This is the branch taken by the STANDARD level
                // that the constructor sets.
                for (int fakeTimes = 0; fakeTimes < 8; fakeTimes++)
                {
                    for (int pos = 0; pos < Utils.getAllSpades().size(); pos++)
                    {
                        CardsId cardsId = CardsId.cardInfo(Utils.getAllSpades().get(pos));
                        cards.add(new Card(cardNumber++, cardsId.getName(), true));
                    }
                }
            }

            // Now suffle the cards
            cards = shuffle(cards);

            // Now setting visibility as well
            // 54 cards arranged in "lines" - then back for the rest
            for (int j0 = 0; j0 < cards.size() ; j0++)
            {
                // With 104 cards, indexes 0 to 43 go face down to the game columns, 44 to 53 face
                // up, and 54 onward face down to the draw pile. The deal uses j0 % 10, so columns
                // 0 to 3 get six cards and columns 4 to 9 get five. Indexes 44 to 53 land as the
                // last card of columns 4 to 9 and then 0 to 3, so each column ends in exactly one
                // face-up card.
                Card card = cards.get(j0);
                if ( j0 < 44 )
                {
                    card.setShowBack(true);
                }
                else if ( j0 < 54 )
                {
                        card.setShowBack(false);
                }
                else
                {
                    card.setShowBack(true);
                }

            }

            // Stored back because shuffle returns a list that may not be the one getListOfCards
            // gave.
            setListOfCards(cards);
        }

        // When the table is to be rearranged after creation, the views stay hidden during
        // placement and arrangePlace runs at the end.
        if ( isArrangePlaceAfterCreate() )
        {
            CardViewList.setVisible(getActivity(), this, false);
        }
        else
        {
            CardViewList.setVisible(getActivity(), this, true);
        }

        // Half the deck, 52 for 104 cards, is the count computeMaxHeight uses to size the cards.
        int numberUnique = cards.size() / 2 ;

        float maxHeight = computeMaxHeight(numberUnique);

        // The size returned here is shared by the two slot icons and sets the y of the first game
        // row.
        CardSvgBmp svgCard = getCardSize(GAME_CARDS_COLS, MARGIN_RATIO, maxHeight, Utils.getTemplateResource(), true);
        Logger.debug(TAG, "CardSize W/H : " + svgCard.getSvg().getDocumentWidth() + "/" + svgCard.getSvg().getDocumentHeight());

        // The first game row sits 5% of a card height below the bottom edge of the slot row, which
        // starts at y = 0.
        float y = svgCard.getSvg().getDocumentHeight() * TOP_RATIO;
        float top = y;
        // dropIndex counts the cards sent to the draw pile and feeds drawCardsPositionX.
        // placedCards counts every card and decides where rows break.
        int dropIndex = 0;
        int placedCards = 0;
        float x = 0f;

        Logger.debug(TAG, "CardSquare");

        float localLeft = 0;

        // Icon to enable easy drop
        for (int j0 = 0; j0 < DRAW_CARDS_COLS + DONE_CARDS_COLS; j0++)
        {
            // Checked on every pass, so a stop request aborts the layout. process then returns
            // false and run records I_STOPPED.
            if ( isStopStateDeck() )
            {
                return false;
            }

            // Pass 0 draws the done slot at x = 0 and pass 1 draws the draw slot at half the root
            // width; CardDeckTopSimple gives the two slots different fills.
            new CardDeckTopSimple(localLeft, 0, j0, svgCard).runnableOnUi(getActivity(), this);

            Logger.trace(TAG, "run SVG W/H : "+svgCard.getSvg().getDocumentWidth()+"/"+svgCard.getSvg().getDocumentHeight());

            // Bounds are inclusive, hence the -1: a slot 100 pixels wide at x = 0 spans 0 to 99.
            float endLeft = localLeft + svgCard.getSvg().getDocumentWidth()-1;
            float endTop = 0 + svgCard.getSvg().getDocumentHeight()-1;

            // Loop indexes below DONE_CARDS_COLS address done columns. Higher indexes are shifted
            // down by DONE_CARDS_COLS to address draw columns, so j0 = 1 sets draw column 0.
            if (j0 < DONE_CARDS_COLS )
            {
                // Zero vertical step for the slots, unlike the game columns, whose step is
                // svgHeight / HEIGHT_RATIO.
                setDoneCardsColumnVSpace(j0, 0);
                setDoneCardsColumnLeft(j0, localLeft) ;
                setDoneCardsColumnRight(j0, endLeft) ;
                setDoneCardsColumnTop(j0, 0) ;
                setDoneCardsColumnBottom(j0, endTop) ;
            }
            else
            {
                setDrawCardsColumnVSpace(j0 - DONE_CARDS_COLS, 0);
                setDrawCardsColumnLeft(j0 - DONE_CARDS_COLS, localLeft) ;
                setDrawCardsColumnRight(j0 - DONE_CARDS_COLS, endLeft) ;
                setDrawCardsColumnTop(j0 - DONE_CARDS_COLS, 0) ;
                setDrawCardsColumnBottom(j0 - DONE_CARDS_COLS, endTop) ;
            }

            // Integer half of the root width; an odd width such as 1081 gives 540.
            localLeft = localLeft + getRootWidth()/2 ;
        }

        Logger.debug(TAG, "cardDeckOne");

        // Put the cards here
        for (int j0 = 0; j0 < cards.size(); j0++)
        {
            // Same stop check as the slot loop, made before each card.
            if ( isStopStateDeck() )
            {
                return false;
            }

            int max = cards.size() ;

            // Progress is only updated when a dialog was shown. value and max never change after
            // assignment, and Java requires that for locals captured by the anonymous runnable.
            if ( getActivity() instanceof Building && buildingDialog != null)
            {

                int value = j0 ;

                UIRunnableWait updateBuilding = new UIRunnableWait(getActivity(), this, TAG + ".updateBuildingRunnable")
                {
                    @Override
                    public void process(Activity activity)
                    {
                        if (buildingDialog != null)
                        {
                            buildingDialog.setValue(value);
                            buildingDialog.setMaximum(max);
                            buildingDialog.setUserVisibleHint(true);
                        }
                    }
                };
                updateBuilding.runnableOnUi(getActivity(), this);
            }

            Card card = cards.get(j0);

            int cardNumber = card.getCardNumber();
            int resource = card.getCardResource();

            Logger.trace(TAG, "Card : "+CardsId.cardName(resource));

            // Cards go round-robin across the ten columns: j0 = 23 lands in column 3, row 2.
            int column = (j0) % GAME_CARDS_COLS;

            CardDeckGameCards cardDeck = null;

            // Only the first 54 cards are dealt to the game columns; the rest become the draw
            // pile.
            if ( j0 < 54 )
            {
                // The runnable's process finds or creates the card view and records its svg size.
                // The size is read right after runnableOnUi, so it is only valid once process has
                // run.
                cardDeck = new CardDeckGameCards(card, x, y, column, maxHeight);
                cardDeck.runnableOnUi(getActivity(), this);

                Logger.trace(TAG, "run SVG W/H : "+cardDeck.getSvgWidth()+"/"+cardDeck.getSvgHeight());

                // Vertical step between overlapping cards: a card 500 pixels high gives 100.
                float vspace = cardDeck.getSvgHeight() / HEIGHT_RATIO;

                float endLeft = x + cardDeck.getSvgWidth()-1;
                float endTop = y + cardDeck.getSvgHeight()-1;

                // resume turns this off. The views are then drawn and the bounds set, but the
                // views are not added to the columns again.
                if (isAddCardColumn())
                {
                    addCardViewToGameCards(column, cardDeck.getCardView());
                }

                // Bounds are rewritten for every card in the column. Left and top stay at the
                // column's x and the first row, while bottom moves down to the lower edge of the
                // latest card.
                setGameCardsColumnVSpace(column, vspace);
                setGameCardsColumnLeft(column, x) ;
                setGameCardsColumnRight(column, endLeft) ;
                setGameCardsColumnTop(column, top) ;
                setGameCardsColumnBottom(column, endTop) ;

            }
            else
            {
                // Draw cards take their own x from dropIndex and the draw slot's top, which
                // overwrites x and y. This only starts after the 54 game cards, so the game grid
                // no longer needs those values.
                x = drawCardsPositionX(0, dropIndex);
                y = getDrawCardsSpace().getTop(0);

                CardDeckDrawCards cardDeckDraw = new CardDeckDrawCards(card, x, y, 0, maxHeight);
                cardDeckDraw.runnableOnUi(getActivity(), this);

                if (isAddCardColumn())
                {
                    addCardViewToDrawCards(0, cardDeckDraw.getCardView());
                }

                dropIndex++;
            }


            placedCards++;

            // Only game cards advance the grid. After every tenth card x returns to 0 and y moves
            // down one step, so with a 500 pixel card the rows sit 100 pixels apart.
            if (cardDeck != null)
            {
                if (placedCards % GAME_CARDS_COLS == 0)
                {
                    x = 0f;
                    y = y + cardDeck.getSvgHeight() / HEIGHT_RATIO;
                }
                else
                {
                    // The column step is the integer tenth of the root width, for example 108 for
                    // 1080.
                    x = x + getRootWidth() / GAME_CARDS_COLS;
                }
            }

        }

        // Dumps every column only when tracing is on.
        if ( Trace.TRACE )
        {
        for ( int column = 0 ; column < GAME_CARDS_COLS ; column ++ )
        {
            showGameCardColumn(column);
        }
        }

        // Finishes the deferred layout in the case where the views were hidden above.
        if ( isArrangePlaceAfterCreate() )
        {
            arrangePlace();
        }

        // Hide the Building Table
        if (getActivity() instanceof Building)
        {
            // Dismissed whenever the activity is a Building, even when no dialog was stored in
            // buildingDialog.
            UIRunnableWait hideBuilding = new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable")
            {
                @Override
                public void process(Activity activity)
                {
                    if (activity instanceof Building)
                    {
                        Building buildingUI = (Building) activity;
                        buildingUI.dismissBuilding();
                    }
                }
            };
            hideBuilding.runnableOnUi(getActivity(), this);
        }

        // Must come before saveGameDeck, which refuses to save a game that is not loaded.
        setGameLoaded(true);

        // Keep it simple
        cloneDeckSpace();

        // saveGameCounters reads the clone taken just above, so the saved counters belong to this
        // deal.
        saveGameDeck(getContext());

        // Call it automatically
        checkIfGameCompleted();

        return true ;
    }

    // Entry point of the start thread. The sub-state lock keeps a second start from running at the
    // same time; if the lock is not taken, only a failure sound plays. needFinally records whether
    // the lock is held, so the error path unlocks only what this call owns.
    @Override
    public void run()
    {
        boolean needFinally = false ;
        try
        {
            boolean lock = tryLockSetSubState(DeckSubState.B_STARTING);
            needFinally = lock ;
            if ( lock )
            {
                if (process())
                {
                    unlockSetSubState(DeckSubState.I_STARTED, lock);
                }
                else
                {
                    unlockSetSubState(DeckSubState.I_STOPPED, lock);
                }

                // Written after either outcome, so a build stopped part way is also recorded as
                // suspended.
                Utils.putGameState(getContext(), getGameName(), "Suspended");
                return;
            }

            // Reached only when the lock was not obtained.
            playSoundFailure(false) ;

        } catch (CardsCatchableException e)
        {
            Logger.error(TAG, "Run Exception :", e);
            ToastUtils.showLong(getActivity(), this, e);
            // Passing needFinally means the change to I_ERROR only unlocks when this call holds
            // the lock.
            unlockSetSubState(DeckSubState.I_ERROR, needFinally);
            return;
        }
        finally
        {
            // Runs on every exit, including the early returns, so input is re-enabled after any
            // start attempt.
            setPlayerEnabled(true);
        }
    }

    @Override
    public String getGameName() {
        return getGlobalGameName() ;
    }

    @Override
    public String getGameTitle(Context context) {
        return context.getString(R.string.spidertitle) ;
    }

    // Writes the counters of the deck clone, not of the live game. The key prefix is built from
    // the game name and the clone's level, so each level keeps its own counters. The real play
    // time is stored under the timePlayed key, and restoreGameCounters reads it back through
    // setTimePlayed. commit writes synchronously.
    @Override
    public void saveGameCounters(Context context)
    {
        Logger.debug(TAG, "saveGameCounters");
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        Logger.debug(TAG, "saveGameCounters Time Played = "+getDeckSpaceClone().getTimePlayed());
        Logger.debug(TAG, "saveGameCounters Real Time Played = "+getDeckSpaceClone().getRealTimePlayed());
        Logger.debug(TAG, "saveGameCounters Number Of Move = "+getDeckSpaceClone().getNumberOfMove());

        String prefixGameCounters = Utils.getCountersPrefix(getGameName(), getDeckSpaceClone().getGameLevel());

        editor.putLong(prefixGameCounters+"gameNumber", getDeckSpaceClone().getGameNumber());
        editor.putString(prefixGameCounters+"gameLevel", getDeckSpaceClone().getGameLevel().name());
        editor.putInt(prefixGameCounters+"numberOfMoves", getDeckSpaceClone().getNumberOfMove());
        editor.putLong(prefixGameCounters+"timePlayed", getDeckSpaceClone().getRealTimePlayed());
        editor.putInt(prefixGameCounters+"scorePoints", getDeckSpaceClone().getScorePoints());

        editor.commit();
    }

    // Sums the done, game and draw columns and expects exactly 104. On a mismatch it stores the
    // state string "Unvalid" for this game before returning false. Spider has no other areas, so
    // none are counted.
    @Override
    public boolean checkNumberOfCards()
    {
        int total = 0 ;
        int nbr;

        nbr = getDoneCardsSpace().totalSize();
        total += nbr ;
        Logger.debug(TAG, "Number Of Done Cards :"+nbr) ;

        nbr = getGameCardsSpace().totalSize();
        total += nbr ;
        Logger.debug(TAG, "Number Of Game Cards :"+nbr) ;

        nbr = getDrawCardsSpace().totalSize();
        total += nbr ;
        Logger.debug(TAG, "Number Of Draw Cards :"+nbr) ;

        if (total != NUMBER_OF_CARDS )
        {
            Utils.putGameState(getContext(), getGameName(), "Unvalid");
            Logger.warn(TAG, "checkNumberOfCards : Invalid Number Of Cards");
            return false;
        }

        return true;
    }

    // Writes the game in a fixed order: a blank save, the app version name, the counters, the card
    // lists, and only then marks the save current. It returns false without writing when the game
    // is not loaded or the card count is wrong. A backup failure returns false with the blank save
    // left in place.
    @Override
    public boolean saveGameDeck(Context context)
    {
        Logger.debug(TAG, "saveGameDeck");

        if ( ! isGameLoaded() )
        {
            Logger.warn(TAG, "Game is not loader yet");
            return false;
        }

        if (!checkNumberOfCards())
        {
            return false;
        }

        Utils.generalSaveGameBlank(getContext(), getGameName());

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        // If the lookup fails the empty string is stored, and restoreGameDeck then accepts the
        // save only when its own lookup also yields an empty string.
        String versionName = "" ;

        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (CardsCatchableException | PackageManager.NameNotFoundException e)
        {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e);
        }

        // restoreGameDeck compares this value with the running app's version name.
        editor.putString(GAME_NAME + "_versionName", versionName).commit();

        // Counters come from the clone, so callers clone before saving, as process and
        // autoMoveCardsThread do.
        saveGameCounters(context);

        try
        {
            // Order: card list, then the done, draw, game and undo columns. restoreGameDeck reads
            // them back in the same order.
            backupListOfCards();
            backupDoneCards();
            backupDrawCards();
            backupGameCards();
            backupUndoCards();
        }
        catch (BackupCardsException e)
        {
            Logger.error(TAG, "Exception", e);
            ToastUtils.showLong(getActivity(), this, e);
            // The save stays blank, not marked current.
            return false;
        }

        Utils.generalSaveGameCurrent(getContext(), this);

        // Flag
        setNeedBackup(false);
        // Clears the pending-backup flag and records the save time in milliseconds.
        setLastBackupTime(new Date().getTime());

        return true ;
    }

    // Reads the counters under the prefix of the level that is current when the call starts; the
    // stored level is applied after the prefix is built. Each read defaults to the current value,
    // so a missing key leaves that counter unchanged. Always returns true.
    @Override
    public boolean restoreGameCounters(Context context)
    {
        Logger.debug(TAG, "restoreGameCounters");
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String prefixGameCounters = Utils.getCountersPrefix(getGameName(), getGameLevel());

        setGameNumber(sharedPreferences.getLong(prefixGameCounters+"gameNumber", getGameNumber()));
        setGameLevel(sharedPreferences.getString(prefixGameCounters+"gameLevel", getGameLevel().name()));
        setNumberOfMove(sharedPreferences.getInt(prefixGameCounters+"numberOfMoves", getNumberOfMove()));
        setTimePlayed(sharedPreferences.getLong(prefixGameCounters+"timePlayed", getTimePlayed()));
        setScorePoints(sharedPreferences.getInt(prefixGameCounters+"scorePoints", getScorePoints()));

        Logger.debug(TAG, "restoreGameCounters Time Played = "+getTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Real Time Played = "+getRealTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Number Of Move = "+getNumberOfMove());

        return true;
    }

    // Rebuilds the column areas and loads the counters, then loads the cards only when the saved
    // version name equals the running one. It returns false, with input enabled, on a version
    // mismatch or a wrong card count. A RestoreCardsException is only logged and shown, and the
    // card count check then decides the result.
    @Override
    public boolean restoreGameDeck(Context context)
    {
        Logger.debug(TAG, "restoreGameDeck");

        // The columns and counters are restored even when the semaphore is not acquired;
        // needFinally only decides whether it is released.
        boolean needFinally = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");

        try {
            createGameCardsColumn(GAME_CARDS_COLS);
            createDoneCardsColumn(DONE_CARDS_COLS);
            createFreeCellsColumn(FREE_CELLS_COLS);
            createDrawCardsColumn(DRAW_CARDS_COLS);
            createSeenCardsColumn(SEEN_CARDS_COLS);

            restoreGameCounters(context);

        } finally {
            if (needFinally) {
                SemaphoreUtils.semaphoreRelease();
            }
        }

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing key reads as the empty string.
        String savedVersion = sharedPreferences.getString(GAME_NAME + "_versionName", "");
        String currentVersion = "" ;

        try
        {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (CardsCatchableException | PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e) ;
        }

        Logger.debug(TAG, "Saved Version Name : " + savedVersion);
        Logger.debug(TAG, "Version Name : " + currentVersion);

        // Any difference, including a save that lacks the version key, leaves the save unused and
        // returns false.
        if (!currentVersion.equals(savedVersion))
        {
            Logger.info(TAG, "Not the Same Version :" + savedVersion + " (saved) - " + currentVersion + " (current)");

            setPlayerEnabled(true);

            return false;
        }

        try
        {
            // A second acquire for the card lists, released in the inner finally before the outer
            // catch runs.
            boolean needFinally2 = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
            try
            {
                restoreListOfCards();
                restoreDoneCards(DONE_CARDS_COLS);
                restoreDrawCards(DRAW_CARDS_COLS);
                restoreGameCards(GAME_CARDS_COLS);
                restoreUndoCards();
            } finally
            {
                if (needFinally2)
                {
                    SemaphoreUtils.semaphoreRelease();
                }
            }
        }
        catch (RestoreCardsException e)
        {
            Logger.error(TAG, "Exception", e);
            ToastUtils.showLong(getActivity(), this, e) ;
        }

        // Catches both a restore cut short by an exception and a save whose total differs from
        // 104.
        if ( ! checkNumberOfCards() )
        {
            setPlayerEnabled(true);
            return false;
        }

        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());

        return true ;
    }

    // Attaches the game to a new activity and layout, then rebuilds it on a background thread.
    // With column adding off, process draws the views and sets the bounds but does not add the
    // views to the columns again.
    @Override
    public void resume(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight) {
        Logger.debug(TAG, "resume");
        super.resume(activity, context, gameLayout, rootWidth, rootHeight);
        setAddCardColumn(false);

        BaseThreadNormal restoring = new BaseThreadNormal(getActivity(), this, TAG + ".resume")
        {
            @Override
            public void process(Activity activity)
            {
                // Same start path as a new game, including the sub-state lock.
                SpiderStandard.this.run();
            }
        };
        restoring.startThread();
    }

    // index is the top card of the completed run. moveCardViewToPlace builds the list from it down
    // to the bottom card and moves the whole run to done column 0, and updateScore then adds 100.
    public void moveSequenceComplete(int column, int index) 
    {
        Logger.debug(TAG, "moveSequenceComplete : "+column+"/"+index);

        playSoundMove(false) ;

        CardView cardView = getGameCardsSpace().get(column).get(index);

        moveCardViewToPlace(cardView, DONE_CARDS, 0, true, 0);
        updateScore(DONE_CARDS, cardView);
    }

    // Returns the index of the top card of a complete run at the bottom of the column, or -1. With
    // 13-card runs and a 15-card column, max = 14. Index 14 must have value 0, index 13 value 1,
    // and so on up to index 2 with value 12; the next pass breaks and 2 is returned. A shorter
    // column, including an empty one where max = -1, leaves current too small and gives -1.
    public int checkSequenceComplete(int column) {

        Logger.debug(TAG, "checkSequenceComplete : "+column);

        int index = 0 ;
        int indexFound = -1 ;
        int current = 0 ;
        int max = -1 ;
        boolean result = true ;

        CardsColumn cardsColumn = getGameCardsSpace().get(column);

        max = cardsColumn.size()-1 ;

        // The scan goes up from the bottom card, and each card must be face up with a getValue
        // equal to its distance from the bottom (0 at the bottom, then 1, up to 12). The first
        // mismatch within the bottom 13 cards returns -1.
        for ( index = max ; index >= 0 ; index-- )
        {
            // Stops once a full run is counted, so cards above the run are never examined.
            if ( current == NUMBER_OF_CARDS_BY_COLOR )
            {
                break ;
            }

            CardView checkCardView = cardsColumn.get(index);

            Logger.trace(TAG, "checkSequenceComplete : "+(max-index)+" Versus "+checkCardView.toString());

            if ( checkCardView.isShowFront() && (checkCardView.getValue() == (max-index)) )
            {
                current ++ ;
                indexFound = index ;
            }
            else
            {
                return -1 ;
            }
        }

        if ( current != NUMBER_OF_CARDS_BY_COLOR )
        {
            result = false ;
        }

        if ( result )
        {
            Logger.debug(TAG, "checkSequenceComplete : true in "+column+"/"+indexFound);
            return indexFound ;
        }
        else
        {
            return -1 ;
        }
    }

    // Moves at most one completed run out of this column.
    @Override
    public void moveFinishedColumn(int column)
    {
        Logger.debug(TAG, "moveFinishedColumn : "+column);

        int index = 0 ;

        index = checkSequenceComplete(column) ;

        if ( index >= 0 )
        {
            moveSequenceComplete(column, index) ;
        }

    }

    // Checks each game column once, from left to right.
    @Override
    public void moveFinishedColumn()
    {
        Logger.debug(TAG, "moveFinishedColumn");

        for ( int j0 = 0 ; j0 < getGameCardsSpace().size() ; j0++ )
        {
            moveFinishedColumn(j0);
        }
    }

    // Decides whether the game is won. If so, it stores "Finished" and asks a Winner activity to
    // finish the game. Without quick finish, the draw and game cards must both be empty. With
    // quick finish, a table where every column is face up and descending also counts, and the
    // remaining runs are scored as if they were completed.
    @Override
    public boolean checkIfGameCompleted() {
        Logger.debug(TAG, "checkIfGameCompleted");

        boolean virtuallyFinished = false ;

        // While an automatic move is in progress virtuallyFinished stays false, so only the
        // empty-table test can report a win.
        if ( ! isAutoMoveInProgress() && GlobalSettings.quickFinish )
        {
            virtuallyFinished = checkIfGameIsVirtuallyFinished();
        }

        Logger.debug(TAG, "checkIfGameCompleted : virtuallyFinished = "+virtuallyFinished);

        if ( GlobalSettings.quickFinish && virtuallyFinished )
        {
            int numberOfCardsLeft = getGameCardsSpace().totalSize();
            int numberOfColumns = 0 ;

            // Worked example with 13-card runs: 26 cards left in three used columns cost 2 points
            // for the columns after the first, and add 26 / 13 * 100 = 200 points, a net gain of
            // 198.
            numberOfColumns = getGameCardsSpace().numberOfUsedColumns() ;
            if ( numberOfColumns > 0 )
            {
                numberOfColumns -- ;
                setScorePoints(getScorePoints() - (numberOfColumns*CLICK_SCORE)) ;
            }

            int addition = numberOfCardsLeft/NUMBER_OF_CARDS_BY_COLOR ;
            addition = addition * COLUMN_SCORE ;

            Logger.debug(TAG, "checkIfGameCompleted - gameCardsTotalSize ="+numberOfCardsLeft
                    +" - addition ="+addition) ;

            setScorePoints(getScorePoints() + addition) ;
        }
        else
        {
            // Cards still in the draw pile or the game columns mean play goes on; false is
            // returned without side effects.
            if ( getDrawCardsSpace().totalSize() > 0 )
            {
                return false ;
            }

            if ( getGameCardsSpace().totalSize() > 0 )
            {
                return false ;
            }
        }              

        /* Set Completed */

        Utils.putGameState(getContext(), getGameName(), "Finished");

        // Display the UI Fireworks
        Logger.debug(TAG, "checkIfGameCompleted: You Win");

        // Pauses the calling thread for SLEEP_BEFORE_DIALOG before the win display is posted.
        Utils.sleep(SLEEP_BEFORE_DIALOG);

        // Posted without waiting; it only acts when the activity implements Winner.
        UIRunnableNoWait doWinner = new UIRunnableNoWait(getActivity(), this, TAG + ".checkIfGameCompleted") {
            @Override
            public void process(Activity activity) {
                if (activity instanceof Winner) {
                    Winner winnerFireWorks = (Winner) activity;
                    winnerFireWorks.finishGame(true);
                }
            }
        };
        doWinner.runnableOnUi(getActivity(), this);


        return true;
    }

    // Stores a Spider score entry only for a loaded game, passing complete through to Scores along
    // with the level, time, moves and points.
    @Override
    public void saveGameScore(boolean complete) {
        if ( ! isGameLoaded() )
        {
            return ;
        }

        Scores.saveSpiderScore(getActivity(), getGameNumber(), getGameLevel(), complete,
                getRealTimePlayed(), getNumberOfMove(), getScorePoints());
    }

    // Done cards never move. The last card of a game column can always be dragged, even face down.
    // Any other card must be face up and start a run that continues to the end of its column.
    @Override
    public boolean allowDrag(View v, MotionEvent event) {

        Logger.debug(TAG, "allowDrag");

        // In the case of a BackCard, get the Count
        if (v instanceof CardView)
        {
            CardView cardView = (CardView) v;

            if ( cardView.getCardsPlace().equals(DONE_CARDS) )
            {
                return false ;
            }

            if ( isGameCardsColumnLastRow(cardView) )
            {
                Logger.debug(TAG, "allowDrag isGameCardsColumnLastRow : true");
                return true ;
            }

            if ( cardView.isShowFront() )
            {
                if ( isGameCardsColumnSequence(cardView) )
                {
                    Logger.debug(TAG, "allowDrag isGameCardsColumnSequence : true");
                    return true ;
                }
            }
        }

        return false;
    }

    @Override
    public boolean allowDrop(View v, MotionEvent event)
    {
        Logger.debug(TAG, "allowDrop") ;

        // Drops are refused while an animation runs or input is off, and each refusal plays the
        // failure sound.
        if ( isMoving() )
        {
            playSoundFailure(false) ;
            return false ;
        }

        if ( ! isPlayerEnabled() )
        {
            playSoundFailure(false) ;
            return false ;
        }

        if ( v instanceof CardView )
        {
            CardView fromCardView = (CardView) v;

            if ( isGameCardsColumnMoveValid(fromCardView) )
            {
                Logger.debug(TAG, "allowDrop isGameCardsColumnMoveValid : true");
                return true;
            }
        }

        Logger.debug(TAG, "allowDrop : No") ;

        playSoundFailure(false) ;
        return false ;
    }

    // Finds the column under the dragged card's position. The drop is accepted when that column is
    // empty, or when compareCardSequenceGameCards accepts the dragged card on the column's last
    // card. Face-down cards and done cards are refused, and a position outside every column gives
    // -1 and false.
    @Override
    public boolean isGameCardsColumnMoveValid(CardView fromCardView)
    {
        Logger.debug(TAG, "isGameCardsColumnMoveValid");

        if ( fromCardView.getCardsPlace().equals(DONE_CARDS) )
        {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not possible from "+DONE_CARDS.name());
            return false ;
        }

        if ( fromCardView.getCard().isShowBack() )
        {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not visible :"+fromCardView.toString());
            return false ;
        }

        int j0 = searchGameCardsColumnByPosition(fromCardView, false) ;

        if (j0 >= 0 && j0 < getGameCardsSpace().size())
        {
            int nb = getGameCardsSpace().get(j0).size() ;

            CardView toCardView = null ;

            if ( nb > 0 )
            {
                toCardView = getGameCardsSpace().get(j0).get(nb-1);
            }

            List<CardView> addedCardsList = buildCardViewList(fromCardView) ;

            int nbFreeCells = numberOfFreeCellsEmpty() ;
            int nbGameCards = numberOfGameCardsEmpty() ;

            boolean enoughFreeCells = enoughFreeCells(fromCardView, toCardView, addedCardsList.size(), nbFreeCells, nbGameCards);

            CardsId fromCardId = fromCardView.getCardId() ;

            // An empty column accepts any card or run, with no rank restriction.
            if ( toCardView == null )
            {
                return true ;
            }
            else
            {
                if ( compareCardSequenceGameCards(fromCardView, toCardView) )
                {
                    return true ;
                }
            }
        }
        else
        {
            Logger.debug(TAG, "isGameCardsColumnMoveValid searchGameCardsColumnByPosition fails");
        }

        return false;
    }

    // Menu actions wait until no background work, animation or drag is active.
    @Override
    public boolean isMenuEnabled() {

        if ( isBuzy() )
        {
            return false ;
        }

        if (isMoving())
        {
            return false;
        }

        if ( isDragging() )
        {
            return false;
        }

        return true ;
    }

    // True when the card is face up in a game column and every pair from it down to the column's
    // last card passes verifyCardSequenceGameCards. Cards above it are visited but not compared,
    // because fromCardView stays null until the card number matches.
    @Override
    public boolean isGameCardsColumnSequence(CardView cardView)
    {
        Logger.debug(TAG, "isGameCardsColumnSequence column : "+cardView.getColumn());

        if ( ! cardView.getCardsPlace().equals(GAME_CARDS) )
        {
            Logger.debug(TAG, "isGameCardsColumnSequence not in "+GAME_CARDS.name());
            return false ;
        }

        if ( cardView.getCard().isShowBack() )
        {
            Logger.debug(TAG, "isGameCardsColumnSequence not visible :"+cardView.toString());
            return false ;
        }

        int j0 = cardView.getColumn() ;

        if (j0 >= 0 && j0 < getGameCardsSpace().size())
        {
            int nb = getGameCardsSpace().getColumnSize(j0) ;
            int i0 = 0 ;

            CardView fromCardView = null ;
            CardView toCardView = null ;

            boolean sequenceFound = false ;

            // Scan the column and check the sequence starting at the card
            for ( i0 = 0 ; i0 < nb ; i0 ++ )
            {
                toCardView = getGameCardsSpace().getCardView(j0, i0);

                // For card B from card A
                if ( fromCardView != null )
                {
                    sequenceFound = verifyCardSequenceGameCards(fromCardView, toCardView);
                    if ( ! sequenceFound )
                    {
                        return sequenceFound ;
                    }

                }

                // Matched by card number, which stays unique even when the deck repeats the same
                // card several times.
                if ( toCardView.getCardNumber() == cardView.getCardNumber() )
                {
                    fromCardView = toCardView ;
                }

                // From here on fromCardView follows the previous card, so each later pass compares
                // neighbours.
                if ( fromCardView != null )
                    fromCardView = toCardView ;
            }

            Logger.debug(TAG, "isGameCardsColumnSequence column : "+cardView.toString()+" (Sequence or Row End)");

            // Also true when the card is last in its column, since no pair is left to check.
            return true ;
        }

        return false ;
    }

    // Returns the card and the cards below it when they form an unbroken run, otherwise just the
    // card. For a column A, B, C, D where C to D breaks the run, starting at B gives only [B], not
    // [B, C]. Starting at C or at D also gives one card, and so does a column index out of range.
    @Override
    public List<CardView> buildCardViewList(CardView fromCardView)
    {
        Logger.trace(TAG, "buildCardViewList");

        List<CardView> addedCardsList = new ArrayList<>() ;

        addedCardsList.add(fromCardView) ;

        // Look for all cards valid
        int j0 = fromCardView.getColumn() ;

        if (j0 >= 0 && j0 < getGameCardsSpace().size())
        {
            int nb = getGameCardsSpace().getColumnSize(j0) ;
            int i0 = 0 ;

            CardView fromCardViewIn = null ;
            CardView toCardViewIn = null ;

            boolean sequenceFound ;

            // Scan the column and collect the cards below the card while in sequence
            for ( i0 = 0 ; i0 < nb ; i0 ++ )
            {
                toCardViewIn = getGameCardsSpace().getCardView(j0, i0);

                // For card B from card A
                if ( fromCardViewIn != null )
                {
                    sequenceFound = verifyCardSequenceGameCards(fromCardViewIn, toCardViewIn);
                    if ( sequenceFound )
                    {
                        addedCardsList.add(toCardViewIn) ;
                    }
                    else
                    {
                        // A break anywhere below discards what was collected, so a move takes
                        // either the whole tail or one card.
                        addedCardsList = new ArrayList<>() ;
                        addedCardsList.add(fromCardView) ;
                        return addedCardsList ;
                    }
                }

                if ( toCardViewIn.getCardNumber() == fromCardView.getCardNumber() )
                {
                    fromCardViewIn = toCardViewIn ;
                }

                if ( fromCardViewIn != null )
                    fromCardViewIn = toCardViewIn ;
            }

            Logger.trace(TAG, "buildCardViewList Size : "+addedCardsList.size());

            return addedCardsList ;
        }

        Logger.trace(TAG, "buildCardViewList Size : "+addedCardsList.size());

        return addedCardsList ;
    }

    // Drag-release path: charges one point through updateScore, then hands the card and its run to
    // moveCardViewToGameCards, which carries out the drop.
    @Override
    public boolean moveCardView(View v, MotionEvent event, boolean undo)
    {
        Logger.debug(TAG, "moveCardView X/Y : "+v.getX()+"/"+v.getY()) ;

        if ( ! isPlayerEnabled() )
        {
            return false ;
        }

        if ( v instanceof CardView)
        {
            CardView cardView = (CardView) v;

            List<CardView> cardViewList = buildCardViewList(cardView);

            updateScore(GAME_CARDS, cardView);

            return moveCardViewToGameCards(cardView, cardViewList, event, undo);
        }

        return false ;
    }

    // Returns false only when the source and target are the same place and column. A run of
    // several cards goes through animateCardViewList. A single card is animated on a
    // BaseThreadSafe, which also counts one move.
    @Override
    public boolean moveCardViewToPlace(final CardView cardView, final CardsPlace to, final int toColumn,
                                       final boolean undo, final int fakeUndoIndex)
    {
        // Status changed
        int fromColumn = cardView.getColumn();
        CardsPlace fromPlace = cardView.getCardsPlace();

        if ( fromPlace.equals(to) && fromColumn == toColumn )
        {
            return false;
        }

        List<CardView> cardViewList = buildCardViewList(cardView);

        Logger.debug(TAG, "Cardview List contains : "+cardViewList.size() + " items");

        if ( cardViewList.size() > 1 )
        {
            animateCardViewList(cardViewList, to, toColumn, fromPlace, fromColumn, undo, fakeUndoIndex) ;
        }
        else
        {
            BaseThreadSafe safeThread = new BaseThreadSafe(getActivity(), this, TAG + ".moveCardViewToPlace")
            {
                @Override
                public void process(Activity activity)
                {
                    animateCardViewSingle(cardView, to, toColumn, fromPlace, fromColumn, undo, fakeUndoIndex);

                    incNumberOfMove();
                }
            };
            safeThread.startJoinWhenOutsideUI(0);
        }


        return true;
    }

    // Picks a target column for a tapped card or run. Columns whose last card is face down are
    // skipped. The first column from the left whose last card accepts the card wins at once;
    // otherwise the leftmost empty column is used; otherwise the result is -1. With column 2 empty
    // and column 5 accepting, the result is 5.
    @Override
    public int findDropGameCardsColumn(CardView fromCardView)
    {
        Logger.debug(TAG, "findDropGameCardsColumn");

        int column = -1 ;

        List<CardView> addedCardsList = buildCardViewList(fromCardView) ;

        for (int j0 = 0; j0 < getGameCardsSpace().size() ; j0++)
        {
            CardsColumn cardsColumn = getGameCardsSpace().get(j0);

            int nb = cardsColumn.size();

            CardView toCardView = null ;

            if ( nb > 0 )
            {
                toCardView = cardsColumn.get(nb-1);

                if ( toCardView.getCard().isShowBack() )
                {
                    continue ;
                }
            }

            CardsId fromCardId = fromCardView.getCardId() ;

            int nbFreeCells = numberOfFreeCellsEmpty() ;
            int nbGameCards = numberOfGameCardsEmpty() ;

            if ( toCardView == null )
            {
                if ( column == -1 )
                {
                    column = j0 ;
                }
            }
            else
            {
                // Verify the sequence
                if ( compareCardSequenceGameCards(fromCardView, toCardView) )
                {
                    Logger.debug(TAG, "findDropGameCardsColumn : "+j0) ;
                    return j0 ;
                }
            }
        }

        return column ;
    }

    /**
     * @return True if a Game Column is Free
     */
    public boolean isAnyGameCardsEmpty()
    {
        for ( int i0 = 0 ; i0 < getGameCardsSpace().size() ; i0++ )
        {
            if (getGameCardsSpace().get(i0).size() == 0 )
            {
                return true ;
            }
        }

        return false ;
    }
    
    // Deals one card from the top of the draw pile onto each game column, left to right, on a
    // background thread. In spider strict mode an empty game column blocks the deal with a failure
    // sound, and an empty draw pile does nothing. undo is passed on to every animation and flip.
    public void drawSomeCards(final boolean undo)
    {
        Logger.debug(TAG, "drawRemainingCards");

        if (GlobalSettings.spiderStrictMode && isAnyGameCardsEmpty())
        {
            playSoundFailure(false);
        }
        else
        {
            CardsColumn drawCardsColumn = getDrawCardsSpace().get(0);
            if (drawCardsColumn.size() > 0)
            {
                BaseThreadSafe drawThread = new BaseThreadSafe(getActivity(), this, TAG + ".drawSomeCards")
                {
                    // Field of the anonymous thread, so the finally block can pass it to
                    // unlockSetSubState.
                    boolean needFinally = false;

                    @Override
                    public void process(Activity activity)
                    {
                        // A second deal started while one is running cannot take B_DRAWING and
                        // only plays the failure sound.
                        needFinally = tryLockSetSubState(DeckSubState.B_DRAWING);

                        if (!needFinally)
                        {
                            playSoundFailure(false);
                        } else
                        {
                            int i0;
                            int undoIndex = 0;

                            try
                            {
                                for (i0 = 0; i0 < GAME_CARDS_COLS; i0++)
                                {
                                    if (isStopStateDeck())
                                    {
                                        break;
                                    }

                                    // Check if Cards are Available
                                    int lastCard = drawCardsColumn.size() - 1;
                                    // Read again on every pass; once the pile is empty the
                                    // remaining columns get no card.
                                    if (lastCard >= 0)
                                    {
                                        playSoundDraw(false);

                                        // The top of the pile is the last element of the draw
                                        // column.
                                        CardView cardView = drawCardsColumn.get(lastCard);
                                        CardsPlace from = cardView.getCardsPlace();
                                        int fromColumn = cardView.getColumn();
                                        CardsColumn toCardsColumn = getCardsColumn(GAME_CARDS, i0);

                                        Logger.debug(SpiderStandard.TAG, "drawRemainingCards undoIndex=" + undoIndex);
                                        // Each dealt card uses two consecutive undo indexes, one
                                        // for the move and one for the flip, so a full deal of ten
                                        // uses 0 to 19.
                                        animateCardViewUI(cardView, toCardsColumn, GAME_CARDS, i0, from, fromColumn, undo, undoIndex);
                                        undoIndex++;

                                        // Spaces the animations of consecutive cards by
                                        // getSleepWhenDraw.
                                        Utils.sleep(getSleepWhenDraw()) ;

                                        Logger.debug(SpiderStandard.TAG, "drawRemainingCards undoIndex=" + undoIndex) ;
                                        showCard(cardView, undo, undoIndex) ;
                                        undoIndex++ ;
                                    }
                                }
                            }
                            finally
                            {
                                // Releases the deal lock with I_DONE, also after a stop request or
                                // an exception.
                                unlockSetSubState(DeckSubState.I_DONE, needFinally);
                            }
                        }
                    }
                };
                drawThread.startThread();
            }
        }
    }
    
    // -1 for a move onto a game column and +100 for a run sent to the done cards; any other target
    // leaves the score unchanged. The literals equal CLICK_SCORE and COLUMN_SCORE.
    @Override
    public void updateScore(CardsPlace to, CardView cardView) {

        Logger.debug(TAG, "updateScore");

        if ( GAME_CARDS.equals(to) )
        {
            Logger.debug(TAG, "updateScore : one Click (-1)") ;
            setScorePoints(getScorePoints() - 1);
        }
        else if ( DONE_CARDS.equals(to) )
        {
            Logger.debug(TAG, "updateScore : to Done (100)") ;
            setScorePoints(getScorePoints() + 100);
        }        
    }    

    // Rule for consecutive cards inside a run, delegated to the descending any-colour variant;
    // buildCardViewList and isGameCardsColumnSequence depend on it.
    @Override
    public boolean verifyCardSequenceGameCards(CardView fromCardView, CardView toCardView)
    {
        return verifyCardSequenceDescendingAnyColor(fromCardView, toCardView) ;
    }

    // Within this class, called only by checkIfGameIsVirtuallyFinished.
    @Override
    public boolean verifyCardSimplyGameCards(CardView fromCardView, CardView toCardView)
    {
        return verifyCardSimplyDescendingAnyColor(fromCardView, toCardView) ;
    }
    
    // Rule for placing a card on a column's last card, used by isGameCardsColumnMoveValid and
    // findDropGameCardsColumn.
    @Override
    public boolean compareCardSequenceGameCards(CardView fromCardView, CardView toCardView)
    {
        return compareCardSequenceDescendingAnyColor(fromCardView, toCardView);
    }       

    // Always false, so no card can be dropped onto the done cards by hand; runs reach them through
    // moveSequenceComplete.
    @Override
    public boolean compareCardSequenceDoneCards(CardView fromCardView, CardView toCardView) 
    {        
        // Never
        return false ;        
    }

    /**
     * Core for moving one or several cards to a new place
     *
     * Get the current selection. Search into GameCardsSpace a list of potential places to drop, and verify if an automove can be done.
     * If yes, move the selection
     */
    @Override
    public boolean findDrop(View v, MotionEvent event)
    {
        // Tap handling, tried in order. A tap on the draw pile deals and counts one move. A
        // face-down last card is turned over. A face-up last card, and then a face-up run, goes to
        // the column from findDropGameCardsColumn at a cost of one point. Anything else plays the
        // failure sound and returns false.
        Logger.debug(TAG, "findDrop : "+v.toString());

        if ( isMoving() )
        {
            playSoundFailure(false) ;
            return false ;
        }

        if ( ! isPlayerEnabled() )
        {
            playSoundFailure(false) ;
            return false ;
        }

        if (v instanceof CardView )
        {
            CardView fromCardView = (CardView) v;

            if ( CardsPlace.DRAW_CARDS.equals(fromCardView.getCardsPlace()) )
            {
                Logger.debug(TAG, "findDrop Draw Cards");
                // The move is counted here on the calling side, before the background deal runs.
                drawSomeCards(true) ;
                incNumberOfMove();

                // No Dragging
                return true ;
            }

            if ( fromCardView.getCardsPlace().equals(DONE_CARDS) )
            {
                Logger.debug(TAG, "findDrop Do not move from "+DONE_CARDS.name());
                playSoundFailure(false) ;
                return false ;
            }

            if (
                    isGameCardsColumnLastRow(fromCardView) && fromCardView.isShowBack()
            )
            {
                // Turning a card over changes no score here; the column is then rearranged to fit.
                showCard(fromCardView, true, 0) ;
                arrangeGameCardsColumn(fromCardView.getColumn(), 0);
                return true ;
            }

            if ( fromCardView.isShowFront() )
            {
                if (
                    isGameCardsColumnLastRow(fromCardView))
                {
                    int verifyI = findDropGameCardsColumn(fromCardView) ;

                    if ( verifyI >= 0 )
                    {
                        Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                        moveCardViewToPlace(fromCardView, GAME_CARDS, verifyI, true, 0);
                        updateScore(GAME_CARDS, fromCardView);
                        return true;
                    }
                }
            }

            // A face-up last card with no target also reaches this point and is tried again as a
            // one-card run.
            if ( fromCardView.isShowFront() )
            {
                if (
                        isGameCardsColumnSequence(fromCardView))
                {
                    int verifyI = findDropGameCardsColumn(fromCardView) ;
                    if ( verifyI >= 0 )
                    {
                        Logger.debug(TAG, "findDrop findDropGameCardsColumn : true");
                        moveCardViewToPlace(fromCardView, GAME_CARDS, verifyI, true, 0);
                        updateScore(GAME_CARDS, fromCardView);
                        return true;
                    }
                }
            }
        }

        Logger.debug(TAG, "findDrop No Space Found");
        playSoundFailure(false) ;
        return false ;
    }

    // Moves completed runs to the done cards under the B_MOVING lock, optionally saving first. Any
    // exception from that backup is only logged, and the moves still happen. The auto-move flag is
    // raised around moveFinishedColumn, so checkIfGameCompleted skips the quick-finish test during
    // it.
    @Override
    public void autoMoveCardsThread() {
        boolean needFinally;

        needFinally = tryLockSetSubState(DeckSubState.B_MOVING);
        if (! needFinally) {
            playSoundFailure(false);
        } else {
            if (GlobalSettings.backupBeforeAutoComplete) {
                try {
                    cloneDeckSpace();
                    saveGameDeck(getContext());
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }

            setAutoMoveInProgress(true);
            moveFinishedColumn();
            setAutoMoveInProgress(false);

            unlockSetSubState(DeckSubState.I_DONE, needFinally);
        }

    }

    // A game already judged complete needs no auto move, and checkIfGameCompleted may already have
    // posted the win display before this returns.
    @Override
    public void autoMoveCards()
    {
        if ( checkIfGameCompleted() )
        {
            return ;
        }

        BaseThreadSafe threadDraw = new BaseThreadSafe(getActivity(), this, TAG + ".autoMoveCards")
        {
            public void process(Activity activity)
            {
                autoMoveCardsThread();
            }
        };
        threadDraw.startJoinWhenOutsideUI();
    }

    // Adds up to two hints. A last-row card with a target gets medium-low priority. The run found
    // by searchSequenceDescendingAnyColor, if it is a valid sequence and has a target, gets
    // medium-high. Done cards get no hints.
    @Override
    public void searchHintsForCardView(CardView fromCardView)
    {
        Logger.debug(TAG, "searchHintsForCardView");

        if (fromCardView.getCardsPlace().equals(DONE_CARDS))
        {
            Logger.debug(TAG, "searchHintsForCardView : Do not move from " + DONE_CARDS.name());
        } else 
        {
            if ( isGameCardsColumnLastRow(fromCardView) )
            {
                int verifyI = findDropGameCardsColumn(fromCardView) ;
                if ( verifyI >= 0 )
                {
                    Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                    addHints(fromCardView, GAME_CARDS, verifyI, HINTS_PRIORITY_MEDIUM_LOW) ;
                }
            }

            {
                CardView sequenceCardView = searchSequenceDescendingAnyColor(fromCardView, -1) ;

                if ( sequenceCardView != null )
                {
                    Logger.debug(TAG, "searchHintsForCardView sequenceCardView :"+sequenceCardView.toString());
                    if ( isGameCardsColumnSequence(sequenceCardView) )
                    {
                        int verifyI = findDropGameCardsColumn(sequenceCardView);
                        if ( verifyI >= 0 )
                        {
                            Logger.debug(TAG, "searchHintsForCardView findDropGameCardsColumn : true");
                            addHints(sequenceCardView, GAME_CARDS, verifyI, HINTS_PRIORITY_MEDIUM_HIGH) ;
                        }
                    }
                }
            }
        }
    }


    /**
     * Check that every game column is face up and in descending order
     *
     * @return True if the game can be considered as over
     */

    @Override
    public boolean checkIfGameIsVirtuallyFinished()
    {
        // Any face-down card, or any neighbouring pair that fails verifyCardSimplyGameCards, gives
        // false. Empty columns pass, so a fully cleared table also gives true; draw cards are not
        // checked here.
        for ( int j0 = 0 ; j0 < getGameCardsSpace().size() ; j0++ )
        {
            CardsColumn cardsColumn = getGameCardsSpace().get(j0);

            CardView fromCardView = null ;
            CardView toCardView = null ;

            for ( int i0 = 0 ; i0 < cardsColumn.size() ; i0++ )
            {
                // fromCardView trails one position behind, so the first card of each column is
                // compared with nothing.
                fromCardView = toCardView ;

                toCardView = cardsColumn.get(i0);

                if ( toCardView.isShowBack() )
                {
                    return false ;
                }

                if ( fromCardView != null )
                {
                    if ( ! verifyCardSimplyGameCards(fromCardView, toCardView) )
                    {
                        return false ;
                    }
                }
            }

        }

        return true ;
    }

    // Takes back the 100 points of a completed run when an undo action with index 0 comes from the
    // done cards. Other undo steps leave the score as it is, including the one-point move
    // penalties.
    @Override
    public void undoScore(UndoAction undoAction)
    {
        if ( undoAction.getFromPlace().equals(DONE_CARDS)
                && undoAction.getIndex() == 0 ) 
        {            
            setScorePoints(getScorePoints()-COLUMN_SCORE) ;
        }                
    }
    
    // Sound follows the Spider-specific setting rather than a shared one.
    @Override
    public boolean isSoundEnabled()
    {
        return GlobalSettings.enableSoundSpider ;
    }

    @Override
    public void onStop(boolean force)
    {
        Logger.debug(TAG, "onStop");
        super.onStop(force);
    }

    @Override
    public void onSuspend()
    {
        Logger.debug(TAG, "onSuspend");
        super.onSuspend();
    }

    @Override
    public void onResume()
    {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    // UI runnable that places one draw-pile card. It reuses the card's view when CardViewList has
    // one and otherwise creates and registers a new one, then draws it at x, y and attaches it to
    // the game layout. The caller reads the view and its svg size after runnableOnUi.
    public class CardDeckDrawCards extends UIRunnableWait {

        private final String TAG = CardDeckDrawCards.class.getSimpleName();

        private CardView cardView;
        private Card card;
        private float x;
        private float y;
        private int column;
        private float svgWidth;
        private float svgHeight;
        private float maxHeight;

        public CardDeckDrawCards(Card card, float x, float y, int column, float maxHeight)
        {
            this.card = card;

            this.x = x;
            this.y = y;

            this.column = column;
            this.maxHeight = maxHeight;
        }

        public float getSvgWidth()
        {
            return svgWidth;
        }

        public float getSvgHeight()
        {
            return svgHeight;
        }

        public CardView getCardView()
        {
            return cardView;
        }

        public void process(Activity activity) {
            Logger.trace(TAG, "Process");

            // Looked up by card number, so a rebuild reuses existing views instead of creating new
            // ones.
            cardView = CardViewList.searchByCardNumber(card);
            if (cardView == null)
            {
                cardView = new CardView(activity, SpiderStandard.this, card, CardsPlace.DRAW_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                CardViewList.add(cardView);
            }
            else
            {
                // A reused view is rebound to this game, place and column, and its position and
                // initial position are set explicitly after drawing.
                cardView.useView(activity, SpiderStandard.this, card, CardsPlace.DRAW_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                cardView.setX(x);
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }
            svgWidth = cardView.getSvgWidth() ;
            svgHeight = cardView.getSvgHeight() ;

            Logger.trace(TAG, "SVG W/H : "+svgWidth+"/"+svgHeight+" - X/Y:"+x+"/"+y);

            // Android refuses to add a view that still has a parent, so a view left in an old
            // RelativeLayout is detached first; any other kind of parent is only logged as an
            // error.
            if ( cardView.getParent() != null && cardView.getParent() instanceof RelativeLayout)
            {
                Logger.debug(TAG, "Remove from Old Parent :"+cardView.toString());
                ((RelativeLayout) cardView.getParent()).removeView(cardView);
            }

            if ( cardView.getParent() != null )
            {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : " + cardView.getParent().getClass().getCanonicalName()));
            }

            getGameLayout().addView(cardView);

            resizeLayoutFromCardView(cardView);

            Logger.trace(TAG, "Process End");
        }

        /**
         * Holds this runnable's monitor while processing. A CardsCatchableException is shown as a
         * toast, and notifyUI is reached both on success and after that error.
         */
        @Override
        public void run()
        {
            synchronized (this)
            {
                try
                {
                    process(SpiderStandard.this.getActivity());
                }
                catch (CardsCatchableException e)
                {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(SpiderStandard.this.getActivity(), SpiderStandard.this, e);
                }

                notifyUI();
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName()).append("=");
            builder.append("(");
            builder.append("card=");
            builder.append(card.toString());
            builder.append(")");

            return builder.toString();
        }
    }

    // Same steps as CardDeckDrawCards, but the view is bound to GAME_CARDS and the given column,
    // and process in the outer class uses its svg size for the row step and the column bounds.
    public class CardDeckGameCards extends UIRunnableWait {

        private final String TAG = CardDeckGameCards.class.getSimpleName();

        private CardView cardView;
        private Card card;
        private float x;
        private float y;
        private int column;
        private float svgWidth;
        private float svgHeight;
        private float maxHeight;

        public CardDeckGameCards(Card card, float x, float y, int column, float maxHeight) {
            this.card = card;

            this.x = x;
            this.y = y;

            this.column = column;
            this.maxHeight = maxHeight;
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

        public void process(Activity activity)
        {
            Logger.trace(TAG, "Process");

            cardView = CardViewList.searchByCardNumber(card);
            if (cardView == null)
            {
                cardView = new CardView(activity, SpiderStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                CardViewList.add(cardView);
            }
            else
            {
                cardView.useView(activity, SpiderStandard.this, card, CardsPlace.GAME_CARDS, column);
                cardView.draw(card.getCardResource(), getRootWidth(), getRootHeight(), x, y, GAME_CARDS_COLS, MARGIN_RATIO, maxHeight);
                cardView.setX(x);
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }

            svgWidth = cardView.getSvgWidth() ;
            svgHeight = cardView.getSvgHeight() ;

            Logger.trace(TAG, "SVG W/H : " + svgWidth + "/" + svgHeight + " - X/Y:" + x + "/" + y);

            // Detached first for the same reason as in the draw runnable: the game layout cannot
            // take a view that already has a parent.
            if (cardView.getParent() != null && cardView.getParent() instanceof RelativeLayout) {
                Logger.debug(TAG, "Remove from Old Parent :" + cardView.toString());
                ((RelativeLayout) cardView.getParent()).removeView(cardView);
            }

            if (cardView.getParent() != null) {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : " + cardView.getParent().getClass().getCanonicalName()));
            }

            getGameLayout().addView(cardView);

            resizeLayoutFromCardView(cardView);

            Logger.trace(TAG, "Process End");

        }

        @Override
        public void run()
        {
            // Same pattern as the draw runnable: a caught CardsCatchableException is shown, and
            // notifyUI still follows.
            synchronized (this)
            {
                try
                {
                    process(SpiderStandard.this.getActivity());
                }
                catch (CardsCatchableException e)
                {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(SpiderStandard.this.getActivity(), SpiderStandard.this, e);
                }

                notifyUI();
            }

        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName()).append("=");
            builder.append("(");
            builder.append("card=");
            builder.append(card.toString());
            builder.append(")");

            return builder.toString();
        }
    }


    // UI runnable that marks one slot with a solid bitmap the size of a card; process uses it for
    // the done slot (column 0) and the draw slot (column 1).
    public class CardDeckTopSimple extends UIRunnableWait {

        private final  String TAG = CardDeckTopSimple.class.getSimpleName() ;

        private CardSvgBmp cardSvgBmp ;
        private float x ;
        private float y ;

        private int column ;

        public CardDeckTopSimple(float x, float y, int column, CardSvgBmp cardSvgBmp)
        {
            this.x = x ;
            this.y = y ;
            this.column = column ;

            this.cardSvgBmp = cardSvgBmp ;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(getClass().getSimpleName()).append("=");
            builder.append("{");
            builder.append("column=");
            builder.append(column);

            builder.append("}");

            return builder.toString();
        }

        @Override
        public void process(Activity activity) {

            Logger.trace(TAG, "Process");

            ImageView topSimple = new ImageView(SpiderStandard.this.getActivity()) ;
            topSimple.setX(x);
            topSimple.setY(y);

            // The bitmap size is the svg document size truncated to whole pixels.
            Bitmap icon = Bitmap.createBitmap((int)cardSvgBmp.getSvg().getDocumentWidth(), (int) cardSvgBmp.getSvg().getDocumentHeight(),
                    Bitmap.Config.ARGB_8888);

            // Column 0, the done slot, gets the darker green fill; any other column gets the
            // lighter one.
            if ( column < 1 )
            {
                icon.eraseColor(Color.rgb(0,96,0));
            }
            else
            {
                icon.eraseColor(Color.rgb(0,160,0));
            }

            topSimple.setImageBitmap(icon);

            getGameLayout().addView(topSimple);

            requestParentLayout();

            Logger.trace(TAG, "Process End");
        }

        @Override
        public void run()
        {
            // Same monitor, error and notifyUI pattern as the two card runnables.
            synchronized (this)
            {
                try
                {
                    process(SpiderStandard.this.getActivity());
                }
                catch (CardsCatchableException e)
                {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(SpiderStandard.this.getActivity(), SpiderStandard.this, e);
                }

                notifyUI();
            }
        }
    }
}
