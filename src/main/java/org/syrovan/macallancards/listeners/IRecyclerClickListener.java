/*
 * Callbacks for a tap and a long press on a list item at a given position.
 */
package org.syrovan.macallancards.listeners;

import android.view.View;

public interface IRecyclerClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
