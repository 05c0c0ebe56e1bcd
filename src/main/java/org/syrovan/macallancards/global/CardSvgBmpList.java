/*
 * Keeps one process-wide list of CardSvgBmp entries, unique by resource id, reached through static
 * methods that delegate to a lazily created singleton. Every read and write of the list holds the
 * same String lock constant, so add, search and clear do not interleave. Adding an entry whose
 * resource is already listed keeps the stored object, copies in the new SVG when it is non-null,
 * and returns the stored one, so callers should use the returned reference rather than the one
 * they passed in.
 */
package org.syrovan.macallancards.global;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.cardsclass.CardSvgBmp;

public class CardSvgBmpList {
    @SuppressWarnings("unused")
    private static final String TAG = CardSvgBmpList.class.getSimpleName();
    private static CardSvgBmpList instance = null;
    private static String CardSvgBmpListLock = "org.syrovan.macallancards.global.CardSvgBmpList";

    // List of cards
    private List<CardSvgBmp> cardSvgBmpList = new ArrayList<>();

    private CardSvgBmpList() {
    }

    public static CardSvgBmpList getInstance() {
        // The null check and the creation happen under the lock, so two threads calling at once
        // still get the same instance.
        synchronized (CardSvgBmpListLock) {
            if (instance == null) instance = new CardSvgBmpList();
        }
        return instance;
    }

    public static CardSvgBmp add(CardSvgBmp cardSvgBmp) {
        return getInstance().addPrivate(cardSvgBmp);
    }

    public static void clear() {
        getInstance().clearPrivate();
    }

    public static CardSvgBmp search(int resource) {
        return getInstance().searchPrivate(resource);
    }

    private CardSvgBmp addPrivate(CardSvgBmp cardSvgBmpIn) {
        synchronized (CardSvgBmpListLock) {
            // Matching is by resource id only; the nested synchronized block on the same lock is
            // reentrant, so the search does not block here.
            CardSvgBmp cardSvgBmpOut = searchPrivate(cardSvgBmpIn);
            if (cardSvgBmpOut == null) {
                cardSvgBmpList.add(cardSvgBmpIn);
            }
            else {
                // A null SVG in the incoming entry leaves the stored SVG as it was.
                if (cardSvgBmpIn.getSvg() != null) {
                    cardSvgBmpOut.setSvg(cardSvgBmpIn.getSvg());
                }
                return cardSvgBmpOut;
            }
            return cardSvgBmpIn;
        }
    }

    private void clearPrivate() {
        synchronized (CardSvgBmpListLock) {
            cardSvgBmpList.clear();
        }
    }

    /**
     * Linear scan that returns the first entry with this resource, or null when none has it or the
     * list is empty.
     */
    private CardSvgBmp searchPrivate(int resource) {
        synchronized (CardSvgBmpListLock) {
            for (CardSvgBmp csb : cardSvgBmpList) {
                if (csb.getResource() == resource) return csb;
            }
            return null;
        }
    }

    private CardSvgBmp searchPrivate(CardSvgBmp cardSvgBmpIn) {
        synchronized (CardSvgBmpListLock) {
            for (CardSvgBmp csb : cardSvgBmpList) {
                if (csb.getResource() == cardSvgBmpIn.getResource()) return csb;
            }
            return null;
        }
    }
}
