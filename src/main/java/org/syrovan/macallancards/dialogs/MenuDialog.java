/*
 * General menu dialog pinned to the top-left at full width, with buttons and icons for the four
 * games, score, settings, stack trace, a flavor-gated button and a version button. It registers
 * itself as click listener on each view it finds, then forwards every click unchanged to the
 * host's MenuChoice.onClick, which has to tell views apart by id; with no listener a click only
 * dismisses the dialog. The host must implement MenuChoice to attach and may implement ICardDeck
 * for the IGame used in error toasts, and it hears through OnDetachDialogFragment when the dialog
 * detaches.
 */
package org.syrovan.macallancards.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.constantes.Flavors;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;

/**
 * Boite de dialogue du menu general (DialogFragment)
 */

public class MenuDialog extends DialogFragment implements View.OnClickListener {

    // TAG
    private static final String TAG;
    static {
        TAG = "MenuDialog";
    }

    // Boite de dialogue (bouton de choix)
    private MenuChoice listener;
    // Parent deck
    private IGame cardDeck;

	/**
	 * Unlike BuildingDialog, this leaves the dialog cancellable and its height set by the layout.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateDialog");
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Stop le titre par defaut
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
	}

	@Override
	public void onAttach(Context context) {
		Logger.debug(TAG, "onAttach");
		try {
			// The outer catch only logs and shows a toast. The fatal exception that the inner
			// block throws is not of its type, so it is not caught there.
			super.onAttach(context);
			try {
				listener = (MenuChoice) context;
				if(context instanceof ICardDeck) {
					cardDeck = ((ICardDeck) context).getCardDeck();
				}
			} catch (CardsCatchableException | ClassCastException e) {
				throw new CardsFatalException(context.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
	}

	/**
	 * Here super runs outside the try, and a failed cast leaves as CardsFatalException with no
	 * outer catch, unlike the Context overload.
	 */
	@Override
	public void onAttach(Activity activity) {
		Logger.debug(TAG, "onAttach");
		super.onAttach(activity);
		try {
			listener = (MenuChoice) activity;
			if(activity instanceof ICardDeck) {
				cardDeck = ((ICardDeck) activity).getCardDeck();
			}
		} catch (CardsCatchableException | ClassCastException e) {
			throw new CardsFatalException(activity.toString() + " must implement " + MenuChoice.class.getSimpleName(), e);
		}
	}

    /**
     * The host is notified before super.onDetach runs, so it can drop its reference to this
     * fragment.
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
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

	@Override
	public void show(FragmentManager manager, String tag) {
		Logger.debug(TAG, "show");
		try {
			super.show(manager, tag);
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }

    /**
     * Only the width is forced to fill the screen; the height stays as laid out. With TOP | LEFT
     * gravity, x and y of 0 place the window in the top-left corner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
        View view = null;
        try {
            view = inflater.inflate(R.layout.menu_dialog, container, false);
			getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
	        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
	        lp.width =  WindowManager.LayoutParams.FILL_PARENT;
	        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
	        lp.x = 0;
	        lp.y = 0;
	        getDialog().getWindow().setAttributes(lp);

	        // Each lookup is null-checked, so a layout lacking a view skips it instead of failing;
	        // score and stacktrace have no icon.
	        Button button;
            ImageView imageView;
	        button = (Button) view.findViewById(R.id.freecell);
	        if(button != null) {
	            button.setOnClickListener(this);
	        }
            imageView = (ImageView) view.findViewById(R.id.freecellicon);
            if(imageView != null) {
                imageView.setOnClickListener(this);
            }

			button = (Button) view.findViewById(R.id.spider);
			if(button != null) {
				button.setOnClickListener(this);
			}
            imageView = (ImageView) view.findViewById(R.id.spidericon);
            if(imageView != null) {
                imageView.setOnClickListener(this);
            }

            button = (Button) view.findViewById(R.id.klondike);
	        if(button != null) {
	            button.setOnClickListener(this);
	        }
            imageView = (ImageView) view.findViewById(R.id.klondikeicon);
            if(imageView != null) {
                imageView.setOnClickListener(this);
            }

            button = (Button) view.findViewById(R.id.belote);
	        if(button != null) {
	            button.setOnClickListener(this);
	        }
            imageView = (ImageView) view.findViewById(R.id.beloteicon);
            if(imageView != null) {
                imageView.setOnClickListener(this);
            }

			button = (Button) view.findViewById(R.id.score);
			if(button != null) {
				button.setOnClickListener(this);
			}

            button = (Button) view.findViewById(R.id.settings);
			if(button != null) {
				button.setOnClickListener(this);
			}
            imageView = (ImageView) view.findViewById(R.id.settingsicon);
            if(imageView != null) {
                imageView.setOnClickListener(this);
            }

            button = (Button) view.findViewById(R.id.stacktrace);
			if(button != null) {
				button.setOnClickListener(this);
			}

            // Shown and clickable only when Flavors.ATOM equals "normal"; otherwise it is made
            // INVISIBLE, which keeps its space in the layout.
            button = (Button) view.findViewById(R.id.youareawinner);
            if("normal".equals(Flavors.ATOM)) {
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(this);
                }
            } else {
                if (button != null) {
                    button.setVisibility(View.INVISIBLE);
                }
            }

			// Shows the installed package's versionName; if the lookup fails, the error is logged
			// and toasted and the button keeps its layout text.
			button = (Button) view.findViewById(R.id.version);
			if(button != null) {
				button.setOnClickListener(this);
                try {
                    getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), 0);
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
                            getActivity().getPackageName(), 0);
                    button.setText("" + pInfo.versionName);
                } catch (CardsCatchableException | PackageManager.NameNotFoundException e) {
	                Logger.error(TAG, "Exception : ", e);
	                ToastUtils.showLong(getActivity(), cardDeck, e);
	            }
			}
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
        return view;
    }

    /**
     * With a listener present the dialog does not dismiss itself; closing it is left to the host's
     * onClick.
     */
    @Override
    public void onClick(View v) {
		Logger.debug(TAG, "onClick");
        try {
            if(listener != null){
                listener.onClick(v);
            } else {
                dismiss();
            }
        } catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception : " + e);
			ToastUtils.showLong(getActivity(), cardDeck, e);
        }
    }
}
