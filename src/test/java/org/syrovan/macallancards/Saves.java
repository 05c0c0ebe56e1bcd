package org.syrovan.macallancards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.constantes.RawResources;
import org.syrovan.macallancards.utilities.Utils;

/**
 * Writes a game in progress in the app's own save format (Deck4SaveRestore), for the app to resume
 * when it starts: each place's columns, first card at the bottom; a name ending in '*' lies face
 * down.
 */
public final class Saves {

    private final Map<String, List<List<String>>> places = new LinkedHashMap<>();

    /** The app's name of a card: value 0 is the ace, 12 the king; face CLUB, DIAMOND, HEART or SPADE. */
    public static String card(int value, String face) {
        return RawResources.CARDS_VALUES_NAMES[value] + RawResources.OF + face;
    }

    /** A suit's cards from one value to another, both included, in either direction. */
    public static List<String> run(String face, int from, int to) {
        List<String> cards = new ArrayList<>();
        for (int value = from; ; value += (to >= from ? 1 : -1)) {
            cards.add(card(value, face));
            if (value == to) {
                return cards;
            }
        }
    }

    public static List<String> cards(String... names) {
        return Arrays.asList(names);
    }

    /** Adds a column to a place ("gameCards", "doneCards", "freeCells", "drawCards", "seenCards"). */
    public Saves column(String place, List<String> cards) {
        places.computeIfAbsent(place, key -> new ArrayList<>()).add(cards);
        return this;
    }

    public void write(String gameName, GameLevel level, long gameNumber) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String prefix = Utils.getBackupPrefix(gameName, level);
        int number = 0;
        for (Map.Entry<String, List<List<String>>> place : places.entrySet()) {
            for (int column = 0; column < place.getValue().size(); column++) {
                List<String> cards = place.getValue().get(column);
                for (int row = 0; row < cards.size(); row++) {
                    String name = cards.get(row);
                    String saved = number + "|" + name.replace("*", "") + "|" + name.endsWith("*");
                    editor.putString(prefix + place.getKey() + "_" + column + "_" + row, saved);
                    editor.putString(prefix + "allCards_" + number++, saved);
                }
            }
        }
        editor.putLong(Utils.getCountersPrefix(gameName, level) + "gameNumber", gameNumber);
        editor.putString(gameName + "_versionName",
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        editor.commit();
        Utils.putCurrentGame(context, gameName);
        Utils.putCurrentGameNumber(context, gameName, gameNumber);
        Utils.putCurrentGameLevel(context, gameName, level);
        Utils.putGameState(context, gameName, "Suspended");
    }
}
