/*
 * Adds deck saving to IDeck3Animation: a plain save, a save taking force, wait and showWait flags,
 * and backEmptyGame, which declares BackupCardsException.
 */
package org.syrovan.macallancards.games;

import android.content.Context;

import org.syrovan.macallancards.exceptions.application.BackupCardsException;

public interface IDeck4SaveRestore extends IDeck3Animation
{
	public abstract boolean saveGameDeckLock(Context context, boolean force, boolean wait, boolean showWait);
	public abstract boolean backEmptyGame() throws BackupCardsException;
	public abstract boolean saveGameDeck(Context context);
}
