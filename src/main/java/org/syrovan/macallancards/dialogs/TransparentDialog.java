/*
 * Covers the whole screen with a dialog that has no title, a transparent background and no
 * dimming, so the activity beneath stays visible under this window. The host must be a MenuChoice;
 * it is told when the fragment detaches. The dialog offers no button or touch of its own to close
 * it. The size is set to MATCH_PARENT at creation, in onCreateView and again in onStart, so the
 * window is full screen whichever step runs last. A CardsCatchableException is logged with its
 * stack trace and shown as a toast.
 */
package org.syrovan.macallancards.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Full-screen Dialog Fragment with a transparent background
 */
public class TransparentDialog extends DialogFragment {
    private static final String TAG = TransparentDialog.class.getSimpleName();

    /**
     * Listener to get back the click action
     */
    private MenuChoice listener;

    /**
     * Card deck in the screen
     */
    private IGame cardDeck;

    /**
     * Constructor
     */
    public TransparentDialog() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable: the back key and outside touches do not close it, so it must be
        // dismissed in code. The flag is the fragment's, which DialogFragment gives the dialog once
        // shown.
        setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Screen full size
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Change size
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Reapplied on start, after the window attributes from onCreateView, so the window
            // stays full screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach");

        super.onAttach(context);
        try {
            // The host must implement MenuChoice; otherwise the ClassCastException becomes a
            // CardsFatalException and attachment fails.
            this.listener = (MenuChoice) context;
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
            // Same binding as the Context overload; both set the same fields.
            this.listener = (MenuChoice) activity;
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
            if (listener != null) {
                // Tells the host that this dialog is leaving before super.onDetach clears the
                // activity.
                listener.OnDetachDialogFragment(this);
            }

            super.onDetach();
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception", cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Logger.debug(TAG, "show");
        try {
            super.show(manager, tag);
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception", cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        Logger.debug(TAG, "onCreateView");
        try {
            // Add Layout to inflater View
            view = inflater.inflate(R.layout.transparent_dialog, container, false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getDialog().getWindow().setGravity(Gravity.CENTER);
            // A transparent background and a cleared FLAG_DIM_BEHIND mean nothing is drawn or
            // darkened behind the layout, so the activity shows through.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams wlp=getDialog().getWindow().getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The window asks for the soft keyboard to be visible whenever it gets focus.
            wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            wlp.x=0;
            wlp.y=0;
            getDialog().getWindow().setAttributes(wlp);
        } catch (CardsCatchableException cce) {
            Logger.error(TAG, "Exception", cce);
            ToastUtils.showLong(getActivity(), cardDeck, cce);
        }

        return view;
    }
}
