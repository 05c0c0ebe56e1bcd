/*
 * Turns touch events on a card view into drag, click and drop calls on the deck. On a press it
 * turns off deck scrolling and marks the deck as dragging. If the deck is idle and not stopped, it
 * draws the card as clicked, starts a drag when the deck allows one and records the press time.
 * Moves are passed to the deck while a drag is active. On release or cancel it turns scrolling
 * back on and uses the press length to choose between a click, which looks for a drop target, and
 * a drag, which checks the drop and then moves or rearranges the card. The moving flag and the
 * press time carry state from one event of a gesture to the next.
 */
package org.syrovan.macallancards.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.views.CardView;

public class CardListener implements View.OnTouchListener {

    private static final String TAG = CardListener.class.getSimpleName();
    /**
     * Limit in milliseconds between press and release below which the gesture counts as a click
     * rather than a drag.
     */
    private static final int MAX_CLICK_DURATION = 250;

    private Context context;
    private View view;
    private IDeck0Base deck;
    /**
     * Wall-clock milliseconds recorded on ACTION_DOWN, but only when the deck accepted the press;
     * a release after a busy press is measured against the last accepted press.
     */
    private long startClickTime;
    /**
     * True from a press whose drag the deck allowed until the next ACTION_UP or ACTION_CANCEL.
     */
    private boolean moving;
    /**
     * Set and read only through the accessors at the end of the class; onTouch never reads them.
     */
    private float initialX;
    private float initialY;
    /**
     * Touch point in the view's own coordinates when the drag started, passed to dragView as the
     * drag origin.
     */
    private float startX;
    private float startY;

    public CardListener(Context context, View view, IDeck0Base deck) {
        super();

        this.context = context;
        this.view = view;
        this.deck = deck;
        this.moving = false;
        this.initialX = 0;
        this.initialY = 0;
        this.startX = 0;
        this.startY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any CardsCatchableException raised by a deck call is logged and the event is reported as
        // not consumed.
        try {

            Logger.debug(TAG, "onTouch : " + v.toString() + " - Action : " + event.getAction() + " - ACTION X/Y : "
                    + event.getX() + "/" + event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Logger.debug(TAG, "onTouch - ACTION_DOWN X/Y: " + event.getX() + "/" + event.getY());

                    // Disable scrollView when dragging a child
                    deck.disableScrollView();
                    // Scrolling is turned off and dragging set before the idle check, so they
                    // change even when the deck is busy; the release branch always undoes both,
                    // which keeps each pair balanced.
                    deck.setDragging(true);

                    // Allow one action only
                    if (deck.isIdle() && !deck.isStopStateDeck()) {

                        // Only CardView instances get the visual state change; other views go
                        // straight to the deck calls.
                        if (v instanceof CardView) {
                            ((CardView) v).draw(CardState.CARD_CLICKED, false);
                        }

                        // Start drag
                        if (deck.allowDrag(v, event)) {
                            // moving is set only when allowDrag agrees, so a refused drag still
                            // counts as a press but never reaches dragView.
                            this.moving = true;
                            this.startX = event.getX();
                            this.startY = event.getY();
                            deck.startDragView(v, event);
                        }
                        // The time is recorded whether or not a drag started, so a plain tap can
                        // still be timed as a click on release.
                        this.startClickTime = Calendar.getInstance().getTimeInMillis();
                    } else {
                        Logger.debug(TAG, "ACTION_DOWN - Already Buzy");
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Allow one action only
                    if (deck.isIdle() && !deck.isStopStateDeck()) {
                        if (v instanceof CardView) {
                            ((CardView) v).draw(CardState.CARD_MOVING, false);
                        }
                        // Without an allowed drag, a move only redraws the card and the deck is
                        // left untouched.
                        if (moving) {
                            Logger.trace(TAG, "onTouch - ACTION_MOVE X/Y: " + event.getX() + "/" + event.getY());
                            deck.dragView(v, event, this.startX, this.startY);
                        }
                    } else {
                        Logger.debug(TAG, "ACTION_MOVE - Already Buzy");
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    Logger.debug(TAG, "onTouch - ACTION_UP X/Y: " + event.getX() + "/" + event.getY());

                    // Re-Enable scrollView
                    deck.enableScrollView();
                    // Runs before the idle check so scrolling and the dragging flag are restored
                    // even for a press the deck refused.
                    deck.setDragging(false);

                    // Allow one action only
                    if (deck.isIdle() && !deck.isStopStateDeck()) {

                        // Get event duration time
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                        // cv stays null when v is not a CardView, and that null is what
                        // arrangeCardView then receives.
                        CardView cv = null;
                        if (v instanceof CardView) {
                            cv = (CardView) v;
                            cv.draw(CardState.CARD_NORMAL, false);
                        }

                        // Check if user clicked the CardView
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Logger.debug(TAG, "onTouch - Click Duration : " + clickDuration);

                            // Look for a drop target
                            if (!deck.findDrop(v, event)) {

                                // Move the CardView to its initial deck
                                deck.arrangeCardView(cv);
                            }
                        } else {

                            Logger.debug(TAG, "onTouch - Click Duration : " + clickDuration);

                            // It's a real move, so drop the CardView and group
                            if (moving) {

                                // Allowed drop
                                if (deck.allowDrop(v, event)) {

                                    // valid move
                                    deck.moveCardView(v, event, true);
                                } else {

                                    // Arrange all CardViews
                                    deck.arrangeCardView(cv);
                                }
                            } else {

                                // Arrange all CardViews
                                deck.arrangeCardView(cv);
                            }
                        }
                    } else {
                        Logger.debug(TAG, "ACTION_UP - Already Buzy");
                    }
                    // Reset moving flag, busy or not, so the next press starts afresh
                    this.moving = false;
                    break;
                }
                // Actions not handled above are reported as not consumed.
                default: {
                    return false;
                }
            }
        } catch (CardsCatchableException e) {
            Logger.error(TAG, "onTouch", e);
            return false;
        }

        // Returning true consumes the event; by Android's rules a view whose listener does not
        // consume ACTION_DOWN gets no further events of that gesture.
        return true;
    }

    /**
     * Stores both coordinates at once; the single-axis setters below change one at a time.
     */
    public void setInitialPosition(float x, float y) {
        this.initialX = x;
        this.initialY = y;
    }

    public float getInitialX() {
        return this.initialX;
    }

    public void setInitialX(float value) {
        this.initialX = value;
    }

    public float getInitialY() {
        return this.initialY;
    }

    public void setInitialY(float value) {
        this.initialY = value;
    }
}
