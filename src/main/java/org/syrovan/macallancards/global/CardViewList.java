/*
 * Holds a process-wide singleton list of CardView objects, unique by card number, and builds it
 * from a list of Card models while a progress panel is shown. build runs buildPrivate on a
 * BaseThreadNormal worker, which hands each screen step to UIRunnableWait. First the game layout
 * is cleared and the progress panel inflated, then one CardView is created for each card not yet
 * listed, and after the last index the panel is removed. All list access goes through the
 * CardViewListLock monitor, and the three static progress widgets carry state from the first step
 * to the card steps.
 */
package org.syrovan.macallancards.global;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.runonui.UIRunnableWait;
import org.syrovan.macallancards.threads.BaseThreadNormal;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.views.CardView;

public class CardViewList implements Serializable {
    private final static String TAG = CardViewList.class.getSimpleName();
    private static CardViewList instance = null;
    private static String CardViewListLock = "org.syrovan.macallancards.global.CardViewList";

    /**
     * Filled in by the first UI step of buildPrivate and read by every card-creation step; the
     * progress bar is null until that step has run.
     */
    private static ProgressBar progressBar = null;
    private static TextView progressBarMessage = null;
    private static TextView progressBarValue = null;

    // List of cards
    private List<CardView> cardViewList = new ArrayList<>();

    private CardViewList() {
    }

    public static CardViewList getInstance() {
        synchronized (CardViewListLock) {
            if (instance == null) instance = new CardViewList();
        }
        return instance;
    }

    public static CardView add(CardView cardView) {
        return getInstance().addPrivate(cardView);
    }

    public static void clear() {
        getInstance().clearPrivate();
    }

    public static CardView searchByCardNumber(int cardNumber) {
        return getInstance().searchByCardNumberPrivate(cardNumber);
    }

    public static CardView searchByCardNumber(Card card) {
        return getInstance().searchByCardNumberPrivate(card);
    }

    public static CardView searchByFaceValue(CardsFace cardsFace, int cardValue) {
        return getInstance().searchByFaceValuePrivate(cardsFace, cardValue);
    }

    public static void build(final Activity activity, final IDeck0Base deck, final ViewGroup gameLayout, final List<Card> cardList) {
        // A null or empty list returns at once, so no worker starts and the layout keeps its
        // current views.
        if (cardList == null || cardList.size() == 0) return;
        (new BaseThreadNormal(activity, deck, TAG + " - Build") {
            @Override
            public void process(Activity activity) {
                getInstance().buildPrivate(activity, deck, gameLayout, cardList);
            }
        }).startJoinWhenOutsideUI(0L);
    }

    public static void resetBitmap() {
        getInstance().resetBitmapPrivate();
    }

    public static void setVisible(Activity activity, IDeck0Base deck, boolean isToBeVisible) {
        getInstance().setVisiblePrivate(activity, deck, isToBeVisible);
    }

    /**
     * Drops each view's SVG bitmap under the lock; the views themselves stay in the list.
     */
    public void resetBitmapPrivate() {
        synchronized (CardViewListLock) {
            for (int i = 0; i< cardViewList.size(); i++) {
                cardViewList.get(i).setSvgBitmap(null);
            }
        }
    }

    /**
     * Shows or hides every listed view on the UI thread and sets its card state to CARD_NORMAL or
     * CARD_HIDDEN to match.
     */
    public void setVisiblePrivate(final Activity activity, IDeck0Base deck, final boolean isToBeVisible) {
        (new UIRunnableWait(activity, deck, TAG + ".setVisiblePrivate") {
            @Override
            public void process(Activity activity) {
                // The lock is taken inside the UI callback so the list cannot change while it is
                // walked.
                synchronized (CardViewListLock) {
                    for (int i = 0; i< cardViewList.size(); i++) {
                        CardView cv = cardViewList.get(i);
                        if (isToBeVisible) {
                            cv.setVisibility(View.VISIBLE);
                            cv.setCardState(CardState.CARD_NORMAL);
                        }
                        else {
                            cv.setVisibility(View.INVISIBLE);
                            cv.setCardState(CardState.CARD_HIDDEN);
                        }
                    }
                }
            }
        }).runnableOnUi(activity, deck);
    }

    private void buildPrivate(final Activity activity, IDeck0Base deck, final ViewGroup gameLayout, final List<Card> cardList) {
        // Only the bar is cleared here; the message and value widgets keep their old references
        // until the first UI step looks them up again.
        progressBar = null;
        (new UIRunnableWait(activity, deck, TAG + ".ProgressBar") {
            @Override
            public void process(Activity activity) {
                Logger.debug(TAG, "Remove All Views");
                // Clearing the layout first leaves the progress panel as its only child while the
                // cards are built.
                gameLayout.removeAllViews();
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View progressPart = layoutInflater.inflate(R.layout.progress_part, gameLayout, false);
                gameLayout.addView(progressPart);

                // The widgets are looked up only after the panel has been added, because they
                // belong to the inflated layout.
                progressBarMessage = activity.findViewById(R.id.progressBarMessage);
                progressBar = activity.findViewById(R.id.progressBar);
                progressBarValue = activity.findViewById(R.id.progressBarValue);
            }
        }).runnableOnUi(activity, deck);
        int i =0;
        while (i < cardList.size()) {
            // finalI keeps the current index for the UI callback, while i is already advanced so
            // progress counts the card being handled; with 104 cards, index 51 gives i = 52 and
            // progress (int)(52 * 100 / 104) = 50.
            int finalI = i;
            i++;
            Card card = cardList.get(finalI);
            // A stop request leaves the loop at once, and the removal step tied to the last index
            // is then never reached, so the panel stays in the layout.
            if (deck.isStopStateDeck()) break;
            final int progressStatus = (int)(i * 100.0f / cardList.size());
            // Cards already listed are skipped, so a rebuild creates only the missing views; the
            // progress widgets are not updated for skipped cards.
            if (searchByCardNumberPrivate(card) == null) {
                (new UIRunnableWait(activity, deck, TAG + ".CardView") {
                    @Override
                    public void process(Activity activity) {
                        try {
                            Logger.debug(TAG, "Create View for : " + card.toString());
                            CardView cardView = new CardView(activity, card);
                            cardView.createSVG(card.getCardResource());
                            // Runs on the UI thread and takes the same lock as the worker's lookup
                            // above; a duplicate card number keeps the view already listed.
                            addPrivate(cardView);

                            progressBar.setProgress(progressStatus);
                            // Shows a 1-based count, so index 0 displays 1 and the last card
                            // displays the list size.
                            progressBarValue.setText(finalI +1 +"");
                        }
                        catch (CardsRuntimeException cre) {
                            // Any CardsRuntimeException from view or SVG creation leaves the
                            // callback as a CardsFatalException.
                            throw new CardsFatalException(cre);
                        }
                    }
                }).runnableOnUi(activity, deck);
            }
            // The panel is removed once the last index is reached, even when that last card was
            // already listed and skipped above.
            if (finalI == cardList.size() -1) {
                Logger.debug(TAG, "Remove All Views");
                (new UIRunnableWait(activity, deck, TAG + ".removeAllViewRunnable") {
                    @Override
                    public void process(Activity activity) {
                        View progressPart = gameLayout.findViewById(R.id.progressPart);
                        // The null check lets removal pass quietly when the panel is no longer in
                        // the layout.
                        if (progressPart != null) gameLayout.removeView(progressPart);
                    }
                }).runnableOnUi(activity, deck);
            }
        }
    }

    private void clearPrivate() {
        synchronized (CardViewListLock) {
            cardViewList.clear();
        }
    }

    /**
     * When a view with the same card number is listed, the list is left unchanged and that view is
     * returned, so callers should use the returned reference.
     */
    private CardView addPrivate(CardView cardViewIn) {
        synchronized (CardViewListLock) {
            CardView cardViewOut = searchByCardNumberPrivate(cardViewIn);
            if (cardViewOut == null) {
                cardViewList.add(cardViewIn);
            }
            else {
                return cardViewOut;
            }
            return cardViewIn;
        }
    }

    private CardView searchByCardNumberPrivate(int cardNumber) {
        synchronized (CardViewListLock) {
            for (int i = 0; i < cardViewList.size(); i++) {
                CardView cv = cardViewList.get(i);
                if (cv.getCardNumber() == cardNumber) return cv;
            }
            return null;
        }
    }

    private CardView searchByCardNumberPrivate(CardView cardViewIn) {
        synchronized (CardViewListLock) {
            for (int i = 0; i < cardViewList.size(); i++) {
                CardView cv = cardViewList.get(i);
                if (cv.getCardNumber() == cardViewIn.getCardNumber()) return cv;
            }
            return null;
        }
    }

    private CardView searchByCardNumberPrivate(Card cardIn) {
        synchronized (CardViewListLock) {
            for (int i = 0; i < cardViewList.size(); i++) {
                CardView cv = cardViewList.get(i);
                if (cv.getCardNumber() == cardIn.getCardNumber()) return cv;
            }
            return null;
        }
    }

    /**
     * Returns the first view whose face equals cardsFace and whose value equals cardValue, or null
     * when none does.
     */
    private CardView searchByFaceValuePrivate(CardsFace cardsFace, int cardValue) {
        synchronized (CardViewListLock) {
            for (int i = 0; i < cardViewList.size(); i++) {
                CardView cv = cardViewList.get(i);
                if (cv.getCardsFace().equals(cardsFace) && cv.getValue() == cardValue) return cv;
            }
            return null;
        }
    }
}
