/*
 * Turns touches on a RecyclerView into tap and long-press callbacks that carry the touched row's
 * adapter position. Every touch reaches onInterceptTouchEvent, which feeds the shared
 * GestureDetector. A tap is reported there once the detector confirms it, while a long press is
 * reported from the detector's own callback. The other two listener methods are left empty because
 * the list never claims the gesture.
 */
package org.syrovan.macallancards.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on a list row, with the row's position. It never keeps the touch,
 * so the row's own views still receive their clicks.
 */
public class ScoreRecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final IRecyclerClickListener clickListener;

    public ScoreRecyclerTouchListener(Context context, final RecyclerView recyclerView, final IRecyclerClickListener clickListener) {
        this.clickListener = clickListener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Returning true is what makes gestureDetector.onTouchEvent return true on the up
                // event of a tap, and onInterceptTouchEvent takes that as its signal to report a
                // click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // The long press arrives from the detector rather than from onInterceptTouchEvent,
                // so the row under the finger is looked up again from the event's coordinates.
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Because of short-circuit order, the detector is fed only when a row lies under the touch
        // and a listener exists, so touches on empty space between rows never reach it.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(event)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // RecyclerView calls onTouchEvent only for gestures it intercepts, so with false the empty
        // method below is never used.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
