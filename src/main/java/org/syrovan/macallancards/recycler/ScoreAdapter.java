/*
 * Shows a fixed list of five score rows, each bound by position to one static ScoresItems record
 * from Scores, with matching level and game name labels. Binding writes the played, won and lost
 * counts with percentages, plus the best move, best time and score points records, each with its
 * game number, date and dealer. Any value that is not positive, and any dealer that is null or
 * NONE, shows the "na" string. Tapping the game name asks the listener to reset that row's score,
 * and tapping one of the three game numbers asks it to replay that game with the stored seed and
 * dealer. The count of 5 from getItemCount matches the switch cases 0 to 4.
 */
package org.syrovan.macallancards.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardsclass.ScoresItems;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.listeners.IRecyclerActionListener;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;

/**
 * ScoreAdapter
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreViewHolder> {

    private static final String TAG = ScoreAdapter.class.getSimpleName();

    private Context context;
    /**
     * Receives row actions from the click handlers; it may be null, and then every tap does
     * nothing.
     */
    private IRecyclerActionListener recyclerActionListener;

    /**
     * Constructor
     */
    public ScoreAdapter(Context context, IRecyclerActionListener recyclerActionListener) {
        super();

        this.context = context;
        this.recyclerActionListener = recyclerActionListener;
    }

    /**
     * onCreateViewHolder
     */
    @NonNull
    @Override
    public ScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debug(TAG, "onCreateViewHolder");

        // The parent is passed so the layout params are resolved; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_list_item, parent, false);

        return new ScoreViewHolder(view);
    }

    /**
     * onBindViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull ScoreViewHolder holder, final int position) {
        Logger.debug(TAG, "onBindViewHolder");

        ScoresItems scoresItems;
        // Position picks both the score record and the labels; positions outside 0 to 4 fall back
        // to the FreeCell record and use the plain freecell name string.
        switch (position) {
            case 0: {
                scoresItems = Scores.freeCellStandard;
                holder.getScoregamelevel().setText(R.string.standard);
                holder.getScoregamename().setText(R.string.freecellscore);
                break;
            }
            case 1: {
                scoresItems = Scores.spiderStandard;
                holder.getScoregamelevel().setText(R.string.standard);
                holder.getScoregamename().setText(R.string.spiderscore);
                break;
            }
            case 2: {
                scoresItems = Scores.spiderTwoColors;
                holder.getScoregamelevel().setText(R.string.twocolors);
                holder.getScoregamename().setText(R.string.spiderscore);
                break;
            }
            case 3: {
                scoresItems = Scores.klondikeStandard;
                holder.getScoregamelevel().setText(R.string.standard);
                holder.getScoregamename().setText(R.string.klondikecore);
                break;
            }
            case 4: {
                scoresItems = Scores.beloteStandard;
                holder.getScoregamelevel().setText(R.string.standard);
                holder.getScoregamename().setText(R.string.belotescore);
                break;
            }
            default: {
                scoresItems = Scores.freeCellStandard;
                holder.getScoregamelevel().setText(R.string.standard);
                holder.getScoregamename().setText(R.string.freecell);
                break;
            }
        }

        // set OnClickListener - Reset Score
        holder.getScoregamename().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerActionListener != null) {
                    // The position captured at bind time is the lineId handed to the listener;
                    // because the rows are fixed, the same index always refers to the same game.
                    recyclerActionListener.resetScore(position);
                }
            }
        });

        // Final copy of the chosen record, captured by the three click handlers below.
        final ScoresItems finalScoresItems = scoresItems;
        holder.getBesttimegame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TimeGame
                if (recyclerActionListener != null) {
                    // The stored best-time game number is passed as the seed, with the dealer
                    // place it was played under.
                    recyclerActionListener.launchBestTimeGame(position, finalScoresItems.bestTimeGame, finalScoresItems.bestTimeDealer);
                }
            }
        });
        holder.getBestmovegame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // MoveGame
                if (recyclerActionListener != null) {
                    recyclerActionListener.launchBestMoveGame(position, finalScoresItems.bestMoveGame, finalScoresItems.bestMoveDealer);
                }
            }
        });
        holder.getScorepointsgame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ScorePointsGame
                if (recyclerActionListener != null) {
                    recyclerActionListener.launchScorePointsGame(position, finalScoresItems.scorePointsGame, finalScoresItems.scorePointsDealer);
                }
            }
        });

        // Create the decimal format
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // Together with the pattern, these setters force exactly two decimals and one to three
        // integer digits, so 100% prints as "100.00" and 0% as "0.00".
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumIntegerDigits(1);
        decimalFormat.setMaximumIntegerDigits(3);
        int played = scoresItems.winned + scoresItems.lost;

        try {
            // Round float format
            String winnedPct = "";
            String lostPct = "";
            // With no games played the percentages stay empty strings, which also avoids dividing
            // by zero.
            if (played > 0) {
                // The count is multiplied by 100 as an int and cast to float before the division,
                // so the fraction survives; for example 1 win of 3 played gives 100/3 = 33.33,
                // shown as " (33.33%)".
                winnedPct = " (" + decimalFormat.format((float) (scoresItems.winned * 100) / played) + "%)";
                lostPct = " (" + decimalFormat.format((float) (scoresItems.lost * 100) / played) + "%)";
            }

            // Concatenating with "" turns the int into text; passing a bare int to setText would
            // be read as a string resource id.
            holder.getPlayed().setText("" + played);
            holder.getWinned().setText("" + scoresItems.winned + winnedPct);
            holder.getLost().setText("" + scoresItems.lost + lostPct);

            // The count in brackets follows the best value, so 42 moves reached twice shows "42
            // (2)".
            if (scoresItems.bestMove > 0) {
                holder.getBestmove().setText("" + scoresItems.bestMove + " (" + scoresItems.countBestMove + ")");
            } else {
                holder.getBestmove().setText(R.string.na);
            }
            if (scoresItems.bestMoveGame > 0) {
                holder.getBestmovegame().setText("♠ " + scoresItems.bestMoveGame);
            } else {
                holder.getBestmovegame().setText(R.string.na);
            }
            // Dates are written as stored, with no "na" fallback, unlike the other fields.
            holder.getBestmovedate().setText(scoresItems.dateBestMove);
            // The dealer is shown by its enum constant name.
            if (scoresItems.bestMoveDealer != null && !CardsPlace.NONE.equals(scoresItems.bestMoveDealer)) {
                holder.getBestmovedealer().setText(scoresItems.bestMoveDealer.name());
            } else {
                holder.getBestmovedealer().setText(R.string.na);
            }

            if (scoresItems.bestTime > 0) {
                // Utils.timeToString formats the stored time before the count is appended.
                holder.getBesttime().setText(Utils.timeToString(scoresItems.bestTime) + " (" + scoresItems.countBestTime + ")");
            } else {
                holder.getBesttime().setText(R.string.na);
            }
            if (scoresItems.bestTimeGame > 0) {
                holder.getBesttimegame().setText("♣ " + scoresItems.bestTimeGame);
            } else {
                holder.getBesttimegame().setText(R.string.na);
            }
            holder.getBesttimedate().setText(scoresItems.dateBestTime);
            if (scoresItems.bestTimeDealer != null && !CardsPlace.NONE.equals(scoresItems.bestTimeDealer)) {
                holder.getBesttimedealer().setText(scoresItems.bestTimeDealer.name());
            } else {
                holder.getBesttimedealer().setText(R.string.na);
            }

            // The same value, game number, date and dealer layout is repeated for the points
            // record.
            if (scoresItems.scorePoints > 0) {
                holder.getScorepoints().setText("" + scoresItems.scorePoints + " (" + scoresItems.countScorePoints + ")");
            } else {
                holder.getScorepoints().setText(R.string.na);
            }
            if (scoresItems.scorePointsGame > 0) {
                holder.getScorepointsgame().setText("♡ " + scoresItems.scorePointsGame);
            } else {
                holder.getScorepointsgame().setText(R.string.na);
            }
            holder.getScorepointsdate().setText(scoresItems.dateScorePoints);
            if (scoresItems.scorePointsDealer != null && !CardsPlace.NONE.equals(scoresItems.scorePointsDealer)) {
                holder.getScorepointsdealer().setText(scoresItems.scorePointsDealer.name());
            } else {
                holder.getScorepointsdealer().setText(R.string.na);
            }
        } catch (CardsCatchableException e) {
            // A failure part way through leaves the fields already written with new text and the
            // rest with whatever this recycled holder showed before; the error is also shown to
            // the user as a long toast.
            Logger.error(TAG, "Exception :", e);
            ToastUtils.showLong(context, null, e);
        }
    }

    /**
     * getItemCount
     */
    @Override
    public int getItemCount() {
        Logger.debug(TAG, "getItemCount");
        // Fixed at five rows, one per case of the switch in onBindViewHolder.
        return 5;
    }
}
