/*
 * Holds the seventeen TextViews of one score row, looked up by id once when the holder is created
 * so that each bind only writes text. They form five groups: the level and game name labels, the
 * played, won and lost counts, and three record groups (best move, best time, score points), each
 * with a value, a game number, a date and a dealer. ScoreAdapter reads them through the getters;
 * the setters only swap the reference the holder keeps and leave the inflated layout unchanged.
 */
package org.syrovan.macallancards.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.utilities.Logger;

/**
 * ScoreViewHolder
 */
public class ScoreViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ScoreViewHolder.class.getSimpleName();

    /**
     * Header labels; the game name view also receives the reset-score click handler.
     */
    private TextView scoregamelevel;
    private TextView scoregamename;
    /**
     * Counts of games played, won and lost, with percentages appended by the adapter.
     */
    private TextView played;
    private TextView winned;
    private TextView lost;
    /**
     * Best move group: value with count, game number, date and dealer; the game number view also
     * launches that game.
     */
    private TextView bestmove;
    private TextView bestmovegame;
    private TextView bestmovedate;
    private TextView bestmovedealer;
    /**
     * Best time group, laid out like the best move group.
     */
    private TextView besttime;
    private TextView besttimegame;
    private TextView besttimedate;
    private TextView besttimedealer;
    /**
     * Score points group, laid out like the other two record groups.
     */
    private TextView scorepoints;
    private TextView scorepointsgame;
    private TextView scorepointsdate;
    private TextView scorepointsdealer;

    /**
     * ScoreViewHolder constructor
     *
     * @param itemView
     */
    public ScoreViewHolder(@NonNull View itemView) {
        super(itemView);

        Logger.debug(TAG, "ScoreViewHolder");

        // Each id is looked up in the view inflated from score_list_item; an id missing from that
        // view leaves its field null, and ScoreAdapter would then fail when it binds the row.
        this.scoregamelevel = (TextView) itemView.findViewById(R.id.scoregamelevel);
        this.scoregamename = (TextView) itemView.findViewById(R.id.scoregamename);
        this.played = (TextView) itemView.findViewById(R.id.played);
        this.winned = (TextView) itemView.findViewById(R.id.winned);
        this.lost = (TextView) itemView.findViewById(R.id.lost);
        this.bestmove = (TextView) itemView.findViewById(R.id.bestmove);
        this.bestmovegame = (TextView) itemView.findViewById(R.id.bestmovegame);
        this.bestmovedate = (TextView) itemView.findViewById(R.id.bestmovedate);
        this.bestmovedealer = (TextView) itemView.findViewById(R.id.bestmovedealer);
        this.besttime = (TextView) itemView.findViewById(R.id.besttime);
        this.besttimegame = (TextView) itemView.findViewById(R.id.besttimegame);
        this.besttimedate = (TextView) itemView.findViewById(R.id.besttimedate);
        this.besttimedealer = (TextView) itemView.findViewById(R.id.besttimedealer);
        this.scorepoints = (TextView) itemView.findViewById(R.id.scorepoints);
        this.scorepointsgame = (TextView) itemView.findViewById(R.id.scorepointsgame);
        this.scorepointsdate = (TextView) itemView.findViewById(R.id.scorepointsdate);
        this.scorepointsdealer = (TextView) itemView.findViewById(R.id.scorepointsdealer);
    }

    /**
     * Replacing a view through a setter redirects where ScoreAdapter writes, but the old view
     * stays in the row's layout.
     */
    public TextView getPlayed() {
        return played;
    }

    public void setPlayed(TextView played) {
        this.played = played;
    }

    public TextView getWinned() {
        return winned;
    }

    public void setWinned(TextView winned) {
        this.winned = winned;
    }

    public TextView getLost() {
        return lost;
    }

    public void setLost(TextView lost) {
        this.lost = lost;
    }

    public TextView getBestmove() {
        return bestmove;
    }

    public void setBestmove(TextView bestmove) {
        this.bestmove = bestmove;
    }

    public TextView getBestmovegame() {
        return bestmovegame;
    }

    public void setBestmovegame(TextView bestmovegame) {
        this.bestmovegame = bestmovegame;
    }

    public TextView getBesttime() {
        return besttime;
    }

    public void setBesttime(TextView besttime) {
        this.besttime = besttime;
    }

    public TextView getBesttimegame() {
        return besttimegame;
    }

    public void setBesttimegame(TextView besttimegame) {
        this.besttimegame = besttimegame;
    }

    public TextView getScorepoints() {
        return scorepoints;
    }

    public void setScorepoints(TextView scorepoints) {
        this.scorepoints = scorepoints;
    }

    public TextView getScorepointsgame() {
        return scorepointsgame;
    }

    public void setScorepointsgame(TextView scorepointsgame) {
        this.scorepointsgame = scorepointsgame;
    }

    public TextView getScoregamename() {
        return scoregamename;
    }

    public void setScoregamename(TextView scoregamename) {
        this.scoregamename = scoregamename;
    }

    public TextView getScoregamelevel() {
        return scoregamelevel;
    }

    public void setScoregamelevel(TextView scoregamelevel) {
        this.scoregamelevel = scoregamelevel;
    }

    public TextView getBestmovedate() {
        return bestmovedate;
    }

    public TextView getBesttimedate() {
        return besttimedate;
    }

    public void setBesttimedate(TextView besttimedate) {
        this.besttimedate = besttimedate;
    }

    public TextView getScorepointsdate() {
        return scorepointsdate;
    }

    public void setScorepointsdate(TextView scorepointsdate) {
        this.scorepointsdate = scorepointsdate;
    }

    public TextView getBestmovedealer() {
        return bestmovedealer;
    }

    public void setBestmovedealer(TextView bestmovedealer) {
        this.bestmovedealer = bestmovedealer;
    }

    public TextView getBesttimedealer() {
        return besttimedealer;
    }

    public void setBesttimedealer(TextView besttimedealer) {
        this.besttimedealer = besttimedealer;
    }

    public TextView getScorepointsdealer() {
        return scorepointsdealer;
    }

    public void setScorepointsdealer(TextView scorepointsdealer) {
        this.scorepointsdealer = scorepointsdealer;
    }
}
