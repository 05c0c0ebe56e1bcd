/*
 * Full-screen, non-cancellable progress dialog: the caller sets a zero-based step with setValue
 * and a step count with setMaximum, and showValues turns them into a percentage on the bar and a
 * 1-based step number in the text. The host activity must implement MenuChoice, or attaching
 * throws CardsFatalException, and may implement ICardDeck to supply the IGame that error toasts
 * use. Tapping the message, bar or value dismisses the dialog, and onDetach then reports it to the
 * host through OnDetachDialogFragment. CardsCatchableException in lifecycle methods is logged and
 * toasted rather than propagated.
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
import android.util.DisplayMetrics;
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
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Boite de dialogue de la partie construction (DialogFragment)
 */

public class BuildingDialog extends DialogFragment implements View.OnClickListener {

    // TAG
    private static final String TAG;
    static {
        TAG = "BuildingDialog";
    }

    // Boite de dialogue (bouton ok)
    private MenuChoice listener;
    // Parent deck
    private IGame cardDeck;
    // Progress bar message
    private TextView progressBarMessage;
    // Progress bar
    private ProgressBar progressBar;
    // Progress bar value
    private TextView progressBarValue;
    // Etape en cours
    private int value;
    // Nombre d'etapes
    private int maximum;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateDialog");
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back and outside taps cannot close it. Only clicking one of the progress views dismisses
		// it (onClick). The flag is the fragment's, which DialogFragment gives the dialog once
		// shown.
		setCancelable(false);
		// Stop le titre par defaut
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full width and height are requested here; onStart later resizes the window to the
		// display's pixel size.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		return dialog;
    }

    /**
     * Once shown, the window is sized to the display in pixels, for example 1080 x 1920 on a 1080
     * x 1920 screen.
     */
    @Override
    public void onStart() {
		Logger.debug(TAG, "onStart");
        try {
			super.onStart();
			Dialog dialog = getDialog();
			int width = -1;
            int height = -1;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            // If the metrics report zero or less, both sizes fall back to -1, which is
            // MATCH_PARENT.
            if (width <= 0 || height <= 0) {
                width = -1;
                height = -1;
            }
            if(dialog != null ) {
                dialog.getWindow().setLayout(width, height);
            }
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
	}

	/**
	 * The cast to MenuChoice is the precondition: a host without it gets a CardsFatalException
	 * wrapping the ClassCastException. ICardDeck is optional; without it cardDeck stays null. On
	 * platform levels where Fragment.onAttach(Context) calls onAttach(Activity), super triggers
	 * the other overload too, so this binding runs twice with the same host.
	 */
	@Override
	public void onAttach(Context context) {
		Logger.debug(TAG, "onAttach");
		try {
			super.onAttach(context);
			listener = (MenuChoice) context;
			if(context instanceof ICardDeck) {
				cardDeck = ((ICardDeck) context).getCardDeck();
			}
		} catch (CardsCatchableException | ClassCastException e) {
			throw new CardsFatalException(context.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
		}
	}

	/**
	 * Same binding as the Context overload, for the Activity entry point.
	 */
	@Override
	public void onAttach(Activity activity) {
		Logger.debug(TAG, "onAttach");
		try {
			super.onAttach(activity);
			listener = (MenuChoice) activity;
			if(activity instanceof ICardDeck) {
				cardDeck = ((ICardDeck) activity).getCardDeck();
			}
		} catch (CardsCatchableException | ClassCastException e) {
			throw new CardsFatalException(activity.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
		}
	}

    /**
     * The host is notified before super.onDetach runs; a null listener means attaching never
     * succeeded.
     */
    @Override
    public void onDetach() {
		Logger.debug(TAG, "onDetach");
        try {
			if(listener != null) {
				listener.OnDetachDialogFragment(this);
			}
            super.onDetach();
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			Logger.debug(TAG, "show");
			super.show(manager, tag);
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

    /**
     * Inflates building_dialog, makes the window full-screen, centred, transparent and undimmed,
     * then binds the three progress views. Each lookup is null-checked, so a layout missing one of
     * them simply skips it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
        View view = null;
        try {
            view = inflater.inflate(R.layout.building_dialog, container, false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
			getDialog().getWindow().setGravity(Gravity.CENTER);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Without the dim flag, the game behind stays at full brightness under the transparent
			// background.
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getDialog().getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			lp.width =  WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			lp.x = 0;
			lp.y = 0;
			getDialog().getWindow().setAttributes(lp);
            progressBarMessage = (TextView) view.findViewById(R.id.progressBarMessage);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBarValue = (TextView) view.findViewById(R.id.progressBarValue);
            if (progressBarMessage != null) {
                progressBarMessage.setOnClickListener(this);
            }
            if (progressBar != null) {
                progressBar.setOnClickListener(this);
            }
            if (progressBarValue != null) {
                progressBarValue.setOnClickListener(this);
            }
            // Draws whatever value and maximum were set before the views existed.
            showValues();
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // Before onCreateView the view fields are null, and showValues only touches non-null
            // views, so this call is harmless then.
            showValues();
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

    /**
     * value is zero-based, so step value + 1 is shown and the percentage is (value + 1) * 100 /
     * maximum, truncated by the int cast. Example: value 2 and maximum 8 give 300 / 8 = 37.5, so
     * progress 37 and text "3". With a maximum of zero or less there is no division: progress 0
     * and text "NA".
     */
    private void showValues() {
        try {
            if (maximum > 0) {
                int newProgression = (int) ((float) ((value + 1) * 100) / maximum);
                if (progressBar != null) {
                    progressBar.setProgress(newProgression);
                }
                if (progressBarValue != null) {
					progressBarValue.setText("" + (value + 1));
                }
            } else {
				if (progressBar != null) {
					progressBar.setProgress(0);
				}
                if (progressBarValue != null) {
					progressBarValue.setText("NA");
                }
            }
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Only stores the step; the views change on the next showValues call, from onCreateView or
     * setUserVisibleHint.
     */
    public void setValue(int newValue) {
        value = newValue;
    }

    public int getMaximum() {
        return maximum;
    }

    /**
     * Zero or negative makes showValues display "NA" instead of dividing.
     */
    public void setMaximum(int newMaximum) {
        maximum = newMaximum;
    }

    /**
     * Any of the three progress views lands here; dismissing removes the fragment, which leads to
     * onDetach and the host notice.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
