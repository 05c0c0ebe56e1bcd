/*
 * Callback a dialog's host implements: receives forwarded clicks and detach notices.
 */
package org.syrovan.macallancards.dialogs;

import android.app.DialogFragment;
import android.view.View;

/**
 * Interface PopupDialog
 */

public interface MenuChoice {
	void onClick(View v);
	void OnDetachDialogFragment(DialogFragment fragment);
}
