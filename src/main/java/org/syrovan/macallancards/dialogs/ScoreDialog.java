/*
 * Shows the saved scores in a list inside a title-less dialog sized to 80% of the screen, and
 * passes row actions on to the hosting activity. onAttach stores the host as the action listener
 * and, when the host offers one, its card deck. onCreateView builds the list with a ScoreAdapter
 * and a touch listener that are both given this dialog; the reset and launch callbacks then hand
 * each request to the host unchanged. When the fragment detaches, a host that is a MenuChoice is
 * told. Outside attachment, a CardsCatchableException is logged and shown as a toast instead of
 * being thrown.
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
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.listeners.IRecyclerActionListener;
import org.syrovan.macallancards.listeners.IRecyclerClickListener;
import org.syrovan.macallancards.listeners.ScoreRecyclerTouchListener;
import org.syrovan.macallancards.recycler.DividerItemDecoration;
import org.syrovan.macallancards.recycler.ScoreAdapter;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Dialog Fragment that permits to manage the scores
 */
public class ScoreDialog  extends DialogFragment implements IRecyclerClickListener, IRecyclerActionListener {
    private static final String TAG = ScoreDialog.class.getSimpleName();

    /**
     * Listener to get back the click action
     */
    private IRecyclerActionListener recyclerActionListener;

    /**
     * Adapter to manage the Scores
     */
    private ScoreAdapter scoreAdapter;

    /**
     * List displaying the scores
     */
    private RecyclerView recyclerView;

    /**
     * Card deck in the screen
     */
    private IGame cardDeck;

    /**
     * Constructor
     */
    public ScoreDialog() {}

    /**
     * Removes the title bar. requestWindowFeature has to run before the dialog gets its content,
     * which is why it is called here on the newly created dialog and not in onCreateView.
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
        try {
            super.onStart();
            Dialog dialog = getDialog();

            // Change size
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // Reads the screen size in pixels from the host's display; getActivity is non-null
            // while the fragment is being started.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Scales each side to 80%, multiplying before dividing so integer division loses
            // little: a 1920 x 1080 screen gives 1536 x 864.
            int height = ((displaymetrics.heightPixels * 8) / 10);
            int width = ((displaymetrics.widthPixels * 8) / 10);

            // If the metrics report zero for either side, the window falls back to filling its
            // parent rather than being given an empty size.
            if (height <= 0 || width <= 0) {
                width = WindowManager.LayoutParams.MATCH_PARENT;
                height = WindowManager.LayoutParams.MATCH_PARENT;
            }

            if (dialog != null) {
                Window window = dialog.getWindow();
                // This resize replaces the MATCH_PARENT layout set in onCreateView because onStart
                // runs later in the lifecycle, so the dialog ends up at 80%.
                window.setLayout(width, height);
            }
        } catch (CardsCatchableException cce) {
            // The toast uses the card deck, which stays null if the host is not an ICardDeck.
            Logger.error(TAG, "Exception : " + cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }
    }

    /**
     * Binds the host as the action listener. A host that is not an IRecyclerActionListener raises
     * a ClassCastException, which is turned into a CardsFatalException, so the dialog cannot
     * attach without a place to send row actions. The card deck is optional and is read only when
     * the host is an ICardDeck.
     */
    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach");

        try {
            super.onAttach(context);
            this.recyclerActionListener = (IRecyclerActionListener) context;
            if (context instanceof ICardDeck) {
                cardDeck = ((ICardDeck) context).getCardDeck();
            }
        } catch (CardsCatchableException | ClassCastException cce) {
            throw new CardsFatalException(context.toString() + " must implement "
                    + MenuChoice.class.getSimpleName(), cce);
        }
    }

    /**
     * Same binding for the Activity overload. Both overloads set the same two fields, so the
     * dialog ends in the same state whichever one the platform calls, or if it calls both.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(TAG, "onAttach");

        try {
            super.onAttach(activity);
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
        try {
            // The host is notified before super.onDetach, while the fragment still holds its
            // activity. A host that implements only the listener interface and not MenuChoice gets
            // no notice.
            if ((recyclerActionListener != null) && (recyclerActionListener instanceof MenuChoice)) {
                ((MenuChoice) recyclerActionListener).OnDetachDialogFragment(this);
            }

            super.onDetach();
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception : " + cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }
    }

    /**
     * Reports a CardsCatchableException from showing through the log and a toast instead of
     * letting it reach the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Logger.debug(TAG, "show");
            super.show(manager, tag);
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception : " + cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation fails; the fragment then returns no view.
        View view = null;
        Logger.debug(TAG, "onCreateView");

        try {
            // Add Layout to inflater View
            view = inflater.inflate(R.layout.score_dialog, container, false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            // The window is first stretched to full size, centred, placed at offset 0,0 and set to
            // show the soft keyboard; onStart later shrinks it to 80%.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            WindowManager.LayoutParams wlp=getDialog().getWindow().getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            wlp.x=0;
            wlp.y=0;
            getDialog().getWindow().setAttributes(wlp);

            Scores.getAllScores(getActivity());

            // Create Scores
            scoreAdapter = new ScoreAdapter(getActivity(), this);

            // Create RecyclerView
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // The list is set up only when the layout contains the recyclerView id; otherwise the
            // bare layout is shown.
            if (recyclerView != null) {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

                // Row touches go through ScoreRecyclerTouchListener, which is handed this dialog
                // to call back.
                recyclerView.addOnItemTouchListener(new ScoreRecyclerTouchListener(getActivity(), recyclerView, this));

                recyclerView.setAdapter(scoreAdapter);
                // Keeps up to 8 off-screen rows bound before they go to the recycled pool, so
                // short scrolls back do not rebind them.
                recyclerView.setItemViewCacheSize(8);
            }
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception : " + cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }

        return view;
    }

    /**
     * Click management
     * @param view          View that has been clicked
     * @param viewNumber    Position of the clicked View
     */
    @Override
    public void onClick(View view, int viewNumber) {
        // Clicks and long clicks are only logged; the dialog takes no further action on them.
        Logger.debug(TAG, "onClick view :" + view.getId() + " - Position !" + viewNumber);
    }

    /**
     * Long click management
     * @param view          View that has been clicked
     * @param viewNumber    Position of the clicked View
     */
    @Override
    public void onLongClick(View view, int viewNumber) {
        Logger.debug(TAG, "onLongClick view :" + view.getId() + " - Position !" + viewNumber);
    }

    /**
     * This method and each launch method below log the request, then pass their arguments to the
     * host unchanged. With no host listener, the request is dropped.
     */
    @Override
    public void resetScore(int position) {
        Logger.debug(TAG, "resetScore - Position :" + position);
        if (recyclerActionListener != null) {
            recyclerActionListener.resetScore(position);
        }
    }

    @Override
    public void launchBestTimeGame(int position, long playId, CardsPlace cardsPlace) {
        Logger.debug(TAG, "launchBestTimeGame - Position :" + position + "=" + playId);
        if (recyclerActionListener != null) {
            recyclerActionListener.launchBestTimeGame(position, playId, cardsPlace);
        }
    }

    @Override
    public void launchBestMoveGame(int position, long playId, CardsPlace cardsPlace) {
        Logger.debug(TAG, "launchBestMoveGame - Position :" + position + "=" + playId);
        if (recyclerActionListener != null) {
            recyclerActionListener.launchBestMoveGame(position, playId, cardsPlace);
        }
    }

    @Override
    public void launchScorePointsGame(int position, long playId, CardsPlace cardsPlace) {
        Logger.debug(TAG, "launchScorePointsGame - Position :" + position + "=" + playId);
        if (recyclerActionListener != null) {
            recyclerActionListener.launchScorePointsGame(position, playId, cardsPlace);
        }
    }
}
