/*
 * Declares the base contract for a deck driven by touch: hooks to suspend, stop and resume its
 * drag-and-drop thread, a dragging flag, scroll enabling, and the checks and moves that drag and
 * drop perform on a View with its MotionEvent. It also gives the game name, the card capacity and
 * whether the deck is idle or stopped.
 */
package org.syrovan.macallancards.games;

import android.view.MotionEvent;
import android.view.View;

import org.syrovan.macallancards.views.CardView;

public interface IDeck0Base {

	/* drag and drop Thread */
	public abstract void onSuspend();

	/* drag and drop Thread */
	public abstract void onStop(boolean finish);

	public abstract void onResume();

	public abstract boolean isDragging();

	public abstract void setDragging(boolean dragging);

	public abstract void enableScrollView();

	public abstract void disableScrollView();

	public abstract boolean allowDrag(View view, MotionEvent event);

	public abstract boolean allowDrop(View view, MotionEvent event);

	public abstract boolean findDrop(View view, MotionEvent event);

	public abstract void startDragView(View view, MotionEvent event);

	public abstract void dragView(View view, MotionEvent event, float offsetX,
			float offsetY);

	/**
	 * The undo flag lets the same move method serve both player moves and replayed undo steps.
	 */
	public abstract boolean moveCardView(View view, MotionEvent event,
			boolean undo);

	public abstract void arrangeCardView(CardView cardView);

	public abstract String getGameName();

	public abstract int getMaximumNumberOfCards();

	public abstract boolean isIdle();

	public abstract boolean isStopStateDeck();
}
