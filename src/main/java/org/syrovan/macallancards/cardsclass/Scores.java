/*
 * Keeps per-game statistics (wins, losses, best time, fewest moves, highest points) in the default
 * SharedPreferences and mirrors them into the static ScoresItems holders below. Every key is a
 * field name appended to Utils.getScorePrefix(gameName, gameLevel), so getScores, resetScore and
 * saveScore must use the same suffixes and value types. The save methods first reload every holder
 * through getAllScores. They then compare the new result with those fresh values and write
 * increments or new records back. The reset methods overwrite one prefix with the same defaults
 * getScores falls back to, then reload the holders.
 */
package org.syrovan.macallancards.cardsclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.games.belote.BeloteStandard;
import org.syrovan.macallancards.games.freecells.FreeCellsStandard;
import org.syrovan.macallancards.games.klondike.KlondikeStandard;
import org.syrovan.macallancards.games.spider.SpiderStandard;
import org.syrovan.macallancards.games.spider.SpiderTwoColors;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

public class Scores {
	private static final String TAG = "Scores";
	/**
	 * Shared in-memory copies, one per game and level. getScores overwrites their fields, and the
	 * save methods read them to decide increments and records, so they are only current right
	 * after a load.
	 */
	public static ScoresItems freeCellStandard = new ScoresItems();
	public static ScoresItems spiderStandard = new ScoresItems();
	public static ScoresItems spiderTwoColors = new ScoresItems();
	public static ScoresItems klondikeStandard = new ScoresItems();
	public static ScoresItems beloteStandard = new ScoresItems();
	/**
	 * Fixed numbers for the five holders above, with SCORES_COUNT giving how many there are.
	 */
	public static final int FREECELL_STANDARD = 0;
	public static final int SPIDER_STANDARD = 1;
	public static final int SPIDER_TWO_COLORS = 2;
	public static final int KLONDIKE_STANDARD = 3;
	public static final int BELOTE_STANDARD = 4;
	public static final int SCORES_COUNT = 5;

	/**
	 * Reads every stored field for one prefix into the given holder. Defaults match what
	 * resetScore writes: 0 for counters, empty string for dates, -1 for records and game numbers,
	 * and CardsPlace.NONE for dealers, which Utils.placeNametoPlace turns back into a place. Each
	 * getter's type must match the put call that wrote the key, because SharedPreferences throws
	 * ClassCastException on a mismatch. ScorePoints is an int, while BestTime and BestMove are
	 * longs.
	 */
	public static void getScores(Context context, ScoresItems scoresItems, String gameName, GameLevel gameLevel) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String scorePrefix = Utils.getScorePrefix(gameName, gameLevel);
		scoresItems.lost = settings.getInt(scorePrefix + "Lost", 0);
		scoresItems.winned = settings.getInt(scorePrefix + "Winned", 0);
		scoresItems.dateBestTime = settings.getString(scorePrefix + "DateBestTime", "");
		scoresItems.bestTime = settings.getLong(scorePrefix + "BestTime", -1);
		scoresItems.bestTimeGame = settings.getLong(scorePrefix + "BestTimeGame", -1);
		scoresItems.bestTimeDealer = Utils.placeNametoPlace(settings.getString(scorePrefix + "BestTimeDealer", CardsPlace.NONE.name()));
		scoresItems.countBestTime = settings.getInt(scorePrefix + "CountBestTime", 0);
		scoresItems.dateBestMove = settings.getString(scorePrefix + "DateBestMove", "");
		scoresItems.bestMove = settings.getLong(scorePrefix + "BestMove", -1);
		scoresItems.bestMoveGame = settings.getLong(scorePrefix + "BestMoveGame", -1);
		scoresItems.bestMoveDealer = Utils.placeNametoPlace(settings.getString(scorePrefix + "BestMoveDealer", CardsPlace.NONE.name()));
		scoresItems.countBestMove = settings.getInt(scorePrefix + "CountBestMove", 0);
		scoresItems.dateScorePoints = settings.getString(scorePrefix + "DateScorePoints", "");
		scoresItems.scorePoints = settings.getInt(scorePrefix + "ScorePoints", -1);
		scoresItems.scorePointsGame = settings.getLong(scorePrefix + "ScorePointsGame", -1);
		scoresItems.scorePointsDealer = Utils.placeNametoPlace(settings.getString(scorePrefix + "ScorePointsDealer", CardsPlace.NONE.name()));
		scoresItems.countScorePoints = settings.getInt(scorePrefix + "CountScorePoints", 0);
		// Values below 1 mean "no record yet"
		if (scoresItems.bestTime < 1) {
			scoresItems.bestTime = -1;
		}
		if (scoresItems.bestMove < 1) {
			scoresItems.bestMove = -1;
		}
		if (scoresItems.scorePoints < 1) {
			scoresItems.scorePoints = -1;
		}
	}

	public static void getFreeCellScores(Context context) {
		Scores.getScores(context, freeCellStandard, FreeCellsStandard.GAME_NAME, GameLevel.STANDARD);
	}

	/**
	 * Both spider levels are read under SpiderStandard.GAME_NAME, and only the level tells the two
	 * prefixes apart.
	 */
	public static void getSpiderScores(Context context) {
		Scores.getScores(context, spiderStandard, SpiderStandard.GAME_NAME, GameLevel.STANDARD);
		Scores.getScores(context, spiderTwoColors, SpiderStandard.GAME_NAME, GameLevel.TWO_COLORS);
	}

	public static void getKlondikeScores(Context context) {
		Scores.getScores(context, klondikeStandard, KlondikeStandard.GAME_NAME, GameLevel.STANDARD);
	}

	public static void getBeloteScores(Context context) {
		Scores.getScores(context, beloteStandard, BeloteStandard.GAME_NAME, GameLevel.STANDARD);
	}

	/**
	 * Reloads all five holders; the save and reset methods call this so their comparisons use what
	 * is currently stored.
	 */
	public static void getAllScores(Context context) {
		Scores.getFreeCellScores(context);
		Scores.getSpiderScores(context);
		Scores.getKlondikeScores(context);
		Scores.getBeloteScores(context);
	}

	/**
	 * Writes the default value for all seventeen keys of one prefix in a single editor, committed
	 * once. It then reloads every holder so the static copies show the cleared values.
	 */
	public static void resetScore(Context context, String gameName, GameLevel gameLevel) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		String scorePrefix = Utils.getScorePrefix(gameName, gameLevel);
		editor.putInt(scorePrefix + "Lost", 0);
		editor.putInt(scorePrefix + "Winned", 0);
		editor.putString(scorePrefix + "DateBestTime", "");
		editor.putLong(scorePrefix + "BestTime", -1);
		editor.putLong(scorePrefix + "BestTimeGame", -1);
		editor.putString(scorePrefix + "BestTimeDealer", CardsPlace.NONE.name());
		editor.putInt(scorePrefix + "CountBestTime", 0);
		editor.putString(scorePrefix + "DateBestMove", "");
		editor.putLong(scorePrefix + "BestMove", -1);
		editor.putLong(scorePrefix + "BestMoveGame", -1);
		editor.putString(scorePrefix + "BestMoveDealer", CardsPlace.NONE.name());
		editor.putInt(scorePrefix + "CountBestMove", 0);
		editor.putString(scorePrefix + "DateScorePoints", "");
		editor.putInt(scorePrefix + "ScorePoints", -1);
		editor.putLong(scorePrefix + "ScorePointsGame", -1);
		editor.putString(scorePrefix + "ScorePointsDealer", CardsPlace.NONE.name());
		editor.putInt(scorePrefix + "CountScorePoints", 0);
		editor.commit();
		Scores.getAllScores(context);
	}

	public static void resetFreeCellScore(Context context) {
		Scores.resetScore(context, FreeCellsStandard.GAME_NAME, GameLevel.STANDARD);
		Scores.getAllScores(context);
	}

	/**
	 * Clears both spider levels, matching getSpiderScores, which loads both.
	 */
	public static void resetSpiderScore(Context context) {
		Scores.resetScore(context, SpiderStandard.GAME_NAME, GameLevel.STANDARD);
		Scores.resetScore(context, SpiderStandard.GAME_NAME, GameLevel.TWO_COLORS);
		Scores.getAllScores(context);
	}

	public static void resetKlondikeScore(Context context) {
		Scores.resetScore(context, KlondikeStandard.GAME_NAME, GameLevel.STANDARD);
		Scores.getAllScores(context);
	}
	
	public static void resetBeloteScore(Context context) {
		Scores.resetScore(context, BeloteStandard.GAME_NAME, GameLevel.STANDARD);
		Scores.getAllScores(context);
	}

	/**
	 * Counts a loss without touching records. The reload comes first so that lost + 1 starts from
	 * the stored count, provided scoresItems is the holder getAllScores fills for this game and
	 * level.
	 */
	private static void saveScoreFailure(Context context, ScoresItems scoresItems, String gameName, GameLevel gameLevel) {
		Scores.getAllScores(context);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String scorePrefix = Utils.getScorePrefix(gameName, gameLevel);
		settings.edit().putInt(scorePrefix + "Lost", scoresItems.lost + 1).commit();
	}

	/**
	 * Records a finished game. On a win it bumps the win count and checks three records
	 * independently; on a loss it only bumps the loss count. Each comparison uses the holder as
	 * just reloaded. The holder is not updated with the written values, except for the three count
	 * fields, so it lags the stored data until the next load.
	 */
	private static void saveScore(Context context, ScoresItems scoresItems, String gameName, long gameNumber, GameLevel gameLevel, boolean success,
			long realTimePlayed, long numberOfMove, int scorePoints, CardsPlace dealer) {
		Scores.getAllScores(context);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String scorePrefix = Utils.getScorePrefix(gameName, gameLevel);
		// SimpleDateFormat uses the default locale here, and the same timestamp is stored for
		// every record set by this call.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = df.format(new Date());
		Logger.debug(TAG, "saveScore : " + date);
		if (success) {
			settings.edit().putInt(scorePrefix + "Winned", (scoresItems.winned + 1)).commit();
			// A lower or equal time wins, and a missing record (-1) is always replaced; a time of
			// 0 or less is never stored. For example, with bestTime 120 a time of 120 replaces the
			// record and raises countBestTime from, say, 3 to 4, while 121 leaves it unchanged.
			if ((realTimePlayed > 0) && ((realTimePlayed <= scoresItems.bestTime) || (scoresItems.bestTime == -1))) {
				settings.edit().putString(scorePrefix + "DateBestTime", date).commit();
				settings.edit().putLong(scorePrefix + "BestTime", realTimePlayed).commit();
				settings.edit().putLong(scorePrefix + "BestTimeGame", gameNumber).commit();
				settings.edit().putString(scorePrefix + "BestTimeDealer", dealer.name()).commit();
				scoresItems.countBestTime++;
				settings.edit().putInt(scorePrefix + "CountBestTime", scoresItems.countBestTime).commit();
			}
			// Same rule as time, applied to moves: fewer or equal moves replace the record.
			if ((numberOfMove > 0) && ((numberOfMove <= scoresItems.bestMove) || (scoresItems.bestMove == -1))) {
				settings.edit().putString(scorePrefix + "DateBestMove", date).commit();
				settings.edit().putLong(scorePrefix + "BestMove", numberOfMove).commit();
				settings.edit().putLong(scorePrefix + "BestMoveGame", gameNumber).commit();
				settings.edit().putString(scorePrefix + "BestMoveDealer", dealer.name()).commit();
				scoresItems.countBestMove++;
				settings.edit().putInt(scorePrefix + "CountBestMove", scoresItems.countBestMove).commit();
			}
			// Points use the opposite comparison, where higher or equal wins. With a record of 50,
			// scoring 50 or 60 replaces it and 40 does not.
			if ((scorePoints > 0) && ((scorePoints >= scoresItems.scorePoints) || (scoresItems.scorePoints == -1))) {
				settings.edit().putString(scorePrefix + "DateScorePoints", date).commit();
				settings.edit().putInt(scorePrefix + "ScorePoints", scorePoints).commit();
				settings.edit().putLong(scorePrefix + "ScorePointsGame", gameNumber).commit();
				settings.edit().putString(scorePrefix + "ScorePointsDealer", dealer.name()).commit();
				scoresItems.countScorePoints++;
				settings.edit().putInt(scorePrefix + "CountScorePoints", scoresItems.countScorePoints).commit();
			}
		} else {
			settings.edit().putInt(scorePrefix + "Lost", scoresItems.lost + 1).commit();
		}
	}

	public static void saveFreeCellScore(Context context, long gameNumber, GameLevel gameLevel, boolean success, long realTimePlayed, long numberOfMove,
			int scorePoints) {
		// Passes CardsPlace.NONE, so the dealer keys of any new record hold NONE's name.
		Scores.saveScore(context, freeCellStandard, FreeCellsStandard.GAME_NAME, gameNumber, gameLevel, success, realTimePlayed, numberOfMove, scorePoints,
				CardsPlace.NONE);
	}

	public static void saveFreeCellScoreFailure(Context context, GameLevel gameLevel) {
		Scores.saveScoreFailure(context, freeCellStandard, FreeCellsStandard.GAME_NAME, gameLevel);
	}

	public static void saveKlondikeScore(Context context, long gameNumber, GameLevel gameLevel, boolean success, long realTimePlayed, long numberOfMove,
			int scorePoints) {
		Scores.saveScore(context, klondikeStandard, KlondikeStandard.GAME_NAME, gameNumber, gameLevel, success, realTimePlayed, numberOfMove, scorePoints,
				CardsPlace.NONE);
	}

	public static void saveKlondikeScoreFailure(Context context, GameLevel gameLevel) {
		Scores.saveScoreFailure(context, klondikeStandard, KlondikeStandard.GAME_NAME, gameLevel);
	}

	/**
	 * Picks the holder by level; any level other than STANDARD or TWO_COLORS records nothing.
	 */
	public static void saveSpiderScore(Context context, long gameNumber, GameLevel gameLevel, boolean success, long realTimePlayed, long numberOfMove,
			int scorePoints) {
		if (gameLevel.equals(GameLevel.STANDARD)) {
			Scores.saveScore(context, spiderStandard, SpiderStandard.GAME_NAME, gameNumber, gameLevel, success, realTimePlayed, numberOfMove, scorePoints,
					CardsPlace.NONE);
		} else if (gameLevel.equals(GameLevel.TWO_COLORS)) {
			Scores.saveScore(context, spiderTwoColors, SpiderTwoColors.GAME_NAME, gameNumber, gameLevel, success, realTimePlayed, numberOfMove, scorePoints,
					CardsPlace.NONE);
		}
	}

	/**
	 * The only save path that passes a real dealer through to the record keys.
	 */
	public static void saveBeloteScore(Context context, long gameNumber, GameLevel gameLevel, boolean success, long realTimePlayed, long numberOfMove, int scorePoints, CardsPlace dealer) {
		Logger.debug(TAG, "saveBeloteScore");
		Scores.saveScore(context, beloteStandard, BeloteStandard.GAME_NAME, gameNumber, gameLevel, success, realTimePlayed, numberOfMove, scorePoints,
				dealer);
	}
	
	public static void saveSpiderScoreFailure(Context context, GameLevel gameLevel) {
		if (gameLevel.equals(GameLevel.STANDARD)) {
			Scores.saveScoreFailure(context, spiderStandard, SpiderStandard.GAME_NAME, gameLevel);
		} else if (gameLevel.equals(GameLevel.TWO_COLORS)) {
			Scores.saveScoreFailure(context, spiderTwoColors, SpiderTwoColors.GAME_NAME, gameLevel);
		}
	}

	public static void saveBeloteScoreFailure(Context context, GameLevel gameLevel) {
		Scores.saveScoreFailure(context, beloteStandard, BeloteStandard.GAME_NAME, gameLevel);
	}

	/**
	 * Routes a loss by game name. For spider, both level branches reach saveSpiderScoreFailure,
	 * which selects the holder by level again. An unknown name, or a spider level other than the
	 * two listed, writes nothing. FreeCell, Klondike and Belote pass gameLevel into the key prefix
	 * but always use their single holder.
	 */
	public static void saveScoreFailure(Context context, String gameName, GameLevel gameLevel) {
		if (FreeCellsStandard.GAME_NAME.equals(gameName)) {
			Scores.saveFreeCellScoreFailure(context, gameLevel);
		} else if (SpiderStandard.GAME_NAME.equals(gameName) && GameLevel.STANDARD.equals(gameLevel)) {
			Scores.saveSpiderScoreFailure(context, gameLevel);
		} else if (SpiderStandard.GAME_NAME.equals(gameName) && GameLevel.TWO_COLORS.equals(gameLevel)) {
			Scores.saveSpiderScoreFailure(context, gameLevel);
		} else if (KlondikeStandard.GAME_NAME.equals(gameName)) {
			Scores.saveKlondikeScoreFailure(context, gameLevel);
		} else if (BeloteStandard.GAME_NAME.equals(gameName)) {
			Scores.saveBeloteScoreFailure(context, gameLevel);
		}
	}
}
