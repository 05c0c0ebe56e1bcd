/*
 * Declares a BaseThread subtype for Belote seats, adding only a log tag.
 */
package org.syrovan.macallancards.games.belote;

import org.syrovan.macallancards.threads.BaseThread;

public class BelotePlayerThread extends BaseThread
{
  private String TAG = BelotePlayerThread.class.getSimpleName();
}
