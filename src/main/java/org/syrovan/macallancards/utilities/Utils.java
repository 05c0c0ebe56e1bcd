/*
 * Static helpers for a card game, in four groups. Some turn stored names back into enum values.
 * Some read and write per-game status in the default SharedPreferences under versioned key
 * prefixes. Some map card tag strings to a value, suit, colour or raw drawable id, picking
 * resource lists by GlobalSettings.cardsSet at call time. Others score and rank card values
 * differently when the card's suit matches a chosen suit. Readers and writers meet only when they
 * are given the same gameName, because that name is the start of every status key.
 */
package org.syrovan.macallancards.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardstypes.CardsColor;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsMove;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.CardsSet;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.cardstypes.GamePhase;
import org.syrovan.macallancards.constantes.RawResources;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.games.Deck5Games;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.views.CardView;

/**
 * Holds only static members and keeps no instance state; the only shared settings read are
 * GlobalSettings.cardsSet and GlobalSettings.activeWait.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * These version strings are part of the backup, counters, score and status key prefixes, so
	 * changing one moves every key built from it, and values stored under the old prefix are no
	 * longer read.
	 */
	public static String getBackupVersion() {
		return "1.0";
	}

	public static String getCountersVersion() {
		return "1.0";
	}

	public static String getScoreVersion() {
		return "1.0";
	}

	public static String getStatusVersion() {
		return "1.0";
	}

	/**
	 * Used when a caller passes zero or less: sleep reads it as 10 ms (10,000,000 ns after
	 * conversion), while a direct sleepNano call reads it as 10 ns.
	 */
	private static long SLEEP_MINIMUM = 10L;

	/**
	 * Spins on System.nanoTime instead of yielding the thread, so the CPU stays busy for the whole
	 * wait; it always returns true.
	 */
	public static boolean sleepNano(long thisSleep) {
		long sleep = thisSleep > 0 ? thisSleep : SLEEP_MINIMUM;

		final long s = System.nanoTime();
		// Keeps looping while the start time plus the duration is still at or after the current
		// time, so it exits on the first reading past the deadline.
		while ((s + sleep) >= System.nanoTime()) {
			// busy wait
		}
		return true;
	}

	/**
	 * A duration of zero or less falls back to SLEEP_MINIMUM. Durations at or below
	 * GlobalSettings.activeWait busy-wait in sleepNano for as many nanoseconds; longer ones
	 * block in Thread.sleep. Returns false only when the wait ends through one of the caught
	 * exceptions.
	 */
	public static boolean sleep(long thisSleep) {
		long sleep = thisSleep > 0 ? thisSleep : SLEEP_MINIMUM;
		try {
			if (sleep > GlobalSettings.activeWait) {
				Thread.sleep(sleep);
				return true;
			} else {
				// Here sleep is in milliseconds, and multiplying by 1,000,000 gives the
				// nanoseconds sleepNano expects, e.g. 3 ms becomes 3,000,000 ns.
				return Utils.sleepNano(sleep * 1000000L);
			}
		} catch (CardsCatchableException | InterruptedException e) {
			Logger.debug(TAG, "Sleep - Exception", e);
			return false;
		}
	}

	/**
	 * Any parse failure, including null or "12a", logs and yields -1, which is also what the text
	 * "-1" parses to.
	 */
	public static int parseInt(String block) {
		try {
			return Integer.parseInt(block);
		} catch (Exception e) {
			Logger.debug(TAG, "parseInt - Exception :" + e);
			return -1;
		}
	}

	/**
	 * Same as the one-argument form, except that the caller picks the value returned when parsing
	 * fails.
	 */
	public static int parseInt(String block, int value) {
		try {
			return Integer.parseInt(block);
		} catch (Exception e) {
			Logger.debug(TAG, "parseInt - Exception :" + e);
			return value;
		}
	}

	/**
	 * Matching is exact and case-sensitive against the enum names. A null name throws because
	 * equals is called on it. An unknown name is logged as an error and mapped to NONE, while the
	 * text "NONE" maps to NONE without logging.
	 */
	public static CardsPlace placeNametoPlace(String name) {
		if (name.equals(CardsPlace.DONE_CARDS.name())) {
			return CardsPlace.DONE_CARDS;
		}
		if (name.equals(CardsPlace.FREE_CELLS.name())) {
			return CardsPlace.FREE_CELLS;
		}
		if (name.equals(CardsPlace.GAME_CARDS.name())) {
			return CardsPlace.GAME_CARDS;
		}
		if (name.equals(CardsPlace.SEEN_CARDS.name())) {
			return CardsPlace.SEEN_CARDS;
		}
		if (name.equals(CardsPlace.DRAW_CARDS.name())) {
			return CardsPlace.DRAW_CARDS;
		}
		if (name.equals(CardsPlace.SOUTH_CARDS.name())) {
			return CardsPlace.SOUTH_CARDS;
		}
		if (name.equals(CardsPlace.WEST_CARDS.name())) {
			return CardsPlace.WEST_CARDS;
		}
		if (name.equals(CardsPlace.NORTH_CARDS.name())) {
			return CardsPlace.NORTH_CARDS;
		}
		if (name.equals(CardsPlace.EAST_CARDS.name())) {
			return CardsPlace.EAST_CARDS;
		}
		if (name.equals(CardsPlace.SOUTH_TRICKS.name())) {
			return CardsPlace.SOUTH_TRICKS;
		}
		if (name.equals(CardsPlace.WEST_TRICKS.name())) {
			return CardsPlace.WEST_TRICKS;
		}
		if (name.equals(CardsPlace.NORTH_TRICKS.name())) {
			return CardsPlace.NORTH_TRICKS;
		}
		if (name.equals(CardsPlace.EAST_TRICKS.name())) {
			return CardsPlace.EAST_TRICKS;
		}
		if (name.equals(CardsPlace.NONE.name())) {
			return CardsPlace.NONE;
		}
		Logger.error(TAG, "placeNametoPlace", new CardsRuntimeException("invalid name :" + name));
		return CardsPlace.NONE;
	}

	/**
	 * Takes milliseconds and drops the remainder below one second. Hours are not wrapped at 24, so
	 * 100 hours prints as "100". Trace for 3,725,000: 3725 s gives seconds 5, then 3720/60 = 62
	 * gives minutes 2, then 60/60 gives hours 1, so the result is "01:02:05".
	 */
	public static String timeToString(long time){
		long ms = time;
		ms = ms / 1000;
		long seconds = ms % 60;
		ms = ms - seconds;
		ms = ms / 60;
		long minutes = ms % 60;
		ms = ms - minutes;
		ms = ms / 60;
		long hours = ms;
		return  String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) ;
		
	}
	
	/**
	 * "0" and "1" are checked first. Everything else goes to Boolean.parseBoolean, which is true
	 * only for "true" in any letter case, so null, "yes" or "" give false.
	 */
	public static boolean parseBoolean(String block) {
		if ("0".equals(block)) {
			return false;
		}
		if ("1".equals(block)) {
			return true;
		}
		try {
			return Boolean.parseBoolean(block);
		} catch (Exception e) {
			Logger.debug(TAG, "parseBoolean - Exception :" + e);
			return false;
		}
	}

	/**
	 * The getApplicationInfo call only serves as a check, since its result is discarded. A missing
	 * package, or a CardsCatchableException, falls back to the text "No.Version".
	 */
	public static String getVersion(Context context) {
		String versionName;
		try {
			context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (CardsCatchableException | PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "getVersion - Exception : ", e);
			versionName = "No.Version";
		}
		return versionName;
	}

	/**
	 * With gameName "g" and level STANDARD the result is "g_1.0_STANDARD_", which callers extend
	 * with their own key suffix.
	 */
	public static String getBackupPrefix(String gameName, GameLevel gameLevel) {
		return gameName + "_" + getBackupVersion() + "_" + gameLevel.name() + "_";
	}

	public static String getCountersPrefix(String gameName, GameLevel gameLevel) {
		return gameName + "_" + getCountersVersion() + "_" + gameLevel.name() + "_";
	}

	public static String getScorePrefix(String gameName, GameLevel gameLevel) {
		return gameName + "_" + getScoreVersion() + "_" + gameLevel.name() + "_";
	}

	/**
	 * Returns "" when nothing was stored, which is also what generalSaveGameBlank writes, so both
	 * cases read the same.
	 */
	public static String getCurrentGame(Context context) {
		final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return wPreferences.getString("gameName", "");
	}

	public static void putCurrentGame(Context context, String gameName) {
		try {
			final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor wEditor = wPreferences.edit();
			wEditor.putString("gameName", gameName);
			// commit writes synchronously; its boolean result is ignored, so a failed write goes
			// unnoticed here.
			wEditor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "putCurrentGame", e);
		}
	}

	public static int getActionBar(Context context) {
		final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 4 when the key has never been written.
		return wPreferences.getInt("actionBar", 4);
	}

	public static void putActionBar(Context context, int actionBar) {
		try {
			final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor wEditor = wPreferences.edit();
			wEditor.putInt("actionBar", actionBar);
			wEditor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "putActionBar", e);
		}
	}

	/**
	 * Unlike the other prefixes this one has no level, so "g" gives "g_1.0_", and the gameNumber,
	 * gameLevel and gameState keys are appended to it, e.g. "g_1.0_gameNumber".
	 */
	public static String getStatusPrefix(String gameName) {
		return gameName + "_" + getStatusVersion() + "_";
	}

	public static long getCurrentGameNumber(Context context, String gameName) {
		final String prefix = getStatusPrefix(gameName);
		final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 means no number was stored or generalSaveGameBlank reset it.
		return wPreferences.getLong(prefix + "gameNumber", -1L);
	}

	/**
	 * equals is called on the constant, so a null name is accepted; null or any unknown name
	 * silently becomes STANDARD, with no log.
	 */
	public static GameLevel gameLevelFromName(String name) {
		if (GameLevel.STANDARD.name().equals(name)) {
			return GameLevel.STANDARD;
		}
		if (GameLevel.ONE_COLOR.name().equals(name)) {
			return GameLevel.ONE_COLOR;
		}
		if (GameLevel.TWO_COLORS.name().equals(name)) {
			return GameLevel.TWO_COLORS;
		}
		if (GameLevel.FOUR_COLORS.name().equals(name)) {
			return GameLevel.FOUR_COLORS;
		}
		return GameLevel.STANDARD;
	}

	public static GameLevel getCurrentGameLevel(Context context, String gameName) {
		final String prefix = getStatusPrefix(gameName);
		final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is the enum name written by putCurrentGameLevel and is parsed back
		// through gameLevelFromName, so a damaged value reads as STANDARD.
		final String gameLevel = wPreferences.getString(prefix + "gameLevel", GameLevel.STANDARD.name());
		return gameLevelFromName(gameLevel);
	}

	public static void putCurrentGameNumber(	Context context,
												String gameName,
												long gameNumber) {
		try {
			final String prefix = getStatusPrefix(gameName);
			final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor wEditor = wPreferences.edit();
			wEditor.putLong(prefix + "gameNumber", gameNumber);
			wEditor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "putCurrentGameNumber", e);
		}
	}

	public static void putCurrentGameLevel(	Context context,
											String gameName,
											GameLevel gameLevel) {
		try {
			final String prefix = getStatusPrefix(gameName);
			final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor wEditor = wPreferences.edit();
			wEditor.putString(prefix + "gameLevel", gameLevel.name());
			wEditor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "putCurrentGameLevel", e);
		}
	}

	public static String getGameState(Context context, String gameName) {
		final String prefix = getStatusPrefix(gameName);
		final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// "Unknown" is returned when no state has been saved for this gameName.
		return wPreferences.getString(prefix + "gameState", "Unknown");
	}

	public static void putGameState(Context context, String gameName, String gameState) {
		try {
			final String prefix = getStatusPrefix(gameName);
			final SharedPreferences wPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor wEditor = wPreferences.edit();
			wEditor.putString(prefix + "gameState", gameState);
			wEditor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "putGameState", e);
		}
	}

	/**
	 * Unlike gameLevelFromName, this calls equals on the argument, so null throws; an unknown name
	 * maps to NONE without logging.
	 */
	public static CardsMove moveNametoMove(String name) {
		if (name.equals(CardsMove.MOVE_CARD.name())) {
			return CardsMove.MOVE_CARD;
		}
		if (name.equals(CardsMove.HIDE_CARD.name())) {
			return CardsMove.HIDE_CARD;
		}
		if (name.equals(CardsMove.SHOW_CARD.name())) {
			return CardsMove.SHOW_CARD;
		}
		return CardsMove.NONE;
	}

	public static boolean insideUIThread() {
		try {

			// Looper.myLooper is null on a thread that has no looper, so such threads count as not
			// being the UI thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Logger.trace(TAG, "We are in the UI Thread");
				return true;
			}
			Logger.trace(TAG, "We are not in the UI Thread");
			return false;
		} catch (java.lang.IllegalStateException e1) {
			Logger.error(TAG, "Exception :" + e1);
			return false;
		} catch (CardsCatchableException e2) {
			Logger.error(TAG, "Exception :" + e2);
			return false;
		}

	}

	/**
	 * Returns a 0-based value: ace 0, jack 10, queen 11, king 12, and a numeric tag n becomes n-1,
	 * so a tag starting "10" gives 9. The first two characters are checked against the ace, jack,
	 * queen and king names before any number parsing, so those checks win.
	 */
	public static int nameToValue(String tag) {
		try {
			String first = tag.substring(0, 2);
			if (RawResources.ACE.startsWith(first)) {
				return 0;
			}
			if (RawResources.JACK.startsWith(first)) {
				return 10;
			}
			if (RawResources.QUEEN.startsWith(first)) {
				return 11;
			}
			if (RawResources.KING.startsWith(first)) {
				return 12;
			}
			// Parsing only succeeds when both of the first two characters form a number. Otherwise
			// the NumberFormatException sends the tag to the prefix search below.
			return Integer.parseInt(first) - 1;
		} catch (CardsCatchableException | NumberFormatException e) {
			// Returns the index of the first entry in CARDS_VALUES_NAMES that starts the tag. If
			// none does, it logs and returns -1, and nameToFigureResource turns that -1 into a
			// fatal error.
			for (int value = 0; value < RawResources.CARDS_VALUES_NAMES.length; value++) {
				if (tag.startsWith(RawResources.CARDS_VALUES_NAMES[value])) {
					return value;
				}
			}
			Logger.error(TAG, "nameToValue", new CardsRuntimeException("Invalid Value for :" + tag));
			return -1;
		}
	}

	/**
	 * Uses a case-sensitive substring search in the order club, diamond, heart, spade, so a tag
	 * containing two suit names gets the earlier one. A tag with no suit name is logged and gives
	 * NONE.
	 */
	public static CardsFace nameToFace(String tag) {
		for (CardsFace cardsFace : new CardsFace[] { CardsFace.CLUB, CardsFace.DIAMOND, CardsFace.HEART,
				CardsFace.SPADE }) {
			if (tag.contains(cardsFace.name())) {
				return cardsFace;
			}
		}
		Logger.error(TAG, "nameToFace", new CardsRuntimeException("Invalid Face for :" + tag));
		return CardsFace.NONE;
	}

	/**
	 * Unlike nameToFace, this needs an exact match and also accepts NONE and ANY; anything else is
	 * logged and mapped to NONE.
	 */
	public static CardsFace faceNameToFace(String face) {
		for (CardsFace cardsFace : new CardsFace[] { CardsFace.CLUB, CardsFace.DIAMOND, CardsFace.HEART,
				CardsFace.SPADE, CardsFace.NONE, CardsFace.ANY }) {
			if (face.equals(cardsFace.name())) {
				return cardsFace;
			}
		}
		Logger.error(TAG, "nameToFace", new CardsRuntimeException("Invalid Face for :" + face));
		return CardsFace.NONE;
	}

	public static CardsColor nameToColor(String tag) {
		for (CardsFace cardsFace : new CardsFace[] { CardsFace.CLUB, CardsFace.DIAMOND, CardsFace.HEART,
				CardsFace.SPADE }) {
			if (tag.contains(cardsFace.name())) {
				// Diamonds and hearts are red, clubs and spades black; the first suit name found
				// in the tag decides the colour.
				if (cardsFace.equals(CardsFace.DIAMOND) || cardsFace.equals(CardsFace.HEART)) {
					return CardsColor.RED;
				}
				if (cardsFace.equals(CardsFace.CLUB) || cardsFace.equals(CardsFace.SPADE)) {
					return CardsColor.BLACK;
				}
			}
		}
		Logger.error(TAG, "nameToColor", new CardsRuntimeException("Invalid Color for :" + tag));
		return CardsColor.NONE;
	}

	/**
	 * The value found by nameToValue is used as an index into a per-suit list chosen by
	 * GlobalSettings.cardsSet. An invalid value throws at once. A tag with no suit name gets NONE
	 * from nameToFace, skips every case and reaches the throw at the end.
	 */
	public static int nameToFigureResource(String tag) {
		final int value = Utils.nameToValue(tag);
		if (value == -1) {
			throw new CardsFatalException("Invalid Name :" + tag);
		}
		final CardsFace cardsFace = Utils.nameToFace(tag);

		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			switch (cardsFace) {
				case CLUB: {
					return RawResources.CLUBS_FRE_FIGURES.get(value);
				}

				case DIAMOND: {
					return RawResources.DIAMONDS_FRE_FIGURES.get(value);
				}

				case HEART: {
					return RawResources.HEARTS_FRE_FIGURES.get(value);
				}

				case SPADE: {
					return RawResources.SPADES_FRE_FIGURES.get(value);
				}

				case NONE:
				default: {
					break;
				}
			}
		} else if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			switch (cardsFace) {
				case CLUB: {
					return RawResources.CLUBS_ENG_FIGURES.get(value);
				}

				case DIAMOND: {
					return RawResources.DIAMONDS_ENG_FIGURES.get(value);
				}

				case HEART: {
					return RawResources.HEARTS_ENG_FIGURES.get(value);
				}

				case SPADE: {
					return RawResources.SPADES_ENG_FIGURES.get(value);
				}

				case NONE:
				default: {
					break;
				}
			}
		} else if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			switch (cardsFace) {
				case CLUB: {
					return RawResources.CLUBS_FIGURES.get(value);
				}

				case DIAMOND: {
					return RawResources.DIAMONDS_FIGURES.get(value);
				}

				case HEART: {
					return RawResources.HEARTS_FIGURES.get(value);
				}

				case SPADE: {
					return RawResources.SPADES_FIGURES.get(value);
				}

				case NONE:
				default: {
					break;
				}
			}
		} else if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			switch (cardsFace) {
				case CLUB: {
					return RawResources.CLUBS.get(value);
				}

				case DIAMOND: {
					return RawResources.DIAMONDS.get(value);
				}

				case HEART: {
					return RawResources.HEARTS.get(value);
				}

				case SPADE: {
					return RawResources.SPADES.get(value);
				}

				case NONE:
				default: {
					break;
				}
			}
		} else {
			// Any other card set uses the same lists as US_CARDS_FIGURE.
			switch (cardsFace) {
				case CLUB: {
					return RawResources.CLUBS_FIGURES.get(value);
				}

				case DIAMOND: {
					return RawResources.DIAMONDS_FIGURES.get(value);
				}

				case HEART: {
					return RawResources.HEARTS_FIGURES.get(value);
				}

				case SPADE: {
					return RawResources.SPADES_FIGURES.get(value);
				}

				case NONE:
				default: {
					break;
				}
			}
		}
		// Reached only when the suit is NONE, since each named suit returns inside its switch.
		throw new CardsFatalException("Invalid Name :" + tag);
	}

	/**
	 * Unlike nameToFigureResource, this ignores GlobalSettings.cardsSet and always indexes the
	 * US_CARDS lists. The value comes only from the CARDS_VALUES_NAMES prefix search, with no
	 * two-character parse.
	 */
	public static int nameToResource(String tag) {
		int value;
		for (value = 0; value < RawResources.CARDS_VALUES_NAMES.length; value++) {
			if (tag.startsWith(RawResources.CARDS_VALUES_NAMES[value])) {
				break;
			}
		}
		// The loop only ends with value equal to the array length when no name matched.
		if (value == RawResources.CARDS_VALUES_NAMES.length) {
			throw new CardsFatalException("Invalid Name :" + tag);
		}
		CardsFace cardsFace = CardsFace.NONE;
		int index = 0;
		final CardsFace[] faces = new CardsFace[] { CardsFace.CLUB, CardsFace.DIAMOND, CardsFace.HEART,
				CardsFace.SPADE };
		for (index = 0; index < 4; index++) {
			if (tag.contains(faces[index].name())) {
				cardsFace = faces[index];
				break;
			}

		}
		switch (cardsFace) {
			case CLUB: {
				return RawResources.CLUBS.get(value);
			}

			case DIAMOND: {
				return RawResources.DIAMONDS.get(value);
			}

			case HEART: {
				return RawResources.HEARTS.get(value);
			}

			case SPADE: {
				return RawResources.SPADES.get(value);
			}

			case NONE:
			default: {
				throw new CardsFatalException("Invalid Name :" + tag);
			}

		}

	}

	/**
	 * Clears the current game to "" and resets this game's number to -1 and its level to STANDARD.
	 * The stored game state is left as it was. Each put commits on its own.
	 */
	public static void generalSaveGameBlank(Context context, String gameName) {
		Utils.putCurrentGame(context, "");
		Utils.putCurrentGameNumber(context, gameName, -1);
		Utils.putCurrentGameLevel(context, gameName, GameLevel.STANDARD);

	}

	/**
	 * Records the deck's name as the current game, then stores its number and level under that
	 * name's status prefix, so getCurrentGameNumber and getCurrentGameLevel return them later.
	 */
	public static void generalSaveGameCurrent(Context context, Deck5Games cardDeck) {
		Logger.debug(TAG, "generalSaveGameCurrent : " + cardDeck.getGameNumber());
		Utils.putCurrentGame(context, cardDeck.getGameName());
		Utils.putCurrentGameNumber(context, cardDeck.getGameName(), cardDeck.getGameNumber());
		Utils.putCurrentGameLevel(context, cardDeck.getGameName(), cardDeck.getGameLevel());

	}

	/**
	 * Null-safe; any unknown or null name falls back to US_CARDS_FIGURE.
	 */
	public static CardsSet cardsSetFromName(String cardsSetName) {
		if (CardsSet.US_CARDS_FIGURE.name().equals(cardsSetName)) {
			return CardsSet.US_CARDS_FIGURE;
		}
		if (CardsSet.US_CARDS.name().equals(cardsSetName)) {
			return CardsSet.US_CARDS;
		}
		if (CardsSet.FRENCH_CARDS.name().equals(cardsSetName)) {
			return CardsSet.FRENCH_CARDS;
		}
		if (CardsSet.ENGLISH_CARDS.name().equals(cardsSetName)) {
			return CardsSet.ENGLISH_CARDS;
		}
		return CardsSet.US_CARDS_FIGURE;
	}

	/**
	 * @return the template
	 */
	public static int getTemplateResource() {
		// The French and English sets share one template resource, while US_CARDS, US_CARDS_FIGURE
		// and any other set get the other.
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return R.raw.fre_joker_black_svg;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return R.raw.fre_joker_black_svg;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return R.raw.black_joker_svg;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
		}
		return R.raw.black_joker_svg;
	}

	public static List<Integer> getAllCards() {
		// Returns the RawResources list object itself, not a copy; sets other than the four named
		// ones get the US_CARDS_FIGURE list.
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return RawResources.ALL_CARDS_FRE_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return RawResources.ALL_CARDS_ENG_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return RawResources.ALL_CARDS_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			return RawResources.ALL_CARDS;
		}
		return RawResources.ALL_CARDS_FIGURES;
	}

	/**
	 * Chooses the spade list by the same rules as getAllCards, with the same fallback.
	 */
	public static List<Integer> getAllSpades() {
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return RawResources.SPADES_FRE_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return RawResources.SPADES_ENG_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return RawResources.SPADES_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			return RawResources.SPADES;
		}
		return RawResources.SPADES_FIGURES;
	}

	/**
	 * Chooses the club list by the same rules as getAllCards.
	 */
	public static List<Integer> getAllClubs() {
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return RawResources.CLUBS_FRE_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return RawResources.CLUBS_ENG_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return RawResources.CLUBS_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			return RawResources.CLUBS;
		}
		return RawResources.CLUBS_FIGURES;
	}

	/**
	 * Chooses the diamond list by the same rules as getAllCards.
	 */
	public static List<Integer> getAllDiamonds() {
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return RawResources.DIAMONDS_FRE_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return RawResources.DIAMONDS_ENG_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return RawResources.DIAMONDS_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			return RawResources.DIAMONDS;
		}
		return RawResources.DIAMONDS_FIGURES;
	}

	/**
	 * Chooses the heart list by the same rules as getAllCards.
	 */
	public static List<Integer> getAllHearts() {
		if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
			return RawResources.HEARTS_FRE_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
			return RawResources.HEARTS_ENG_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
			return RawResources.HEARTS_FIGURES;
		}
		if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
			return RawResources.HEARTS;
		}
		return RawResources.HEARTS_FIGURES;
	}

	/**
	 * Gives the suits a fixed rank: spade 1, heart 2, club 3, diamond 4. NONE, ANY and any other
	 * value share 5 and so come after every real suit.
	 */
	public static int faceToOrder(CardsFace cardsFace) {
		int value;
		switch (cardsFace) {
			case CLUB: {
				value = 3;
				break;
			}

			case DIAMOND: {
				value = 4;
				break;
			}

			case HEART: {
				value = 2;
				break;
			}

			case SPADE: {
				value = 1;
				break;
			}

			default:
			case NONE:
			case ANY: {
				value = 5;
				break;
			}

		}

		return value;
	}

	/**
	 * Points when the card's suit matches the chosen suit, on nameToValue's scale (ace 0, a "10"
	 * tag 9, jack 10). Ace 11, jack 20, queen 3, king 4, value 9 gives 10 and value 8 gives 14;
	 * every other value scores 0.
	 */
	public static int valueToValueAtout(int value) {
		switch (value) {
			case 0: {
				return 11;
			}

			case 10: {
				return 20;
			}

			case 11: {
				return 3;
			}

			case 12: {
				return 4;
			}

			case 9: {
				return 10;
			}
			case 8: {
				return 14;
			}
			default: {
				return 0;
			}
		}
	}

	/**
	 * Points when the suit does not match. These are the same as the matching table except that
	 * jack drops from 20 to 2 and value 8 drops from 14 to 0.
	 */
	public static int valueToValueNormal(int value) {
		switch (value) {
			case 0: {
				return 11;
			}

			case 10: {
				return 2;
			}

			case 11: {
				return 3;
			}

			case 12: {
				return 4;
			}

			case 9: {
				return 10;
			}
			case 8: {
				return 0;
			}
			default: {
				return 0;
			}
		}
	}

	public static int valueToValue(CardView cardView,
			CardsFace gameFace) {
		// The card's suit compared with gameFace decides the table; e.g. a jack scores 20 in
		// gameFace's suit and 2 in any other suit.
		if (cardView.getCardsFace().equals(gameFace)) {
			return valueToValueAtout(cardView.getValue());
		}
		return valueToValueNormal(cardView.getValue());
	}

	/**
	 * Rank for a card of the chosen suit. Jack 500, value 8 400, ace 300, value 9 200; other
	 * values add 101, so king gives 113. For values 0 to 12 the lowest result is 102.
	 */
	public static int valueToOrderAtout(int value) {
		switch (value) {
			case 0: {
				return 300;
			}

			case 10: {
				return 500;
			}

			case 9: {
				return 200;
			}
			case 8: {
				return 400;
			}
			default: {
				return value + 101;
			}
		}
	}

	/**
	 * Rank for any other suit: ace 30, value 9 20, others value+1 (king 13). For values 0 to 12
	 * the highest result is 30, so any card of the chosen suit outranks every other card.
	 */
	public static int valueToOrderNormal(int value) {
		switch (value) {
			case 0: {
				return 30;
			}

			case 9: {
				return 20;
			}

			default: {
				return value + 1;
			}
		}

	}

	public static int valueToOrder(CardView cardView,
			CardsFace cardFaceChoosen) {
		// Same suit test as valueToValue, but returns a rank for comparing cards instead of
		// points.
		if (cardView.getCardsFace().equals(cardFaceChoosen)) {
			return valueToOrderAtout(cardView.getValue());
		}
		return valueToOrderNormal(cardView.getValue());
	}

	/**
	 * Null-safe comparison, but unlike the other name parsers an unknown or null phase throws a
	 * CardsFatalException instead of returning a default.
	 */
	public static GamePhase nameToPhase(String phase) {
		if (GamePhase.FIRST_BID.name().equals(phase)) {
			return GamePhase.FIRST_BID;
		}
		if (GamePhase.SECOND_BID.name().equals(phase)) {
			return GamePhase.SECOND_BID;
		}
		if (GamePhase.GAME.name().equals(phase)) {
			return GamePhase.GAME;
		}
		if (GamePhase.ENDED.name().equals(phase)) {
			return GamePhase.ENDED;
		}
		throw new CardsFatalException("Invalid Phase :" + phase);
	}

	public static boolean isPlayer(CardsPlace cardsPlace) {

		// Only the four hand places count; the trick piles and shared piles such as DRAW_CARDS
		// return false.
		if (CardsPlace.SOUTH_CARDS.equals(cardsPlace) || CardsPlace.WEST_CARDS.equals(cardsPlace)
				|| CardsPlace.NORTH_CARDS.equals(cardsPlace) || CardsPlace.EAST_CARDS.equals(cardsPlace)) {
			return true;
		}
		return false;
	}
}
