/*
 * Callbacks that a score list fires with a row index: reset that row's score, or replay a recorded
 * game from its seed and dealer place.
 */
package org.syrovan.macallancards.listeners;

import org.syrovan.macallancards.cardstypes.CardsPlace;

public interface IRecyclerActionListener {

    public void resetScore(int lineId);

    public void launchBestMoveGame(int lineId, long seed, CardsPlace place);

    public void launchBestTimeGame(int lineId, long seed, CardsPlace place);

    public void launchScorePointsGame(int lineId, long seed, CardsPlace place);

}
