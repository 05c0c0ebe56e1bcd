/*
 * Full-screen, transparent wait overlay, built as a DialogFragment, that shows a message, a
 * progress bar and an optional value string. onCreateDialog removes the title and blocks
 * cancelling, and onStart and onCreateView size the window to fill the screen. onCreateView wires
 * all three views to onClick, which dismisses only while GlobalSettings.interruptBackup is true.
 * On attach the host must be a MenuChoice, and it is told again on detach; if it is also an
 * ICardDeck, its deck is kept for error toasts.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

public class WaitDialog extends DialogFragment 
implements View.OnClickListener
{
	private static final String TAG = WaitDialog.class.getSimpleName();

	// the UI component which displays the message.
	private TextView progressBarMessage;
    private ProgressBar progressBar;
	private TextView progressBarValue;
	/**
	 * Text for progressBarValue; null means the view keeps the text from the layout.
	 */
	private String value;

	/**
	 * Stays null unless the host implements ICardDeck; it is only passed to ToastUtils when an
	 * error is shown.
	 */
	private IGame cardDeck;
	
	private MenuChoice listener;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateDialog");	

		// The only reason you might override this method when using onCreateView() is to modify any dialog characteristics. 
		// For example, the dialog includes a title by default, but your custom layout might not need it. 
		// So here you can remove the dialog title, but you must call the superclass to get the Dialog.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back key and outside touches cannot close it. Inside this class, only onClick dismisses
		// it, and only while interruptBackup is set. The flag is the fragment's, which DialogFragment
		// gives the dialog once shown.
		setCancelable(false);
		// Must come before the dialog gets content, which DialogFragment adds later from the view
		// returned by onCreateView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, for example when it
        // is added as a plain fragment, and then there is no window to size.
        if (dialog == null)
        {
        	return;
        }

		// DialogFragment shows the dialog inside super.onStart(), so this call sizes the window
		// after it is shown, in addition to the earlier call in onCreateDialog.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
    }

    @Override
	public void onAttach(Context context) {
		Logger.debug(TAG, "onAttach");	
		
		super.onAttach(context);
		try
        {
			// A host that is not a MenuChoice fails this cast. That ClassCastException, like a
			// CardsCatchableException from getCardDeck, is rethrown as a CardsFatalException that
			// names the host.
			listener = (MenuChoice) context;
			if(context instanceof ICardDeck) {
			    cardDeck = ((ICardDeck) context).getCardDeck();
            }
		}
        catch (CardsCatchableException | ClassCastException e)
        {
            throw new CardsFatalException(context.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
        }
	}

	/**
	 * Repeats the same host checks for the Activity form of the attach callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		Logger.debug(TAG, "onAttach");

		super.onAttach(activity);
		try
		{
			listener = (MenuChoice) activity;
			if(activity instanceof ICardDeck) {
                cardDeck = ((ICardDeck) activity).getCardDeck();
			}
		}
		catch (CardsCatchableException | ClassCastException e)
		{
			throw new CardsFatalException(activity.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
		}
	}

	@Override
	public void onDetach() {
		Logger.debug(TAG, "onDetach");
		
		if(listener != null) {
			// Passes this fragment to the host's OnDetachDialogFragment before the superclass
			// detach; the null check covers a detach with no host stored.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.debug(TAG, "onCreateView");

      	View v = inflater.inflate(R.layout.wait_dialog, container, false);
      	
      	// RelativeLayout parameters replace those that inflate with attachToRoot false gave the
      	// root, so it fills its parent.
      	v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getDialog().getWindow().setGravity(Gravity.CENTER);

		// The transparent background and the cleared dim flag leave the screen behind visible and
		// undimmed around the layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Edits to this attributes object take effect through setAttributes below; x and y at 0
		// give no offset from the centre gravity.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes(); 
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		layoutParams.x = 0;
		layoutParams.y = 0;
		getDialog().getWindow().setAttributes(layoutParams); 
      	      	
		progressBarMessage = (TextView) v.findViewById(R.id.progressBarMessage);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBarValue = (TextView) v.findViewById(R.id.progressBarValue);
		
		// Any of the three ids may be missing from the layout, and the null checks skip it; a tap
		// on any view that is present goes to onClick.
		if(progressBarMessage != null) 
		{
			progressBarMessage.setOnClickListener(this);
		}
		if(progressBar != null) 
		{
			progressBar.setOnClickListener(this);
		}
		if(progressBarValue != null) 
		{
			progressBarValue.setOnClickListener(this);
		}
		
		// Applies a value that was given to setValue before the view was built.
		showValues();

		return v;			      	       
    }

	private void showValues()
	{
		// A CardsCatchableException here is logged and shown as a toast, not rethrown, so building
		// the view still finishes.
		try
		{
			// check if there is a value.
			if((progressBarValue != null) && (value != null))
			{				
				progressBarValue.setText("" + value);
			}
		}
		catch (CardsCatchableException e)
		{
			Logger.error(TAG, "Exception", e); 
		    ToastUtils.showLong(getActivity(), cardDeck, e); 
		}
	}

	/** When progress bar is visible. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		// Before onCreateView, progressBarValue is still null and this does nothing; after that it
		// writes the current value to the screen.
		showValues();
	}
	
	/**
	 * Only stores the text. It reaches the screen at the next showValues call, from onCreateView
	 * or setUserVisibleHint.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public void onClick(View v)
	{
		Logger.debug(TAG, "onClick"); 
		
		// When the flag is false the tap does nothing, and because the dialog is not cancelable it
		// stays up until it is dismissed from outside this class.
		if(GlobalSettings.interruptBackup)
		{
			dismiss(); 
		}
		// else ignore.
	}
}
