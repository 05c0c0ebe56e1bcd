/*
 * End-of-game dialog whose main button shows the youwin or youloose string, chosen by the "winned"
 * argument; four more buttons (freecell, spider, klondike, belote) share the same click handler.
 * Each click is passed to the MenuChoice host, and the fragment dismisses itself only when no host
 * is stored. onAttach requires the host to be a MenuChoice and also takes the deck from an
 * ICardDeck host for error toasts; the host is told again on detach. onCreateView sizes the window
 * to fill the screen.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

public class WinnerDialog extends DialogFragment 
implements View.OnClickListener {
	private static final String TAG = WinnerDialog.class.getSimpleName();

	private IGame cardDeck;

	private MenuChoice listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateDialog");

		// The only reason you might override this method when using
		// onCreateView() is
		// to modify any dialog characteristics. For example, the dialog includes
		// a title by default, but your custom layout might not need it.
		// So here you can remove the dialog title, but you must call the
		// superclass to get the Dialog.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the title bar; this must happen before the dialog gets content, which
		// DialogFragment adds later from onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog();

		// retrieve display dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int halfHeightDisplay = metrics.heightPixels / 2;

		int halfWidthDisplay = metrics.widthPixels / 2;
	}

	@Override
	public void onAttach(Context context) {

		Logger.debug(TAG, "onAttach");

		super.onAttach(context);
		try {
			// A host that is not a MenuChoice, or a CardsCatchableException from getCardDeck, ends
			// in a CardsFatalException that names the host.
			listener = (MenuChoice) context;
			if (context instanceof ICardDeck) {
                this.cardDeck = ((ICardDeck) context).getCardDeck();
			}
		} catch (CardsCatchableException | ClassCastException e) {
			throw new CardsFatalException(context.toString() + " must implement " + MenuChoice.class.getSimpleName(),
					e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.debug(TAG, "onAttach");

		super.onAttach(activity);
		try {
			// Same host checks for the Activity form of the attach callback.
			listener = (MenuChoice) activity;
			if (activity instanceof ICardDeck) {
                this.cardDeck = ((ICardDeck) activity).getCardDeck();
			}
		} catch (CardsCatchableException | ClassCastException e) {
			throw new CardsFatalException(activity.toString() + " must implement " + MenuChoice.class.getSimpleName(),
					e);
		}
	}

	@Override
	public void onDetach() {
		Logger.debug(TAG, "onDetach");

		if (listener != null) {
			listener.OnDetachDialogFragment(this);
		}
		super.onDetach();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		Logger.debug(TAG, "show");
		super.show(manager, tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");

		// Stays null if an exception is caught before inflation finishes; after inflation, the
		// view is returned even if wiring it stopped partway.
		View result = null;
		try {
			Bundle bundle = getArguments();
			// getArguments() must be non-null, since it is used directly; a missing "winned" key
			// gives null, which counts as a loss below.
			String winned = bundle.getString("winned");

			View v = inflater.inflate(R.layout.winner_dialog, container, false);
			result = v;

			v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Same full-screen window setup as the wait dialog, except that the background and the
			// dim behind are left as the theme sets them.
			getDialog().getWindow().setGravity(Gravity.CENTER);

			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes(); 
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			layoutParams.x = 0;
			layoutParams.y = 0;
			getDialog().getWindow().setAttributes(layoutParams);

			Button button = (Button) v.findViewById(R.id.youwin);

			if (button != null) 
			{
				// Clicks are not told apart here: onClick passes the view on, so the host has to
				// tell the buttons apart by id.
				button.setOnClickListener(this);

				// Only the exact string "true" counts as a win; "TRUE", "yes" or null all show
				// youloose.
				boolean isWinner = "true".equals(winned);

				if (isWinner) 
				{
					button.setText(R.string.youwin);
				} 
				else 
				{
					button.setText(R.string.youloose);
				}
			}

			Button button2 = (Button) v.findViewById(R.id.freecell);
			if (button2 != null) {
				button2.setOnClickListener(this);
			}

			Button button3 = (Button) v.findViewById(R.id.spider);
			if (button3 != null) {
				button3.setOnClickListener(this);
			}

			Button button4 = (Button) v.findViewById(R.id.klondike);

			if (button4 != null) 
			{
				button4.setOnClickListener(this);
			}

			Button button5 = (Button) v.findViewById(R.id.belote);

			if (button5 != null) 
			{
				button5.setOnClickListener(this);
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
		}

		return result;
	}

	@Override
	public void onClick(View v) 
	{
		Logger.debug(TAG, "onClick");

		// listener is set by the cast in onAttach, so dismiss runs only if no onAttach has stored
		// a host.
		if(listener != null)
		{
			listener.onClick(v);
		}
		else
		{
			dismiss();			
		}
	}
}
