/*
 * Lists the stack trace entries kept by ToastUtils, one text row per entry. The row count and each
 * row's text are read from ToastUtils whenever RecyclerView asks for them, so the adapter keeps no
 * copy of its own. RecyclerView only queries again after a change is signalled or the list is
 * rebuilt.
 */
package org.syrovan.macallancards.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * StackTraceAdapter
 */
public class StackTraceAdapter extends RecyclerView.Adapter<StackTraceViewHolder> {

    private static final String TAG = StackTraceAdapter.class.getSimpleName();

    private Context context;

    /**
     * Constructor
     */
    public StackTraceAdapter(Context context) {
        super();

        this.context = context;
    }

    /**
     * onCreateViewHolder
     */
    @NonNull
    @Override
    public StackTraceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debug(TAG, "onCreateViewHolder");

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stacktrace_item, parent, false);

        return new StackTraceViewHolder(view);
    }

    /**
     * onBindViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull StackTraceViewHolder holder, final int position) {
        Logger.debug(TAG, "onBindViewHolder");

        // set stackTrace
        String stackTraceItem = ToastUtils.getItem(position);
        // The text comes from ToastUtils at the same index as the row position.
        holder.getStacktraceitem().setText(stackTraceItem);
    }

    /**
     * getItemCount
     */
    @Override
    public int getItemCount() {
        Logger.debug(TAG, "getItemCount");

        // Read fresh on every call, so it matches whatever ToastUtils holds at that moment.
        return ToastUtils.getCount();
    }
}
