/*
 * One-method callback interface: finishGame receives a boolean win flag.
 */
package org.syrovan.macallancards.dialogs;

public interface Winner
{
	void finishGame(boolean win);
}
