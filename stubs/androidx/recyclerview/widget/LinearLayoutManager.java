/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager (see RecyclerView.java here): the
 * stand-in RecyclerView stacks its rows vertically, so this only names that orientation.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }
}
