/*
 * Lays out and animates card views for a card game, building on Deck2Utils for positions, places
 * and undo storage. The arrange methods for each place all delegate to arrangeCardsSpaceColumn. It
 * computes each card's X/Y through cardsPositionX and cardsPositionY and applies them on the UI
 * thread. The animations move cards along a straight line in paced steps, handing each step's
 * position to the UI thread through UIRunnableWait. The move overloads detach cards, animate them,
 * attach them to the target, then record undo actions and run follow-up checks. The layout and
 * animation methods wrap their work in incAnimationDepth/decAnimationDepth with try/finally,
 * including inside each UI runnable, so the shared depth counter balances even when a step throws.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.cardstypes.CardsMove;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.runonui.UIRunnableWait;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;
import org.syrovan.macallancards.views.GameScrollView;

public abstract class Deck3Animation extends Deck2Utils implements IDeck3Animation
{
    /**
     * Tag passed to the Logger calls in this class and used as the prefix of some UI runnable
     * labels.
     */
    private static final String TAG = "Deck3Animation";

    /**
     * Hands every argument unchanged to Deck2Utils; this class keeps no instance state of its own.
     */
    public Deck3Animation(Activity activity, Context context, ViewGroup gameLayout, int refUiWidth, int refUiHeight, boolean cardsPlaceAutoRefresh, boolean createPlaceAlways)
    {
        super(activity, context, gameLayout, refUiWidth, refUiHeight, cardsPlaceAutoRefresh, createPlaceAlways);
    }

    /**
     * Redraws a single card in its normal state on the UI thread. The depth counter is raised once
     * on the calling thread and once more inside the runnable, and each is undone in its own
     * finally. A null card is logged as an error instead of drawn. A CardsCatchableException is
     * logged and shown as a long toast rather than propagated.
     */
    @Override
    public void drawCardView(final CardView cardView)
    {
        Logger.debugDeck3(TAG, "drawCardView :" + cardView);
        incAnimationDepth();
        try
        {
            // The draw goes through a UI runnable because Android views must only be changed on
            // the UI thread.
            new UIRunnableWait(getActivity(), this, TAG + ".drawCardView" )
            {
                @Override
                public void process(Activity activity)
                {
                    incAnimationDepth();
                    try
                    {
                        if(cardView != null)
                        {
                            cardView.draw(CardState.CARD_NORMAL, true);
                        }
                        else
                        {
                            Logger.error(TAG, "drawCardView", new CardsRuntimeException("CardView not found"));
                        }
                    }
                    finally
                    {
                        decAnimationDepth();
                    }
                }
            }.runnableOnUi(getActivity(), this);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Convenience overload that looks up the CardsSpace for the place through getCardsSpace before
     * choosing the X position.
     */
    public float cardsPositionX(CardsPlace cardsPlace, int column, int row)
    {
        return cardsPositionX(getCardsSpace(cardsPlace), cardsPlace, column, row);
    }

    /**
     * Picks the horizontal position of the card at a column and row. Game, done, draw and seen
     * piles and the four hand places defer to their own position helpers, which are given both
     * column and row. Free cells, the four trick places and any other place use only the column's
     * left edge, so every row in those columns shares one X.
     */
    public float cardsPositionX(final CardsSpace cardsSpace, final CardsPlace cardsPlace, int column, int row)
    {
        switch (cardsPlace)
        {
            case GAME_CARDS:
                return gameCardsPositionX(column, row);
            case DONE_CARDS:
                return doneCardsPositionX(column, row);
            case DRAW_CARDS:
                return drawCardsPositionX(column, row);
            case FREE_CELLS:
                return cardsSpace.getLeft(column);
            case SEEN_CARDS:
                return seenCardsPositionX(column, row);
            case WEST_CARDS:
                return westCardsPositionX(column,row);
            case NORTH_CARDS:
                return northCardsPositionX(column, row);
            case EAST_CARDS:
                return eastCardsPositionX(column, row);
            case SOUTH_CARDS:
                return southCardsPositionX(column, row);
            case WEST_TRICKS:
                return cardsSpace.getLeft(column);
            case NORTH_TRICKS:
                return cardsSpace.getLeft(column);
            case EAST_TRICKS:
                return cardsSpace.getLeft(column);
            case SOUTH_TRICKS:
                return cardsSpace.getLeft(column);
            default:
                return cardsSpace.getLeft(column);
        }
    }

    /**
     * Convenience overload that resolves the CardsSpace for the place before computing Y.
     */
    public float cardsPositionY(CardsPlace cardsPlace, int column, int row)
    {
        return cardsPositionY(getCardsSpace(cardsPlace), cardsPlace, column, row);
    }

    /**
     * Only GAME_CARDS stacks cards downward: Y is the column top plus the row times that column's
     * vertical spacing, e.g. top 100, spacing 40 and row 3 give 220. Every other place returns the
     * column top for all rows, so cards there share one Y and any spread must come from X.
     */
    public float cardsPositionY(final CardsSpace cardsSpace, final CardsPlace cardsPlace, int column, int row)
    {
        switch (cardsPlace)
        {
            case GAME_CARDS:
                return row * cardsSpace.getVertSpace(column) + cardsSpace.getTop(column);
            case DONE_CARDS:
                return cardsSpace.getTop(column);
            case DRAW_CARDS:
                return cardsSpace.getTop(column);
            case FREE_CELLS:
                return cardsSpace.getTop(column);
            case SEEN_CARDS:
                return cardsSpace.getTop(column);
            case WEST_CARDS:
                return cardsSpace.getTop(column);
            case NORTH_CARDS:
                return cardsSpace.getTop(column);
            case EAST_CARDS:
                return cardsSpace.getTop(column);
            case SOUTH_CARDS:
                return cardsSpace.getTop(column);
            case WEST_TRICKS:
                return cardsSpace.getTop(column);
            case NORTH_TRICKS:
                return cardsSpace.getTop(column);
            case EAST_TRICKS:
                return cardsSpace.getTop(column);
            case SOUTH_TRICKS:
                return cardsSpace.getTop(column);
            default:
                return cardsSpace.getTop(column);
        }
    }

    /**
     * Re-lays out one column of a CardsSpace, from a starting row down to its last card. For each
     * card, the position is computed on the calling thread. A UI runnable then stamps the place
     * and column on the view, moves it, redraws it normally and brings it to the front. Because
     * cards are brought forward in ascending row order, the highest row ends up on top. Caught
     * exceptions are logged and toasted, not rethrown.
     */
    public void arrangeCardsSpaceColumn(final CardsSpace cardsSpace, final CardsPlace cardsPlace, final int column, int row)
    {
        Logger.trace(TAG, "arrangeCardsSpaceColumn : " + cardsPlace.name() + " [ " + column + "]");
        incAnimationDepth();
        try
        {
            // A column index outside 0 to size-1 is skipped silently, so callers get no feedback
            // for a bad column.
            if(column >= 0 && column < cardsSpace.size())
            {
                // The inner try adds a second depth level around the loop; each level is released
                // in its own finally.
                incAnimationDepth();
                try
                {
                    Logger.trace(TAG, "arrangeCardsSpaceColumn Lines : " + cardsSpace.getColumnSize(column));
                    // Starting at row lets callers refresh only the tail of a column, e.g. row 2
                    // in a five-card column touches rows 2, 3 and 4. A row at or past the column
                    // size runs no iterations.
                    for (int index = row; index < cardsSpace.getColumnSize(column); index++)
                    {
                        // Positions are read from the space before scheduling, so the runnable
                        // only applies values that are already computed.
                        final float x = cardsPositionX(cardsSpace, cardsPlace, column, index);
                        final float y = cardsPositionY(cardsSpace, cardsPlace, column, index);
                        // A final copy of the loop index is needed because the anonymous runnable
                        // can only capture effectively final locals.
                        final int idx = index;
                        new UIRunnableWait(getActivity(), this, TAG + ".arrangeGameCardsColumns") {
                            @Override
                            public void process(Activity activity) {
                                incAnimationDepth();
                                try {
                                    // The card is fetched inside the runnable, so it reflects the
                                    // column contents at the time the UI thread runs it.
                                    CardView cardView = cardsSpace.getCardView(column, idx);
                                    if (cardView != null) {
                                        cardView.setPlaceColumn(cardsPlace, column);
                                        cardView.setX(x);
                                        cardView.setY(y);
                                        cardView.draw(CardState.CARD_NORMAL, false);
                                        cardView.bringToFront();
                                    } else {
                                        Logger.error(TAG, "arrangeGameCardsColumns", new CardsRuntimeException("CardView not found"));
                                    }
                                    // Called even for a null card view. resizeLayoutFromCardView
                                    // ignores null, so this only grows the layout when a real card
                                    // reaches below the current root height.
                                    resizeLayoutFromCardView(cardView);
                                }
                                finally
                                {
                                    decAnimationDepth();
                                }
                            }
                        }.runnableOnUi(getActivity(), this);
                    }
                }
                catch (CardsCatchableException catchableException)
                {
                    Logger.error(TAG,"Exception", catchableException);
                    ToastUtils.showLong(getActivity(), this, catchableException);
                }
                finally
                {
                    decAnimationDepth();
                }
            }
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Every per-place arrange method has this shape: log, bracket the depth counter, then delegate
     * to arrangeCardsSpaceColumn with the matching space and CardsPlace constant. This keeps all
     * positioning rules in cardsPositionX and cardsPositionY.
     */
    @Override
    public void arrangeGameCardsColumn(final int column, int row)
    {
        Logger.trace(TAG, "arrangeGameCardsColumns : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getGameCardsSpace(), CardsPlace.GAME_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Done cards share one Y per column, so their rows differ only through doneCardsPositionX.
     */
    @Override
    public void arrangeDoneCardsColumn(final int column, int row)
    {
        Logger.trace(TAG, "arrangeDoneCardsColumns : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getDoneCardsSpace(), CardsPlace.DONE_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Free cells use the column's left and top for every row. All cards in a cell column therefore
     * land on one point, and the last one is brought to front on top.
     */
    @Override
    public void arrangeFreeCellsColumn(final int column, int row)
    {
        Logger.trace(TAG, "arrangeFreeCellsColumns : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getFreeCellsSpace(), CardsPlace.FREE_CELLS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Draw pile X comes from drawCardsPositionX with the row index; Y is always the column top.
     */
    @Override
    public void arrangeDrawCardsColumn(final int column, int row)
    {
        Logger.trace(TAG, "arrangeDrawCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getDrawCardsSpace(), CardsPlace.DRAW_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Seen cards get X from seenCardsPositionX per row and the column top for Y.
     */
    @Override
    public void arrangeSeenCardsColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeSeenCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getSeenCardsSpace(), CardsPlace.SEEN_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * South hand cards use southCardsPositionX per row, the same helper the animations apply when
     * the target is SOUTH_CARDS.
     */
    @Override
    public void arrangeSouthCardsColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeSouthCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getSouthCardsSpace(), CardsPlace.SOUTH_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * West hand cards take X from westCardsPositionX and Y from the column top.
     */
    @Override
    public void arrangeWestCardsColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeWestCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getWestCardsSpace(), CardsPlace.WEST_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * North hand cards take X from northCardsPositionX and Y from the column top.
     */
    @Override
    public void arrangeNorthCardsColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeNorthCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getNorthCardsSpace(), CardsPlace.NORTH_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * East hand cards take X from eastCardsPositionX and Y from the column top.
     */
    @Override
    public void arrangeEastCardsColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeEastCardsColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getEastCardsSpace(), CardsPlace.EAST_CARDS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Trick columns use the space's left and top for every row, so all trick cards of one column
     * stack on a single point.
     */
    @Override
    public void arrangeSouthTricksColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeSouthTricksColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getSouthTricksSpace(), CardsPlace.SOUTH_TRICKS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeWestTricksColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeWestTricksColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getWestTricksSpace(), CardsPlace.WEST_TRICKS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeNorthTricksColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeNorthTricksColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getNorthTricksSpace(), CardsPlace.NORTH_TRICKS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    @Override
    public void arrangeEastTricksColumn(final int column, int row)
    {
        Logger.debugDeck3(TAG, "arrangeEastTricksColumn : " + column);
        incAnimationDepth();
        try
        {
            arrangeCardsSpaceColumn(getEastTricksSpace(), CardsPlace.EAST_TRICKS, column, row);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Asks the game layout to lay out again, and its parent too when that parent is a ScrollView,
     * so a changed height takes effect and the scroll range follows. requestLayout only schedules
     * a pass, so the logged widths and heights are the values from before it. A null game layout
     * makes this a no-op.
     */
    public void requestParentLayout()
    {
        incAnimationDepth();
        try
        {
            if(getGameLayout() != null)
            {
                getGameLayout().requestLayout();
                Logger.debugDeck3(TAG, "requestParentLayout gameLayout W/H : " + getGameLayout().getWidth() + "/" + getGameLayout().getHeight());
                ViewParent viewParent = getGameLayout().getParent();
                if(viewParent instanceof ScrollView)
                {
                    ScrollView scrollView = (ScrollView)viewParent;
                    Logger.debugDeck3(TAG, "requestParentLayout is a ScrollView");
                    scrollView.requestLayout();
                    Logger.debugDeck3(TAG, "requestParentLayout ScrollView W/H : " + scrollView.getWidth() + "/" + scrollView.getHeight());
                }
            }
        } catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Grows the game layout so the given card fits inside it. The root height is only ever raised:
     * with root height 1200 and a card at Y 1150.7 with height 150, the bottom 1300.7 exceeds
     * 1200, so the root height becomes (int)1150.7 + 150 = 1300. The new height is written to the
     * layout params and reapplied before the parents are asked to re-lay out. In this class it is
     * only called from inside UI runnables.
     */
    public void resizeLayoutFromCardView(CardView cardView)
    {
        Logger.debugDeck3(TAG, "resizeLayoutFromCardView");
        incAnimationDepth();
        try
        {
            if(cardView != null)
            {
                if (getRootHeight() < cardView.getY() + cardView.getHeight())
                {
                    Logger.debugDeck3(TAG, "resizeLayout Old Size : " + getRootHeight());
                    setRootHeight((int) cardView.getY() + cardView.getHeight());
                    ViewGroup.LayoutParams layoutParams = getGameLayout().getLayoutParams();
                    layoutParams.height = getRootHeight();
                    getGameLayout().setLayoutParams(layoutParams);
                    requestParentLayout();
                }
            }
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Turns scrolling on or off only when the game layout sits directly inside a GameScrollView.
     * Any other parent, or no layout, leaves scrolling untouched. Unlike the layout methods, it
     * does not touch the animation depth counter.
     */
    public void enableScrollView(boolean enable)
    {
        Logger.debugDeck3(TAG, "enableScrollView : " + enable);
        try
        {
            if(getGameLayout() != null)
            {
                ViewParent viewParent = getGameLayout().getParent();
                if(viewParent instanceof GameScrollView)
                {
                    GameScrollView gameScrollView = (GameScrollView)viewParent;
                    gameScrollView.setScrollable(enable);
                }
            }
        } catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG, "enableScrollView", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
    }

    /**
     * Interface entry that simply delegates to enableScrollView(false).
     */
    @Override
    public void disableScrollView()
    {
        Logger.debugDeck3(TAG, "disableScrollView");
        try
        {
            enableScrollView(false);
        } catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG, "disableScrollView", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
    }

    /**
     * Interface entry that simply delegates to enableScrollView(true).
     */
    @Override
    public void enableScrollView()
    {
        Logger.debugDeck3(TAG, "enableScrollView");
        try
        {
            enableScrollView(true);
        } catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG, "enableScrollView", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
        }
    }

    /**
     * Euclidean distance between two points, e.g. (0,0) and (3,4) give 5.
     */
    private float distance(float x1,float y1,float x2,float y2)
    {
        float x = Math.abs(x1 - x2);
        float y = Math.abs(y1 - y2);
        return (float) Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
    }

    /**
     * Slides one card from its current X/Y to the next slot of cardsColumn without changing which
     * place owns it; callers attach it to the target afterwards. If the card already belongs to
     * the target place and column, it is animated only when fromPlaceCardsWithNewValues is set,
     * and then it aims at its own current row. Returns false for a null card, a rejected
     * same-place move or a caught exception, and true once all steps are handed to the UI thread.
     */
    public boolean animateCardViewUI(final CardView finalCardView, CardsColumn cardsColumn, final CardsPlace finalCardsPlace, final int finalColumn, boolean fromPlaceCardsWithNewValues)
    {
        Logger.debugDeck3(TAG, "animateCardViewUI - Target : " + finalCardsPlace.name() + " - Column : " + finalColumn);
        incAnimationDepth();
        try
        {
            if(finalCardView == null)
            {
                Logger.warn(TAG, "animateCardViewUI", new CardsRuntimeException("CardView is null"));
                return false;
            }
            // -1 means the target is the first free row below the column's current cards.
            int row = -1;
            if(finalCardView.getCardsPlace().equals(finalCardsPlace) && finalCardView.getColumn() == finalColumn)
            {
                if(fromPlaceCardsWithNewValues)
                {
                    // get position
                    row = getCardViewRow(finalCardView);
                }
                else
                {
                    Logger.warn(TAG, "animateCardViewUI", new CardsRuntimeException("CardView same Place / Column"));
                    return false;
                }
            }
            float fromX = finalCardView.getX();
            float fromY = finalCardView.getY();
            // The default target is the column's own left and top. The listed places then replace
            // X with their position helper, passing the column size as the row of the slot being
            // filled.
            float toX = cardsColumn.getLeft();
            float toY = cardsColumn.getTop();
            int columnSize = cardsColumn.size();
            if(CardsPlace.DRAW_CARDS.equals(finalCardsPlace))
            {
                toX = drawCardsPositionX(finalColumn,columnSize);
            }
            else if(CardsPlace.DONE_CARDS.equals(finalCardsPlace))
            {
                toX = doneCardsPositionX(finalColumn,columnSize);
            }
            else if(CardsPlace.GAME_CARDS.equals(finalCardsPlace))
            {
                toX = gameCardsPositionX(finalColumn,columnSize);
            }
            else if(CardsPlace.SEEN_CARDS.equals(finalCardsPlace))
            {
                toX = seenCardsPositionX(finalColumn,columnSize);
            }
            else if(CardsPlace.SOUTH_CARDS.equals(finalCardsPlace))
            {
                toX = southCardsPositionX(finalColumn, columnSize);
            }
            // Example: top 100, vertical space 30 and three cards already in the column give a
            // target Y of 190, the fourth row.
            if(row == -1)
                toY += cardsColumn.getVertSpace() * cardsColumn.size();
            else
                toY += cardsColumn.getVertSpace() * row;
            // Only the straight-line length of the move matters here, not its direction.
            float distance = distance(fromX, fromY, toX, toY);
            float fullScreenDistance = distance(0,0,getRootWidth(), getRootHeight());
            Logger.debugDeck3(TAG, "Full Screen Distance :" + fullScreenDistance);
            Logger.debugDeck3(TAG, "Calculated  Distance :" + distance);
            // The step count scales with the share of the screen diagonal the move covers, plus
            // one so it is never zero. With a maximum of 20, a 500 pixel move on a 1000 pixel
            // diagonal gives (int)(20 * 0.5) + 1 = 11 steps, and a zero-length move gives 1.
            int stepsNumber = (int)(getMaxStepsNumber() * (distance/fullScreenDistance)) + 1;
            Logger.debugDeck3(TAG, "Steps Number : " + stepsNumber);
            Logger.trace(TAG,"animateCardViewUI Source X/Y : " + fromX + "/" + fromY + " - Target X/Y :" + toX + "/" + toY);
            // Even shares of the move per step; stepY is only used for purely vertical moves,
            // since Y is otherwise derived from the line.
            float stepX = (toX - fromX)/stepsNumber;
            float stepY = (toY - fromY)/stepsNumber;
            float currentX = fromX;
            float currentY = fromY;
            playSoundMove(false);
            for(int index = 0; index < stepsNumber; index++)
            {
                // Without this, float rounding from repeated additions could leave the card a
                // fraction off its slot.
                if(index == stepsNumber - 1) {
                    currentX = toX;
                    currentY = toY;
                }
                // The position is taken before it is advanced, so the first step shows the card at
                // its start point. The target itself is only reached through the snap on the last
                // step. The card is moved on the UI thread, below.
                final float stepAtX = currentX;
                final float stepAtY = currentY;
                // When X changes, X advances by one step and Y is derived from the line, which
                // keeps computeY from dividing by zero. A purely vertical move advances Y and
                // derives X instead. A move with no change in either coordinate leaves the
                // position fixed.
                if(toX != fromX)
                {
                    currentX += stepX;
                    currentY = computeY(currentX, fromX, fromY, toX, toY);
                }
                else if(toY != fromY)
                {
                    currentY += stepY;
                    currentX = computeX(currentY, fromX, fromY, toX, toY);
                }
                final int finalIndex = index;
                final int finalStepsNumber = stepsNumber;
                new UIRunnableWait(getActivity(), this, "animateCardViewUI")
                {
                    @Override
                    public void process(Activity activity)
                    {
                        incAnimationDepth();
                        try
                        {
                            Logger.trace(TAG, "animateCardViewUI : " + finalCardView.toString());
                            finalCardView.setX(stepAtX);
                            finalCardView.setY(stepAtY);
                            finalCardView.bringToFront();
                            // The first step switches the card to its moving look and the last
                            // restores the normal look. With a single step, index 0 is also the
                            // last, and the normal draw wins because it is tested first.
                            if (finalIndex == finalStepsNumber - 1)
                                finalCardView.draw(CardState.CARD_NORMAL, false);
                            else if (finalIndex == 0)
                                finalCardView.draw(CardState.CARD_MOVING, true);
                            // Resizing on every step lets the layout grow while the card passes
                            // below the current root height.
                            resizeLayoutFromCardView(finalCardView);
                        }
                        finally
                        {
                            decAnimationDepth();
                        }
                    }
                }.runnableOnUi(getActivity(), this);
                // Pauses shrink with each step, so the move starts slow and speeds up: a base of
                // 100 gives pauses of about 100, 50, 33 and 25.
                Utils.sleep(getSleepBetweenStepMove()/(index + 1));
            }
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
            return false;
        }
        finally
        {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Performs a complete single-card move: validate, detach from the source, animate, attach to
     * the target, then, if withUndo is set, record the move and run follow-up checks. The
     * animation runs after removal but before addCardViewToPlace, so the target column size it
     * reads is the index of the slot the card is about to take. The nested animation's result is
     * not checked; true is returned unless a guard or a caught exception ends the move first.
     */
    public boolean animateCardViewUI(final CardView cardView,CardsColumn cardsColumn, final CardsPlace finalCardsPlace, final int finalColumn,
                                     final CardsPlace cardsPlaceFrom, final int columnFrom, boolean withUndo, int linkedIndex)
    {
        Logger.debugDeck3(TAG, "animateCardViewUI - Target : " + finalCardsPlace.name() + " - Column : " + finalColumn );
        incAnimationDepth();
        try
        {
            Logger.debugDeck3(TAG, "hasPrevious :" + hasPrevious(cardView, cardsPlaceFrom, columnFrom) + " - isVisible :" + previousIsVisible(cardView, cardsPlaceFrom, columnFrom));
            if (cardView == null)
            {
                Logger.warn(TAG, "animateCardViewUI", new CardsRuntimeException("CardView is null"));
                return false;
            }
            // A move onto the card's own place and column is rejected before anything is detached,
            // so the view stays where it is.
            if(cardView.getCardsPlace().equals(finalCardsPlace) && cardView.getColumn() == finalColumn)
            {
                Logger.warn(TAG, "animateCardViewUI", new CardsRuntimeException("CardView same Place / Column"));
                return false;
            }

            // Detaching first keeps the card out of its source column while it travels.
            removeCardViewFromPlace(cardView);
            animateCardViewUI(cardView, cardsColumn,finalCardsPlace,finalColumn, false);

            Logger.debugDeck3(TAG, "animateCardViewUI Before addCardViewToPlace : " + cardView);
            addCardViewToPlace(finalCardsPlace, finalColumn,cardView);
            Logger.debugDeck3(TAG, "animateCardViewUI After addCardViewToPlace : " + cardView);

            // linkedIndex is stored on the undo action exactly as given; the list overload below
            // fills the same field with indices counting down to 0.
            if(withUndo)
            {
                Logger.debugDeck3(TAG, "animateCardViewUI undoIndex :" + linkedIndex);
                UndoAction undoAction = new UndoAction(CardsMove.MOVE_CARD,cardView, finalCardsPlace, finalColumn, cardsPlaceFrom,columnFrom, linkedIndex);
                getUndoActionLinkedList().push(undoAction);
                // Only a move out of the game area refreshes the last row of its source column,
                // with the same undo flag passed on.
                if(CardsPlace.GAME_CARDS.equals(cardsPlaceFrom))
                {
                    showLastRowGameCards(columnFrom, withUndo, 1);
                }
            }
            // moveFinishedColumn runs only for moves made with withUndo set.
            if(withUndo)
            {
                moveFinishedColumn(finalColumn);
            }
            // Only moves onto the done area trigger the completion check.
            if(CardsPlace.DONE_CARDS.equals(finalCardsPlace))
                checkIfGameCompleted();
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
            return false;
        }
        finally
        {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Convenience entry that reads the source place and column from the card itself before it is
     * detached, and resolves the target column through getCardsColumn.
     */
    public boolean animateCardViewUI(final CardView cardView, final CardsPlace cardsPlace, final int column, boolean withUndo, int linkedIndex)
    {
        incAnimationDepth();
        try
        {
            CardsPlace cardsPlaceFrom = cardView.getCardsPlace();
            int columnFrom = cardView.getColumn();
            return animateCardViewUI(cardView, getCardsColumn(cardsPlace, column), cardsPlace, column, cardsPlaceFrom, columnFrom, withUndo, linkedIndex);
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
            return(false);
        }
        finally
        {
            decAnimationDepth();
        }
    }

    /**
     * Slides several cards together as a group. The same-place rule is decided by the first card
     * only. Card j aims at the column's next free row plus j, so the group keeps its stacking at
     * the destination. All cards share one step count, taken from the first card's distance, so
     * they start and arrive together even if their distances differ. Ownership of the cards is not
     * changed here.
     */
    public boolean animateCardViewUI(final List<CardView> completeCardViewList, CardsColumn cardsColumn, final CardsPlace finalCardsPlace, final int column, boolean fromPlaceCards)
    {
        Logger.debugDeck3(TAG, "animateCardViewUI - Target : " + finalCardsPlace.name() + " - Column : " + column);
        incAnimationDepth();
        try
        {
            if (completeCardViewList == null || completeCardViewList.size() == 0)
            {
                Logger.trace(TAG, "animateCardViewUI : List<CardView> is null or empty");
                return (false);
            }
            CardView cardView = completeCardViewList.get(0);
            int row = -1;
            if(cardView.getCardsPlace().equals(finalCardsPlace) && cardView.getColumn() == column)
            {
                if(fromPlaceCards)
                {
                    // get position
                    row = getCardViewRow(cardView);
                }
                else
                {
                    Logger.warn(TAG, "animateCardViewUI", new CardsRuntimeException("CardView same Place / Column"));
                    return false;
                }
            }
            playSoundMove(false);
            // Parallel arrays, indexed like the list, hold each card's start, target, running
            // position and per-step delta.
            float fromX[] = new float[completeCardViewList.size()];
            float fromY[] = new float[completeCardViewList.size()];
            float toX[] = new float[completeCardViewList.size()];
            float toY[] = new float[completeCardViewList.size()];
            float currentX[] = new float[completeCardViewList.size()];
            float currentY[] = new float[completeCardViewList.size()];
            float stepX[] = new float[completeCardViewList.size()];
            float stepY[] = new float[completeCardViewList.size()];
            CardView cardViewTab[] = new CardView[completeCardViewList.size()];
            int columnSize = cardsColumn.size();
            for (int index=0; index < completeCardViewList.size(); index++)
            {
                cardViewTab[index] = completeCardViewList.get(index);
                fromX[index] = cardViewTab[index].getX();
                fromY[index] = cardViewTab[index].getY();
                toX[index] = cardsColumn.getLeft();
                toY[index] = cardsColumn.getTop();
                if(CardsPlace.DRAW_CARDS.equals(finalCardsPlace))
                {
                    toX[index] = drawCardsPositionX(column,columnSize);
                }
                else if(CardsPlace.DONE_CARDS.equals(finalCardsPlace))
                {
                    toX[index] = doneCardsPositionX(column,columnSize);
                }
                else if(CardsPlace.GAME_CARDS.equals(finalCardsPlace))
                {
                    toX[index] = gameCardsPositionX(column,columnSize);
                }
                else if(CardsPlace.SEEN_CARDS.equals(finalCardsPlace))
                {
                    toX[index] = seenCardsPositionX(column,columnSize);
                }
                else if(CardsPlace.SOUTH_CARDS.equals(finalCardsPlace))
                {
                    toX[index] = southCardsPositionX(column, columnSize);
                }
                // Example: a column of 4 cards with top 100 and vertical space 30 sends three
                // moved cards to Y 220, 250 and 280.
                if(row == -1)
                {
                    toY[index] += cardsColumn.getVertSpace() * (cardsColumn.size() + index);
                }
                else
                {
                    toY[index] += cardsColumn.getVertSpace() * (row + index);
                }

            }
            float distance = distance(fromX[0], fromY[0], toX[0], toY[0]);
            float fullScreenDistance = distance(0,0,getRootWidth(), getRootHeight());
            // Same scaling as the single-card animation, but measured on the first card alone.
            int stepsNumber = (int)(getMaxStepsNumber() * (distance/fullScreenDistance)) + 1;
            Logger.debugDeck3(TAG, "Steps Number : " + stepsNumber);
            Logger.trace(TAG,"animateCardViewUI Source X/Y : " + fromX + "/" + fromY + " - Target X/Y :" + toX + "/" + toY);
            for (int index=0; index < completeCardViewList.size(); index++) {
                currentX[index] = fromX[index];
                currentY[index] = fromY[index];
                stepX[index] = (toX[index] - fromX[index]) / stepsNumber;
                stepY[index] = (toY[index] - fromY[index]) / stepsNumber;
            }
            for(int index = 0; index < stepsNumber; index++)
            {
                if(index == stepsNumber - 1) {
                    for (int jindex=0; jindex < completeCardViewList.size(); jindex++) {
                        currentX[jindex] = toX[jindex];
                        currentY[jindex] = toY[jindex];
                    }
                }
                // Copies are taken because the running arrays keep changing for the next step
                // while this step's runnable may still be pending; the runnable reads only the
                // copies.
                final float[] stepAtX = currentX.clone();
                final float[] stepAtY = currentY.clone();
                // Each card follows its own line, with the same horizontal-or-vertical choice as
                // the single-card animation.
                for (int jindex = 0; jindex < completeCardViewList.size(); jindex++) {
                    if(toX[jindex] != fromX[jindex])
                    {
                        currentX[jindex] += stepX[jindex];
                        currentY[jindex] = computeY(currentX[jindex], fromX[jindex], fromY[jindex], toX[jindex], toY[jindex]);
                    }
                    else if(toY[jindex] != fromY[jindex])
                    {
                        currentY[jindex] += stepY[jindex];
                        currentX[jindex] = computeX(currentY[jindex], fromX[jindex], fromY[jindex], toX[jindex], toY[jindex]);
                    }
                }
                final int finalIndex = index;
                final int finalStepsNumber = stepsNumber;
                new UIRunnableWait(getActivity(), this, "animateCardViewUI")
                {
                    @Override
                    public void process(Activity activity)
                    {
                        Logger.trace(TAG, "animateCardViewUI : List ");
                        incAnimationDepth();
                        try
                        {
                            // All cards are placed and brought to front in list order within one
                            // runnable, so later cards of the list end up above earlier ones at
                            // every step.
                            for (int jindex = 0; jindex < completeCardViewList.size(); jindex++) {
                                CardView child = completeCardViewList.get(jindex);
                                child.setX(stepAtX[jindex]);
                                child.setY(stepAtY[jindex]);
                                child.bringToFront();
                                if (finalIndex == finalStepsNumber - 1)
                                    child.draw(CardState.CARD_NORMAL, false);
                                else if (finalIndex == 0)
                                    child.draw(CardState.CARD_MOVING, true);
                                resizeLayoutFromCardView(child);
                            }
                        }
                        finally
                        {
                            decAnimationDepth();
                        }
                    }
                }.runnableOnUi(getActivity(), this);
                // Same accelerating pacing as the single-card animation: each pause is the base
                // divided by the step number.
                Utils.sleep(getSleepBetweenStepMove()/(index + 1));
            }
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
            return false;
        }
        finally
        {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * Full move for a group of cards. A single card is routed to the single-card move. Otherwise
     * all cards are detached, animated together, attached to the target in list order, and, if
     * withUndo is set, undo actions are recorded and the follow-up checks run. Returns false for a
     * null or empty list or a caught exception.
     */
    public boolean animateCardViewUI(final List<CardView> completeCardViewList, CardsColumn cardsColumn,final CardsPlace finalCardsPlace, final int column,
                                     CardsPlace cardsPlaceFrom, int columnFrom, boolean withUndo, int linkedIndex)
    {
        Logger.debugDeck3(TAG, "animateCardViewUI - Target : " + finalCardsPlace.name() + " - Column : " + column);
        incAnimationDepth();
        try
        {
            if (completeCardViewList == null || completeCardViewList.size() == 0) {
                Logger.trace(TAG, "animateCardViewUI : List<CardView> is null or empty");
                return (false);
            }
            // The single-card path also applies its own same-place check and undo recording.
            if(completeCardViewList.size() == 1)
            {
                return animateCardViewUI(completeCardViewList.get(0), cardsColumn, finalCardsPlace, column, cardsPlaceFrom, columnFrom, withUndo, linkedIndex);
            }

            Logger.debugDeck3(TAG, "hasPrevious :" + hasPrevious(completeCardViewList.get(0), cardsPlaceFrom, columnFrom) + " - isVisible :" + previousIsVisible(completeCardViewList.get(0), cardsPlaceFrom, columnFrom));
            for(CardView cardView : completeCardViewList)
                removeCardViewFromPlace(cardView);
            animateCardViewUI(completeCardViewList, cardsColumn,finalCardsPlace,column, false);
            for(CardView cardView : completeCardViewList)
                addCardViewToPlace(finalCardsPlace, column, cardView);
            if(withUndo)
            {
                List<UndoAction> undoActionList = new ArrayList<>();
                // Undo indices count down from size-1 in list order, then the list is reversed
                // before pushing. For cards A, B, C the actions carry 2, 1, 0 and are pushed C, B,
                // A, so A, with index 2, is pushed last.
                int i = completeCardViewList.size() - 1;
                for(CardView cardView : completeCardViewList)
                {
                    undoActionList.add(new UndoAction(CardsMove.MOVE_CARD, cardView, finalCardsPlace, column, cardsPlaceFrom, columnFrom, i--));
                }
                Collections.reverse(undoActionList);
                for(UndoAction undoAction : undoActionList)
                {
                    getUndoActionLinkedList().push(undoAction);
                }
                // As in the single-card move, only leaving the game area refreshes the source
                // column's last row.
                if(CardsPlace.GAME_CARDS.equals(cardsPlaceFrom))
                {
                    showLastRowGameCards(columnFrom, withUndo, 1);
                }
            }
            if(withUndo)
            {
                moveFinishedColumn(column);
            }
            // The completion check runs whenever the target is the done area, whether or not undo
            // was recorded.
            if(CardsPlace.DONE_CARDS.equals(finalCardsPlace))
            {
                checkIfGameCompleted();
            }
        }
        catch (CardsCatchableException catchableException)
        {
            Logger.error(TAG,"Exception", catchableException);
            ToastUtils.showLong(getActivity(), this, catchableException);
            return false;
        }
        finally
        {
            decAnimationDepth();
        }
        return true;
    }

    /**
     * The lifecycle hooks here only log and defer to Deck2Utils.
     */
    @Override
    public void onStop(boolean fromRemoveLayout)
    {
        Logger.debugDeck3(TAG, "onStop");
        super.onStop(fromRemoveLayout);
    }

    @Override
    public void onSuspend()
    {
        Logger.debugDeck3(TAG, "onSuspend");
        super.onSuspend();
    }

    @Override
    public void onResume()
    {
        Logger.debugDeck3(TAG, "onResume");
        super.onResume();
    }

    /**
     * X on the line through (x1,y1) and (x2,y2) at height y, e.g. the line from (0,0) to (10,20)
     * gives X 5 at Y 10. The animations only call it when the start and target Y differ, so y2 -
     * y1 is never zero there.
     */
    private float computeX(float y, float x1,float y1,float x2,float y2)
    {
        return(((x2 - x1) * y + x1 * y2 - x2 * y1) / (y2 - y1));
    }

    /**
     * Y on the same line at horizontal position x, e.g. from (0,0) to (10,20) at X 5 gives (20*5 +
     * 0 - 0)/10 = 10. The animations only call it when the start and target X differ, so x2 - x1
     * is never zero there.
     */
    private float computeY(float x, float x1,float y1,float x2,float y2)
    {
        return(((y2 - y1) * x + y1 * x2 - y2 * x1) / (x2 - x1));
    }

}
