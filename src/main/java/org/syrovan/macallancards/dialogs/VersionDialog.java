/*
 * Displays the application's version name next to a title button and a card visual button, in a
 * title-less dialog whose window onCreateView sets to full screen. All three buttons send their
 * clicks to this dialog. The dialog passes each click to the host MenuChoice, so the host decides
 * what a click means; the dialog closes itself only when no host listener is set. Attachment
 * requires a MenuChoice host and takes its card deck when the host is an ICardDeck. Detachment
 * notifies that host.
 */
package org.syrovan.macallancards.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Dialog Fragment that displays the version of the application
 */
public class VersionDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = VersionDialog.class.getSimpleName();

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
    public VersionDialog() {}

    /**
     * Removes the title bar before the dialog gets any content, which is the only point where the
     * request is accepted.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Nothing here resizes the window, so the full-screen layout set in onCreateView stays in
     * effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog();

        // Compute size (not applied to the window)
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = ((displaymetrics.heightPixels * 8) / 10);
        int width = ((displaymetrics.widthPixels * 8) / 10);
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach");

        super.onAttach(context);
        try {
            // The host must implement MenuChoice; otherwise the ClassCastException becomes a
            // CardsFatalException.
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
            // Same binding as the Context overload; both write the same two fields.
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
        // Notifies the host before super.onDetach, while the fragment still holds its activity.
        if (listener != null) {
            listener.OnDetachDialogFragment(this);
        }

        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Logged only after a successful show; an exception from super.show skips this line and
        // reaches the caller.
        Logger.debug(TAG, "show");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // Add Layout to inflater View
        View view = inflater.inflate(R.layout.version_dialog, container, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is made full size at offset 0,0 and set to show the soft keyboard.
        WindowManager.LayoutParams wlp=getDialog().getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        wlp.x=0;
        wlp.y=0;
        getDialog().getWindow().setAttributes(wlp);

        Button versionTitle = (Button) view.findViewById(R.id.versiontitle);
        if (versionTitle != null) {
            // Each button found in the layout gets this dialog as listener; a missing id is
            // skipped without error.
            versionTitle.setOnClickListener(this);
        }

        // Card visual
        Button cardVisual = (Button) view.findViewById(R.id.cardvisual);
        if (cardVisual != null) {
            cardVisual.setOnClickListener(this);
        }

        // Version number
        Button versionNumber = (Button) view.findViewById(R.id.versionnumber);
        if (versionNumber != null) {
            versionNumber.setOnClickListener(this);
            try {
                // The result of this lookup is not used, but like the next call it throws
                // NameNotFoundException for an unknown package, and both cases are caught below.
                getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
                // Concatenating with an empty string turns a null versionName into the text "null"
                // instead of failing.
                versionNumber.setText("" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            } catch (CardsCatchableException | PackageManager.NameNotFoundException exception) {
                // On a lookup failure, the button keeps whatever text the layout gave it.
                Logger.error(TAG, "Exception : ", exception);
                ToastUtils.showLong(getActivity(), cardDeck, exception);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(TAG, "onClick");

        // Every button click is forwarded, so the host tells them apart by the view; the dialog
        // dismisses itself only when it has no host listener.
        if (listener != null) {
            listener.onClick(view);
        } else {
            dismiss();
        }
    }
}
