/*
 * Sets up a Spider variant: the parent constructor runs first, then the level is set to
 * TWO_COLORS. Game-card sequences are checked and compared with the inherited descending
 * inverted-color methods. The done-card comparison always fails, and the card limit is the
 * inherited NUMBER_OF_CARDS.
 */
package org.syrovan.macallancards.games.spider;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.views.CardView;

public class SpiderTwoColors extends SpiderStandard implements IGame {
    @SuppressWarnings("unused")
    private final static String TAG = SpiderTwoColors.class.getSimpleName();

    public SpiderTwoColors(Activity activity, Context context, ViewGroup gameLayout, int rootWidth, int rootHeight, boolean arrangePlaceAfterCreate, boolean reset) {
        super(activity, context, gameLayout, rootWidth, rootHeight, arrangePlaceAfterCreate, reset);
        // Runs after the parent constructor, so any level that constructor set is replaced.
        setGameLevel(GameLevel.TWO_COLORS);
    }

    @Override
    public boolean verifyCardSequenceGameCards(CardView card1, CardView card2) {
        return verifyCardSequenceDescendingInvertedColor(card1, card2);
    }

    @Override
    public boolean compareCardSequenceGameCards(CardView card1, CardView card2) {
        return compareCardSequenceDescendingInvertedColor(card1, card2);
    }

    @Override
    public boolean compareCardSequenceDoneCards(CardView card1, CardView card2) {
        // Returning false means no pair of done cards ever counts as a sequence in this variant.
        return false;
    }

    @Override
    public int getMaximumNumberOfCards() {
        return NUMBER_OF_CARDS;
    }
}
