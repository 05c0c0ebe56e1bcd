/*
 * Plain holder for one game and level's stored statistics, filled by Scores.getScores. Record
 * fields are -1 when none exists, and each count field tallies how often its record was set or
 * tied.
 */
package org.syrovan.macallancards.cardsclass;

import org.syrovan.macallancards.cardstypes.CardsPlace;

public class ScoresItems {
	public int lost;
	public int winned;
	public String dateBestTime;
	public long bestTime;
	public long bestTimeGame;
	public CardsPlace bestTimeDealer;
	public int countBestTime;
	public String dateBestMove;
	public long bestMove;
	public long bestMoveGame;
	public CardsPlace bestMoveDealer;
	public int countBestMove;
	public String dateScorePoints;
	public int scorePoints;
	public long scorePointsGame;
	public CardsPlace scorePointsDealer;
	public int countScorePoints;
}
