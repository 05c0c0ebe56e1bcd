/*
 * Shows a list from a StackTraceAdapter in a title-less dialog sized to 80% of the screen. It
 * reuses the score_dialog layout and its recyclerView. Attachment binds the host as an
 * IRecyclerActionListener and, when the host offers one, its card deck. On detach, a MenuChoice
 * host is notified. Apart from attachment there is no try/catch, so any exception raised in the
 * other lifecycle steps propagates to the caller. A click handed to this class as listener closes
 * the dialog.
 */
package org.syrovan.macallancards.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.listeners.IRecyclerActionListener;
import org.syrovan.macallancards.recycler.DividerItemDecoration;
import org.syrovan.macallancards.recycler.StackTraceAdapter;
import org.syrovan.macallancards.utilities.Logger;

/**
 * Dialog Fragment to display specific messages
 */
public class StackTraceDialog extends DialogFragment implements View.OnClickListener{
    private static final String TAG = StackTraceDialog.class.getSimpleName();

    /**
     * Listener to get back the click action
     */
    private IRecyclerActionListener recyclerActionListener;

    /**
     * Adapter to manage the stack traces
     */
    private StackTraceAdapter scoreAdapter;

    /**
     * List displaying the stack traces
     */
    private RecyclerView recyclerView;

    /**
     * Card deck in the screen
     */
    private IGame cardDeck;

    /**
     * Constructor
     */
    public StackTraceDialog() {}

    /**
     * Removes the title bar; the feature must be requested before the dialog receives content,
     * which has not happened yet at this point.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Change size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each side is set to 80%: a 2400 x 1080 screen gives 1920 x 864. A zero side falls back
        // to MATCH_PARENT below.
        int height = ((displaymetrics.heightPixels * 8) / 10);
        int width = ((displaymetrics.widthPixels * 8) / 10);

        if (height <= 0 || width <= 0) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
            height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        if (dialog != null) {
            Window window = dialog.getWindow();
            // Applied after the full-screen layout from onCreateView, so the dialog ends up at
            // this size.
            window.setLayout(width, height);
        }
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach");

        // super.onAttach runs outside the try, so only the cast and the card deck lookup are
        // turned into a CardsFatalException.
        super.onAttach(context);
        try {
            this.recyclerActionListener = (IRecyclerActionListener) context;
            if (context instanceof ICardDeck) {
                cardDeck = ((ICardDeck) context).getCardDeck();
            }
        } catch (CardsCatchableException | ClassCastException cce) {
            throw new CardsFatalException(context.toString() + " must implement "
                    + MenuChoice.class.getSimpleName(), cce);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");

        super.onAttach(activity);
        try {
            // Same binding as the Context overload; both write the same fields, so calling both is
            // harmless.
            this.recyclerActionListener = (IRecyclerActionListener) activity;
            if (activity instanceof ICardDeck) {
                cardDeck = ((ICardDeck) activity).getCardDeck();
            }
        } catch (CardsCatchableException | ClassCastException cce) {
            throw new CardsFatalException(activity.toString() + " must implement "
                    + MenuChoice.class.getSimpleName(), cce);
        }
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        // Notifies a MenuChoice host before super.onDetach, while the activity is still attached.
        if ((recyclerActionListener != null) && (recyclerActionListener instanceof MenuChoice)) {
            ((MenuChoice) recyclerActionListener).OnDetachDialogFragment(this);
        }

        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The log line comes after showing, so it is skipped if show throws.
        Logger.debug(TAG, "show");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // Add Layout to inflater View
        View view = inflater.inflate(R.layout.score_dialog, container, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams wlp=getDialog().getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        wlp.x=0;
        wlp.y=0;
        getDialog().getWindow().setAttributes(wlp);

        Scores.getAllScores(getActivity());

        // Create stack trace list
        scoreAdapter = new StackTraceAdapter(getActivity());

        // Create RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        if (recyclerView != null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            // Unlike the score list, no touch listener is added, and the adapter gets only the
            // activity.
            recyclerView.setAdapter(scoreAdapter);
            recyclerView.setItemViewCacheSize(8);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Closes the dialog on any click passed to this listener, whatever view it came from.
        dismiss();
    }
}
