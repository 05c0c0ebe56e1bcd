/*
 * Holds one region of the card table, split into a fixed number of CardsColumn objects that are
 * created by the constructor and reached by index. Every per-column call first checks the index
 * against the column list, then delegates to that column. An index out of range is logged and
 * answered with a fallback: false, 0, -1, null or CardsFace.NONE. The
 * setTop/setLeft/setRight/setBottom/setVertSpace calls also update space-wide bounding values as a
 * side effect. clone rebuilds the column list from cloned columns, so a copy can be changed
 * without touching the source.
 */
package org.syrovan.macallancards.cardsclass;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.views.CardView;

public class CardsSpace implements Cloneable {
    private static final String TAG = CardsSpace.class.getSimpleName();

    private CardsPlace cardsPlace;
    private int columnCount;
    /**
     * Built once by the constructor with columnCount entries. The bounds checks below test against
     * this list's size, not against columnCount.
     */
    private List<CardsColumn> cardsColumnList;

    /**
     * Space-wide bounds, all starting at 0. Top and left keep the smallest value ever passed to
     * setTop/setLeft, so they can only drop below zero. Right and bottom keep the largest value,
     * so they can only rise above zero. Vertical spacing keeps the last value given.
     */
    private float globalTop;
    private float globalLeft;
    private float globalRight;
    private float globalBottom;
    private float globalVertSpace;

    public CardsSpace(CardsPlace inCardsPlace, int inColumnCount){
        cardsPlace = inCardsPlace;
        columnCount = inColumnCount;
        cardsColumnList = new ArrayList<CardsColumn>();
        globalTop = 0.0f;
        globalLeft = 0.0f;
        globalRight = 0.0f;
        globalBottom = 0.0f;
        globalVertSpace = 0.0f;

        // Only the done-cards place gets a suit per column, taken from this array by column index:
        // column 0 is CLUB and column 3 is SPADE. Every other place uses ANY for all its columns.
        CardsFace[] faceList = new CardsFace[]{CardsFace.CLUB, CardsFace.DIAMOND, CardsFace.HEART, CardsFace.SPADE};
        for (int faceIdx = 0; faceIdx< columnCount; faceIdx++) {
            CardsFace cardFace = CardsFace.ANY;
            if (inCardsPlace.equals(CardsPlace.DONE_CARDS) ) {
                cardFace = faceList[faceIdx];
            }
            // The column is told its own place and index, which other code reads back through the
            // card's recorded column.
            CardsColumn cardsColumn = new CardsColumn(inCardsPlace, faceIdx, cardFace);
            cardsColumnList.add(cardsColumn);
        }
    }

    /**
     * Used only by clone, which fills every field itself.
     */
    private CardsSpace() {
    }


    public CardsPlace getCardsPlace() {
        return cardsPlace;
    }

    public void setCardsPlace(CardsPlace inCardsPlace) {
        this.cardsPlace = inCardsPlace;
    }


    /**
     * Unlike getCardColumn, this does not check the index, so an index out of range throws from
     * List.get instead of being logged.
     */
    public CardsColumn getCardsColumn(int col) {
        return cardsColumnList.get(col);
    }

    /**
     * Returns true once the view is handed to the column. It returns false only for a bad column
     * index.
     */
    public boolean addCardView(int col, CardView cardView) {
        boolean result = true;
        Logger.debugCard(TAG,"addCardView :"+cardsPlace.name()+"["+col+"]="+cardView.toString());
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"addCardView", new CardsRuntimeException(cardsPlace.name()+"["+col+"] = "+cardView.toString()));
            result = false;
        } else {
            cardsColumnList.get(col).addCardView(cardView);
        }
        return result;
    }
    /**
     * The result is the column's own removal result, so false means either a bad index or a view
     * that is not in that column.
     */
    public boolean removeCardView(int col, CardView cardView) {
        boolean result = true;
        Logger.debugCard(TAG,"removeCardView :"+cardsPlace.name()+"["+col+"]="+cardView.toString());
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"removeCardView", new CardsRuntimeException(cardsPlace.name()+"["+col+"] = "+cardView.toString()));
            result = false;
        } else {
            result = cardsColumnList.get(col).removeCardView(cardView);
        }
        return result;
    }

    /**
     * Looks first in the column recorded on the card view, and only scans every column if that
     * fails. The recorded column must be a valid index, because that first lookup is not bounds
     * checked.
     */
    public boolean removeCardView(CardView cardView) {
        boolean result = false;
        Logger.debugCard(TAG,"removeCardView :"+cardsPlace.name()+"="+cardView.toString());
        CardsColumn cardsColumnAtCardPos =  cardsColumnList.get(cardView.getColumn());
        result = cardsColumnAtCardPos.removeCardView(cardView);
        if (!result) {
            // The scan stops at the first column whose removal succeeds. A view found away from
            // its recorded column is still removed, but a warning is logged. For example, a card
            // recording column 2 that is found in column 5 logs "Incorrect Column :5".
            for (int col = 0; col < cardsColumnList.size(); col++) {
                result = cardsColumnList.get(col).removeCardView(cardView);
                if (result) {
                    if (cardView.getColumn() != col) {
                        Logger.warn(TAG, "Incorrect Column :"+col, new CardsRuntimeException("Not in right Column :"+cardView.toString()));
                    }
                    break;
                }
            }
            if (!result) {
                Logger.warn(TAG,"removeCardView :"+this.toString(), new CardsRuntimeException("CardView Not Found :"+cardView.toString()));
            }
        }

        return result;
    }

    /**
     * Returns the stored count, not the length of the column list.
     */
    public int size() {
        return columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Changes only the stored count. The column list keeps its length, so index checks and loops
     * still follow the list.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }


    /**
     * The global top is updated before the index check, so even a call with a bad column can lower
     * it. For example, with globalTop 0, setTop(1, 40) leaves it at 0, while setTop(9, -3) makes
     * it -3 even though column 9 is rejected.
     */
    public void setTop(int col, float top) {
        if (top<globalTop) {
            globalTop = top;
        }
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"setTop", new CardsRuntimeException(cardsPlace.name()));
        } else {
            cardsColumnList.get(col).setTop(top);
        }
    }
    /**
     * This getter and its siblings return 0 for a bad column, which a caller cannot tell apart
     * from a real zero coordinate.
     */
    public float getTop(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getTop", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return 0;
        }
        return cardsColumnList.get(col).getTop();
    }


    public void setLeft(int col, float left) {
        if (left<globalLeft) {
            globalLeft = left;
        }
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"setLeft", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
        } else {
            cardsColumnList.get(col).setLeft(left);
        }
    }
    public float getLeft(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getLeft", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return 0;
        }
        return cardsColumnList.get(col).getLeft();
    }


    public void setRight(int col, float right) {
        if (right>globalRight) {
            globalRight = right;
        }
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"setRight", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
        } else {
            cardsColumnList.get(col).setRight(right);
        }
    }
    public float getRight(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getRight", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return 0;
        }
        return cardsColumnList.get(col).getRight();
    }


    public void setBottom(int col, float bottom) {
        if (bottom>globalBottom) {
            globalBottom = bottom;
        }
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"setBottom", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
        } else {
            cardsColumnList.get(col).setBottom(bottom);
        }
    }
    public float getBottom(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getBottom", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return 0;
        }
        return cardsColumnList.get(col).getBottom();
    }


    /**
     * Unlike the other four setters, this replaces the global value on every call, whether or not
     * the column index is valid.
     */
    public void setVertSpace(int col, float vertSpace) {
        globalVertSpace = vertSpace;
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"setVertSpace", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
        } else {
            cardsColumnList.get(col).setVertSpace(vertSpace);
        }
    }
    public float getVertSpace(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getVertSpace", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return 0f;
        }
        return cardsColumnList.get(col).getVertSpace();
    }

    /**
     * Returns -1 for a bad column, so callers can tell this apart from an empty column, which
     * returns 0.
     */
    public int getColumnSize(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getColumnSize", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return -1;
        }
        return cardsColumnList.get(col).size();
    }

    /**
     * Returns null for a bad column, which is logged, and also for a row out of range, which is
     * not logged.
     */
    public CardView getCardView(int col, int row) {
        CardView cardView = null;
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getCardView", new CardsRuntimeException(cardsPlace.name()+"["+col+";"+row+"]"));
        } else {
            CardsColumn cardsColumn = cardsColumnList.get(col);
            if (row >=0 && row<cardsColumn.size()) {
                CardView cardViewFound = cardsColumn.get(row);
                cardView = cardViewFound;
            }
        }
        return cardView;
    }


    /**
     * Reads the resource id from the card identity of the view at that position. It returns -1 in
     * the same cases where getCardView returns null.
     */
    public int getCardViewResource(int col, int row) {
        int resource = -1;
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getCardViewResource", new CardsRuntimeException(cardsPlace.name()+"["+col+";"+row+"]"));
        } else {
            CardsColumn cardsColumn = cardsColumnList.get(col);
            if (row >=0 && row<cardsColumn.size()) {
                CardView cardViewFound = cardsColumn.get(row);
                resource = cardViewFound.getCardId().getCardResource();
            }
        }
        return resource;
    }

    public CardsColumn getCardColumn(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getCardColumn", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return null;
        }
        return cardsColumnList.get(col);
    }
    public CardsColumn get(int col) {
        return getCardColumn(col);
    }

    /**
     * NONE marks a bad index, as distinct from ANY, which the constructor gives to columns of
     * places other than the done cards.
     */
    public CardsFace getCardsFace(int col) {
        if (col<0 || col>=cardsColumnList.size()){
            Logger.error(TAG,"getCardsFace", new CardsRuntimeException(cardsPlace.name()+"["+col+"]"));
            return CardsFace.NONE;
        }
        return cardsColumnList.get(col).getCardsFace();
    }


    public float getGlobalTop() {
        return globalTop;
    }

    /**
     * These global setters overwrite the value directly and skip the min/max rule kept by setTop
     * and its siblings.
     */
    public void setGlobalTop(float globalTop) {
        this.globalTop = globalTop;
    }

    public float getGlobalLeft() {
        return globalLeft;
    }

    public void setGlobalLeft(float globalLeft) {
        this.globalLeft = globalLeft;
    }

    public float getGlobalRight() {
        return globalRight;
    }

    public void setGlobalRight(float globalRight) {
        this.globalRight = globalRight;
    }

    public float getGlobalBottom() {
        return globalBottom;
    }

    public void setGlobalBottom(float globalBottom) {
        this.globalBottom = globalBottom;
    }

    public float getGlobalVertSpace() {
        return globalVertSpace;
    }

    public void setGlobalVertSpace(float globalVertSpace) {
        this.globalVertSpace = globalVertSpace;
    }

    /**
     * Adds up the card counts of all columns, skipping null entries. An empty space gives 0.
     */
    public int totalSize() {
        int totalSize = 0;
        Logger.trace(TAG, "totalSize : "+ cardsPlace.name());
        if (cardsColumnList!=null) {
            Logger.trace(TAG, "totalSize Size : "+ cardsColumnList.size());
            for (int colIdx = 0; colIdx < cardsColumnList.size(); colIdx++) {
                if (cardsColumnList.get(colIdx)!=null) {
                    Logger.trace(TAG, "totalSize Column Size : "+ cardsColumnList.get(colIdx).size());
                    totalSize+= cardsColumnList.get(colIdx).size();
                }
            }
        }
        return totalSize;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName()+
                "={cardsPlace=" + cardsPlace.name() +
                ",columnCount="+columnCount+
                "}";
    }

    /**
     * Null column entries are counted neither as used nor as empty, so the two counts add up to
     * the list size only when no entry is null.
     */
    public int numberOfUsedColumns() {
        int nbUsedColumns = 0;
        for (int idx = 0; idx < cardsColumnList.size(); idx++) {
            if (cardsColumnList.get(idx)!=null) {
                if (cardsColumnList.get(idx).size()> 0) {
                    nbUsedColumns++;
                }
            }
        }
        return nbUsedColumns;
    }
    public int numberOfEmptyColumns() {
        int nbEmptyColumns = 0;
        for (int idx = 0; idx < cardsColumnList.size(); idx++) {
            if (cardsColumnList.get(idx)!=null) {
                if (cardsColumnList.get(idx).size() == 0) {
                    nbEmptyColumns++;
                }
            }
        }
        return nbEmptyColumns;
    }

    /**
     * Each column is cloned through CardsColumn.clone, while the place value and the float bounds
     * are copied as they stand.
     */
    @Override
    public CardsSpace clone() {
        CardsSpace cardsSpaceClone = new CardsSpace();

        cardsSpaceClone.cardsPlace = this.cardsPlace;
        cardsSpaceClone.columnCount = this.columnCount;
        // A fresh list is needed, because reusing this list would let changes to the clone's
        // columns reach the source.
        cardsSpaceClone.cardsColumnList = new ArrayList<CardsColumn>();
        for (int colIdx = 0; colIdx < cardsColumnList.size(); colIdx++) {
            CardsColumn cardColumnClone = this.cardsColumnList.get(colIdx).clone();
            cardsSpaceClone.cardsColumnList.add(cardColumnClone);
        }
        cardsSpaceClone.globalTop = this.globalTop;
        cardsSpaceClone.globalLeft = this.globalLeft;
        cardsSpaceClone.globalRight = this.globalRight;
        cardsSpaceClone.globalBottom = this.globalBottom;
        cardsSpaceClone.globalVertSpace = this.globalVertSpace;
        return cardsSpaceClone;

    }
}
