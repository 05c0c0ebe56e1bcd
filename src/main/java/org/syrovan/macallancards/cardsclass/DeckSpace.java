/*
 * Gathers the whole state of one game: thirteen CardsSpace regions, the undo history, the card
 * list, scores, timing, player roles and the current phase. The class has no constructor, so every
 * reference starts as null until a setter fills it. The getters and setters hand over the stored
 * objects themselves, so changes made through a returned space show up in this deck. clone builds
 * an independent copy by cloning every space, undo action and card. getRealTimePlayed combines the
 * stored time with a running clock.
 */
package org.syrovan.macallancards.cardsclass;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.cardstypes.GamePhase;
import org.syrovan.macallancards.utilities.Logger;

public class DeckSpace implements Cloneable {
    private static final String TAG = DeckSpace.class.getSimpleName();


    // Spaces
    private CardsSpace gameCardsSpace;
    private CardsSpace freeCellsSpace;
    private CardsSpace doneCardsSpace;
    private CardsSpace drawCardsSpace;
    private CardsSpace seenCardsSpace;

    /**
     * One hand space per table seat, separate from the seat's trick space below.
     */
    private CardsSpace northCardsSpace;
    private CardsSpace eastCardsSpace;
    private CardsSpace southCardsSpace;
    private CardsSpace westCardsSpace;

    private CardsSpace northTricksSpace;
    private CardsSpace eastTricksSpace;
    private CardsSpace southTricksSpace;
    private CardsSpace westTricksSpace;

    /**
     * Undo history, which clone copies element by element through UndoAction.clone.
     */
    private LinkedList<UndoAction> undoActionLinkedList;
    private List<Card> listOfCards;

    private long gameNumber;
    private GameLevel gameLevel;
    private int numberOfMove;
    /**
     * A value of 0 means the clock is stopped. Otherwise it is a millisecond timestamp that
     * getRealTimePlayed measures the running period from.
     */
    private long startPlayed;
    /**
     * Play time already banked, in the same milliseconds that getRealTimePlayed adds to it.
     */
    private long timePlayed;
    private int scorePoints;
    private int scorePointsUs;
    private int scorePointsThem;

    /**
     * The seat roles, the chosen suit and the phase stay null until they are set, and clone copies
     * them as they are.
     */
    private CardsPlace cardPlaceDealer = null;
    private CardsPlace cardPlaceBidder = null;
    private CardsPlace cardPlaceFirstPlayer = null;
    private CardsPlace cardPlaceNextPlayer = null;
    private CardsFace cardFaceChoosen = null;

    private GamePhase cardGamePhase= null;




    /**
     * Returns the stored space itself, not a copy, so a caller's edits change this deck.
     */
    public CardsSpace getGameCardsSpace() {
        return gameCardsSpace;
    }

    public void setGameCardsSpace(CardsSpace gameCardsSpace) {
        this.gameCardsSpace = gameCardsSpace;
    }

    public CardsSpace getFreeCellsSpace() {
        return freeCellsSpace;
    }

    public void setFreeCellsSpace(CardsSpace freeCellsSpace) {
        this.freeCellsSpace = freeCellsSpace;
    }

    public CardsSpace getDoneCardsSpace() {
        return doneCardsSpace;
    }

    public void setDoneCardsSpace(CardsSpace doneCardsSpace) {
        this.doneCardsSpace = doneCardsSpace;
    }

    public CardsSpace getDrawCardsSpace() {
        return drawCardsSpace;
    }

    public void setDrawCardsSpace(CardsSpace drawCardsSpace) {
        this.drawCardsSpace = drawCardsSpace;
    }

    public CardsSpace getSeenCardsSpace() {
        return seenCardsSpace;
    }

    public void setSeenCardsSpace(CardsSpace seenCardsSpace) {
        this.seenCardsSpace = seenCardsSpace;
    }

    public CardsSpace getNorthCardsSpace() {
        return northCardsSpace;
    }

    public void setNorthCardsSpace(CardsSpace northCardsSpace) {
        this.northCardsSpace = northCardsSpace;
    }

    public CardsSpace getEastCardsSpace() {
        return eastCardsSpace;
    }

    public void setEastCardsSpace(CardsSpace eastCardsSpace) {
        this.eastCardsSpace = eastCardsSpace;
    }

    public CardsSpace getSouthCardsSpace() {
        return southCardsSpace;
    }

    public void setSouthCardsSpace(CardsSpace southCardsSpace) {
        this.southCardsSpace = southCardsSpace;
    }

    public CardsSpace getWestCardsSpace() {
        return westCardsSpace;
    }

    public void setWestCardsSpace(CardsSpace westCardsSpace) {
        this.westCardsSpace = westCardsSpace;
    }

    public CardsSpace getNorthTricksSpace() {
        return northTricksSpace;
    }

    public void setNorthTricksSpace(CardsSpace northTricksSpace) {
        this.northTricksSpace = northTricksSpace;
    }

    public CardsSpace getEastTricksSpace() {
        return eastTricksSpace;
    }

    public void setEastTricksSpace(CardsSpace eastTricksSpace) {
        this.eastTricksSpace = eastTricksSpace;
    }

    public CardsSpace getSouthTricksSpace() {
        return southTricksSpace;
    }

    public void setSouthTricksSpace(CardsSpace southTricksSpace) {
        this.southTricksSpace = southTricksSpace;
    }

    public CardsSpace getWestTricksSpace() {
        return westTricksSpace;
    }

    public void setWestTricksSpace(CardsSpace westTricksSpace) {
        this.westTricksSpace = westTricksSpace;
    }

    public LinkedList<UndoAction> getUndoActionLinkedList() {
        return undoActionLinkedList;
    }

    public void setUndoActionLinkedList(LinkedList<UndoAction> undoActionLinkedList) {
        this.undoActionLinkedList = undoActionLinkedList;
    }

    public List<Card> getListOfCards() {
        return listOfCards;
    }

    public void setListOfCards(List<Card> listOfCards) {
        this.listOfCards = listOfCards;
    }

    public long getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(long gameNumber) {
        this.gameNumber = gameNumber;
    }

    public GameLevel getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(GameLevel gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getNumberOfMove() {
        return numberOfMove;
    }

    public void setNumberOfMove(int numberOfMove) {
        this.numberOfMove = numberOfMove;
    }

    public long getStartPlayed() {
        return startPlayed;
    }

    public void setStartPlayed(long startPlayed) {
        this.startPlayed = startPlayed;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public int getScorePoints() {
        return scorePoints;
    }

    public void setScorePoints(int scorePoints) {
        this.scorePoints = scorePoints;
    }

    public int getScorePointsUs() {
        return scorePointsUs;
    }

    public void setScorePointsUs(int scorePointsUs) {
        this.scorePointsUs = scorePointsUs;
    }

    public int getScorePointsThem() {
        return scorePointsThem;
    }

    public void setScorePointsThem(int scorePointsThem) {
        this.scorePointsThem = scorePointsThem;
    }

    public CardsPlace getCardPlaceDealer() {
        return cardPlaceDealer;
    }

    public void setCardPlaceDealer(CardsPlace cardPlaceDealer) {
        this.cardPlaceDealer = cardPlaceDealer;
    }

    public CardsPlace getCardPlaceBidder() {
        return cardPlaceBidder;
    }

    public void setCardPlaceBidder(CardsPlace cardPlaceBidder) {
        this.cardPlaceBidder = cardPlaceBidder;
    }

    public CardsPlace getCardPlaceFirstPlayer() {
        return cardPlaceFirstPlayer;
    }

    public void setCardPlaceFirstPlayer(CardsPlace cardPlaceFirstPlayer) {
        this.cardPlaceFirstPlayer = cardPlaceFirstPlayer;
    }

    public CardsPlace getCardPlaceNextPlayer() {
        return cardPlaceNextPlayer;
    }

    public void setCardPlaceNextPlayer(CardsPlace cardPlaceNextPlayer) {
        this.cardPlaceNextPlayer = cardPlaceNextPlayer;
    }

    public CardsFace getCardFaceChoosen() {
        return cardFaceChoosen;
    }

    public void setCardFaceChoosen(CardsFace cardFaceChoosen) {
        this.cardFaceChoosen = cardFaceChoosen;
    }

    public GamePhase getCardGamePhase() {
        return cardGamePhase;
    }

    public void setCardGamePhase(GamePhase cardGamePhase) {
        this.cardGamePhase = cardGamePhase;
    }

    /**
     * Needs every space, the undo list and the card list to be set first, because each one is
     * cloned or sized without a null check.
     */
    @Override
    public DeckSpace clone() {

        Logger.debug(TAG, "Clone Start");

        // Uses the implicit constructor, which leaves every field at its default until the lines
        // below fill it.
        DeckSpace deckSpaceClone = new DeckSpace();

        deckSpaceClone.gameCardsSpace = this.gameCardsSpace.clone();
        deckSpaceClone.freeCellsSpace = this.freeCellsSpace.clone();
        deckSpaceClone.doneCardsSpace = this.doneCardsSpace.clone();
        deckSpaceClone.drawCardsSpace = this.drawCardsSpace.clone();
        deckSpaceClone.seenCardsSpace = this.seenCardsSpace.clone();

        deckSpaceClone.northCardsSpace = this.northCardsSpace.clone();
        deckSpaceClone.eastCardsSpace = this.eastCardsSpace.clone();
        deckSpaceClone.southCardsSpace = this.southCardsSpace.clone();
        deckSpaceClone.westCardsSpace = this.westCardsSpace.clone();

        deckSpaceClone.northTricksSpace = this.northTricksSpace.clone();
        deckSpaceClone.eastTricksSpace = this.eastTricksSpace.clone();
        deckSpaceClone.southTricksSpace = this.southTricksSpace.clone();
        deckSpaceClone.westTricksSpace = this.westTricksSpace.clone();

        deckSpaceClone.undoActionLinkedList = new LinkedList<UndoAction>();
        // Each undo action is cloned in order, so undoing on the copy leaves the source's history
        // unchanged.
        for (int undoIdx = 0; undoIdx < this.undoActionLinkedList.size(); undoIdx++) {
            UndoAction undoActionClone = this.undoActionLinkedList.get(undoIdx).clone();
            deckSpaceClone.undoActionLinkedList.add(undoActionClone);
        }

        // The copy always holds its cards in an ArrayList, whatever list type was stored here.
        deckSpaceClone.listOfCards = new ArrayList<Card>();
        for (int cardIndex = 0; cardIndex< this.listOfCards.size(); cardIndex++) {
            Card cardClone = this.listOfCards.get(cardIndex).clone();
            deckSpaceClone.listOfCards.add(cardClone);
        }

        // Counters, scores and times are primitives, so plain assignment is enough to make them
        // independent.
        deckSpaceClone.gameNumber = this.gameNumber;
        deckSpaceClone.gameLevel = this.gameLevel;
        deckSpaceClone.numberOfMove = this.numberOfMove;
        deckSpaceClone.startPlayed = this.startPlayed;
        deckSpaceClone.timePlayed = this.timePlayed;
        deckSpaceClone.scorePoints = this.scorePoints;
        deckSpaceClone.scorePointsUs = this.scorePointsUs;
        deckSpaceClone.scorePointsThem = this.scorePointsThem;

        // Roles, suit, level and phase are copied as references, not cloned.
        deckSpaceClone.cardPlaceDealer = this.cardPlaceDealer;
        deckSpaceClone.cardPlaceBidder = this.cardPlaceBidder;
        deckSpaceClone.cardPlaceFirstPlayer = this.cardPlaceFirstPlayer;
        deckSpaceClone.cardPlaceNextPlayer = this.cardPlaceNextPlayer;
        deckSpaceClone.cardFaceChoosen = this.cardFaceChoosen;

        deckSpaceClone.cardGamePhase = this.cardGamePhase;

        Logger.debug(TAG, "Clone End");

        return deckSpaceClone;
    }

    /**
     * While the clock runs, adds the time since startPlayed to the banked time. For example, with
     * timePlayed 60000 and startPlayed 5000 ms ago, the result is 65000. With startPlayed 0, the
     * banked value is returned unchanged.
     */
    public long getRealTimePlayed() {
        long newTimePlayed = 0;
        if (getStartPlayed() == 0) {
            newTimePlayed = getTimePlayed();
        } else {
            newTimePlayed = getTimePlayed() + new Date().getTime() - getStartPlayed();
        }
        return newTimePlayed;
    }

}
