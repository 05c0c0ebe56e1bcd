/*
 * Runs a four-seat Belote table on Android, where the user plays South from the screen and three
 * Player threads play West, North and East. The constructor and restoreGameDeck build the card
 * columns, then process() builds and shuffles a deck when the card list is empty, deals it onto
 * the nine-square layout drawn by CardSquare, and saves the table to shared preferences. Turns
 * pass by recording the next-player place and offering CONTINUE or QUIT actions to per-seat
 * LinkedBlockingQueues that each Player thread polls; South's turn instead waits for a drop, tap
 * or button click. Bidding runs FIRST_BID then SECOND_BID, a take switches to GAME and
 * drawRemainingCards finishes the deal, and finishTheTrick scores each full trick for one of two
 * sides until all hands are empty. Dealer, bidder, trump face, first and next player and phase are
 * kept under a level-specific preference prefix, so they survive save, restore and the move to the
 * next deal.
 */
package org.syrovan.macallancards.games.belote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardSvgBmp;
import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardsclass.PlayerAction;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsGame;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.cardstypes.GamePhase;
import org.syrovan.macallancards.constantes.Trace;
import org.syrovan.macallancards.dialogs.Building;
import org.syrovan.macallancards.dialogs.BuildingDialog;
import org.syrovan.macallancards.dialogs.EndGame;
import org.syrovan.macallancards.dialogs.Winner;
import org.syrovan.macallancards.exceptions.application.BackupCardsException;
import org.syrovan.macallancards.exceptions.application.RestoreCardsException;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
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
 * Each seat and center button that CardSquare creates registers this instance as its click
 * listener, so onClick receives every one of those clicks; it only acts on the two center ids.
 */
public class BeloteStandard extends BeloteBase implements IGame, View.OnClickListener
{
    /**
     * Taken from the BELOTE constant of CardsGame; getGameName() returns it, so it forms part of
     * every preference key and game-state entry this class writes, including GAME_NAME +
     * "_versionName".
     */
    public static final String GAME_NAME = CardsGame.BELOTE.name();
    private static final String TAG = BeloteStandard.class.getSimpleName();

    /**
     * Set by process() on the UI thread when the activity is a Building and read by the card loop
     * to report progress; it stays null for any other activity, which skips those updates.
     */
    private BuildingDialog       buildingDialog;

    /**
     * Instantiate a Belote Game
     *
     * @param activity
     * @param context
     * @param gameLayout
     * @param rootWidth
     * @param rootHeight
     * @param arrangePlaceAfterCreate
     * @param reset
     */
    public BeloteStandard(final Activity activity, final Context context, final ViewGroup gameLayout, final int rootWidth, final int rootHeight, final boolean arrangePlaceAfterCreate, final boolean reset)
    {
        // The base constructor runs first, as Java requires, and receives the layout, root size
        // and the arrange and reset flags that the position methods and CardSquare later read.
        super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, reset);

        setGameLevel(GameLevel.STANDARD);
        // The level is set before getCurrentDealer runs because the backup prefix it reads its
        // keys from depends on the level; a new table starts with a score of zero.
        setScorePoints(0);
        // Create the Dynamic Columns
        createGameCardsColumn(1);
        // One column each for done, draw and game cards, four hands and four trick stacks; free
        // cells and seen cards get zero columns, which is why seenCardsPositionX refuses every
        // call. restoreGameDeck creates the same set again.
        createDoneCardsColumn(1);
        createFreeCellsColumn(0);
        createDrawCardsColumn(1);
        createSeenCardsColumn(0);
        createNorthCardsColumn(1);
        createEastCardsColumn(1);
        createSouthCardsColumn(1);
        createWestCardsColumn(1);
        // Four trick stacks exist, but finishTheTrick only sends won cards to SOUTH_TRICKS and
        // WEST_TRICKS, one stack per side.
        createNorthTricksColumn(1);
        createEastTricksColumn(1);
        createSouthTricksColumn(1);
        createWestTricksColumn(1);

        // Seat threads start before any card is placed, so they are already polling their queues
        // when process() posts the first CONTINUE.
        startPlayers();

        // Loads dealer, bidder, trump, first and next player and phase from preferences; the two
        // setters that follow then reset trump to NONE and the phase to FIRST_BID, and
        // restoreGameDeck reads the saved values again when a game is resumed.
        getCurrentDealer();
        setCardFaceChoosen(CardsFace.NONE);
        setCardGamePhase(GamePhase.FIRST_BID);
        // Labels the first and next seat; before CardSquare has run the buttons do not exist,
        // findViewById returns null, and each label is skipped.
        displayPlayerButton();
    }

    /**
     * Gives each computer seat a new queue and a new thread, as a new deck does and as resume does
     * once onStop has ended the previous threads.
     */
    private void startPlayers()
    {
        // Initialize Linked List
        setWestQueue(new LinkedBlockingQueue<PlayerAction>());
        setNorthQueue(new LinkedBlockingQueue<PlayerAction>());
        setEastQueue(new LinkedBlockingQueue<PlayerAction>());
        // Queues are set before the Player objects because each Player constructor copies its
        // seat's queue reference; a queue replaced after that would not be the one the thread
        // polls.
        setWestPlayer(new Player(CardsPlace.WEST_CARDS));
        setNorthPlayer(new Player(CardsPlace.NORTH_CARDS));
        setEastPlayer(new Player(CardsPlace.EAST_CARDS));

        // Start Player Thread
        getWestPlayer().startThread();
        getNorthPlayer().startThread();
        getEastPlayer().startThread();
    }

    public static String getGlobalGameName()
    {
        return GAME_NAME;
    }

    public float computeMaxHeight(final int verticalSpaceCount)
    {
        // Splits the root height into the given number of rows and keeps 0.94 of one; a root
        // height of 1200 with 3 rows gives 400 * 0.94 = 376.
        final float maxHeight = getRootHeight() / verticalSpaceCount * 0.94f;
        Logger.debug(TAG, "computeMaxHeight : " + maxHeight);
        return maxHeight;
    }

    /** {@inheritDoc} */
    @Override
    public float drawCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        Logger.debug(TAG, "drawCardsPositionX - Column : " + numberOfColumn + " - index : " + currentColumn);

        // Every draw card gets the left edge of the draw column; the index is ignored, so the pile
        // is stacked at one x.
        return getDrawCardsSpace().getLeft(numberOfColumn);
    }

    /** {@inheritDoc} */
    @Override
    public float seenCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        // No seen-cards column exists in this game (it is created with zero columns), so any call
        // is treated as fatal.
        throw new CardsFatalException("seenCardsPositionX");
    }

    /** {@inheritDoc} */
    @Override
    public float doneCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        Logger.debug(TAG, "doneCardsPositionX - Column : " + numberOfColumn + " - index : " + currentColumn);

        // The step is measured on the draw column's width, not the done column's, and split into
        // quarters.
        final float wide = getDrawCardsSpace().getRight(numberOfColumn) - getDrawCardsSpace().getLeft(numberOfColumn);
        // Every 13 cards shift one quarter step: with a draw column 200 wide, index 27 gives 27 /
        // 13 = 2 and an offset of 2 * 200 / 4 = 100 from the done column's left edge.
        final int wideFactor = currentColumn / 13;
        return getDoneCardsSpace().getLeft(numberOfColumn) + wideFactor * wide / 4.0f;

    }

    /** {@inheritDoc} */
    @Override
    public float gameCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        // Once the column holds a card, each card steps a quarter of the first card's width: with
        // a first card 80 wide, index 3 sits 3 * 80 / 4 = 60 right of the left edge. An empty
        // column puts the card at the left edge.
        if (getGameCardsSpace().get(numberOfColumn).size() > 0)
        {
            final float diff = getGameCardsSpace().get(numberOfColumn).get(0).getWidth();
            return getGameCardsSpace().getLeft(numberOfColumn) + diff * currentColumn / 4.0f;
        }

        return getGameCardsSpace().getLeft(numberOfColumn);
    }

    /** {@inheritDoc} */
    @Override
    public float southCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        // The same quarter-width fan as the game cards, measured on South's first card; callers
        // pass the current column size, so each new card lands one step right of the previous one.
        if (getSouthCardsSpace().get(numberOfColumn).size() > 0)
        {
            final float diff = getSouthCardsSpace().get(numberOfColumn).get(0).getWidth();
            return getSouthCardsSpace().getLeft(numberOfColumn) + diff * currentColumn / 4.0f;
        }

        return getSouthCardsSpace().getLeft(numberOfColumn);
    }

    /** {@inheritDoc} */
    @Override
    public float westCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        // Every West card gets the column's left edge whatever its index, so the hand is drawn as
        // one stack.
        if (getWestCardsSpace().get(numberOfColumn).size() > 0)
        {
            return getWestCardsSpace().getLeft(numberOfColumn);
        }

        return getWestCardsSpace().getLeft(numberOfColumn);
    }

    /** {@inheritDoc} */
    @Override
    public float northCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        if (getNorthCardsSpace().get(numberOfColumn).size() > 0)
        {
            final float diff = getNorthCardsSpace().get(numberOfColumn).get(0).getWidth();
            // North fans at half the game-card step: a first card 80 wide and index 3 give (3 * 80
            // / 4) / 2 = 30.
            return getNorthCardsSpace().getLeft(numberOfColumn) + (diff * currentColumn / 4.0f) / 2;
        }

        return getNorthCardsSpace().getLeft(numberOfColumn);
    }

    /** {@inheritDoc} */
    @Override
    public float eastCardsPositionX(final int numberOfColumn, final int currentColumn)
    {
        if (getEastCardsSpace().get(numberOfColumn).size() > 0)
        {
            // East, like West, is stacked at the column's left edge.
            return getEastCardsSpace().getLeft(numberOfColumn);
        }

        return getEastCardsSpace().getLeft(numberOfColumn);
    }

    @Override
    public String getScoreText()
    {
        // South's and North's points come first, then West's and East's, then the move count, for
        // example " - <label> : 120/80 - 14".
        return " - " + getContext().getString(R.string.score) + " : " + getScorePointsUs() + "/" + getScorePointsThem() + " - " + getNumberOfMove();
    }

    /**
     * Get Cards Place from index
     *
     * @param cardsPlaceDrawer
     * @param index
     * @return
     */
    private CardsPlace getCardPlaceFromIndex(final CardsPlace cardsPlaceDrawer, final int index)
    {
        // Initialize
        int skip = 0, period1 = 3, period2 = 2;

        // Maps a position in the shuffled deck to the seat that receives it for the given dealer.
        // Positions 0-11 go in packets of three, 12-19 in packets of two, and 20 onward in packets
        // of three again; skip shifts the packets so the first one lands on the seat after the
        // dealer in the order South, West, North, East.
        switch (cardsPlaceDrawer)
        {
            case SOUTH_CARDS:
                skip = 3;
                break;
            case WEST_CARDS:
                skip = 2;
                break;
            case NORTH_CARDS:
                skip = 1;
                break;
            default:
                skip = 0;
                break;
        }

        // Offsets for the 3 cards and 2 cards rounds
        final int skip2 = skip * period2;
        // Both offsets count cards: seats to skip times packet size. For a South dealer skip is 3,
        // so the three-card rounds start 9 cards in and the two-card round 6 cards in.
        skip = skip * period1;

        int player = 0;
        if (index < 12)
        {
            // For a South dealer, index 0 gives (0 + 9) / 3 = 3, and indices 0 to 2 share that
            // packet.
            player = (index + skip) / period1;
        }
        else if (index < 20)
        {
            // Counting restarts at 12 with packets of two: for a South dealer, index 12 gives (0 +
            // 6) / 2 = 3, the same packet number as index 0.
            player = ((index - 12) + skip2) / period2;
        }
        else if (index < NUMBER_OF_CARDS)
        {
            // The last round reuses the first round's offsets, so index 20 maps like index 0;
            // process() puts the card at 20 in the center, and drawRemainingCards starts its own
            // count at 0.
            player = ((index - 20) + skip) / period1;
        }

        // Reduces the packet number modulo the seat count; the tables below handle results 0 to 3.
        player = player % PLAYERS;

        // Each dealer has its own table from packet number to seat; for a South dealer, 3 is West,
        // so indices 0 and 12 from the examples above both go to West.
        if (cardsPlaceDrawer.equals(CardsPlace.EAST_CARDS))
        {
            if (player == 0)
            {
                return CardsPlace.SOUTH_CARDS;
            }
            else if (player == 1)
            {
                return CardsPlace.WEST_CARDS;
            }
            else if (player == 2)
            {
                return CardsPlace.NORTH_CARDS;
            }
            else if (player == 3)
            {
                return CardsPlace.EAST_CARDS;
            }
        }
        else if (cardsPlaceDrawer.equals(CardsPlace.NORTH_CARDS))
        {
            if (player == 0)
            {
                return CardsPlace.NORTH_CARDS;
            }
            else if (player == 1)
            {
                return CardsPlace.EAST_CARDS;
            }
            else if (player == 2)
            {
                return CardsPlace.SOUTH_CARDS;
            }
            else if (player == 3)
            {
                return CardsPlace.WEST_CARDS;
            }
        }
        else if (cardsPlaceDrawer.equals(CardsPlace.WEST_CARDS))
        {
            if (player == 0)
            {
                return CardsPlace.SOUTH_CARDS;
            }
            else if (player == 1)
            {
                return CardsPlace.WEST_CARDS;
            }
            else if (player == 2)
            {
                return CardsPlace.NORTH_CARDS;
            }
            else if (player == 3)
            {
                return CardsPlace.EAST_CARDS;
            }
        }
        else if (cardsPlaceDrawer.equals(CardsPlace.SOUTH_CARDS))
        {
            if (player == 0)
            {
                return CardsPlace.NORTH_CARDS;
            }
            else if (player == 1)
            {
                return CardsPlace.EAST_CARDS;
            }
            else if (player == 2)
            {
                return CardsPlace.SOUTH_CARDS;
            }
            else if (player == 3)
            {
                return CardsPlace.WEST_CARDS;
            }
        }

        // Returned for a dealer place other than the four seats, or a packet number outside 0 to
        // 3.
        return null;
    }

    /**
     * Called by run() to load the table: it shows the loading dialog, builds the reusable card
     * views, creates and shuffles a deck only when the card list is empty, draws the nine squares,
     * places every card, then marks the game loaded, saves it and posts the first turn. It returns
     * false as soon as the deck is stopped, leaving the table partly built.
     */
    @Override
    public boolean process()
    {
        Logger.debug(TAG, "Run Thread");

        // Initialize
        buildingDialog = null;

        // Create Dialog
        if (getActivity() instanceof Building)
        {
            //
            new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable")
            {

                @Override
                public void process(final Activity activity)
                {
                    if (activity instanceof Building)
                    {
                        final Building fragmentBuilding = (Building) activity;
                        // showBuilding runs on the UI thread, and its dialog is kept in the field
                        // so the card loop can update progress.
                        buildingDialog = fragmentBuilding.showBuilding();
                    }
                }
            }.runnableOnUi(getActivity(), this);
        }

        // Build the Card Views Lists (Reused)
        CardViewList.build(getActivity(), this, getGameLayout(), getListOfCards());

        // Display the Deal Order
        Logger.debug(TAG, "drawer :" + getCardPlaceDealer().name());
        // Only logs the seat of each deck position; nothing changes here.
        for (int index = 0; index < NUMBER_OF_CARDS; index++)
        {
            final CardsPlace cardPlace = getCardPlaceFromIndex(getCardPlaceDealer(), index);
            Logger.debug(TAG, "getCardPlaceFromIndex :" + index + " : " + cardPlace.name());
        }

        // Get the List of Cards
        List<Card> listOfCards = getListOfCards();

        // First Time Deal New Game
        if (listOfCards.size() == 0)
        {
            // Build Deck only for first time
            int index = 0;

            // Keep the Ace and the cards from Seven to King of each color
            for (int c = 0; c < Utils.getAllClubs().size(); c++)
            {
                // Keeps position 0 and positions 6 onward of each suit list; index numbers the
                // kept cards consecutively across clubs, diamonds, hearts and spades, so each Card
                // gets a distinct number.
                if (c == 0 || c >= 6)
                {
                    // The suit lists hold Integer values; CardsId turns each into the name the
                    // Card is built with.
                    final Integer value = (Integer) Utils.getAllClubs().get(c);
                    final CardsId card = CardsId.cardInfo(value.intValue());
                    listOfCards.add(new Card(index, card.getName(), true));
                    index++;
                }
            }

            for (int c = 0; c < Utils.getAllDiamonds().size(); c++)
            {
                if (c == 0 || c >= 6)
                {
                    final Integer value = (Integer) Utils.getAllDiamonds().get(c);
                    final CardsId card = CardsId.cardInfo(value.intValue());
                    listOfCards.add(new Card(index, card.getName(), true));
                    index++;
                }
            }

            for (int c = 0; c < Utils.getAllHearts().size(); c++)
            {
                if (c == 0 || c >= 6)
                {
                    final Integer value = (Integer) Utils.getAllHearts().get(c);
                    final CardsId card = CardsId.cardInfo(value.intValue());
                    listOfCards.add(new Card(index, card.getName(), true));
                    index++;
                }
            }

            for (int c = 0; c < Utils.getAllSpades().size(); c++)
            {
                if (c == 0 || c >= 6)
                {
                    final Integer value = (Integer) Utils.getAllSpades().get(c);
                    final CardsId card = CardsId.cardInfo(value.intValue());
                    listOfCards.add(new Card(index, card.getName(), true));
                    index++;
                }
            }

            // Shuffle Cards
            listOfCards = shuffle(listOfCards);

            // Compute Face Show/Hide
            for (int c = 0; c < listOfCards.size(); c++)
            {
                // Face-up state is set once, right after shuffling, from the same deal table used
                // for placement.
                final Card card = listOfCards.get(c);
                final CardsPlace cardPlace = getCardPlaceFromIndex(getCardPlaceDealer(), c);

                // Initialize Visible/Hidden
                if (c < 20 && cardPlace.equals(CardsPlace.SOUTH_CARDS))
                {
                    // South sees its own cards among the first 20 positions; position 20 is the
                    // face-up center card the bidding is about.
                    card.setShowBack(false);
                }
                else if (c == 20)
                {
                    // Game Card First Card
                    card.setShowBack(false);
                }
                else
                {
                    // Every other card starts face down, including those drawRemainingCards later
                    // gives South; it turns South's over as it deals them.
                    card.setShowBack(true);
                }
            }

            // Set the Shuffle Cards
            setListOfCards(listOfCards);
        }

        // Set the set of view to off
        if (isArrangePlaceAfterCreate())
        {
            // With arrangePlaceAfterCreate the views stay hidden while placed and arrangePlace()
            // lays them out at the end; otherwise they are visible from the start.
            CardViewList.setVisible(getActivity(), this, false);
        }
        else
        {
            CardViewList.setVisible(getActivity(), this, true);
        }

        // Get Estimate Card Height
        final float maxHeightGlobal = computeMaxHeight(3);
        // The same 5 and 0.9 are passed to every CardView.draw call, so the template and the card
        // views are sized alike.
        final float maxPaddingHeight = 0.9f;

        // Compute Template Size
        final CardSvgBmp cardSize = getCardSize(5, maxPaddingHeight, maxHeightGlobal, Utils.getTemplateResource(), true);

        // The template's SVG document size becomes the size of each square's picture and the width
        // of the seat buttons in CardSquare.
        Logger.debug(TAG, "CardSize W/H : " + cardSize.getSvg().getDocumentWidth() + "/" + cardSize.getSvg().getDocumentHeight());

        // 9 square for 9 divs
        for (int column = 0; column < 3; column++)
        {
            // Nine CardSquare runnables, column by column, set the bounds of each card space; they
            // run before the card loop because the position methods read those bounds.
            for (int row = 0; row < 3; row++)
            {
                // Check if stop
                if (isStopStateDeck())
                {
                    Logger.debug(TAG, "process : Stopped");
                    // A stop during layout returns false, which run() records as I_STOPPED; no
                    // card is placed and the game is not marked loaded.
                    return false;
                }

                // Add playing cards on activity view
                new CardSquare(column, row, cardSize).runnableOnUi(getActivity(), this);
            }
        }

        // Loop on stack
        Logger.debug(TAG, "cardDeckPlayerCards");
        // Each deck position is placed through the same deal table used at shuffle time: below 20
        // to the seats, 20 to the center, the rest to the draw pile.
        for (int row = 0; row < listOfCards.size(); row++)
        {
            // Check if stop
            if (isStopStateDeck())
            {
                Logger.debug(TAG, "process : Stopped");
                return false;
            }

            // Initialize Total
            final int total = listOfCards.size();
            final int current = row;

            // Update
            if (getActivity() instanceof Building)
            {
                // Progress is only reported when a Building dialog was shown.
                if (buildingDialog != null)
                {
                    new UIRunnableWait(getActivity(), this, TAG + ".updateBuildingRunnable")
                    {

                        @Override
                        public void process(final Activity activity)
                        {
                            //
                            if (buildingDialog != null)
                            {
                                //
                                buildingDialog.setValue(current);
                                buildingDialog.setMaximum(total);
                                buildingDialog.setUserVisibleHint(true);
                            }
                        }
                    }.runnableOnUi(getActivity(), this);
                }
            }

            // Get The Card
            final Card card = listOfCards.get(row);

            // Get the Card Resource
            final int whichCard = card.getCardResource();

            // Trace the Card
            Logger.trace(TAG, "Card : " + CardsId.cardName(whichCard));

            // Draw/Add Card View
            final CardsPlace cardPlace = getCardPlaceFromIndex(getCardPlaceDealer(), row);
            // The CardView exists only after the UI runnable has run, so getCardView is read after
            // runnableOnUi; appending it to the seat's column grows that column, which moves the
            // next card of the hand one step.
            if (row < 20)
            {
                final CardDeckPlayerCards runnableDeckPlayerCards = new CardDeckPlayerCards(card, row, maxHeightGlobal, cardPlace);
                runnableDeckPlayerCards.runnableOnUi(getActivity(), this);

                //
                if (isAddCardColumn())
                {
                    // Finally add the view to the list
                    switch (cardPlace)
                    {
                        case SOUTH_CARDS:
                            // Column membership is only recorded while isAddCardColumn is true;
                            // resume() turns it off before calling run(), so a resumed table lays
                            // the views out without appending them to any column.
                            addCardViewToSouthCards(0, runnableDeckPlayerCards.getCardView());
                            break;

                        case WEST_CARDS:
                            addCardViewToWestCards(0, runnableDeckPlayerCards.getCardView());
                            break;

                        case NORTH_CARDS:
                            addCardViewToNorthCards(0, runnableDeckPlayerCards.getCardView());
                            break;

                        case EAST_CARDS:
                            addCardViewToEastCards(0, runnableDeckPlayerCards.getCardView());
                            break;

                        default:
                    }
                }
            }
            else if (row == 20)
            {
                // Position 20 is the face-up center card; it goes to the single game column.
                final CardDeckPlayerCards runnableDeckPlayerCards = new CardDeckPlayerCards(card, row, maxHeightGlobal, CardsPlace.GAME_CARDS);
                runnableDeckPlayerCards.runnableOnUi(getActivity(), this);

                //
                if (isAddCardColumn())
                {
                    addCardViewToGameCards(0, runnableDeckPlayerCards.getCardView());
                }
            }
            else
            {
                // Positions after 20 form the draw pile that drawRemainingCards deals once a seat
                // takes.
                final CardDeckPlayerCards runnableDeckPlayerCards = new CardDeckPlayerCards(card, row, maxHeightGlobal, CardsPlace.DRAW_CARDS);
                runnableDeckPlayerCards.runnableOnUi(getActivity(), this);

                //
                if (isAddCardColumn())
                {
                    addCardViewToDrawCards(0, runnableDeckPlayerCards.getCardView());
                }

            }
        }
        //
        if (Trace.TRACE)
        {
            // Trace builds dump the single game column.
            for (int column = 0; column < 1; column++)
            {
                showGameCardColumn(column);
            }
        }

        // Sort the Cards in South Column
        getSouthCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
        // South's hand is sorted by the chosen face, NONE on a new deal, and rearranged once all
        // its cards are in place.
        arrangeSouthCardsColumn(0, 0);

        // Do this at the end of the loop
        if (isArrangePlaceAfterCreate())
        {
            // Layout waits until every card has been added, matching the hidden views set earlier.
            arrangePlace();
        }

        // Hide the Dialog
        if (getActivity() instanceof Building)
        {
            //
            new UIRunnableWait(getActivity(), this, TAG + ".startBuildingRunnable")
            {

                @Override
                public void process(final Activity activity)
                {
                    if (activity instanceof Building)
                    {
                        final Building fragmentBuilding = (Building) activity;
                        fragmentBuilding.dismissBuilding();
                    }
                }
            }.runnableOnUi(getActivity(), this);

            // These updates sit inside the Building branch, so they only run for a Building
            // activity; with no trump chosen, the color and bidder calls leave the buttons
            // unchanged.
            displayChoosenColor(getCardFaceChoosen());
            displayBidder(getCardPlaceBidder());
            displayDealer(getCardPlaceDealer());
            displayPlayerButton();
        }

        // Game is loaded now
        setGameLoaded(true);

        // Save the game
        cloneDeckSpace();
        // setGameLoaded(true) comes first because saveGameDeck refuses to save an unloaded game;
        // the clone is taken just before, so the counters and dealer are saved from the current
        // state.
        saveGameDeck(getContext());

        // Display Debug Information
        Logger.debug(TAG, "First Player : " + getCardPlaceFirstPlayer().toString());
        // The next player decides who moves first: a computer seat gets CONTINUE on its queue,
        // while South only becomes the next player and waits for input.
        Logger.debug(TAG, "Next Player : " + getCardPlaceNextPlayer().toString());
        Logger.debug(TAG, "Color Choosen : " + getCardFaceChoosen().toString());
        Logger.debug(TAG, "Card Game Phase : " + getCardGamePhase().name());

        // Execute the action
        postActionContinue(getCardPlaceNextPlayer());

        // Return here
        checkIfGameCompleted();
        // Reached after checkIfGameCompleted, which returns false at once while any hand holds
        // cards and otherwise ends the game; process() reports success either way.
        return true;
    }

    /**
     * Entry point for loading: takes the B_STARTING sub-state lock, runs process(), and records
     * I_STARTED, I_STOPPED or I_ERROR. When the lock cannot be taken it only plays the failure
     * sound and loads nothing.
     */
    @Override
    public void run()
    {
        boolean acquired = false;
        try
        {
            acquired = tryLockSetSubState(DeckSubState.B_STARTING);
            if (!acquired)
            {
                playSoundFailure(false);
                return;
            }

            // Process the deck
            final boolean result = process();
            // Set the Finished State
            if (result)
            {
                // acquired is passed back so the unlock knows whether this call owns the lock.
                unlockSetSubState(DeckSubState.I_STARTED, acquired);

            }
            else
            {
                unlockSetSubState(DeckSubState.I_STOPPED, acquired);
            }
            // The game state becomes "Suspended" and the player is enabled whether process()
            // completed or stopped.
            Utils.putGameState(getContext(), getGameName(), "Suspended");
            setPlayerEnabled(true);
        }
        catch (final CardsCatchableException e)
        {
            Logger.error(TAG, "Run Exception :", e);
            ToastUtils.showLong(getActivity(), this, e);
            // Only CardsCatchableException is caught here; the sub-state leaves the busy state as
            // I_ERROR and the player-enabled flag is not touched.
            unlockSetSubState(DeckSubState.I_ERROR, acquired);
        }
    }

    @Override
    public String getGameName()
    {
        return getGlobalGameName();
    }

    @Override
    public String getGameTitle(final Context context)
    {
        return context.getString(R.string.belotetitle);
    }

    @Override
    public void saveGameCounters(final Context context)
    {
        // Writes the clone's counters under the counters prefix for the game name and the clone's
        // level, so getDeckSpaceClone() must be set first, as saveGameDeck ensures; only
        // trickNumber is read from the live table.
        Logger.debug(TAG, "saveGameCounters");

        //
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        //
        Logger.debug(TAG, "saveGameCounters Time Played = " + getDeckSpaceClone().getTimePlayed());
        Logger.debug(TAG, "saveGameCounters Real Time Played = " + getDeckSpaceClone().getRealTimePlayed());
        Logger.debug(TAG, "saveGameCounters Number Of Move = " + getDeckSpaceClone().getNumberOfMove());

        // Get Prefix
        final String fixedKey = Utils.getCountersPrefix(getGameName(), getDeckSpaceClone().getGameLevel());

        // Save
        sharedPreferencesEditor.putLong(fixedKey + "gameNumber", getDeckSpaceClone().getGameNumber());
        // The level is stored by enum name, and restoreGameCounters reads it back as that string.
        sharedPreferencesEditor.putString(fixedKey + "gameLevel", getDeckSpaceClone().getGameLevel().name());
        sharedPreferencesEditor.putInt(fixedKey + "numberOfMoves", getDeckSpaceClone().getNumberOfMove());
        sharedPreferencesEditor.putLong(fixedKey + "timePlayed", getDeckSpaceClone().getRealTimePlayed());
        sharedPreferencesEditor.putInt(fixedKey + "scorePoints", getDeckSpaceClone().getScorePoints());
        sharedPreferencesEditor.putInt(fixedKey + "scorePointsUs", getDeckSpaceClone().getScorePointsUs());
        sharedPreferencesEditor.putInt(fixedKey + "scorePointsThem", getDeckSpaceClone().getScorePointsThem());
        sharedPreferencesEditor.putInt(fixedKey + "trickNumber", getTrickNumber());

        //
        sharedPreferencesEditor.commit();
    }

    @Override
    public boolean checkNumberOfCards()
    {
        // Counts the cards held in every space this game deals into; NUMBER_OF_CARDS is the deck
        // size the whole class works with.
        final int ddc = getDoneCardsSpace().totalSize();
        final int dcc = getDrawCardsSpace().totalSize();
        final int gcc = getGameCardsSpace().totalSize();
        final int wcc = getWestCardsSpace().totalSize();
        final int ncc = getNorthCardsSpace().totalSize();
        final int ecc = getEastCardsSpace().totalSize();
        final int scc = getSouthCardsSpace().totalSize();
        // Only the West and South trick stacks are counted because finishTheTrick sends North's
        // won cards to SOUTH_TRICKS and East's to WEST_TRICKS.
        final int wtc = getWestTricksSpace().totalSize();
        final int stc = getSouthTricksSpace().totalSize();

        Logger.debug(TAG, "Number Of Done Cards :" + ddc);
        Logger.debug(TAG, "Number Of Game Cards :" + gcc);
        Logger.debug(TAG, "Number Of Draw Cards :" + dcc);
        Logger.debug(TAG, "Number Of West Cards :" + wcc);
        Logger.debug(TAG, "Number Of North Cards :" + ncc);
        Logger.debug(TAG, "Number Of East Cards :" + ecc);
        Logger.debug(TAG, "Number Of South Cards :" + scc);
        Logger.debug(TAG, "Number Of West Tricks :" + wtc);
        Logger.debug(TAG, "Number Of South Tricks :" + stc);

        // A mismatch makes saveGameDeck skip the save and restoreGameDeck report failure.
        if (ddc + dcc + gcc + wcc + ncc + ecc + scc + wtc + stc != NUMBER_OF_CARDS)
        {
            // The state string is written exactly as spelled here.
            Utils.putGameState(getContext(), getGameName(), "Unvalid");
            Logger.warn(TAG, "checkNumberOfCards : Invalid Number Of Cards");
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean saveGameDeck(final Context context)
    {
        //
        Logger.debug(TAG, "saveGameDeck");

        //
        if (!isGameLoaded())
        {
            // Nothing is written before process() has set the loaded flag, so a partly built table
            // is not saved.
            Logger.warn(TAG, "Game is not loader yet");
            return false;
        }

        //
        if (getDeckSpaceClone() == null)
        {
            // A missing clone is taken here so saveGameCounters and saveCurrentDealer have a
            // snapshot to read.
            cloneDeckSpace();
        }

        //
        if (!checkNumberOfCards()) return false;

        // Update the State
        Utils.generalSaveGameBlank(getContext(), getGameName());

        //
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        // Get the version name
        String versionName;
        try
        {
            // The app's version name is saved with the game; restoreGameDeck refuses a save made
            // under a different version name.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (CardsCatchableException | PackageManager.NameNotFoundException e)
        {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e);
            // When the lookup fails, the version name is saved as an empty string.
            versionName = "";
        }

        //
        sharedPreferencesEditor.putString(GAME_NAME + "_versionName", versionName).commit();

        //
        saveGameCounters(context);

        // Save the Xml decks
        try
        {
            // Backup the cards
            backupListOfCards();
            // The backups run in the same order restoreGameDeck restores them: card list, done,
            // draw, game, the four hands, West and South tricks, then undo.
            backupDoneCards();
            backupDrawCards();
            backupGameCards();
            backupWestCards();
            backupNorthCards();
            backupEastCards();
            backupSouthCards();
            backupWestTricks();
            backupSouthTricks();
            backupUndoCards();
        }
        catch (final BackupCardsException e)
        {
            // Log the Exception
            Logger.error(TAG, "Exception", e);
            // A failed backup skips the remaining backups, and the save stays blank: the dealer
            // state and current game are not written, and false is returned.
            ToastUtils.showLong(getActivity(), this, e);
            return false;
        }

        // Save Current Dealer
        saveCurrentDealer();

        //
        Utils.generalSaveGameCurrent(getContext(), this);

        // The dealer block and the current-game marker are written only after every backup
        // succeeded; then the backup flag is cleared and the time stored in milliseconds.
        setNeedBackup(false);
        setLastBackupTime(new Date().getTime());

        return true;
    }

    @Override
    public boolean restoreGameCounters(final Context context)
    {
        // Each counter falls back to the table's current value when its key is missing, so a first
        // run keeps the constructor's values; the prefix uses the current level, which the
        // constructor sets to STANDARD.
        Logger.debug(TAG, "restoreGameCounters");

        //
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Get Prefix
        final String fixedKey = Utils.getCountersPrefix(getGameName(), getGameLevel());

        // Restore
        setGameNumber(preferences.getLong(fixedKey + "gameNumber", getGameNumber()));
        // The saved level is applied by name; the counters after it still use the prefix computed
        // before.
        setGameLevel(preferences.getString(fixedKey + "gameLevel", getGameLevel().name()));
        setNumberOfMove(preferences.getInt(fixedKey + "numberOfMoves", getNumberOfMove()));
        setTimePlayed(preferences.getLong(fixedKey + "timePlayed", getTimePlayed()));
        setScorePoints(preferences.getInt(fixedKey + "scorePoints", getScorePoints()));
        setScorePointsUs(preferences.getInt(fixedKey + "scorePointsUs", getScorePointsUs()));
        setScorePointsThem(preferences.getInt(fixedKey + "scorePointsThem", getScorePointsThem()));
        setTrickNumber(preferences.getInt(fixedKey + "trickNumber", getTrickNumber()));

        //
        Logger.debug(TAG, "restoreGameCounters Game Number = " + getGameNumber());
        Logger.debug(TAG, "restoreGameCounters Time Played = " + getTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Real Time Played = " + getRealTimePlayed());
        Logger.debug(TAG, "restoreGameCounters Number Of Move = " + getNumberOfMove());
        // Returns true whether or not any key was present.
        return true;
    }

    /**
     * Rebuilds the columns and counters, rejects a save made under a different version name, then
     * restores every card space and the deal values; it returns false on a version change or a
     * card count that does not match, true otherwise.
     */
    @Override
    public boolean restoreGameDeck(final Context context)
    {
        Logger.debug(TAG, "restoreGameDeck");

        // The columns are rebuilt and the counters read while holding the semaphore when it can be
        // taken; if semaphoreTryAcquire fails, the work runs without it and nothing is released.
        boolean acquired = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
        try
        {

            // Create the Dynamic Columns
            createGameCardsColumn(1);
            createDoneCardsColumn(1);
            createFreeCellsColumn(0);
            createDrawCardsColumn(1);
            createSeenCardsColumn(0);
            createNorthCardsColumn(1);
            createEastCardsColumn(1);
            createSouthCardsColumn(1);
            createWestCardsColumn(1);
            createNorthTricksColumn(1);
            createEastTricksColumn(1);
            createSouthTricksColumn(1);
            createWestTricksColumn(1);

            //
            restoreGameCounters(context);

        }
        finally
        {
            if (acquired)
            {
                SemaphoreUtils.semaphoreRelease();
            }
        }

        //
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Check if version has changed
        final String fixedKey = GAME_NAME + "_versionName";
        // The saved version name is compared with the running one before any card is read; a
        // difference leaves the player and South play enabled and returns false.
        final String saveVersionName = preferences.getString(fixedKey, "");
        String versionName = "";
        try
        {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }
        catch (CardsCatchableException | PackageManager.NameNotFoundException e)
        {
            Logger.error(TAG, "Exception : ", e);
            ToastUtils.showLong(getActivity(), this, e);
        }
        //
        Logger.debug(TAG, "Saved Version Name : " + saveVersionName);
        Logger.debug(TAG, "Version Name : " + versionName);

        //
        if (!versionName.equals(saveVersionName))
        {
            //
            Logger.info(TAG, "Not the Same Version :" + saveVersionName + " (saved) - " + versionName + " (current)");

            //
            setPlayerEnabled(true);
            setSouthPlayEnabled(true);

            // Version has Changed
            return false;
        }

        // Restore from File
        try
        {
            // Restore the cards
            acquired = SemaphoreUtils.semaphoreTryAcquire(this, TAG + ".restoreGameDeck");
            // acquired is reused for the second attempt, so the release below matches this attempt
            // only.
            try
            {

                // Each space is restored with one column, the count this game creates; undo
                // history comes last.
                restoreListOfCards();
                restoreDoneCards(1);
                restoreDrawCards(1);
                restoreGameCards(1);
                restoreWestCards(1);
                restoreNorthCards(1);
                restoreEastCards(1);
                restoreSouthCards(1);
                restoreWestTricks(1);
                restoreSouthTricks(1);
                restoreUndoCards();
            }
            finally
            {
                if (acquired)
                {
                    SemaphoreUtils.semaphoreRelease();
                }
            }
        }
        catch (final RestoreCardsException e)
        {
            // Log the Exception
            Logger.error(TAG, "Exception", e);
            // A failed restore is only logged and shown; the card count check below decides the
            // result.
            ToastUtils.showLong(getActivity(), this, e);
        }

        // Get Current Dealer Also
        getCurrentDealer();

        //
        if (!checkNumberOfCards())
        {
            //
            setPlayerEnabled(true);
            // A card count that does not match re-enables the player and reports failure, as a
            // version change does.
            setSouthPlayEnabled(true);

            //
            return false;
        }

        // Display Buttons
        displayPlayerButton();

        //
        setNeedBackup(false);
        // Reaching here means the restored cards add up to the deck size, so no backup is pending.
        setLastBackupTime(new Date().getTime());

        // Restore was ok
        return true;
    }

    /**
     * Get Belote Dealer
     *
     * @return
     */
    public boolean getCurrentDealer()
    {
        // Reads the six deal values under the backup prefix for this game and level; missing keys
        // give a South dealer, West as first and next player, no bidder, no trump and FIRST_BID.
        // It returns true in every case.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Get Prefix
        final String fixedKey = Utils.getBackupPrefix(getGameName(), getGameLevel());

        // Read the values
        final String valueDealer = preferences.getString(fixedKey + "beloteDealer", CardsPlace.SOUTH_CARDS.name());
        final String valueBidder = preferences.getString(fixedKey + "beloteBidder", CardsPlace.NONE.name());
        final String valueColor = preferences.getString(fixedKey + "beloteColor", CardsFace.NONE.name());
        final String valueFirst = preferences.getString(fixedKey + "beloteFirstPlayer", CardsPlace.WEST_CARDS.name());
        final String valueNext = preferences.getString(fixedKey + "beloteNextPlayer", CardsPlace.WEST_CARDS.name());
        final String valuePhase = preferences.getString(fixedKey + "belotePhase", GamePhase.FIRST_BID.name());

        setCardPlaceDealer(Utils.placeNametoPlace(valueDealer));
        setCardPlaceBidder(Utils.placeNametoPlace(valueBidder));
        setCardFaceChoosen(Utils.faceNameToFace(valueColor));
        setCardPlaceFirstPlayer(Utils.placeNametoPlace(valueFirst));
        setCardPlaceNextPlayer(Utils.placeNametoPlace(valueNext));
        setCardGamePhase(Utils.nameToPhase(valuePhase));

        // Done Loading the Dealer
        return true;
    }

    /**
     * Set Belote Dealer
     *
     * @return
     */
    @Override
    public boolean setNextDealer()
    {
        // Moves the deal on and resets bidding for a new hand: for a saved South dealer, the new
        // dealer is nextPlayer(SOUTH) and the first player is nextPlayer of that new dealer.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        // Get Prefix
        final String fixedKey = Utils.getBackupPrefix(getGameName(), getGameLevel());

        // Read the current dealer
        final String valueDealer = preferences.getString(fixedKey + "beloteDealer", CardsPlace.SOUTH_CARDS.name());
        final CardsPlace beloteDealer = nextPlayer(Utils.placeNametoPlace(valueDealer));

        final CardsPlace beloteFirstPlayer = nextPlayer(beloteDealer);

        // Write all values
        editor.putString(fixedKey + "belotePhase", GamePhase.FIRST_BID.name()).commit();
        // Each value is committed on its own rather than in one batch.
        editor.putString(fixedKey + "beloteDealer", beloteDealer.name()).commit();
        editor.putString(fixedKey + "beloteFirstPlayer", beloteFirstPlayer.name()).commit();
        editor.putString(fixedKey + "beloteBidder", CardsPlace.NONE.name()).commit();
        editor.putString(fixedKey + "beloteColor", CardsFace.NONE.name()).commit();
        // The next player starts equal to the first player, so bidding opens with the seat after
        // the dealer.
        editor.putString(fixedKey + "beloteNextPlayer", beloteFirstPlayer.name()).commit();

        // Reload the Dealer
        getCurrentDealer();
        return true;
    }

    /**
     * Set Belote Dealer
     *
     * @param dealer
     * @return
     */
    @Override
    public boolean setFixedDealer(final CardsPlace dealer)
    {
        // Same reset as setNextDealer, with the dealer given by the caller instead of advanced
        // from the saved one.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        // Get Prefix
        final String fixedKey = Utils.getBackupPrefix(getGameName(), getGameLevel());

        // The first player is still the seat after the given dealer.
        final CardsPlace beloteFirstPlayer = nextPlayer(dealer);

        // Write all values
        editor.putString(fixedKey + "belotePhase", GamePhase.FIRST_BID.name()).commit();
        editor.putString(fixedKey + "beloteDealer", dealer.name()).commit();
        editor.putString(fixedKey + "beloteFirstPlayer", beloteFirstPlayer.name()).commit();
        editor.putString(fixedKey + "beloteBidder", CardsPlace.NONE.name()).commit();
        editor.putString(fixedKey + "beloteColor", CardsFace.NONE.name()).commit();
        editor.putString(fixedKey + "beloteNextPlayer", beloteFirstPlayer.name()).commit();

        // Reload the Dealer
        getCurrentDealer();
        return true;
    }

    /**
     * Save Belote Dealer
     *
     * @return
     */
    public boolean saveCurrentDealer()
    {
        // Writes the deal values from the clone, not the live table, so the dealer block matches
        // the cards and counters saved in the same saveGameDeck call; the clone must exist.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();

        // Get Prefix
        final String fixedKey = Utils.getBackupPrefix(getGameName(), getDeckSpaceClone().getGameLevel());

        // Write all values
        editor.putString(fixedKey + "belotePhase", getDeckSpaceClone().getCardGamePhase().name()).commit();
        editor.putString(fixedKey + "beloteDealer", getDeckSpaceClone().getCardPlaceDealer().name()).commit();
        editor.putString(fixedKey + "beloteFirstPlayer", getDeckSpaceClone().getCardPlaceFirstPlayer().name()).commit();
        editor.putString(fixedKey + "beloteBidder", getDeckSpaceClone().getCardPlaceBidder().name()).commit();
        editor.putString(fixedKey + "beloteColor", getDeckSpaceClone().getCardFaceChoosen().name()).commit();
        editor.putString(fixedKey + "beloteNextPlayer", getDeckSpaceClone().getCardPlaceNextPlayer().name()).commit();

        // Done Saving the Dealer
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void resume(final Activity activity, final Context context, final ViewGroup gameLayout, final int rootWidth, final int rootHeight)
    {
        // Call base constructor
        Logger.debug(TAG, "resume");
        // super.resume receives the new activity, layout and size before anything here reads them.
        super.resume(activity, context, gameLayout, rootWidth, rootHeight);

        // Disable Addition
        setAddCardColumn(false);

        // onStop has ended the computer seats' threads.
        startPlayers();

        // Start Animate Thread
        new BaseThreadNormal(getActivity(), this, TAG + ".resume")
        {
            // process() runs through run() on a new thread with column additions turned off, so
            // views are laid out again without being appended to any column.
            @Override
            public void process(final Activity activity)
            {
                // Process the Deck
                BeloteStandard.this.run();
            }
        }.startThread();

    }

    /**
     * The game counts as completed only when all four hands are empty; the center and the draw
     * pile are not checked. On completion it stores "Finished", sleeps SLEEP_BEFORE_DIALOG on the
     * calling thread and asks a Winner activity to finish the game.
     */
    @Override
    public boolean checkIfGameCompleted()
    {
        //
        Logger.debug(TAG, "checkIfGameCompleted");

        // Check South Cards
        if (getSouthCardsSpace().totalSize() > 0)
        {
            return false;
        }

        // Check West Cards
        if (getWestCardsSpace().totalSize() > 0)
        {
            return false;
        }

        // Check North Cards
        if (getNorthCardsSpace().totalSize() > 0)
        {
            return false;
        }

        // Check East Cards
        if (getEastCardsSpace().totalSize() > 0)
        {
            return false;
        }

        //
        Utils.putGameState(getContext(), getGameName(), "Finished");
        Logger.debug(TAG, "checkIfGameCompleted: Finished");

        //
        Utils.sleep(SLEEP_BEFORE_DIALOG);

        // End Game
        new UIRunnableNoWait(getActivity(), this, TAG + ".checkIfGameCompleted")
        {

            @Override
            public void process(final Activity activity)
            {
                //
                final boolean success = getScorePointsUs() >= getScorePointsThem();

                // success is true when South and North scored at least as much as West and East,
                // so a tie of 81 against 81 counts as success.
                if (activity instanceof Winner)
                {
                    //
                    ((Winner) activity).finishGame(success);
                }
            }
        }.runnableOnUi(getActivity(), this);

        //
        return true;

    }

    /** {@inheritDoc} */
    @Override
    public void saveGameScore(final boolean success)
    {
        // Skipped until the game has loaded; getScorePoints only grows from South's and North's
        // tricks, and the record also carries the dealer.
        Logger.debug(TAG, "saveGameScore");

        //
        if (!isGameLoaded()) return;

        //
        Scores.saveBeloteScore(getActivity(), getGameNumber(), getGameLevel(), success, getRealTimePlayed(), getNumberOfMove(), getScorePoints(),
                getCardPlaceDealer());
    }

    /**
     * A drag may only start when nothing is moving, it is South's turn and the view is a card in
     * South's hand; each refusal plays the failure sound.
     */
    @Override
    public boolean allowDrag(final View view, final MotionEvent motionEvent)
    {
        // Done Loading
        Logger.debug(TAG, "allowDrag");

        // Avoid touching when a move is in progress
        if (isMoving())
        {
            playSoundFailure(false);
            return false;
        }

        // Avoid Player Moving the Card (When Not their Turn)
        if (!CardsPlace.SOUTH_CARDS.equals(getCardPlaceNextPlayer()))
        {
            playSoundFailure(false);
            return false;
        }

        // Accept Card Views
        if (view instanceof CardView)
        {
            final CardView cardView = (CardView) view;

            // South Only
            if (cardView.getCardsPlace().equals(CardsPlace.SOUTH_CARDS))
            {
                return true;
            }
        }

        // Not dragging anything special
        playSoundFailure(false);
        return false;
    }

    /**
     * In GAME, a South card dropped inside the center space is played, on its own thread, when the
     * rules accept it. In SECOND_BID, a card dropped on the center picks its suit as trump. False is
     * returned either way, so the drop moves nothing itself: a picking card goes back to the hand,
     * while a worker thread starts the game and deals the rest. FIRST_BID uses the Take button
     * instead.
     */
    @Override
    public boolean allowDrop(final View view, final MotionEvent motionEvent)
    {
        // Done Loading
        Logger.debug(TAG, "allowDrop");

        // Avoid Touching when moving
        if (isMoving())
        {
            // The refusals come in the same order as in findDrop: moving, player disabled, South
            // play disabled, not South's turn.
            playSoundFailure(false);
            return false;
        }

        // Avoid Touching when the player is disabled
        if (!isPlayerEnabled())
        {
            playSoundFailure(false);
            return false;
        }

        // Avoid Touching when south play is disabled
        if (!isSouthPlayEnabled())
        {
            playSoundFailure(false);
            return false;
        }

        // Avoid Player Moving the Card (When Not their Turn)
        if (!CardsPlace.SOUTH_CARDS.equals(getCardPlaceNextPlayer()))
        {
            playSoundFailure(false);
            return false;
        }

        // Accept Card Views
        if (view instanceof CardView)
        {
            final CardView cardView = (CardView) view;
            // When We have to put the Card
            if (GamePhase.GAME.equals(getCardGamePhase()))
            {
                // The card must lie inside the center space and pass findDropGameCardsColumn,
                // which again requires South's turn and checkIfTheCardIsValid.
                final boolean foundGameSpace = isInsideCardSpace(getGameCardsSpace(), cardView);
                final int columnNumber = findDropGameCardsColumn(cardView);

                if (foundGameSpace && columnNumber >= 0)
                {
                    // The card is played here, so the drop itself moves nothing.
                    playerPlayOneCard(cardView);
                    return false;
                }
            }
            else if (GamePhase.SECOND_BID.equals(getCardGamePhase()))
            {
                // searchGameCardsColumnByPosition is called with withoutSelf false; any column
                // index of zero or more counts as a drop on the center.
                final int column;

                // Find the Column to Drop
                if ((column = searchGameCardsColumnByPosition(cardView, false)) >= 0)
                {
                    // Take the Place
                    new BaseThreadSafe(getActivity(), this, TAG + ".allowDrop")
                    {
                        @Override
                        public void process(final Activity activity)
                        {
                            // Set the Trick & Bidder
                            setCardGamePhase(GamePhase.GAME);
                            // Picking a suit sets the same state as the Take button but uses the
                            // dropped card's face instead of the center card's, and waits
                            // SLEEP_BIDDER before dealing.
                            setTrickNumber(1);
                            setCardPlaceBidder(CardsPlace.SOUTH_CARDS);
                            setCardFaceChoosen(cardView.getCardsFace());

                            // Update Interface
                            displayChoosenColor(getCardFaceChoosen());
                            displayBidder(CardsPlace.SOUTH_CARDS);

                            // Execute after animation ends
                            Utils.sleep(SLEEP_BIDDER);

                            // Finish the Cards
                            drawRemainingCards(true);
                        }
                    }.startThread();

                    // Put Back the Card
                    return false;
                }
            }
        }

        // Not valid space
        Logger.debug(TAG, "allowDrop : No");
        playSoundFailure(false);
        return false;
    }

    /**
     * Checks a drop onto the game cards with descending-sequence rules: cards from DONE_CARDS or
     * face down are refused, an empty target column takes anything, and otherwise the card must
     * follow the column's last card as compareCardSequenceGameCards decides.
     */
    @Override
    public boolean isGameCardsColumnMoveValid(final CardView cardView)
    {
        // Done Loading a Valid Card View
        Logger.debug(TAG, "isGameCardsColumnMoveValid");

        // Drag/Drop is only
        if (cardView.getCardsPlace().equals(CardsPlace.DONE_CARDS))
        {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not possible from " + CardsPlace.DONE_CARDS.name());
            return false;
        }

        // Don't Drag not Visible Card View
        if (cardView.getCard().isShowBack())
        {
            Logger.debug(TAG, "isGameCardsColumnMoveValid not visible :" + cardView.toString());
            return false;
        }

        //
        final boolean withoutSelf = true;

        //
        final int column = searchGameCardsColumnByPosition(cardView, withoutSelf);

        // The column found while ignoring the card itself must be a real game column; -1 or an
        // index past the end is logged and refused.
        if (column >= 0 && column < getGameCardsSpace().size())
        {
            // Get Last Card
            CardView lastRow = null;
            final int columnSize = getGameCardsSpace().get(column).size();

            //
            if (columnSize > 0)
            {
                lastRow = getGameCardsSpace().get(column).get(columnSize - 1);
            }

            // Check the Free Cells (result not used)
            final List<CardView> listOfCardViews = buildCardViewList(cardView);
            final int freeCellsEmpty = numberOfFreeCellsEmpty();
            final int gameSpaceEmpty = numberOfGameCardsEmpty();
            enoughFreeCells(cardView, lastRow, listOfCardViews.size(), freeCellsEmpty, gameSpaceEmpty);

            //
            if (lastRow == null)
            {
                // Put A cardView Anywhere
                return true;
            }

            // Put the Current CardView to the Last Row
            if (compareCardSequenceGameCards(cardView, lastRow))
            {
                return true;
            }
        }
        else
        {
            // Something is not good
            Logger.debug(TAG, "isGameCardsColumnMoveValid searchGameCardsColumnByPosition fails");
        }

        // Not Using the Entire Valid Sequence
        return false;
    }

    /**
     * Busy, moving or dragging returns false. While the deck runs, the player and South play must
     * also be enabled; once the deck is stopped those two checks are skipped.
     */
    @Override
    public boolean isMenuEnabled()
    {
        if (isBuzy()) return false;
        if (isMoving()) return false;
        if (isDragging()) return false;

        // Check Player
        if (!isStopStateDeck())
        {
            // Avoid Table Menues when the player is disabled
            if (!isPlayerEnabled())
            {
                Logger.warn(TAG, "Player is not enabled");
                return false;
            }
            // Avoid Table Menues when south play is disabled
            if (!isSouthPlayEnabled())
            {
                Logger.warn(TAG, "South Player is not enabled");
                return false;
            }
        }

        // Now Visible
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isGameCardsColumnSequence(final CardView cardView)
    {
        // Done Loading a Valid Card View
        Logger.debug(TAG, "isGameCardsColumnSequence column : " + cardView.getColumn());

        // Drag/Drop is only
        if (!cardView.getCardsPlace().equals(CardsPlace.GAME_CARDS))
        {
            // Only a face-up card in the game cards space can start a sequence.
            Logger.debug(TAG, "isGameCardsColumnSequence not in " + CardsPlace.GAME_CARDS.name());
            return false;
        }

        // Don't Drag not Visible Card View
        if (cardView.getCard().isShowBack())
        {
            Logger.debug(TAG, "isGameCardsColumnSequence not visible :" + cardView.toString());
            return false;
        }

        // Get the Column
        final int column = cardView.getColumn();

        //
        if (column >= 0 && column < getGameCardsSpace().size())
        {
            // Get Size
            final int columnSize = getGameCardsSpace().getColumnSize(column);

            //
            CardView first = null;

            //
            for (int index = 0; index < columnSize; index++)
            {
                // Get the CardView
                final CardView second = getGameCardsSpace().getCardView(column, index);

                //
                if (first != null)
                {
                    // Full Reverse Sequence
                    final boolean flag = verifyCardSequenceGameCards(first, second);
                    // Cards before the given card are skipped; from it onward each neighbouring
                    // pair must pass verifyCardSequenceGameCards, and the first failing pair
                    // returns false. A card at the end of its column has no pair to test and gives
                    // true.
                    if (!flag)
                        return flag;
                }

                //
                if (second.getCardNumber() == cardView.getCardNumber())
                {
                    // Catch the Starting Point
                    first = second;
                }
                else
                {
                    // Catch the Starting Point
                    if (first != null)
                    {
                        // Move to the Next Card
                        first = second;
                    }
                }
            }

            // Congrats Ending is Perfect
            Logger.debug(TAG, "isGameCardsColumnSequence column : " + cardView.toString() + " (Sequence or Row End)");

            //
            return true;
        }

        // Not Using the Entire Valid Sequence
        return false;
    }

    /**
     * Collects the given card and every card after it in its game column while each neighbouring
     * pair keeps the descending sequence. A column index out of range, or a card number not found
     * in that game column, gives a one-element list.
     */
    @Override
    public List<CardView> buildCardViewList(final CardView cardView)
    {
        //
        Logger.trace(TAG, "buildCardViewList");

        //
        final List<CardView> results = new ArrayList<>();

        //
        results.add(cardView);

        // Get the Column
        final int column = cardView.getColumn();

        //
        if (column >= 0 && column < getGameCardsSpace().size())
        {
            // Get Size
            final int columnSize = getGameCardsSpace().getColumnSize(column);

            //
            CardView first = null;

            //
            for (int index = 0; index < columnSize; index++)
            {
                // Get the CardView
                final CardView second = getGameCardsSpace().getCardView(column, index);

                //
                if (first != null)
                {
                    // Full Reverse Sequence
                    if (!verifyCardSequenceGameCards(first, second))
                    {
                        // A broken sequence discards what was collected, so a run is moved whole
                        // or only the given card moves.
                        final List<CardView> single = new ArrayList<>();
                        single.add(cardView);
                        return single;
                    }
                    else
                    {
                        //
                        results.add(second);
                    }
                }

                //
                if (second.getCardNumber() == cardView.getCardNumber())
                {
                    // Catch the Starting Point
                    first = second;
                }
                else
                {
                    // Catch the Starting Point
                    if (first != null)
                    {
                        // Move to the Next Card
                        first = second;
                    }
                }
            }

            //
            Logger.trace(TAG, "buildCardViewList Size : " + results.size());
            return results;
        }

        //
        Logger.trace(TAG, "buildCardViewList Size : " + results.size());
        return results;
    }

    /**
     * Moves a dragged card and any run under it onto the game cards; returns false without moving
     * when the player is disabled or the view is not a CardView.
     */
    @Override
    public boolean moveCardView(final View v, final MotionEvent event, final boolean undo)
    {
        //
        Logger.debug(TAG, "moveCardView X/Y : " + v.getX() + "/" + v.getY());

        //
        if (!isPlayerEnabled()) return false;

        //
        if (v instanceof CardView)
        {
            //
            final CardView main = (CardView) v;

            // UI : Add All Cards
            final List<CardView> cardViewList = buildCardViewList(main);

            // UI : Score Card View
            updateScore(CardsPlace.GAME_CARDS, main);

            // UI : Drop the Card View here
            return moveCardViewToGameCards(main, cardViewList, event, undo);
        }
        return false;
    }

    /**
     * Sends a card to a place and column, animating a run together when buildCardViewList finds
     * more than one card.
     */
    @Override
    public boolean moveCardViewToPlace(final CardView cardView, final CardsPlace cardsPlace, final int column, final boolean undo, final int undoIndex)
    {
        //
        final int currentColumn = cardView.getColumn();
        final CardsPlace currentPlace = cardView.getCardsPlace();
        // The same place and column means nothing to do, and false tells the caller no move
        // happened.
        final boolean noMove = currentPlace.equals(cardsPlace) && currentColumn == column;

        // Nothing to do
        if (noMove)
        {
            return false;
        }

        // Build List of Cards
        final List<CardView> cardViewList = buildCardViewList(cardView);
        Logger.debug(TAG, "Cardview List contains : " + cardViewList.size() + " items");

        if (cardViewList.size() > 1)
        {
            // Perform Multiple
            animateCardViewList(cardViewList, cardsPlace, column, currentPlace, currentColumn, undo, undoIndex);
        }
        else
        {
            // Animate the Card
            new BaseThreadSafe(getActivity(), this, TAG + ".moveCardViewToPlace")
            {
                // A single card animates on its own thread; the move count rises, and a South or
                // North hand that lost or gained the card is re-arranged, South's after sorting by
                // the trump face.
                @Override
                public void process(final Activity activity)
                {
                    //
                    animateCardViewSingle(cardView, cardsPlace, column, currentPlace, currentColumn, undo, undoIndex);

                    // Update Counter
                    incNumberOfMove();

                    // Force to Sort/Arrange
                    if (currentPlace.equals(CardsPlace.SOUTH_CARDS) || cardsPlace.equals(CardsPlace.SOUTH_CARDS))
                    {
                        getSouthCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
                        arrangeSouthCardsColumns();
                    }
                    if (currentPlace.equals(CardsPlace.NORTH_CARDS) || cardsPlace.equals(CardsPlace.NORTH_CARDS))
                    {
                        arrangeNorthCardsColumns();
                    }

                }
            }.startJoinWhenOutsideUI(0);
        }

        // Execute Now
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int findDropGameCardsColumn(final CardView cardView)
    {
        // Done Loading
        Logger.debug(TAG, "findDropGameCardsColumn");

        // Only South Player can move the Card View
        if (!CardsPlace.SOUTH_CARDS.equals(getCardPlaceNextPlayer()))
        {
            // Only South may drop, so any other turn returns -1 with the failure sound.
            playSoundFailure(false);
            return -1;
        }

        // Only if it's a valid Card View
        if (checkIfTheCardIsValid(cardView))
        {
            // The game space has one column, so 0 is the only answer for a card
            // checkIfTheCardIsValid accepts.
            return 0;
        }

        // Not found
        return -1;

    }

    /**
     * Put Remaining Cards
     *
     * @param undo
     */
    public void drawRemainingCards(final boolean undo)
    {
        //
        Logger.debug(TAG, "drawRemainingCards");

        // Check if stop
        if (isStopStateDeck())
        {
            // A stopped deck deals nothing.
            Logger.debug(TAG, "drawRemainingCards : Stopped");
            return;
        }

        // Get the Draw Cards
        final CardsColumn drawCardsColumn = getDrawCardsSpace().get(0);

        // With a non-empty draw pile, a worker thread takes the B_DRAWING lock, deals card by card
        // through the deal table with its own index starting at 0, gives the center card to the
        // bidder's first packet, sorts the hands and finally posts a turn to the seat after the
        // dealer. An empty draw pile does nothing and posts no turn.
        if (drawCardsColumn.size() > 0)
        {
            //
            new BaseThreadSafe(getActivity(), this, TAG + ".drawRemainingCards")
            {

                // Kept in a field of the anonymous thread so the finally block can pass it back to
                // unlockSetSubState.
                private boolean acquired;

                @Override
                public void process(final Activity activity)
                {
                    //
                    acquired = tryLockSetSubState(DeckSubState.B_DRAWING);
                    // When the lock is held elsewhere the call plays the failure sound and returns
                    // without dealing or posting a turn.
                    if (!acquired)
                    {
                        playSoundFailure(false);
                        return;
                    }
                    try
                    {

                        // Get First Card
                        CardView remainingCard = null;
                        // The face-up center card, if present, is held apart; the bidder gets it
                        // in place of one draw card.
                        if (getGameCardsSpace().get(0).size() > 0)
                        {
                            remainingCard = getGameCardsSpace().get(0).get(0);
                        }

                        //
                        Logger.debug(TAG, "drawRemainingCards - DrawCards : " + drawCardsColumn.size());

                        //
                        int index = 0, undoIndex = 0;

                        // Deal the Remaining Cards
                        while (drawCardsColumn.size() > 0)
                        {
                            Logger.debug(TAG, "drawRemainingCards - index : " + index);

                            // Check if stop
                            if (isStopStateDeck())
                            {
                                Logger.debug(TAG, "drawRemainingCards : Stopped");
                                return;
                            }

                            // Get Last Card
                            final int findColumn = drawCardsColumn.size() - 1;
                            // The pile is dealt from its top, the last element.
                            if (findColumn >= 0)
                            {
                                // Sound
                                playSoundDraw(false);

                                // Get the Target Place
                                final CardsPlace targetCardsPlace = getCardPlaceFromIndex(getCardPlaceDealer(), index);
                                // index counts every card handed out, center card included, so the
                                // packets of three fall on the same seats as the opening round and
                                // the bidder's packet is the center card plus two draw cards.
                                final CardsColumn targetColumn = getCardsColumn(targetCardsPlace, 0);
                                Logger.debug(TAG, "drawRemainingCards targetCardsPlace = " + targetCardsPlace);

                                //
                                if (remainingCard != null && getCardPlaceBidder().equals(targetCardsPlace))
                                {
                                    // Take the Center Card
                                    final CardsPlace currentPlace = remainingCard.getCardsPlace();
                                    final int currentColumn = remainingCard.getColumn();

                                    // Animate the Remaining Card
                                    Logger.debug(TAG, "drawRemainingCards undoIndex=" + undoIndex);
                                    // Every animate, show and hide gets the next undoIndex, so the
                                    // whole deal forms one numbered run of undo steps.
                                    animateCardViewUI(remainingCard, targetColumn, targetCardsPlace, 0, currentPlace, currentColumn, undo, undoIndex);
                                    undoIndex++;

                                    // Slow down the process
                                    Utils.sleep(getSleepWhenDraw());

                                    // Hide the card when it does not go to South
                                    if (!targetCardsPlace.equals(CardsPlace.SOUTH_CARDS) && remainingCard.isShowFront())
                                    {
                                        // Set the Remaining Card Show/Hide
                                        Logger.debug(TAG, "drawRemainingCards undoIndex=" + undoIndex);
                                        // A computer seat receiving the face-up center card has it
                                        // turned face down; South keeps it showing.
                                        hideCard(remainingCard, undo, undoIndex);
                                        undoIndex++;
                                    }

                                    // Do Arrange
                                    arrangeCardView(remainingCard);

                                    // Set it null (next time take the last card)
                                    remainingCard = null;
                                }
                                else
                                {
                                    // Last Card
                                    final CardView lastCard = drawCardsColumn.get(findColumn);

                                    // Take the Old Card Last
                                    final CardsPlace currentPlace = lastCard.getCardsPlace();
                                    final int currentColumn = lastCard.getColumn();

                                    // Animate the Last Card
                                    Logger.debug(TAG, "drawRemainingCards undoIndex=" + undoIndex);
                                    // A draw card moves from the top of the pile to the target
                                    // seat.
                                    animateCardViewUI(lastCard, targetColumn, targetCardsPlace, 0, currentPlace, currentColumn, undo, undoIndex);
                                    undoIndex++;

                                    // Slow down the process
                                    Utils.sleep(getSleepWhenDraw());

                                    // Show the card when it goes to South
                                    if (CardsPlace.SOUTH_CARDS.equals(targetCardsPlace))
                                    {
                                        // Set the Card Show/Hide
                                        Logger.debug(TAG, "drawRemainingCards undoIndex=" + undoIndex);
                                        // Draw cards reaching South are turned face up; those for
                                        // other seats stay face down.
                                        if (lastCard.isShowBack())
                                        {
                                            showCard(lastCard, undo, undoIndex);
                                            undoIndex++;
                                        }
                                    }

                                    // Do Arrange
                                    arrangeCardView(lastCard);
                                }

                            }
                            else
                            {
                                Logger.debug(TAG, "drawRemainingCards - Index is bad :" + findColumn);
                            }

                            // Increment index
                            index++;
                        }

                        // Force to Sort/Arrange
                        getWestCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
                        // All four hands are sorted by the new trump face, but only North's and
                        // South's columns are re-arranged here.
                        getNorthCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
                        arrangeNorthCardsColumn(0, 0);
                        getEastCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
                        getSouthCardsSpace().getCardsColumn(0).sortByColor(getCardFaceChoosen());
                        // After the finally block releases the lock with I_DONE, the turn goes to
                        // the seat after the dealer; a stop while dealing returns inside the try,
                        // so no turn is posted.
                        arrangeSouthCardsColumn(0, 0);

                    }
                    finally
                    {
                        //
                        unlockSetSubState(DeckSubState.I_DONE, acquired);
                    }

                    // Play again to the next User
                    postActionContinueToNextPlayer(getCardPlaceDealer());
                }
            }.startThread();

        }
    }

    @Override
    public void updateScore(final CardsPlace cardsPlaceTo, final CardView cardView)
    {
        // Nothing is scored on a move; tricks are scored in finishTheTrick.
        Logger.debug(TAG, "updateScore");
    }

    @Override
    public boolean verifyCardSequenceGameCards(final CardView cardViewMajor, final CardView cardViewMinor)
    {
        // Game-card sequences use descending order regardless of color, through the base helpers.
        return verifyCardSequenceDescendingAnyColor(cardViewMajor, cardViewMinor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean verifyCardSimplyGameCards(final CardView cardViewMajor, final CardView cardViewMinor)
    {
        return verifyCardSimplyDescendingAnyColor(cardViewMajor, cardViewMinor);

    }

    /** {@inheritDoc} */
    @Override
    public boolean compareCardSequenceGameCards(final CardView cardViewMajor, final CardView cardViewMinor)
    {
        return compareCardSequenceDescendingAnyColor(cardViewMajor, cardViewMinor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean compareCardSequenceDoneCards(final CardView cardViewMajor, final CardView cardViewMinor)
    {
        // Done cards never form a sequence in this game.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean checkIfGameIsVirtuallyFinished()
    {
        // Returns false in every state.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int getMaximumNumberOfCards()
    {
        return NUMBER_OF_CARDS;
    }

    /** {@inheritDoc} */
    @Override
    public void undoScore(final UndoAction action)
    {
        // Nothing
    }

    /**
     * Finish the Trick
     */
    public void finishTheTrick()
    {
        //
        Logger.debug(TAG, "finishTheTrick");

        // Check if stop
        if (isStopStateDeck())
        {
            // A stopped deck leaves the trick in the center.
            Logger.debug(TAG, "finishTheTrick : Stopped");
            return;
        }

        // Initialize
        final CardsColumn column = getCardsColumn(CardsPlace.GAME_CARDS, 0);

        // With four cards in the center the trick is scored, moved to the winning side's stack,
        // and the winner leads next; with fewer cards the turn simply passes on.
        if (column.size() == 4)
        {
            // Compute Points
            int points = 0;

            // Each card's points come from Utils.valueToValue using the trump face.
            for (int i = 0; i < column.size(); i++)
            {
                // Count the Points
                points = points + Utils.valueToValue(column.get(i), getCardFaceChoosen());
            }

            // 10 points if last trick
            if (getTrickNumber() == 8)
            {
                // The eighth trick earns 10 more: a last trick worth 20 in cards scores 30.
                points = points + 10;
            }

            Logger.debug(TAG, "Trick : " + getTrickNumber() + " - Points : " + points);

            // Who Do Win
            CardsPlace winnerPlace = CardsPlace.NONE;
            CardsPlace winnerStack = null;

            //
            winnerPlace = playerWhoCurrentlyWin(null, CardsPlace.NONE);

            //
            switch (winnerPlace)
            {
                // South and North form one side: their points go to scorePoints and scorePointsUs,
                // and their cards to SOUTH_TRICKS.
                case SOUTH_CARDS:
                    //
                    winnerStack = CardsPlace.SOUTH_TRICKS;
                    setScorePoints(getScorePoints() + points);
                    setScorePointsUs(getScorePointsUs() + points);
                    break;

                // West and East form the other side: points go to scorePointsThem and cards to
                // WEST_TRICKS.
                case WEST_CARDS:
                    //
                    winnerStack = CardsPlace.WEST_TRICKS;
                    setScorePointsThem(getScorePointsThem() + points);
                    break;

                case NORTH_CARDS:
                    //
                    winnerStack = CardsPlace.SOUTH_TRICKS;
                    setScorePoints(getScorePoints() + points);
                    setScorePointsUs(getScorePointsUs() + points);
                    break;

                case EAST_CARDS:
                    //
                    winnerStack = CardsPlace.WEST_TRICKS;
                    setScorePointsThem(getScorePointsThem() + points);
                    break;
                default:
                    break;
            }

            //
            int index = 0;
            Logger.debug(TAG, "Trick : " + getTrickNumber() + " - Winner : " + winnerStack.name());

            // Execute the Animation
            while (column.size() > 0)
            {
                //
                CardView cardView = column.get(column.size() - 1);

                //
                cardView.setTrickNumber(getTrickNumber());

                // Animate the Draw
                final CardsColumn stackColumn = getCardsColumn(winnerStack, 0);
                final CardsPlace currentPlace = cardView.getCardsPlace();
                final int currentColumn = cardView.getColumn();

                //
                final boolean undo = true;

                // Animate the Remaining Card
                animateCardViewUI(cardView, stackColumn, winnerStack, 0, currentPlace, currentColumn, undo, index);
                // Cards leave the center from last played to first; each move and each hide take
                // consecutive undo indices, so a four-card trick uses indices 0 to 7.
                index++;

                // Hide the Card
                hideCard(cardView, undo, index);
                index++;
            }

            // Finished on Last Trick
            if (checkIfGameCompleted())
                return;

            // Increase Trick Number
            setTrickNumber(getTrickNumber() + 1);

            // Slow down the process
            Utils.sleep(SLEEP_PLAYER);

            //
            setCardPlaceFirstPlayer(winnerPlace);
            // When the hands are empty, checkIfGameCompleted ends the game before the trick number
            // or turn change. Otherwise the winner both leads and plays next, and
            // postActionContinue wakes its thread or, for South, records the turn and waits for
            // input.
            setCardPlaceNextPlayer(winnerPlace);

            // Display
            displayPlayerButton();

            // Play again
            postActionContinue(winnerPlace);

        }
        else
        {
            // Move Next Player
            postActionContinueToNextPlayer();
        }
    }

    /**
     * Play one Card
     *
     * @param cardView
     */
    public void playerPlayOneCard(final CardView cardView)
    {
        // Check Null
        if (cardView == null)
        {
            // A null card only logs and returns.
            Logger.debug(TAG, "playerPlayOneCard : No More Cards");
            return;
        }

        // Ok there is a card value to move
        Logger.debug(TAG, "playerPlayOneCard : " + cardView.toString());

        // Avoid player interaction
        setSouthPlayEnabled(false);

        // Animate the Card
        new BaseThreadSafe(getActivity(), this, TAG + ".playerPlayOneCard")
        {
            // Runs for any seat, from a South drop or a seat thread: the card moves to the center,
            // the move count rises, a face-down card is turned over, the source hand closes up,
            // the current winner is shown, and after SLEEP_PLAYER finishTheTrick scores a full
            // trick or passes the turn. South play was disabled before this thread started.
            @Override
            public void process(final Activity activity)
            {
                //
                final CardsColumn column = getGameCardsSpace().get(0);

                // Animate the Draw
                final CardsPlace currentPlace = cardView.getCardsPlace();
                final int currentColumn = cardView.getColumn();

                // Completed
                final boolean undo = true;
                // Undo numbering restarts at 0 for this move: the move and, for a face-down card,
                // the turn-over take the first two indices.
                final int undoIndex = 0;

                // Animate the Remaining Card
                int undoIndex2 = undoIndex;
                animateCardViewUI(cardView, column, CardsPlace.GAME_CARDS, 0, currentPlace, currentColumn, undo, undoIndex2);
                undoIndex2++;

                //
                incNumberOfMove();

                //
                if (cardView.isShowBack())
                {
                    // Show The Card
                    showCard(cardView, undo, undoIndex2);
                    undoIndex2++;
                }

                // Force to Sort/Arrange
                if (currentPlace.equals(CardsPlace.SOUTH_CARDS))
                {
                    // Only South's and North's hands are re-arranged; West and East are drawn as
                    // stacks.
                    arrangeSouthCardsColumns();
                }
                if (currentPlace.equals(CardsPlace.NORTH_CARDS))
                {
                    arrangeNorthCardsColumns();
                }

                // Update the State Who Currently Win
                final CardsPlace winnerPlace = playerWhoCurrentlyWin(null, CardsPlace.NONE);
                // The seat currently winning the trick is shown on the second center button after
                // each card.
                displayCurrentWinner(winnerPlace);

                //
                Utils.sleep(SLEEP_PLAYER);

                //
                finishTheTrick();
            }
        }.startJoinWhenOutsideUI(0);
    }

    /** {@inheritDoc} */
    @Override
    public boolean findDrop(final View view, final MotionEvent event)
    {
        //
        Logger.debug(TAG, "findDrop : " + view.toString());

        // Avoid Touching when moving
        if (isMoving())
        {
            // Handles a drop or tap resolved outside allowDrop; the same four refusals apply
            // first.
            playSoundFailure(false);
            return false;
        }

        // Check
        if (!isPlayerEnabled())
        {
            playSoundFailure(false);
            return false;
        }

        //
        if (!isSouthPlayEnabled())
        {
            playSoundFailure(false);
            return false;
        }
        //
        if (!CardsPlace.SOUTH_CARDS.equals(getCardPlaceNextPlayer()))
        {
            playSoundFailure(false);
            return false;
        }

        // Accept Card Views
        if (view instanceof CardView)
        {
            final CardView cardView = (CardView) view;

            //
            if (CardsPlace.DRAW_CARDS.equals(cardView.getCardsPlace()))
            {
                Logger.debug(TAG, "findDrop Draw Cards");

                // A draw-pile card only acts once a trump face is set; it then deals the rest and
                // counts one move. Before that it falls through to the failure sound.
                if (!getCardFaceChoosen().equals(CardsFace.NONE))
                {
                    drawRemainingCards(true);
                    incNumberOfMove();
                    return true;
                }
            }

            // Only on South Cards
            if (CardsPlace.SOUTH_CARDS.equals(cardView.getCardsPlace()))
            {
                // South cards play only in GAME; during bidding the Take and Pass buttons are
                // used.
                if (getCardGamePhase().equals(GamePhase.GAME))
                {
                    // Where to drop
                    final int column;

                    // Find the Column to Drop
                    if ((column = findDropGameCardsColumn(cardView)) >= 0)
                    {
                        Logger.debug(TAG, "findDrop South Cards");

                        // Play the Card
                        playerPlayOneCard(cardView);

                        //
                        return true;
                    }
                }
            }
        }

        //
        Logger.debug(TAG, "findDrop No Space Found");

        // Not valid space
        playSoundFailure(false);
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void autoMoveCardsThread()
    {
        // Runs moveFinishedColumn under the B_MOVING lock with the auto-move flag set around it;
        // when the lock is held elsewhere it plays the failure sound and returns.
        boolean acquired = tryLockSetSubState(DeckSubState.B_MOVING);
        if (!acquired)
        {
            playSoundFailure(false);
            return;
        }


        // Stats Move Done
        if (GlobalSettings.backupBeforeAutoComplete)
        {

            // Backup the Deck (not the best thing to do here)
            try
            {
                // Save the cards
                cloneDeckSpace();
                // With backupBeforeAutoComplete set, the deck is cloned and saved first; any
                // exception there is logged and the auto move still runs.
                saveGameDeck(getContext());
            }
            catch (final Exception e)
            {
                // Log the Exception
                Logger.error(TAG, "Exception", e);
            }
        }

        //
        setAutoMoveInProgress(true);

        // Keep Moving
        moveFinishedColumn();

        //
        setAutoMoveInProgress(false);
        unlockSetSubState(DeckSubState.I_DONE, acquired);
    }

    /** {@inheritDoc} */
    @Override
    public void autoMoveCards()
    {
        //
        if (checkIfGameCompleted())
            return;

        // Do Not Perform Another in Parallel
        new BaseThreadSafe(getActivity(), this, TAG + ".autoMoveCards")
        {
            // A completed game skips the auto move; otherwise autoMoveCardsThread runs on a worker
            // thread.
            @Override
            public void process(final Activity activity)
            {
                autoMoveCardsThread();
            }
        }.startJoinWhenOutsideUI();
    }

    /** {@inheritDoc} */
    @Override
    public void searchHintsForCardView(final CardView cardView)
    {
        Logger.debug(TAG, "searchHintsForCardView");
    }

    @Override
    public boolean isSoundEnabled()
    {
        // Sound for this game follows its own global setting.
        return GlobalSettings.enableSoundBelote;
    }

    @Override
    public boolean undo()
    {
        // Undo plays the failure sound and changes nothing; the return value is true.
        Logger.debug(TAG, "Undo is not available for Belote");
        playSoundFailure(false);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View view)
    {
        //
        Logger.debug(TAG, "Button has been Clicked");

        // Avoid player play when not their turn
        if (!CardsPlace.SOUTH_CARDS.equals(getCardPlaceNextPlayer()))
        {
            // Both center buttons act only on South's turn and only during FIRST_BID or
            // SECOND_BID; other clicks play the failure sound or fall to the empty default.
            Logger.debug(TAG, "Not Your Turn");
            playSoundFailure(false);
            return;
        }

        //
        if (!getCardGamePhase().equals(GamePhase.FIRST_BID) && !getCardGamePhase().equals(GamePhase.SECOND_BID))
        {
            Logger.debug(TAG, "Not the Bid Phase");
            playSoundFailure(false);
            return;
        }

        //
        switch (view.getId())
        {
            case R.id.centerone:
            {
                Logger.debug(TAG, "Take");

                // Set the Trick & Bidder
                setCardGamePhase(GamePhase.GAME);
                setTrickNumber(1);
                setCardPlaceBidder(CardsPlace.SOUTH_CARDS);
                // Take uses the center card's face as trump in either bid phase, so the center
                // column must still hold that card.
                setCardFaceChoosen(getGameCardsSpace().get(0).get(0).getCardsFace());

                // Update Interface
                displayChoosenColor(getCardFaceChoosen());
                displayBidder(CardsPlace.SOUTH_CARDS);

                // Finish the Cards
                drawRemainingCards(true);

                break;
            }
            case R.id.centertwo:
                Logger.debug(TAG, "Pass");
                // Pass hands the turn on from South; when South is the dealer,
                // postActionContinueToNextPlayer moves to SECOND_BID or, in the second round, ends
                // the deal.
                postActionContinueToNextPlayer(CardsPlace.SOUTH_CARDS);
                //
                break;

            default:
                //
        }

    }

    /**
     * Estimate Belote Game
     *
     * @param cardsPlace
     * @param cardViewColor
     * @return
     */
    public int estimateGame(final CardsPlace cardsPlace, final CardsFace cardViewColor)
    {
        // Initialize
        int countClubs = 0, countDiamonds = 0, countHearts = 0, countSpades = 0, countLess = 1, scoreNormal = 0, scoreAtout = 0, aces = 0, tens = 0;
        // Scores a hand for a candidate trump face: cards of that face are valued with
        // Utils.valueToValueAtout, the others with valueToValueNormal, and the two sums are
        // returned. The suit counters, the counts for values 0 and 9 and the three flags feed only
        // the debug log. A place that is not a player gives -1.
        boolean ok = false, nine = false, ace = false;

        // Display Virtual Player
        Logger.debug(TAG, "estimateGame : " + cardsPlace.toString() + "(" + cardViewColor.name() + ")");

        // Check Valid Placer
        if (!Utils.isPlayer(cardsPlace))
        {
            Logger.error(TAG, "estimateGame", new CardsRuntimeException("Invalid Player :" + cardsPlace.toString()));
            return -1;
        }

        // Get the Column
        final CardsColumn cardsColumn = getCardsColumn(cardsPlace, 0);

        //
        for (int i = 0; i < cardsColumn.size(); i++)
        {
            // Get Card View
            final CardView cardView = cardsColumn.get(i);

            // Count Aces of Other Color
            if (!cardView.getCardsFace().equals(cardViewColor) && cardView.getValue() == 0)
            {
                aces++;
            }

            // Count Tens of Other Color
            if (!cardView.getCardsFace().equals(cardViewColor) && cardView.getValue() == 9)
            {
                tens++;
            }

            //
            if (cardView.getCardsFace().equals(cardViewColor))
            {
                // Count the Points
                final int value = Utils.valueToValueAtout(cardView.getValue());

                // Count Points
                scoreAtout = scoreAtout + value;

                // Count Jack
                if (cardView.getValue() == 10)
                {
                    ok = true;
                }

                // Count 9
                if (cardView.getValue() == 8)
                {
                    nine = true;
                }

                // Count Ace
                if (cardView.getValue() == 0)
                {
                    ace = true;
                }

                // Count the Cards
                countLess++;

            }
            else
            {
                // Count the Points
                final int value = Utils.valueToValueNormal(cardView.getValue());

                // Count the Cards
                scoreNormal = scoreNormal + value;
            }

            //
            switch (cardView.getCardsFace())
            {
                case CLUB:
                    // Count the Cards
                    countClubs++;
                    break;

                case DIAMOND:
                    // Count the Cards
                    countDiamonds++;
                    break;

                case HEART:
                    // Count the Cards
                    countHearts++;
                    break;

                case SPADE:
                    // Count the Cards
                    countSpades++;
                    break;
                default:
            }
        }

        // Display Debug
        Logger.debug(TAG, "estimateGame - for " + cardsPlace.toString());
        Logger.debug(TAG, "      Normal Value = " + scoreNormal);
        Logger.debug(TAG, "       Atout Value = " + scoreAtout + "(" + countLess + ")");
        Logger.debug(TAG, "        Atout Jack = " + ok);
        Logger.debug(TAG, "        Atout Nine = " + nine);
        Logger.debug(TAG, "         Atout Ace = " + ace);
        Logger.debug(TAG, "         Count Ace = " + aces);
        Logger.debug(TAG, "         Count Ten = " + tens);
        Logger.debug(TAG, "       Count Clubs = " + countClubs);
        Logger.debug(TAG, "    Count Diamonds = " + countDiamonds);
        Logger.debug(TAG, "      Count Hearts = " + countHearts);
        Logger.debug(TAG, "      Count Spades = " + countSpades);

        // Return the value
        return scoreNormal + scoreAtout;
    }

    /**
     * Estimate Belote Game
     *
     * @param cardsPlace
     * @param cardViewColor
     * @return
     */
    public int estimateGame(final CardsPlace cardsPlace, final CardView cardViewColor)
    {
        // Check Valid Placer
        if (!Utils.isPlayer(cardsPlace))
        {
            Logger.error(TAG, "estimateGame", new CardsRuntimeException("Invalid Player :" + cardsPlace.toString()));
            return -1;
        }

        // Initialize
        final int points = estimateGame(cardsPlace, cardViewColor.getCardsFace());
        // Values the hand as if the center card joined it: the hand is scored with that card's
        // face as trump and the card's own trump value is added. A hand scoring 30 plus a card
        // valued 20 gives 50, which reaches the 42 firstBid needs to take.
        final int score = Utils.valueToValueAtout(cardViewColor.getValue());

        // Display Debug
        Logger.debug(TAG, "  Shown Atout Value = " + score);
        Logger.debug(TAG, "        Final Value = " + (score + points));

        // Return the value
        return score + points;
    }

    /**
     * Estimate Game from Current Place
     *
     * @param cardsPlace
     * @return
     */
    public int estimateGame(final CardsPlace cardsPlace)
    {
        // Check Valid Placer
        if (!Utils.isPlayer(cardsPlace))
        {
            Logger.error(TAG, "estimateGame", new CardsRuntimeException("Invalid Player :" + cardsPlace.toString()));
            return -1;
        }

        //
        if (getCardFaceChoosen().equals(CardsFace.NONE))
        {

            // Get Single Card
            final CardsColumn cardsColumn = getCardsColumn(CardsPlace.GAME_CARDS, 0);
            // Scoring against the center card needs no trump chosen yet and a card in the center;
            // otherwise -1 is returned, which is below 42, so firstBid passes.
            if (cardsColumn.size() != 0)
            {
                return estimateGame(cardsPlace, cardsColumn.get(0));
            }

            // Error : Invalid Color
            Logger.error(TAG, "estimateGame", new CardsRuntimeException("No Color At Center"));
            return -1;

        }
        else
        {
            // Error : Invalid Color
            Logger.error(TAG, "estimateGame", new CardsRuntimeException("Already Choosen :" + getCardFaceChoosen().toString()));
            return -1;

        }
    }

    @Override
    public void onStop(final boolean force)
    {
        // QUIT is posted before the stop flag is set because postAction ignores every action once
        // the deck is stopped; each seat thread leaves its loop when it reaches that QUIT.
        Logger.debug(TAG, "onStop - Players");

        // Leave
        postActionQuit(CardsPlace.WEST_CARDS);
        postActionQuit(CardsPlace.NORTH_CARDS);
        postActionQuit(CardsPlace.EAST_CARDS);

        //
        setStopStateDeck(true);

        // Join Player
        getWestPlayer().joinThreadShort(0);
        // The seats are joined in the same order before the base class stops the rest.
        getNorthPlayer().joinThreadShort(0);
        getEastPlayer().joinThreadShort(0);
        Logger.debug(TAG, "onStop - Players stopped");

        //
        super.onStop(force);
    }

    @Override
    public void onSuspend()
    {
        //
        Logger.debug(TAG, "onSuspend");

        //
        super.onSuspend();
    }

    @Override
    public void onResume()
    {
        //
        Logger.debug(TAG, "onResume");

        //
        super.onResume();
    }

    /**
     * Give the turn to the player after the given one
     *
     * @param cardsPlace
     * @param playerAction
     */
    public void postActionToNextPlayer(final CardsPlace cardsPlace, final PlayerAction playerAction)
    {
        // Check if stop
        if (isStopStateDeck())
        {
            Logger.debug(TAG, "postActionToNextPlayer : Stopped");
            return;
        }

        //
        switch (cardsPlace)
        {
            // Passes the turn in the order South, West, North, East and back: the next seat is
            // recorded and, for a computer seat, the action is queued. Nothing happens once the
            // deck is stopped.
            case SOUTH_CARDS:
                setCardPlaceNextPlayer(CardsPlace.WEST_CARDS);
                getWestQueue().offer(playerAction);
                break;

            case WEST_CARDS:
                setCardPlaceNextPlayer(CardsPlace.NORTH_CARDS);
                getNorthQueue().offer(playerAction);
                break;

            case NORTH_CARDS:
                setCardPlaceNextPlayer(CardsPlace.EAST_CARDS);
                getEastQueue().offer(playerAction);
                break;

            // South has no queue; recording it as next player is enough, and the table waits for a
            // South drop, tap or button.
            case EAST_CARDS:
                // South is played by the user
                setCardPlaceNextPlayer(CardsPlace.SOUTH_CARDS);
                break;

            // Any other place leaves the next player unchanged, but the labels are still
            // refreshed.
            default:
                break;
        }

        // Display
        displayPlayerButton();
    }

    /**
     * Continue with the player after the given one
     *
     * @param cardsPlace
     */
    public void postActionContinueToNextPlayer(final CardsPlace cardsPlace)
    {
        // Closes a bidding round or the deal before passing the turn. During bidding the recorded
        // next player is the seat that just acted, and it is compared with the dealer because the
        // dealer speaks last in each round.
        Logger.debug(TAG, "postActionContinueToNextPlayer : " + cardsPlace.name());

        // Check if stop
        if (isStopStateDeck())
        {
            Logger.debug(TAG, "postActionContinueToNextPlayer : Stopped");
            return;
        }

        //
        if (GamePhase.FIRST_BID.equals(getCardGamePhase()))
        {
            // Round is over : start the second bid
            if (getCardPlaceNextPlayer().equals(getCardPlaceDealer()))
            {
                // For a South dealer: West, North and East pass, then South passes, so the next
                // player equals the dealer and the second round opens with West.
                Logger.debug(TAG, "Starting Second Bid");
                setCardGamePhase(GamePhase.SECOND_BID);
            }
        }
        else if (GamePhase.SECOND_BID.equals(getCardGamePhase()))
        {
            // Round is over : nobody takes
            if (getCardPlaceNextPlayer().equals(getCardPlaceDealer()))
            {
                // A second full round of passes ends the deal: ENDED is set and, after
                // SLEEP_PLAYER, an EndGame activity is told to end the game; no turn is posted.
                Logger.debug(TAG, "Nobody Takes : Game Ended");
                setCardGamePhase(GamePhase.ENDED);
                Utils.sleep(SLEEP_PLAYER);

                // End Game
                new UIRunnableNoWait(getActivity(), this, TAG + ".postActionContinueToNextPlayer")
                {
                    @Override
                    public void process(final Activity activity)
                    {
                        if (activity instanceof EndGame)
                        {
                            ((EndGame) activity).endGame();
                        }
                    }
                }.runnableOnUi(getActivity(), this);
                return;
            }
        }
        else if (GamePhase.GAME.equals(getCardGamePhase()) && getCardsColumn(nextPlayer(cardsPlace), 0).size() == 0)
        {
            // In play, an empty hand at the seat after the caller sets ENDED and no turn is
            // posted.
            Logger.debug(TAG, "Game Finished : No More Cards");
            setCardGamePhase(GamePhase.ENDED);
            return;
        }

        // Continue
        postActionToNextPlayer(cardsPlace, new PlayerAction(PlayerAction.CONTINUE));
    }

    /**
     * Continue with the player after the current one
     */
    public void postActionContinueToNextPlayer()
    {
        // Uses the recorded next player as the seat that just acted.
        postActionContinueToNextPlayer(getCardPlaceNextPlayer());
    }

    /**
     * Send an action to a player
     *
     * @param cardsPlace
     * @param playerAction
     * @param changePlayer
     */
    public void postAction(final CardsPlace cardsPlace, final PlayerAction playerAction, final boolean changePlayer)
    {
        // Sends an action to one seat without advancing the turn; with changePlayer that seat is
        // first recorded as next player. South has no queue, so only its turn can be recorded.
        Logger.debug(TAG, "postAction : " + cardsPlace.name() + " - " + playerAction.toString());

        // Check if stop
        if (isStopStateDeck())
        {
            Logger.debug(TAG, "postActionContinueToNextPlayer : Stopped");
            return;
        }

        //
        switch (cardsPlace)
        {
            case SOUTH_CARDS:
                if (changePlayer)
                {
                    setCardPlaceNextPlayer(CardsPlace.SOUTH_CARDS);
                }
                break;

            case WEST_CARDS:
                if (changePlayer)
                {
                    setCardPlaceNextPlayer(CardsPlace.WEST_CARDS);
                }
                getWestQueue().offer(playerAction);
                break;

            case NORTH_CARDS:
                if (changePlayer)
                {
                    setCardPlaceNextPlayer(CardsPlace.NORTH_CARDS);
                }
                getNorthQueue().offer(playerAction);
                break;

            case EAST_CARDS:
                if (changePlayer)
                {
                    setCardPlaceNextPlayer(CardsPlace.EAST_CARDS);
                }
                getEastQueue().offer(playerAction);
                break;

            default:
                break;
        }
    }

    /**
     * CONTINUE also makes the seat the next player.
     */
    public void postActionContinue(final CardsPlace cardsPlace)
    {
        postAction(cardsPlace, new PlayerAction(PlayerAction.CONTINUE), true);
    }

    /**
     * QUIT leaves the next player unchanged.
     */
    public void postActionQuit(final CardsPlace cardsPlace)
    {
        postAction(cardsPlace, new PlayerAction(PlayerAction.QUIT), false);
    }

    public void animateButtonLong(final Button button)
    {
        // Fades the button from transparent to opaque in 100 ms runs after a 20 ms offset,
        // reversing each time; 10 repeats make 11 runs.
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(10);
        button.startAnimation(animation);
    }

    public void animateButtonShort(final Button button)
    {
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        // Shorter blink: 5 repeats, six runs of 100 ms.
        animation.setRepeatCount(5);
        button.startAnimation(animation);
    }

    /**
     * Returns a string resource id for the suit symbol, or 0 for any face other than the four
     * suits; callers read 0 as no symbol.
     */
    public int getChoosenColorIcon(final CardsFace cardsFace)
    {
        int icon;
        switch (cardsFace)
        {
            case CLUB:
                icon = R.string.clubblack;
                break;
            case DIAMOND:
                icon = R.string.diamondblack;
                break;
            case HEART:
                icon = R.string.heartblack;
                break;
            case SPADE:
                icon = R.string.spadeblack;
                break;
            default:
                icon = 0;
                break;
        }
        return icon;
    }

    public String getChoosenColorString(final CardsFace cardsFace)
    {
        int label = 0;
        int icon;
        switch (cardsFace)
        {
            case CLUB:
                label = R.string.club;
                icon = R.string.clubblack;
                break;
            case DIAMOND:
                label = R.string.diamond;
                icon = R.string.diamondblack;
                break;
            case HEART:
                label = R.string.heart;
                icon = R.string.heartblack;
                break;
            case SPADE:
                label = R.string.spade;
                icon = R.string.spadeblack;
                break;
            default:
                icon = 0;
                break;
        }
        // Both ids must be set, so any face other than the four suits gives an empty string; a
        // suit gives its symbol, a space and its name.
        return label != 0 && icon != 0 ? getActivity().getString(icon) + " " + getActivity().getString(label) : "";
    }

    public void displayDealer(final CardsPlace cardsPlace)
    {
        // Writes the dealer label on the seat's second button on the UI thread; any other place
        // finds no button and does nothing.
        new UIRunnableWait(getActivity(), this, TAG + ".displayDealer")
        {
            @Override
            public void process(final Activity activity)
            {
                Button button;
                switch (cardsPlace)
                {
                    case SOUTH_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.southtwo);
                        break;
                    case WEST_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.westtwo);
                        break;
                    case NORTH_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.northtwo);
                        break;
                    case EAST_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.easttwo);
                        break;
                    default:
                        button = null;
                        break;
                }

                //
                if (button != null)
                {
                    button.setText(R.string.dealer);
                    button.requestLayout();
                }
            }
        }.runnableOnUi(getActivity(), this);
    }

    public void displayBidder(final CardsPlace cardsPlace)
    {
        Logger.debug(TAG, "displayBidder");

        new UIRunnableWait(getActivity(), this, TAG + ".displayBidder")
        {
            @Override
            public void process(final Activity activity)
            {
                Button button;
                switch (cardsPlace)
                {
                    case SOUTH_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.southtwo);
                        break;
                    case WEST_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.westtwo);
                        break;
                    case NORTH_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.northtwo);
                        break;
                    case EAST_CARDS:
                        button = (Button) BeloteStandard.this.getActivity().findViewById(R.id.easttwo);
                        break;
                    default:
                        button = null;
                        break;
                }

                //
                final int choosenColorIcon = getChoosenColorIcon(getCardFaceChoosen());
                // No chosen face means no icon and nothing written; on the same seat, the bidder
                // label replaces the dealer label.
                if (button != null && choosenColorIcon != 0)
                {
                    button.setText(BeloteStandard.this.getActivity().getString(choosenColorIcon) + " " + BeloteStandard.this.getActivity().getString(R.string.bidder));
                    button.requestLayout();
                    animateButtonLong(button);
                }
            }
        }.runnableOnUi(getActivity(), this);
    }

    public void displayChoosenColor(final CardsFace cardsFace)
    {
        Logger.debug(TAG, "displayChoosenColor");

        //
        if (cardsFace.equals(CardsFace.NONE) && cardsFace.equals(CardsFace.ANY))
        {
            return;
        }

        new UIRunnableWait(getActivity(), this, TAG + ".displayChoosenColor")
        {
            @Override
            public void process(final Activity activity)
            {
                // The Take button shows the trump suit and the Pass button is hidden; an empty
                // suit string leaves both unchanged.
                final Button button = (Button) activity.findViewById(R.id.centerone);
                final String choosenColorString = getChoosenColorString(cardsFace);
                if (button != null && !"".equals(choosenColorString))
                {
                    button.setText(choosenColorString);
                    animateButtonLong(button);

                    // Hide the Pass Button
                    final Button buttonPass = (Button) BeloteStandard.this.getActivity().findViewById(R.id.centertwo);
                    if (buttonPass != null)
                    {
                        buttonPass.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }.runnableOnUi(getActivity(), this);
    }

    public void displayCurrentWinner(final CardsPlace cardsPlace)
    {
        Logger.debug(TAG, "displayCurrentWinner");

        //
        if (cardsPlace.equals(CardsPlace.NONE))
        {
            return;
        }

        new UIRunnableWait(getActivity(), this, TAG + ".displayCurrentWinner")
        {
            @Override
            public void process(final Activity activity)
            {
                // During play the hidden Pass button is reused to show the seat currently winning
                // the trick and made visible again.
                final Button button = (Button) activity.findViewById(R.id.centertwo);
                if (button != null)
                {
                    int label;
                    switch (cardsPlace)
                    {
                        case SOUTH_CARDS:
                            label = R.string.south;
                            break;
                        case WEST_CARDS:
                            label = R.string.west;
                            break;
                        case NORTH_CARDS:
                            label = R.string.north;
                            break;
                        case EAST_CARDS:
                            label = R.string.east;
                            break;
                        default:
                            label = 0;
                            break;
                    }

                    //
                    if (label != 0)
                    {
                        button.setText(label);
                        button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.runnableOnUi(getActivity(), this);
    }

    /**
     * Face of the first card of the trick
     *
     * @return
     */
    private CardsFace requiredFace()
    {
        // Returns the face of the first card of the trick, or ANY when the center is empty.
        Logger.debug(TAG, "requiredFace");

        CardsFace face = CardsFace.ANY;
        final CardsColumn cardsColumn = getCardsColumn(CardsPlace.GAME_CARDS, 0);
        if (cardsColumn.size() > 0)
        {
            face = cardsColumn.get(0).getCardsFace();
            Logger.debug(TAG, "requiredFace :" + face.name());
        }
        return face;
    }

    public void displayPlayerButton()
    {
        Logger.debug(TAG, "displayPlayerButton");

        // Resets every seat label and background, then marks the first player with the oneblack
        // symbol on shade 2 and the next player with the handblack symbol on shade 3. When one
        // seat is both, its text keeps the first-player mark while its background ends on shade 3,
        // because the next-player shade is painted last.
        new UIRunnableWait(getActivity(), this, TAG + ".displayPlayerButton")
        {
            @Override
            public void process(final Activity activity)
            {
                // Reset all players
                final Button buttonWest = (Button) activity.findViewById(R.id.westone);
                if (buttonWest != null)
                {
                    buttonWest.setText(R.string.west);
                    resetBackground(R.id.centerleft);
                }
                final Button buttonNorth = (Button) activity.findViewById(R.id.northone);
                if (buttonNorth != null)
                {
                    buttonNorth.setText(R.string.north);
                    resetBackground(R.id.uppercenter);
                }
                final Button buttonEast = (Button) activity.findViewById(R.id.eastone);
                if (buttonEast != null)
                {
                    buttonEast.setText(R.string.east);
                    resetBackground(R.id.centerright);
                }
                final Button buttonSouth = (Button) activity.findViewById(R.id.southone);
                if (buttonSouth != null)
                {
                    buttonSouth.setText(R.string.south);
                    resetBackground(R.id.lowercenter);
                }

                // First Player
                Button buttonFirst;
                int labelFirst;
                switch (getCardPlaceFirstPlayer())
                {
                    case SOUTH_CARDS:
                        buttonFirst = (Button) activity.findViewById(R.id.southone);
                        changeBackground(R.id.lowercenter, 2);
                        labelFirst = R.string.south;
                        break;
                    case WEST_CARDS:
                        buttonFirst = (Button) activity.findViewById(R.id.westone);
                        changeBackground(R.id.centerleft, 2);
                        labelFirst = R.string.west;
                        break;
                    case NORTH_CARDS:
                        buttonFirst = (Button) activity.findViewById(R.id.northone);
                        changeBackground(R.id.uppercenter, 2);
                        labelFirst = R.string.north;
                        break;
                    case EAST_CARDS:
                        buttonFirst = (Button) activity.findViewById(R.id.eastone);
                        changeBackground(R.id.centerright, 2);
                        labelFirst = R.string.east;
                        break;
                    default:
                        buttonFirst = null;
                        labelFirst = 0;
                        break;
                }

                // Next Player
                Button buttonNext;
                int labelNext;
                switch (getCardPlaceNextPlayer())
                {
                    case SOUTH_CARDS:
                        buttonNext = (Button) BeloteStandard.this.getActivity().findViewById(R.id.southone);
                        changeBackground(R.id.lowercenter, 3);
                        labelNext = R.string.south;
                        break;
                    case WEST_CARDS:
                        buttonNext = (Button) BeloteStandard.this.getActivity().findViewById(R.id.westone);
                        changeBackground(R.id.centerleft, 3);
                        labelNext = R.string.west;
                        break;
                    case NORTH_CARDS:
                        buttonNext = (Button) BeloteStandard.this.getActivity().findViewById(R.id.northone);
                        changeBackground(R.id.uppercenter, 3);
                        labelNext = R.string.north;
                        break;
                    case EAST_CARDS:
                        buttonNext = (Button) BeloteStandard.this.getActivity().findViewById(R.id.eastone);
                        changeBackground(R.id.centerright, 3);
                        labelNext = R.string.east;
                        break;
                    default:
                        buttonNext = null;
                        labelNext = 0;
                        break;
                }

                //
                if (buttonFirst != null && labelFirst != 0)
                {
                    buttonFirst.setText(BeloteStandard.this.getActivity().getString(R.string.oneblack) + " " + BeloteStandard.this.getActivity().getString(labelFirst));
                    animateButtonShort(buttonFirst);
                }
                // Comparing the two buttons keeps the first-player text when one seat is both.
                if (buttonNext != null && buttonNext != buttonFirst && labelNext != 0)
                {
                    buttonNext.setText(BeloteStandard.this.getActivity().getString(R.string.handblack) + " " + BeloteStandard.this.getActivity().getString(labelNext));
                    animateButtonShort(buttonNext);
                }
            }
        }.runnableOnUi(getActivity(), this);
    }

    /**
     * Builds a solid green bitmap of the given size in one of four shades, 0 darkest to 3
     * lightest; any other value leaves the bitmap as created.
     */
    private Bitmap getBackGroundBitmap(final int width, final int height, final int color)
    {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (color == 0)
        {
            bitmap.eraseColor(Color.rgb(0, 96, 0));
        }
        else if (color == 1)
        {
            bitmap.eraseColor(Color.rgb(0, 128, 0));
        }
        else if (color == 2)
        {
            bitmap.eraseColor(Color.rgb(0, 160, 0));
        }
        else if (color == 3)
        {
            bitmap.eraseColor(Color.rgb(0, 192, 0));
        }
        return bitmap;
    }

    private void changeBackground(final ImageView imageView, final int color)
    {
        imageView.setImageBitmap(getBackGroundBitmap(imageView.getWidth(), imageView.getHeight(), color));
    }

    /**
     * Looks the image view up by id and repaints it with the given shade; a missing view is
     * skipped.
     */
    private void changeBackground(final int id, final int color)
    {
        try
        {
            final ImageView imageView = (ImageView) getActivity().findViewById(id);
            if (imageView != null)
            {
                changeBackground(imageView, color);
            }
        }
        catch (final CardsCatchableException e)
        {
            Logger.error(TAG, "resetBackground", e);
            ToastUtils.showLong(getActivity(), this, e);
        }
    }

    /**
     * Restores a square's normal shade: the four seat squares get 1 and the others 0, the same
     * values CardSquare paints with (column + row) % 2, since those four squares have an odd
     * column + row.
     */
    private void resetBackground(final ImageView imageView)
    {
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        int color = 1;
        switch (imageView.getId())
        {
            case R.id.centerleft:
            case R.id.centerright:
            case R.id.lowercenter:
            case R.id.uppercenter:
                break;
            default:
                color = 0;
                break;
        }
        imageView.setImageBitmap(getBackGroundBitmap(width, height, color));
    }

    private void resetBackground(final int id)
    {
        try
        {
            final ImageView imageView = (ImageView) getActivity().findViewById(id);
            if (imageView != null)
            {
                resetBackground(imageView);
            }
        }
        catch (final CardsCatchableException e)
        {
            Logger.error(TAG, "resetBackground", e);
            ToastUtils.showLong(getActivity(), this, e);
        }
    }

    /**
     * Belote Player
     */
    public class Player extends BelotePlayerThread
    {
        /**
         * Shadows the outer TAG for this class's log lines.
         */
        private String                     TAG = Player.class.getSimpleName();

        /**
         * Copied from the outer class at construction; startPlayers sets the queues first.
         */
        private LinkedBlockingQueue<PlayerAction> playerQueue;
        private CardsPlace                 playerCardsPlace;

        /**
         * The seat's two button ids; resourceTwo is the button that shows Pass.
         */
        private int                        resourceOne;
        private int                        resourceTwo;

        /**
         * Only West, North and East get a Player; South, or any other place, is fatal.
         */
        public Player(final CardsPlace cardsPlace)
        {
            // Save the Player
            playerCardsPlace = cardsPlace;

            //
            switch (cardsPlace)
            {
                case WEST_CARDS:
                    resourceOne = R.id.westone;
                    resourceTwo = R.id.westtwo;
                    playerQueue = getWestQueue();
                    break;
                case NORTH_CARDS:
                    resourceOne = R.id.northone;
                    resourceTwo = R.id.northtwo;
                    playerQueue = getNorthQueue();
                    break;
                case EAST_CARDS:
                    resourceOne = R.id.eastone;
                    resourceTwo = R.id.easttwo;
                    playerQueue = getEastQueue();
                    break;
                case SOUTH_CARDS:
                default:
                    throw new CardsFatalException("Invalid Player");
            }

        }

        /**
         * Shows a label on the given button on the UI thread and blinks it.
         */
        private void displayMessage(final int resourceTwo, final int labelResource)
        {
            new UIRunnableWait(BeloteStandard.this.getActivity(), BeloteStandard.this, TAG + ".displayMessage")
            {
                @Override
                public void process(final Activity activity)
                {
                    // Show the Message
                    final Button buttonMessage = (Button) activity.findViewById(resourceTwo);
                    if (buttonMessage != null)
                    {
                        //
                        buttonMessage.setText(labelResource);
                        //
                        animateButtonLong(buttonMessage);
                    }
                }
            }.runnableOnUi(BeloteStandard.this.getActivity(), BeloteStandard.this);
        }

        /**
         * In the first round the seat takes when estimateGame, which counts the center card into
         * the hand, gives 42 or more: the phase turns to GAME, this seat becomes bidder, the
         * center card's face becomes trump and the rest is dealt, with drawRemainingCards posting
         * the next turn. Otherwise it shows Pass and hands on the turn.
         */
        private void firstBid()
        {
            // Check the Phase (to be sure it's for us)
            if (getGameCardsSpace().get(0).size() != 0 && GamePhase.FIRST_BID.equals(getCardGamePhase()))
            {

                // Estimate the Game
                final int estimate = estimateGame(playerCardsPlace);

                //
                if (estimate >= 42)
                {

                    //
                    setCardGamePhase(GamePhase.GAME);
                    setTrickNumber(1);
                    setCardPlaceBidder(playerCardsPlace);
                    CardView cardView = getGameCardsSpace().get(0).get(0);
                    setCardFaceChoosen(cardView.getCardsFace());

                    // Display Information
                    displayChoosenColor(getCardFaceChoosen());
                    displayBidder(playerCardsPlace);

                    // Execute after animation ends
                    Utils.sleep(SLEEP_BIDDER);

                    // Finish the Cards
                    drawRemainingCards(true);

                }
                else
                {
                    // Say Pass Once
                    displayMessage(resourceTwo, R.string.pass);

                    //
                    Utils.sleep(SLEEP_PLAYER);

                    // Done Loading
                    postActionContinueToNextPlayer();
                }
            }
            else
            {
                // Nothing to do
                Logger.error(TAG, "firstBid", new CardsRuntimeException("Invalid Phase"));
                // A CONTINUE that arrives with an empty center or after the phase has moved on is
                // logged, and the turn is not passed.
                return;
            }
        }

        /**
         * In the second round each suit is estimated, which only logs the results, and the seat
         * then passes.
         */
        private void secondBid()
        {
            // Check the Phase (to be sure it's for us)
            if (!GamePhase.SECOND_BID.equals(getCardGamePhase()))
            {
                Logger.error(TAG, "secondBid", new CardsRuntimeException("Invalid Phase"));
                return;
            }

            //
            CardsFace[] array = new CardsFace[4];

            array[0] = CardsFace.CLUB;
            array[1] = CardsFace.DIAMOND;
            array[2] = CardsFace.HEART;
            array[3] = CardsFace.SPADE;

            //
            CardsFace highestColor = CardsFace.NONE;

            // Estimate for Each Color
            for (int x = 0; x < array.length; x++)
            {
                //
                CardsFace cardsFace = array[x];
                //
                final int estimate = estimateGame(playerCardsPlace, cardsFace);
            }

            // Say Pass Once
            displayMessage(resourceTwo, R.string.pass);

            //
            Utils.sleep(SLEEP_PLAYER);

            // Done Loading
            postActionContinueToNextPlayer();
        }

        /**
         * Plays the card chooseCardStrategy picks for this seat; an empty hand or no pick sends
         * QUIT to all three computer seats, which ends their threads.
         */
        private void playOneCard()
        {
            // Display Debug Information
            Logger.debug(TAG, "playOneCard - Current Player : " + playerCardsPlace.name());

            // Check if needed Card is Available
            if (getCardsColumn(playerCardsPlace, 0).size() == 0)
            {
                //
                Logger.debug(TAG, "Game is Finished");
                postActionQuit(CardsPlace.WEST_CARDS);
                postActionQuit(CardsPlace.NORTH_CARDS);
                postActionQuit(CardsPlace.EAST_CARDS);
                return;
            }

            // Execute the AI Strategy
            CardView cardView = chooseCardStrategy(playerCardsPlace);
            if (cardView != null)
            {
                playerPlayOneCard(cardView);
            }
            else
            {
                // No card to play
                Logger.debug(TAG, "Game is Finished");

                postActionQuit(CardsPlace.WEST_CARDS);
                postActionQuit(CardsPlace.NORTH_CARDS);
                postActionQuit(CardsPlace.EAST_CARDS);
            }

        }

        /**
         * Polls the seat's queue once a second; a timeout returns null and polls again. CONTINUE
         * runs the action for the phase at that moment, so the same action means first bid, second
         * bid or playing a card.
         */
        @Override
        public void run()
        {
            // Display
            Logger.debug(TAG, "Player : " + playerCardsPlace.toString() + " Started");
            String command = "";

            do
            {
                try
                {
                    // Take the Current
                    PlayerAction action = playerQueue.poll(1000, TimeUnit.MILLISECONDS);

                    //
                    if (action != null)
                    {
                        //
                        command = action.getCommand();
                        Logger.debug(TAG, "Player : " + playerCardsPlace.toString() + " command (" + getCardGamePhase().name() + ")");

                        //
                        if (PlayerAction.QUIT.equals(command))
                        {
                            Logger.debug(TAG, "Player : " + playerCardsPlace.toString() + " Quit");
                            return;
                        }

                        // Execute the Bid/Play
                        if (PlayerAction.CONTINUE.equals(command))
                        {
                            // Check the Phase
                            switch (getCardGamePhase())
                            {
                                //
                                case FIRST_BID:
                                    firstBid();
                                    break;
                                //
                                case SECOND_BID:
                                    secondBid();
                                    break;
                                //
                                case GAME:
                                    // Execute one Card
                                    playOneCard();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                catch (final InterruptedException e)
                {
                    // Log
                    Logger.error(TAG, "Exception", e);
                    // An interrupt is logged and shown, then polling resumes; only a QUIT ends the
                    // loop.
                    ToastUtils.showLong(BeloteStandard.this.getActivity(), BeloteStandard.this, e);
                }
            }
            while (!PlayerAction.QUIT.equals(command));
            Logger.debug(TAG, "Player : " + playerCardsPlace.toString() + " Ended");
        }
    }

    /**
     * Card Square
     */
    public class CardSquare extends UIRunnableWait
    {
        /**
         * Builds one of the nine table squares on the UI thread: it sets the matching card space's
         * bounds, adds a shaded background and a card-sized SVG picture, and for the center and
         * seat squares adds two buttons.
         */
        private final String    TAG = CardSquare.class.getSimpleName();
        /**
         * Template whose SVG document size sets the picture size and the button width.
         */
        private CardSvgBmp      cardSvgBmp;
        private int             row, column;

        public CardSquare(final int column, final int row, final CardSvgBmp cardSvgBmp)
        {
            this.column = column;
            this.row = row;
            this.cardSvgBmp = cardSvgBmp;
        }

        @Override
        public void process(final Activity activity)
        {
            //
            Logger.trace(TAG, "Process");

            //
            int cardsPlaceId = 0;
            // Rows split the height in thirds; the columns below take a quarter, a half and a
            // quarter of the width.
            int width = getRootWidth() / 3;
            int height = getRootHeight() / 3;

            // Column Width
            if (column == 2)
            {
                width = getRootWidth() / 4;
            }
            else if (column == 1)
            {
                width = getRootWidth() / 2;
            }
            else if (column == 0)
            {
                width = getRootWidth() / 4;
            }

            //
            final int x = column * width;
            // x follows the uneven widths only roughly; the value below, xx, gives each column's
            // real left edge.
            final int y = row * height;

            // Column Position
            int xx = x;
            // With a root width of 1000 the columns cover 0-249, 250-749 and 750-999; with a
            // height of 900 each row is 300 high, so the center square spans 250-749 by 300-599.
            if (column == 2)
            {
                xx = getRootWidth() * 3 / 4;
            }
            else if (column == 1)
            {
                xx = getRootWidth() * 1 / 4;
            }
            else if (column == 0)
            {
                xx = 0;
            }

            // Compute Card Position
            final int top = y, left = xx, right = left + width - 1, bottom = top + height - 1;

            // Reference the Columns Place Space
            if (column == 0 && row == 0)
            {
                // Upper Left
                cardsPlaceId = R.id.upperleft;

                //
                getWestTricksSpace().setLeft(0, left);
                // Upper left holds West's trick stack, which also receives East's tricks.
                getWestTricksSpace().setRight(0, right);
                getWestTricksSpace().setTop(0, top);
                getWestTricksSpace().setBottom(0, bottom);
                getWestTricksSpace().setVertSpace(0, 0);
            }
            else if (column == 1 && row == 0)
            {
                // Upper Center
                cardsPlaceId = R.id.uppercenter;

                //
                getNorthCardsSpace().setLeft(0, left);
                // Upper center holds North's hand.
                getNorthCardsSpace().setRight(0, right);
                getNorthCardsSpace().setTop(0, top);
                getNorthCardsSpace().setBottom(0, bottom);
                getNorthCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 2 && row == 0)
            {
                // Upper Right
                cardsPlaceId = R.id.upperright;

                //
                getDrawCardsSpace().setLeft(0, left);
                // Upper right holds the draw pile.
                getDrawCardsSpace().setRight(0, right);
                getDrawCardsSpace().setTop(0, top);
                getDrawCardsSpace().setBottom(0, bottom);
                getDrawCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 0 && row == 1)
            {
                // Center Left
                cardsPlaceId = R.id.centerleft;

                //
                getWestCardsSpace().setLeft(0, left);
                getWestCardsSpace().setRight(0, right);
                getWestCardsSpace().setTop(0, top);
                getWestCardsSpace().setBottom(0, bottom);
                getWestCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 1 && row == 1)
            {
                // Center Center
                cardsPlaceId = R.id.centercenter;

                //
                getGameCardsSpace().setLeft(0, left);
                // The center square holds the game cards: the face-up card while bidding, then the
                // current trick.
                getGameCardsSpace().setRight(0, right);
                getGameCardsSpace().setTop(0, top);
                getGameCardsSpace().setBottom(0, bottom);
                getGameCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 2 && row == 1)
            {
                // Center Right
                cardsPlaceId = R.id.centerright;

                //
                getEastCardsSpace().setLeft(0, left);
                getEastCardsSpace().setRight(0, right);
                getEastCardsSpace().setTop(0, top);
                getEastCardsSpace().setBottom(0, bottom);
                getEastCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 0 && row == 2)
            {
                // Lower Left
                cardsPlaceId = R.id.lowerleft;

                //
                getSouthTricksSpace().setLeft(0, left);
                // Lower left holds South's trick stack, which also receives North's tricks.
                getSouthTricksSpace().setRight(0, right);
                getSouthTricksSpace().setTop(0, top);
                getSouthTricksSpace().setBottom(0, bottom);
                getSouthTricksSpace().setVertSpace(0, 0);
            }
            else if (column == 1 && row == 2)
            {
                // Lower Center
                cardsPlaceId = R.id.lowercenter;

                //
                getSouthCardsSpace().setLeft(0, left);
                // Lower center holds South's hand; lower right has no card space.
                getSouthCardsSpace().setRight(0, right);
                getSouthCardsSpace().setTop(0, top);
                getSouthCardsSpace().setBottom(0, bottom);
                getSouthCardsSpace().setVertSpace(0, 0);
            }
            else if (column == 2 && row == 2)
            {
                // Lower Right
                cardsPlaceId = R.id.lowerright;
            }

            // Display the Background
            final ImageView backGroundView = new ImageView(BeloteStandard.this.getActivity());
            // The shaded view carries the square's id so changeBackground and resetBackground can
            // find it; the picture view added next has no id.
            backGroundView.setX(left);
            backGroundView.setY(top);
            backGroundView.setId(cardsPlaceId);
            // (column + row) % 2 alternates like a checkerboard: corners and center get shade 0,
            // the four seat squares shade 1.
            backGroundView.setImageBitmap(getBackGroundBitmap(width, height, (column + row) % 2));
            getGameLayout().addView(backGroundView);

            // Display the Image
            final ImageView backImageView = new ImageView(BeloteStandard.this.getActivity());
            backImageView.setX(left);
            backImageView.setY(top);

            //
            final Bitmap bmp = Bitmap.createBitmap((int) cardSvgBmp.getSvg().getDocumentWidth(), (int) cardSvgBmp.getSvg().getDocumentHeight(), Bitmap.Config.ARGB_8888);
            final Resources resources = BeloteStandard.this.getActivity().getResources();

            // Zero ids mean the square has no picture or no buttons.
            int svgResource = 0;
            int buttonId = 0, buttonText = 0;
            int buttonNumberId = 0, buttonNumberText = 0;

            // Background and Buttons of each square
            if (column == 0 && row == 0)
            {
                svgResource = R.raw.background_two_svg;
            }
            else if (column == 1 && row == 0)
            {
                // Background Spades
                svgResource = R.raw.background_spades_svg;
                buttonId = R.id.northone;
                buttonText = R.string.north;
                buttonNumberId = R.id.northtwo;
                buttonNumberText = R.string.empty;
            }
            else if (column == 2 && row == 0)
            {
                // Background Joker
                svgResource = R.raw.background_joker_svg;
            }
            else if (column == 0 && row == 1)
            {
                // Background Clubs
                svgResource = R.raw.background_clubs_svg;
                buttonId = R.id.westone;
                buttonText = R.string.west;
                buttonNumberId = R.id.westtwo;
                buttonNumberText = R.string.empty;
            }
            else if (column == 1 && row == 1)
            {
                // Center Row : Take / Pass
                svgResource = R.raw.background_center_svg;
                // The center square's buttons are Take (centerone) and Pass (centertwo), the two
                // ids onClick acts on.
                buttonId = R.id.centerone;
                buttonText = R.string.take;
                buttonNumberId = R.id.centertwo;
                buttonNumberText = R.string.pass;
            }
            else if (column == 2 && row == 1)
            {
                // Background Diamonds
                svgResource = R.raw.background_diamonds_svg;
                buttonId = R.id.eastone;
                buttonText = R.string.east;
                buttonNumberId = R.id.easttwo;
                buttonNumberText = R.string.empty;
            }
            else if (column == 0 && row == 2)
            {
                svgResource = R.raw.background_one_svg;
            }
            else if (column == 1 && row == 2)
            {
                // Background Hearts
                svgResource = R.raw.background_hearts_svg;
                buttonId = R.id.southone;
                buttonText = R.string.south;
                buttonNumberId = R.id.southtwo;
                buttonNumberText = R.string.empty;
            }

            try
            {
                // Display Background Image
                if (svgResource != 0)
                {

                    // The SVG is resized to the template's document size before rendering, so it
                    // fills a bitmap exactly one card in size.
                    SVG svgStart = SVG.getFromResource(resources, svgResource);

                    // Resize Initial SVG
                    svgStart.setDocumentWidth(cardSvgBmp.getSvg().getDocumentWidth());
                    svgStart.setDocumentHeight(cardSvgBmp.getSvg().getDocumentHeight());

                    Logger.debug(TAG, "Initial Size : " + svgStart.getDocumentWidth() + "/" + svgStart.getDocumentHeight());
                    Logger.debug(TAG, "Computed Size : " + cardSvgBmp.getSvg().getDocumentWidth() + "/" + cardSvgBmp.getSvg().getDocumentHeight());

                    //
                    Canvas bmpCanvas = new Canvas(bmp);
                    // Starts from a fully transparent canvas so the shaded background shows around
                    // the picture.
                    bmpCanvas.drawARGB(0, 0, 0, 0);

                    // Transform SVG to Canvas
                    svgStart.renderToCanvas(bmpCanvas);
                }
                else
                {
                    // A square without an SVG keeps an empty bitmap over its background.
                    Logger.debug(TAG, "Only Erasing Background" + column);
                }
            }
            catch (final CardsCatchableException | SVGParseException e)
            {
                // Write Error to Log
                Logger.error(TAG, "Exception :", e);
                // A parse or catchable error leaves the bitmap blank, and the square is still
                // added.
                ToastUtils.showLong(BeloteStandard.this.getActivity(), BeloteStandard.this, e);
            }

            // Set the Background View
            backImageView.setImageBitmap(bmp);

            // Add the Image
            getGameLayout().addView(backImageView);

            // Compute Difference
            final int deltaX = right - left - (int) cardSvgBmp.getSvg().getDocumentWidth();
            // Free space left in the square beside and below the card-sized picture; deltaX picks
            // between the two landscape positions and deltaY sets the second button's portrait
            // offset.
            final int deltaY = bottom - top - (int) cardSvgBmp.getSvg().getDocumentHeight();

            // Buttons
            if (buttonId != 0 && buttonNumberId != 0)
            {
                // Create the Button
                final Button button = new Button(BeloteStandard.this.getActivity());
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                button.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Each button is one card wide; its height wraps the text.
                button.getLayoutParams().width = (int) cardSvgBmp.getSvg().getDocumentWidth();
                button.setId(buttonId);

                // Position
                if (getRootHeight() >= getRootWidth())
                {
                    // Portrait Mode
                    button.setX(left);
                    // Portrait puts the button under the picture; landscape puts it beside the
                    // picture, three card widths in when the free width exceeds three card widths.
                    // A 1000-wide landscape root gives a center square from 250 to 749; with a
                    // 100-wide card, deltaX = 399 > 300, so the button goes at left + 300.
                    button.setY(top + cardSvgBmp.getSvg().getDocumentHeight());
                }
                else
                {
                    // Landscape Mode
                    if (deltaX > cardSvgBmp.getSvg().getDocumentWidth() * 3)
                    {
                        button.setX(left + cardSvgBmp.getSvg().getDocumentWidth() * 3);
                        button.setY(top);
                    }
                    else
                    {
                        button.setX(left + cardSvgBmp.getSvg().getDocumentWidth());
                        button.setY(top);
                    }

                }
                // Add some Padding
                button.setPadding(4, 4, 4, 4);

                // Display some Text
                button.setTypeface(null, Typeface.BOLD);
                // Both buttons report clicks to this game's onClick.
                button.setText(buttonText);
                button.setVisibility(View.VISIBLE);

                // Add the Button
                getGameLayout().addView(button);

                //
                button.setOnClickListener(BeloteStandard.this);

                // Create the Button
                final Button buttonNumber = new Button(BeloteStandard.this.getActivity());
                buttonNumber.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                buttonNumber.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonNumber.getLayoutParams().width = (int) cardSvgBmp.getSvg().getDocumentWidth();
                buttonNumber.setId(buttonNumberId);

                // Position
                if (getRootHeight() >= getRootWidth())
                {
                    // Portrait Mode
                    buttonNumber.setX(left);
                    // The second button sits half the free height lower in portrait, and half a
                    // card height down in landscape.
                    buttonNumber.setY(top + cardSvgBmp.getSvg().getDocumentHeight() + deltaY / 2);
                }
                else
                {
                    // Landscape Mode
                    if (deltaX > cardSvgBmp.getSvg().getDocumentWidth() * 3)
                    {
                        buttonNumber.setX(left + cardSvgBmp.getSvg().getDocumentWidth() * 3);
                        buttonNumber.setY(top + cardSvgBmp.getSvg().getDocumentHeight() / 2);
                    }
                    else
                    {
                        buttonNumber.setX(left + cardSvgBmp.getSvg().getDocumentWidth());
                        buttonNumber.setY(top + cardSvgBmp.getSvg().getDocumentHeight() / 2);
                    }
                }
                // Add some Padding
                buttonNumber.setPadding(4, 4, 4, 4);

                // Display some Text
                buttonNumber.setTypeface(null, Typeface.BOLD);
                buttonNumber.setText(buttonNumberText);
                buttonNumber.setVisibility(View.VISIBLE);
                // Add the Button
                getGameLayout().addView(buttonNumber);

                //
                buttonNumber.setOnClickListener(BeloteStandard.this);

            }

            // Request Parent Layout
            requestParentLayout();

            //
            Logger.trace(TAG, "Process End");
        }

        @Override
        public String toString()
        {
            return getClass().getSimpleName() + "={column=" + column + "}";
        }

        @Override
        public void run()
        {
            // process and notifyUI run inside the same monitor, and an error in process still
            // reaches notifyUI.
            synchronized (this)
            {
                try
                {
                    process(BeloteStandard.this.getActivity());
                }
                catch (final CardsCatchableException e)
                {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(BeloteStandard.this.getActivity(), BeloteStandard.this, e);
                }
                notifyUI();
            }
        }
    }

    /**
     * Card Deck Player Cards
     */
    public class CardDeckPlayerCards extends UIRunnableWait
    {
        /**
         * Places one dealt card on the UI thread: it reuses the CardView held for that card or
         * creates one, positions it for its place and adds it to the game layout; process() reads
         * the view back through getCardView after the runnable has run.
         */
        private final String TAG = CardDeckPlayerCards.class.getSimpleName();

        private Card         card;
        private int          index;
        private float        maxHeight;
        private CardsPlace   cardsPlace;
        /**
         * Null until process has run.
         */
        private CardView     cardView;

        public CardDeckPlayerCards(final Card card, final int index, final float maxHeight, final CardsPlace cardsPlace)
        {
            this.card = card;
            this.index = index;
            this.maxHeight = maxHeight;
            this.cardsPlace = cardsPlace;
        }

        @Override
        public void process(final Activity activity)
        {
            //
            Logger.trace(TAG, "Process");

            // Search the Card in the Current Column
            cardView = CardViewList.searchByCardNumber(card);

            //
            final CardsColumn column = getCardsColumn(cardsPlace, 0);

            //
            float x = column.getLeft();
            // Other places use the column's top-left corner; a hand takes its x from the matching
            // position method with the current column size as index, so each new card of a hand
            // lands one step past the previous one.
            float y = column.getTop();

            //
            if (cardsPlace.equals(CardsPlace.SOUTH_CARDS))
            {
                x = southCardsPositionX(0, column.size());
            }
            else if (cardsPlace.equals(CardsPlace.NORTH_CARDS))
            {
                x = northCardsPositionX(0, column.size());
            }
            else if (cardsPlace.equals(CardsPlace.WEST_CARDS))
            {
                x = westCardsPositionX(0, column.size());
            }
            else if (cardsPlace.equals(CardsPlace.EAST_CARDS))
            {
                x = eastCardsPositionX(0, column.size());
            }

            //
            Logger.debug(TAG, "x =" + x + "/" + y);

            //
            if (cardView == null)
            {
                // Create the Card View when necessary
                cardView = new CardView(BeloteStandard.this.getActivity(), BeloteStandard.this, card, cardsPlace, 0);

                //
                cardView.draw(card.getCardResource(), BeloteStandard.this.getRootWidth(), BeloteStandard.this.getRootHeight(), x, y, 5, 0.9f, maxHeight);

                // Finally Add to the List of Views
                CardViewList.add(cardView);
            }
            else
            {
                //
                cardView.useView(BeloteStandard.this.getActivity(), BeloteStandard.this, card, cardsPlace, 0);

                //
                cardView.draw(card.getCardResource(), BeloteStandard.this.getRootWidth(), BeloteStandard.this.getRootHeight(), x, y, 5, 0.9f, maxHeight);

                //
                cardView.setX(x);
                // A reused view is moved to the new spot and its initial position updated to
                // match.
                cardView.setY(y);
                cardView.setInitialPosition(x, y);
            }

            //
            if (cardView.getParent() != null)
            {
                // An Android view can have only one parent, so a view still attached to a
                // RelativeLayout is removed before addView.
                if (cardView.getParent() instanceof RelativeLayout)
                {
                    Logger.debug(TAG, "Remove from Old Parent :" + cardView.toString());
                    ((RelativeLayout) cardView.getParent()).removeView(cardView);
                }
            }

            // Still attached to another parent
            if (cardView.getParent() != null)
            {
                Logger.error(TAG, "Already has parent", new CardsFatalException("Parent : " + cardView.getParent().getClass().getCanonicalName()));
            }

            //
            getGameLayout().addView(cardView);
            // The layout is resized to fit the added card view.
            resizeLayoutFromCardView(cardView);

            //
            Logger.trace(TAG, "Process End");
        }

        @Override
        public void run()
        {
            synchronized (this)
            {
                try
                {
                    process(BeloteStandard.this.getActivity());
                }
                catch (final CardsCatchableException e)
                {
                    Logger.error(TAG, "Run Exception : ", e);
                    ToastUtils.showLong(BeloteStandard.this.getActivity(), BeloteStandard.this, e);
                }
                notifyUI();
            }
        }

        @Override
        public String toString()
        {
            return getClass().getSimpleName() + "=(card=" + card.toString() + ")";
        }

        /**
         * Returns null until process has run on the UI thread.
         */
        public CardView getCardView()
        {
            return cardView;
        }
    }

}
