/*
 * Stand-in for androidx.recyclerview's DefaultItemAnimator (see RecyclerView.java here): the
 * stand-in RecyclerView binds its rows once, so there are no changes to animate.
 */
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
