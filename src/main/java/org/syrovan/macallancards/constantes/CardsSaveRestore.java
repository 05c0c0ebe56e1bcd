/*
 * String constants for saving and restoring a game: key names for each card pile, the action bar,
 * game state, Belote bidding state, counters, undo list and scores, then four version strings,
 * each set to "1.0".
 */
package org.syrovan.macallancards.constantes;

/*
 * Balises et numeros des versions pour le save/restore
 */

public class CardsSaveRestore {
	/**
	 * Pile keys follow the CardsPlace entry names in camel case, plus an allCards key.
	 */
	public static final String ALL_CARDS = "allCards";
	public static final String FREE_CELLS = "freeCells";
	public static final String DONE_CARDS = "doneCards";
	public static final String GAME_CARDS = "gameCards";
	public static final String SEEN_CARDS = "seenCards";
	public static final String DRAW_CARDS = "drawCards";
    /**
     * Belote gets one key per seat for the cards held, then one per seat for the tricks taken.
     */
    public static final String NORTH_CARDS = "northCards";
    public static final String EAST_CARDS = "eastCards";
    public static final String SOUTH_CARDS = "southCards";
    public static final String WEST_CARDS = "westCards";
    public static final String NORTH_TRICKS = "northTricks";
    public static final String EAST_TRICKS = "eastTricks";
    public static final String SOUTH_TRICKS = "southTricks";
    public static final String WEST_TRICKS = "westTricks";
	public static final String ACTION_BAR = "actionBar";
	public static final String GAME_STATE = "gameState";
    public static final String GAME_NUMBER = "gameNumber";
    public static final String GAME_LEVEL = "gameLevel";
    /**
     * Belote bidding state keys: phase, dealer, first and next player, bidder and chosen colour.
     */
    public static final String BELOTE_PHASE = "belotePhase";
    public static final String BELOTE_DEALER = "beloteDealer";
    public static final String BELOTE_FIRST_PLAYER = "beloteFirstPlayer";
    public static final String BELOTE_NEXT_PLAYER = "beloteNextPlayer";
    public static final String BELOTE_BIDDER = "beloteBidder";
    public static final String BELOTE_COLOR = "beloteColor";
	public static final String NUMBER_OF_MOVES = "numberOfMoves";
	public static final String TIME_PLAYED = "timePlayed";
	public static final String UNDO_LIST = "undoList";
	public static final String VERSION_NAME = "versionName";
	public static final String GAME_NAME = "gameName";
    /**
     * Score keys: a plain total plus an "us" and a "them" total.
     */
    public static final String SCORE_POINTS = "scorePoints";
    public static final String SCORE_POINTS_US = "scorePointsUs";
    public static final String SCORE_POINTS_THEM = "scorePointsThem";
    /**
     * Version strings stored alongside the backup, counters, status and score records.
     */
    public static final String BACKUP_VERSION = "1.0";
	public static final String COUNTERS_VERSION = "1.0";
	public static final String STATUS_VERSION = "1.0";
    public static final String SCORE_VERSION = "1.0";
}
