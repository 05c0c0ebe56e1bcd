/*
 * Lets scrolling be switched off while leaving touches for the children. When scrollable is false,
 * the view never intercepts child touches and refuses ACTION_DOWN itself, so no scroll gesture
 * starts; when true, it behaves as a plain ScrollView.
 */
package org.syrovan.macallancards.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import org.syrovan.macallancards.utilities.Logger;

public class GameScrollView extends ScrollView {
    private static final String TAG = "GameScrollView";

    
    /**
     * Scrolling starts enabled until setScrollable(false) is called.
     */
    private boolean scrollable = true;

    public GameScrollView(Context context) {
        super(context);
        Logger.debug(TAG, "GameScrollView 1");
    }

    public GameScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.debug(TAG, "GameScrollView 2");
    }

    public GameScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.debug(TAG, "GameScrollView 3");
    }

    public GameScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Logger.debug(TAG, "GameScrollView 4");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "onTouchEvent : " + ev.getAction());
        // Only the down event is refused; by Android's touch dispatch, a view that returns false
        // on down normally gets none of that gesture's later events, so the rest are passed on for
        // gestures begun while scrolling was enabled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollable) return super.onTouchEvent(ev);
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.debug(TAG, "onInterceptTouchEvent : " + ev.getAction());
        // Returning false keeps move events flowing to child views, such as dragged cards, instead
        // of the scroll view taking them.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean value) {
        scrollable = value;
    }
}
