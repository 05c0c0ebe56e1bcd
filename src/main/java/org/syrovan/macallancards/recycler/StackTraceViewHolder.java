/*
 * Holds the single TextView of a stack trace row, found by id once when the holder is created so
 * that binding only sets text.
 */
package org.syrovan.macallancards.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.utilities.Logger;

public class StackTraceViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = StackTraceViewHolder.class.getSimpleName();

    private TextView stacktraceitem;

    /**
     * StackTraceViewHolder constructor
     *
     * @param itemView
     */
    public StackTraceViewHolder(@NonNull View itemView) {
        super(itemView);

        Logger.debug(TAG, "StackTraceViewHolder");

        // The view is null if the inflated layout has no stacktraceitem id.
        this.stacktraceitem = (TextView) itemView.findViewById(R.id.stacktraceitem);
    }

    public TextView getStacktraceitem() {
        return stacktraceitem;
    }

    /**
     * Only swaps the kept reference; the row layout is unchanged.
     */
    public void setStacktraceitem(TextView stacktraceitem) {
        this.stacktraceitem = stacktraceitem;
    }
}
