/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no registry reachable here serves.
 * Written for this app from its callers: only the members that the score and stack-trace lists
 * use. It creates and binds one row view per item, stacks the rows vertically, scrolls them,
 * draws the item decorations and passes touches to the item touch listeners.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class State {
    }

    private final State state = new State();
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final List<OnItemTouchListener> onItemTouchListeners = new ArrayList<>();
    private final Rect itemOffsets = new Rect();
    private final int touchSlop;
    private OnItemTouchListener interceptingListener;
    private int contentHeight;
    private float downY;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The rows are always stacked vertically. */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /** The rows are bound once and never change, so nothing is animated. */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    /** Every row is kept, so there is no cache to size. */
    public void setItemViewCacheSize(int size) {
    }

    public void addItemDecoration(ItemDecoration itemDecoration) {
        itemDecorations.add(itemDecoration);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        onItemTouchListeners.add(listener);
    }

    /** One row per item, created and bound now, in the adapter's order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        scrollTo(0, 0);
        for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    public View findChildViewUnder(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && contentY >= child.getTop() && contentY < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        contentHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            offsetsOf(child);
            contentHeight += itemOffsets.top + child.getMeasuredHeight() + itemOffsets.bottom;
        }
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            offsetsOf(child);
            y += itemOffsets.top;
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + itemOffsets.bottom;
        }
        scrollBy(0, 0);
    }

    private void offsetsOf(View child) {
        itemOffsets.set(0, 0, 0, 0);
        Rect outRect = new Rect();
        for (ItemDecoration itemDecoration : itemDecorations) {
            itemDecoration.getItemOffsets(outRect, child, this, state);
            itemOffsets.top += outRect.top;
            itemOffsets.bottom += outRect.bottom;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration itemDecoration : itemDecorations) {
            itemDecoration.onDraw(canvas, this, state);
        }
    }

    /** Keeps the rows inside the view: from the first row at the top to the last at the bottom. */
    @Override
    public void scrollBy(int x, int y) {
        int maxScroll = Math.max(0, contentHeight - getHeight());
        scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + y)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
            downY = event.getY();
            lastY = downY;
        }
        if (dispatchToOnItemTouchListeners(event)) {
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listeners saw the down already, in onInterceptTouchEvent.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && dispatchToOnItemTouchListeners(event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(0, Math.round(lastY - event.getY()));
        }
        lastY = event.getY();
        return true;
    }

    private boolean dispatchToOnItemTouchListeners(MotionEvent event) {
        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                interceptingListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : onItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                interceptingListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : onItemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
