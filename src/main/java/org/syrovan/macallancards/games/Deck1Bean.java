/*
 * Holds the state that card game decks share: the board itself lives in a DeckSpace, reached
 * through accessors that pass straight through to it, while view references, timing, hints, backup
 * and animation fields live on this abstract Thread subclass. The public constructor is the only
 * way in, and it fills every field with a start value; the speed ratio is set before
 * calculateTimes runs. setDeckSubState also sets the coarse DeckState. A one-permit Semaphore and
 * a lock around the animation counter manage shared access, and setNumberOfMove stamps
 * lastMoveTime and marks that a backup is due.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.DeckSpace;
import org.syrovan.macallancards.cardsclass.Hints;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.DeckState;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

// Common functions for all Cards Game
public abstract class Deck1Bean extends Thread implements IDeck1Bean {

    public static final int SLEEP_BEFORE_DIALOG = 250; // starting a Dialog
                                // needs a small
                                // delay
    public static final String WINNED = "Winned";
    /**
     * These public string names are not read anywhere in this class.
     */
    public static final String LOST = "Lost";
    public static final String BEST_TIME = "BestTime";
    public static final String BEST_MOVE = "BestMove";
    public static final String SCORE_POINTS = "ScorePoints";
    public static final String COUNT_BEST_TIME = "CountBestTime";
    public static final String COUNT_BEST_MOVE = "CountBestMove";
    public static final String COUNT_SCORE_POINTS = "CountScorePoints";
    public static final String DATE_BEST_TIME = "DateBestTime";
    public static final String DATE_BEST_MOVE = "DateBestMove";
    public static final String DATE_SCORE_POINTS = "DateScorePoints";
    public static final String SCORE_POINTS_GAME = "ScorePointsGame";
    public static final String BEST_TIME_GAME = "BestTimeGame";
    public static final String BEST_MOVE_GAME = "BestMoveGame";
    public static final String SCORE_POINTS_DEALER = "ScorePointsDealer";
    public static final String BEST_TIME_DEALER = "BestTimeDealer";
    public static final String BEST_MOVE_DEALER = "BestMoveDealer";

    private static final String TAG = Deck1Bean.class.getSimpleName();

    public static final int NUMBER_OF_CARDS_BY_COLOR = 13;
    // delay to inact deck if no activity
    public static final long INACTIVITY_DELAY = 10000L;
    // delay to backup solitaire, in milliseconds
    public static final long BACKUP_DELAY = 30000L;
    // duration to backup solitaire, in milliseconds
    public static final long BACKUP_DURATION = 100L;

    // to avoid multiple call for disable/enable
    private int animationDepth;
    // and synchronize it
    private String animationDepthLock = TAG + ".animationDepth";
    /**
     * With one permit this works as a mutual-exclusion gate: at most one holder at a time, as long
     * as every release follows a successful acquire.
     */
    private Semaphore semaphore = new Semaphore(1);

    private Activity activity ;
    private Context context;
    // layout
    private ViewGroup gameLayout;
    private int rootWidth;
    private int rootHeight;
    // add a column before second solitaire with
    // one king
    private boolean addCardColumn;
    // no automatic move
    private boolean stopStateDeck;
    // playing a random game
    private boolean playerEnabled;
    // fill some CardsSpace on re-creation of Deck
    private boolean arrangePlaceAfterCreate;
    /**
     * The constructor and every setNumberOfMove call set this flag to true; only setNeedBackup
     * clears it.
     */
    private boolean needBackup;
    private boolean gameLoaded;
    // main state
    private DeckState deckState;
    /**
     * Kept in step with deckState only through setDeckSubState; setDeckState changes the coarse
     * state alone, so the two can disagree afterwards.
     */
    private DeckSubState deckSubState;
    // manage hints
    private int timeBase;
    private boolean hintsSearched;
    /**
     * Index into hintsList; it starts at 0 and no setter checks it against the list size.
     */
    private int hintsIndex;
    private List<Hints> hintsList;
    // game speed
    private int speedRatio;
    /**
     * These five delays are recomputed together by calculateTimes from timeBase and speedRatio, so
     * setting one directly lasts only until the next recompute.
     */
    private int sleepBetweenStepMove;
    private int sleepWhenComplete;
    private int sleepWhenDraw;
    private int sleepWhenUnCover;
    private int sleepBetweenHintsSteps;
    /**
     * The constructor sets this to 15.
     */
    private int maxStepsNumber;
    // Automatic Move
    private boolean autoMoveInProgress;
    // Inactivity
    private long inactivityDelay; // in milliseconds
    /**
     * Epoch milliseconds of the latest setNumberOfMove call; it stays 0 until the first move,
     * because the constructor writes the move count on deckSpace directly.
     */
    private long lastMoveTime;
    // backup
    private long backupDelay; // in milliseconds
    private long lastBackupTime;
    private boolean backuping;
    // tricks
    private DeckSpace deckSpace;
    /**
     * Null until cloneDeckSpace runs; it then holds whatever DeckSpace.clone returned, separate
     * from the live deckSpace field.
     */
    private DeckSpace deckSpaceClone;
    // drag drop
    private boolean dragging;

    //region getters/setters
    public CardsSpace getDoneCardsSpace() { return getDeckSpace().getDoneCardsSpace(); }
    /**
     * The board accessors pass through to the current deckSpace, so after setDeckSpace they read
     * and write the newly installed object, never deckSpaceClone.
     */
    public void setDoneCardsSpace(CardsSpace doneCardsSpace) {
        getDeckSpace().setDoneCardsSpace(doneCardsSpace);
    }
    public CardsSpace getFreeCellsSpace() { return getDeckSpace().getFreeCellsSpace(); }
    public void setFreeCellsSpace(CardsSpace freeCellsSpace) {
        getDeckSpace().setFreeCellsSpace(freeCellsSpace);
    }
    public boolean isGameLoaded() { return gameLoaded; }
    public void setGameLoaded(boolean gameLoaded) { this.gameLoaded = gameLoaded; }
    public Semaphore getSemaphore() { return semaphore; }
    public void setSemaphore(Semaphore semaphore) { this.semaphore = semaphore; }
    /**
     * Returns at once: true if the single permit was free and is now held, false if another holder
     * has it.
     */
    public boolean semaphoreTryAcquire() { 
    	return semaphore.tryAcquire(1);
    }
    /**
     * Blocks until the permit is free; it returns false if the thread is interrupted or a
     * CardsCatchableException reaches the catch, and in those cases no permit is held and the
     * caller must not release.
     */
    public boolean semaphoreAcquire() { 
    	boolean result = false;
    	try {
    		semaphore.acquire(1);
    		result = true;
		} catch (CardsCatchableException|InterruptedException e) {
			result = false;
		}
    	return result;
    }
    /**
     * Adds a permit with no check of ownership, so a release without a matching acquire lets two
     * holders in at once.
     */
    public void semaphoreRelease() { semaphore.release(1); }

    public DeckSubState getDeckSubState() { return deckSubState; }
    /**
     * Stores the sub-state, then derives the coarse state: every B_ value gives BUZY, while I_DONE
     * and any other value give IDLE. A null argument throws from the switch before deckState
     * changes.
     */
    public void setDeckSubState(DeckSubState deckSubState) {
        this.deckSubState = deckSubState;
        switch (deckSubState) {
            case B_BACKUP:
            case B_MOVING:
            case B_DRAG:
            case B_DROP:
            case B_DRAWING:
            case B_STARTING:
            case B_UNDOING:
                deckState = DeckState.BUZY;
                break;
            case I_DONE:
            default:
                deckState = DeckState.IDLE;
                break;
        }
    }
    public DeckState getDeckState() { return deckState; }
    /**
     * Writes only the coarse state; deckSubState keeps its old value.
     */
    public void setDeckState(DeckState deckState) {
        this.deckState = deckState;
    }
    public CardsSpace getDrawCardsSpace() { return getDeckSpace().getDrawCardsSpace(); }
    public void setDrawCardsSpace(CardsSpace drawCardsSpace) {
        getDeckSpace().setDrawCardsSpace(drawCardsSpace);
    }
    public CardsSpace getSeenCardsSpace() { return getDeckSpace().getSeenCardsSpace(); }
    public void setSeenCardsSpace(CardsSpace seenCardsSpace) {
        getDeckSpace().setSeenCardsSpace(seenCardsSpace);
    }
    public long getStartPlayed() {
        return getDeckSpace().getStartPlayed();
    }
    public void setStartPlayed(long startPlayed) { getDeckSpace().setStartPlayed(startPlayed); }
    public long getTimePlayed() {
        return getDeckSpace().getTimePlayed();
    }
    public void setTimePlayed(long timePlayed) { getDeckSpace().setTimePlayed(timePlayed); }
    public int getNumberOfMove() {
        return getDeckSpace().getNumberOfMove();
    }
    /**
     * Besides storing the count, it marks that a backup is due and records the current time as
     * lastMoveTime, so each counted move also resets the inactivity clock.
     */
    public void setNumberOfMove(int numberOfMove) {
        getDeckSpace().setNumberOfMove(numberOfMove);
        needBackup = true;
        lastMoveTime = new Date().getTime();
    }
    public LinkedList<UndoAction> getUndoActionLinkedList() {
        return getDeckSpace().getUndoActionLinkedList();
    }
    public void setUndoActionLinkedList(LinkedList<UndoAction> undoActionLinkedList) {
        getDeckSpace().setUndoActionLinkedList(undoActionLinkedList);
    }
    public boolean isArrangePlaceAfterCreate() {
        return arrangePlaceAfterCreate;
    }
    public void setArrangePlaceAfterCreate(boolean arrangePlaceAfterCreate) {
        this.arrangePlaceAfterCreate = arrangePlaceAfterCreate;
    }
    public long getGameNumber() {
        return getDeckSpace().getGameNumber();
    }
    public void setGameNumber(long gameNumber) {
        getDeckSpace().setGameNumber(gameNumber);
    }
    public boolean isStopStateDeck() { return stopStateDeck; }
    public void setStopStateDeck(boolean stopStateDeck) { this.stopStateDeck = stopStateDeck; }
    public boolean isAddCardColumn() { return addCardColumn; }
    public void setAddCardColumn(boolean addCardColumn) {
        this.addCardColumn = addCardColumn;
    }
    public java.util.List<Card> getListOfCards() { return getDeckSpace().getListOfCards(); }
    public void setListOfCards(List<Card> listOfCards) {
        getDeckSpace().setListOfCards(listOfCards);
    }
    public CardsSpace getGameCardsSpace() { return getDeckSpace().getGameCardsSpace(); }
    public void setGameCardsSpace(CardsSpace gameCardsSpace) {
        getDeckSpace().setGameCardsSpace(gameCardsSpace);
    }
    public int getRootWidth() { return rootWidth; }
    public void setRootWidth(int rootWidth) { this.rootWidth = rootWidth; }
    public int getRootHeight() { return rootHeight; }
    public void setRootHeight(int rootHeight) { this.rootHeight = rootHeight; }
    public ViewGroup getGameLayout() { return gameLayout; }
    public void setGameLayout(ViewGroup gameLayout) { this.gameLayout = gameLayout; }
    public Activity getActivity() { return activity; }
    public void setActivity(Activity activity) { this.activity = activity; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public GameLevel getGameLevel() { return getDeckSpace().getGameLevel(); }
    /**
     * Converts the name with Utils.gameLevelFromName before storing it, so the stored level is
     * whatever that lookup returns.
     */
    public void setGameLevel(String gameLevel) {
        getDeckSpace().setGameLevel(Utils.gameLevelFromName(gameLevel));
    }
    public void setGameLevel(GameLevel gameLevel) { getDeckSpace().setGameLevel(gameLevel); }
    public int getScorePoints() {
        return getDeckSpace().getScorePoints();
    }
    public void setScorePoints(int scorePoints) {
    	Logger.debugDeck1(TAG, "setScorePoints :" + scorePoints);
        getDeckSpace().setScorePoints(scorePoints);
    }
    public List<Hints> getHintsList() { return hintsList; }
    public void setHintsList(List<Hints> hintsList) { this.hintsList = hintsList; }
    public int getHintsIndex() { return hintsIndex; }
    public void setHintsIndex(int hintsIndex) { this.hintsIndex = hintsIndex; }
    public boolean isHintsSearched() { return hintsSearched; }
    public void setHintsSearched(boolean hintsSearched) {
        this.hintsSearched = hintsSearched;
    }
    public int getTimeBase() { return timeBase; }
    public void setTimeBase(int timeBase) { this.timeBase = timeBase; }
    /**
     * Uses integer division by speedRatio, so speedRatio must not be 0. With timeBase 20 and ratio
     * 1 the delays are move 20, complete 100, draw 20, uncover 40 and hints 400; with ratio 3 they
     * become 6, 33, 6, 13 and 133.
     */
    public void calculateTimes() {
        setSleepBetweenStepMove(getTimeBase() / getSpeedRatio());
        setSleepWhenComplete(getTimeBase() * 5 / getSpeedRatio());
        setSleepWhenDraw(getTimeBase() / getSpeedRatio());
        setSleepWhenUnCover(getTimeBase() * 2 / getSpeedRatio());
        setSleepBetweenHintsSteps(getTimeBase() * 20 / getSpeedRatio());
    }
    /**
     * Stores timeBase first, because the no-argument version reads it through getTimeBase.
     */
    public void calculateTimes(int timeBase) {
        setTimeBase(timeBase);
        calculateTimes();
    }
    public int getMaxStepsNumber() { return maxStepsNumber; }
    public void setMaxStepsNumber(int maxStepsNumber) {
        this.maxStepsNumber = maxStepsNumber;
    }
    public int getSleepBetweenStepMove() { return sleepBetweenStepMove; }
    public void setSleepBetweenStepMove(int sleepBetweenStepMove) {
        this.sleepBetweenStepMove = sleepBetweenStepMove;
    }
    public int getSleepWhenComplete() { return sleepWhenComplete; }
    public void setSleepWhenComplete(int sleepWhenComplete) {
        this.sleepWhenComplete = sleepWhenComplete;
    }
    public int getSleepWhenDraw() { return sleepWhenDraw; }
    public void setSleepWhenDraw(int sleepWhenDraw) {
        this.sleepWhenDraw = sleepWhenDraw;
    }
    public int getSleepWhenUnCover() { return sleepWhenUnCover; }
    public void setSleepWhenUnCover(int sleepWhenUnCover) {
        this.sleepWhenUnCover = sleepWhenUnCover;
    }
    public int getSleepBetweenHintsSteps() { return sleepBetweenHintsSteps; }
    public void setSleepBetweenHintsSteps(int sleepBetweenHintsSteps) {
        this.sleepBetweenHintsSteps = sleepBetweenHintsSteps;
    }
    public int getSpeedRatio() { return speedRatio; }
    public void setSpeedRatio(int speedRatio) { this.speedRatio = speedRatio; }
    public boolean isAutoMoveInProgress() { return autoMoveInProgress; }
    public void setAutoMoveInProgress(boolean autoMoveInProgress) {
        this.autoMoveInProgress = autoMoveInProgress;
    }
    public boolean isNeedBackup() { return needBackup; }
    public void setNeedBackup(boolean needBackup) { this.needBackup = needBackup; }
    public long getLastMoveTime() { return lastMoveTime; }
    public void setLastMoveTime(long lastMoveTime) {
        this.lastMoveTime = lastMoveTime;
    }
    public long getInactivityDelay() { return inactivityDelay; }
    public void setInactivityDelay(long inactivityDelay) {
        this.inactivityDelay = inactivityDelay;
    }
    public CardsSpace getNorthCardsSpace() { return getDeckSpace().getNorthCardsSpace(); }
    public void setNorthCardsSpace(CardsSpace northCardsSpace) {
        getDeckSpace().setNorthCardsSpace(northCardsSpace);
    }
    public CardsSpace getEastCardsSpace() {
        return getDeckSpace().getEastCardsSpace();
    }
    public void setEastCardsSpace(CardsSpace eastCardsSpace) {
        getDeckSpace().setEastCardsSpace(eastCardsSpace);
    }
    public CardsSpace getSouthCardsSpace() {
        return getDeckSpace().getSouthCardsSpace();
    }
    public void setSouthCardsSpace(CardsSpace southCardsSpace) {
        getDeckSpace().setSouthCardsSpace(southCardsSpace);
    }
    public CardsSpace getWestCardsSpace() {
        return getDeckSpace().getWestCardsSpace();
    }
    public void setWestCardsSpace(CardsSpace westCardsSpace) {
        getDeckSpace().setWestCardsSpace(westCardsSpace);
    }
    public CardsSpace getNorthTricksSpace() { return getDeckSpace().getNorthTricksSpace(); }
    public void setNorthTricksSpace(CardsSpace northTricksSpace) {
        getDeckSpace().setNorthTricksSpace(northTricksSpace);
    }
    public CardsSpace getEastTricksSpace() {
        return getDeckSpace().getEastTricksSpace();
    }
    public void setEastTricksSpace(CardsSpace eastTricksSpace) {
        getDeckSpace().setEastTricksSpace(eastTricksSpace);
    }
    public CardsSpace getSouthTricksSpace() {
        return getDeckSpace().getSouthTricksSpace();
    }
    public void setSouthTricksSpace(CardsSpace southTricksSpace) {
        getDeckSpace().setSouthTricksSpace(southTricksSpace);
    }
    public CardsSpace getWestTricksSpace() {
        return getDeckSpace().getWestTricksSpace();
    }
    public void setWestTricksSpace(CardsSpace westTricksSpace) {
        getDeckSpace().setWestTricksSpace(westTricksSpace);
    }
    public int getScorePointsUs() {
        return getDeckSpace().getScorePointsUs();
    }
    public void setScorePointsUs(int scorePointsUs) {
        getDeckSpace().setScorePointsUs(scorePointsUs);
    }
    public int getScorePointsThem() {
        return getDeckSpace().getScorePointsThem();
    }
    public void setScorePointsThem(int scorePointsThem) {
        getDeckSpace().setScorePointsThem(scorePointsThem);
    }
    public boolean isPlayerEnabled() { return playerEnabled; }
    public void setPlayerEnabled(boolean playerEnabled) {
        this.playerEnabled = playerEnabled;
    }
    public int getAnimationDepth() {
        // Reads under the same lock as the writers, and logs only when the value is not zero.
        synchronized(animationDepthLock) {
            if ( animationDepth != 0) {
            	Logger.debugDeck1(TAG, "getAnimationDepth : " + animationDepth);
            }
            return animationDepth;
        }
    }
    public void setAnimationDepth(int animationDepth) {
        synchronized(animationDepthLock) {
            this.animationDepth = animationDepth;
        }
    }
    /**
     * Increment and decrement each run under the lock, so updates from different threads are not
     * lost; every increment needs a matching decrement to bring the count back to 0.
     */
    public void incAnimationDepth() {
        synchronized(animationDepthLock) {
            animationDepth = animationDepth + 1;
        }
    }
    public void decAnimationDepth() {
        synchronized(animationDepthLock) {
            animationDepth = animationDepth - 1;
        }
    }
    public long getBackupDelay() { return backupDelay; }
    public void setBackupDelay(long backupDelay) { this.backupDelay = backupDelay; }
    public long getLastBackupTime() { return lastBackupTime; }
    public void setLastBackupTime(long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }
    public boolean isDragging() { return dragging; }
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * All three lifecycle hooks here only log; a subclass overrides them for real work.
     */
    @Override
    public void onStop(boolean force) {
       Logger.debugDeck1(TAG, "onStop");
    }

    @Override
    public void onSuspend() {
        Logger.debugDeck1(TAG, "onSuspend");
    }

    @Override
    public void onResume() {
        Logger.debugDeck1(TAG, "onResume");
    }


    /**
     * Private, so every instance must pass through the full constructor below.
     */
    private Deck1Bean() {
    }

    /**
     * The w and h arguments become rootWidth and rootHeight. The arrangePlaceAfterCreate flag is
     * stored as given, and fillNullPlaceAfterCreate only decides whether an empty card list is
     * installed.
     */
    public Deck1Bean( Activity activity, Context context, ViewGroup gameLayout, int w, int h, boolean arrangePlaceAfterCreate, boolean fillNullPlaceAfterCreate ) {
        deckSpace = new DeckSpace();
        this.activity = activity;
        this.context = context;
        this.gameLayout = gameLayout;
        this.rootWidth = w;
        this.rootHeight = h;
        // Each new deck starts with its own empty undo list.
        getDeckSpace().setUndoActionLinkedList(new LinkedList());
        addCardColumn = true;
        stopStateDeck = false;
        // -1 is the start value for the game number, before any game number is set.
        getDeckSpace().setGameNumber(-1);
        this.arrangePlaceAfterCreate = arrangePlaceAfterCreate;
        needBackup = true;
        // reset data for the game
        getDeckSpace().setNumberOfMove(0);
        // These counters are written on deckSpace directly, not through the bean setters, so
        // lastMoveTime is left at 0 here.
        getDeckSpace().setStartPlayed(0L);
        getDeckSpace().setTimePlayed(0L);
        getDeckSpace().setScorePoints(0);
        getDeckSpace().setScorePointsUs(0);
        getDeckSpace().setScorePointsThem(0);
        gameLoaded = false;
        getDeckSpace().setGameLevel(GameLevel.STANDARD);
        deckState = DeckState.IDLE;
        deckSubState = DeckSubState.I_DONE;
        semaphore = new Semaphore(1);
        hintsList = new ArrayList();
        hintsIndex = 0;
        hintsSearched = false;
        // Must come before calculateTimes, because the int field defaults to 0 and the division
        // there would throw.
        speedRatio = 1;
        // With ratio 1 this gives the delays 20, 100, 20, 40 and 400.
        calculateTimes(20);
        maxStepsNumber = 15;
        autoMoveInProgress = false;
        inactivityDelay = INACTIVITY_DELAY;
        backupDelay = BACKUP_DELAY;
        lastBackupTime = 0L;
        playerEnabled = false;
        animationDepth = 0;
        // When the flag is false, the card list is left as DeckSpace set it up.
        if (fillNullPlaceAfterCreate) {
            getDeckSpace().setListOfCards(new ArrayList());
        }
    }

    /* (non-Javadoc)
     * @see org.syrovan.macallancards.games.IDeck1Bean#cloneDeckSpace()
     */
    @Override
    public void cloneDeckSpace() { deckSpaceClone = deckSpace.clone(); }

    /**
     * @return the deckSpace
     */
    public DeckSpace getDeckSpace() {
        return deckSpace;
    }

    /**
     * @param deckSpace the deckSpace to set
     */
    public void setDeckSpace(DeckSpace deckSpace) {
        // Swaps the whole board at once; every accessor that passes through to the board uses the
        // new object from then on.
        this.deckSpace = deckSpace;
    }

    /**
     * @return the backuping
     */
    public boolean isBackuping() {
        return backuping;
    }

    /**
     * @param backuping the backuping to set
     */
    public void setBackuping(boolean backuping) {
        this.backuping = backuping;
    }

    /**
     * @return the deckSpaceClone
     */
    public DeckSpace getDeckSpaceClone() {
        // Null until cloneDeckSpace or setDeckSpaceClone sets it.
        return deckSpaceClone;
    }

    /**
     * @param deckSpaceClone the deckSpaceClone to set
     */
    public void setDeckSpaceClone(DeckSpace deckSpaceClone) {
        this.deckSpaceClone = deckSpaceClone;
    }
    //endregion
}
