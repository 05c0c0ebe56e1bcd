/*
 * Holds the Belote rules for its subclasses: seat rotation, team membership, finding the trick
 * winner, checking whether a card may be played, and a simple computer choice of card. Most round
 * state (dealer, bidder, trump face, first and next player, phase) lives in the deck space and is
 * read and written through thin accessors. The trick count, the South gate and the West, North and
 * East threads and queues are kept here. Rule checks read column 0 of GAME_CARDS and treat
 * position i as the i-th seat in nextPlayer order from the first player, so that column must be
 * filled in play order.
 */
package org.syrovan.macallancards.games.belote;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardsclass.PlayerAction;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.GamePhase;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.games.Deck5Games;
import org.syrovan.macallancards.global.CardViewList;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

/**
 * Extends Deck5Games, whose getCardsColumn and getDeckSpace supply every column and shared round
 * value used below.
 */
public abstract class BeloteBase extends Deck5Games
{
  private static final String TAG = "BeloteBase";

  protected static final int BELOTE_ROWS = 3;
  protected static final int BELOTE_COLS = 5;

  protected static final float MARGIN_RATIO = 0.9f;
  protected static final float HEIGHT_RATIO = 0.94f;
  protected static final float TOP_RATIO = 1.05f;
  protected static final int WIDTH_RATIO = 4;

  /**
   * NUMBER_OF_CARDS / PLAYERS gives 32 / 4 = 8 cards per hand, which matches LAST_TRICK and the
   * three deal batches.
   */
  protected static final int NUMBER_OF_CARDS = 32;

  /**
   * Number of columns reserved for each place; free cells and seen cards get none.
   */
  protected static final int FREE_CELLS_COLS = 0;
  protected static final int EAST_CARDS_COLS = 1;
  protected static final int GAME_CARDS_COLS = 1;
  protected static final int NORTH_CARDS_COLS = 1;
  protected static final int WEST_CARDS_COLS = 1;
  protected static final int DRAW_CARDS_COLS = 1;
  protected static final int SOUTH_CARDS_COLS = 1;
  protected static final int DONE_CARDS_COLS = 1;
  protected static final int SEEN_CARDS_COLS = 0;

  protected static final int EAST_TRICKS_COLS = 1;
  protected static final int NORTH_TRICKS_COLS = 1;
  protected static final int WEST_TRICKS_COLS = 1;
  protected static final int SOUTH_TRICKS_COLS = 1;

  /**
   * Seat count: bounds the rotation in cardsPlaceFromNumber and marks a full table, where a trick
   * of four cards refuses any further card.
   */
  protected static final int PLAYERS = 4;

  protected static final int INITIAL_SCORE = 0;
  protected static final int MINIMUM_FOR_FIRST_BID = 42;
  protected static final int MINIMUM_FOR_SECOND_BID = 42;

  /**
   * Deal batches: 3 + 2 + 3 = 8 cards per seat, so four seats take all 32 cards.
   */
  protected static final int FIRST_BATCH = 3;
  protected static final int SECOND_BATCH = 2;
  protected static final int THIRD_BATCH = 3;

  protected static final int SLEEP_PLAYER = 1000;
  protected static final int SLEEP_BIDDER = 3000;

  /**
   * Trick numbering runs from 1 to 8, one trick for each card in an 8-card hand.
   */
  protected static final int FIRST_TRICK = 1;
  protected static final int LAST_TRICK = 8;

  /**
   * Kept here rather than in the deck space; it is 0 until set, which is below FIRST_TRICK.
   */
  private int trickNumber;

  /**
   * Each seat other than South has a player thread and an action queue; all six references start
   * null and are filled only through their setters.
   */
  private BelotePlayerThread westPlayer;
  private BelotePlayerThread northPlayer;
  private BelotePlayerThread eastPlayer;

  private LinkedBlockingQueue<PlayerAction> westQueue;
  private LinkedBlockingQueue<PlayerAction> northQueue;
  private LinkedBlockingQueue<PlayerAction> eastQueue;

  /**
   * True only while South is the next player, kept in step by setCardPlaceNextPlayer; starts
   * false.
   */
  private boolean southPlayEnabled;

  /**
   * BeloteBase constructor.
   * 
   * @param activity Activity
   * @param context Context
   * @param view ViewGroup
   * @param screenWidth int
   * @param screenHeight int
   * @param layoutPlace boolean
   * @param checkForPlace boolean
   */
  public BeloteBase(final Activity activity, final Context context, final ViewGroup view, 
                    final int screenWidth, final int screenHeight,
                    boolean layoutPlace, boolean checkForPlace)
  {
    super(activity, context, view, screenWidth, screenHeight, layoutPlace, checkForPlace);

    trickNumber = 0;
    southPlayEnabled = false;
  }

  /**
   * Counts cards of the given face in column 0 of that place, whatever their value; an empty
   * column gives 0.
   */
  public int countCardPlayed(final CardsFace cardsFace, final CardsPlace cardsPlace)
  {
    int countCardPlayed = 0;
    final CardsColumn cardsColumn = getCardsColumn(cardsPlace, 0);
    for (int position=0; position<cardsColumn.size(); position++)
    {
      final CardView cardView = cardsColumn.get(position);
      
      if ( cardView.getCardsFace().equals(cardsFace) )
        countCardPlayed++;
    }      

    return countCardPlayed;
  }

  /**
   * Sums the face count over the South and West trick piles and the cards now on the table.
   */
  public int countCardPlayed(final CardsFace cardsFace)
  {
    int countCardPlayed = 0;
    countCardPlayed += countCardPlayed(cardsFace, CardsPlace.SOUTH_TRICKS);
    countCardPlayed += countCardPlayed(cardsFace, CardsPlace.WEST_TRICKS);
    countCardPlayed += countCardPlayed(cardsFace, CardsPlace.GAME_CARDS);

    return countCardPlayed;
  }

  /**
   * Walks the face's rank array and returns the first value found in none of the three columns,
   * looked up through CardViewList; null when every value is found. For example, if the array's
   * first value lies in WEST_TRICKS and its second value is nowhere, the card with the second
   * value is returned. Each later column is scanned only while the value is still unseen.
   */
  public CardView highestWinningCard(final CardsFace cardsFace)
  {
    CardView highestWinningCard = null;

    final CardsColumn southCardsColumn = getCardsColumn(CardsPlace.SOUTH_TRICKS, 0);
    final CardsColumn westCardsColumn  = getCardsColumn(CardsPlace.WEST_TRICKS, 0);
    final CardsColumn gameCardsColumn  = getCardsColumn(CardsPlace.GAME_CARDS, 0);

    final int[] facesOrder;
    // Choosing the array by face lets the chosen trump face be ranked by a different order from
    // the other faces.
    if ( cardsFace.equals(getCardFaceChoosen()) )
      facesOrder = CardsId.ATOUT_ORDER;
    else
      facesOrder = CardsId.NORMAL_ORDER;

    for (int index=0; index<facesOrder.length; index++)
    {
      int cardValue = facesOrder[index];
      boolean isCardPlayed = false;

      for (int position=0; position<southCardsColumn.size(); position++)
      {
        final CardView cardView = southCardsColumn.get(position);
        if ( cardView.getCardsFace().equals(cardsFace) )
        {
          if ( cardValue == cardView.getValue() )
            isCardPlayed = true;
        }
      }      
      
      if ( !isCardPlayed )
      {
        for (int position=0; position<westCardsColumn.size(); position++)
        {
          final CardView cardView = westCardsColumn.get(position);
          if ( cardView.getCardsFace().equals(cardsFace) )
          {
            if ( cardValue == cardView.getValue() )
              isCardPlayed = true;
          }
        }      
      }
      
      if ( !isCardPlayed )
      {
        for (int position=0; position<gameCardsColumn.size(); position++)
        {
          final CardView cardView = gameCardsColumn.get(position);
          if ( cardView.getCardsFace().equals(cardsFace) )
          {
            if ( cardValue == cardView.getValue() )
              isCardPlayed = true;
          }
        }      
      }

      if ( !isCardPlayed )
      {
        // The break keeps the earliest unseen value in the array.
        highestWinningCard = CardViewList.searchByFaceValue(cardsFace, cardValue);
        break;
      }
    }

    return highestWinningCard;
  }

  /**
   * Returns 1 when firstCard beats secondCard and -1 when it loses, judged against the face of
   * firstCardReference, the led card. Checks run in a fixed order: a trump against a non-trump
   * decides first, then a card of the led face against one off it, and only then the two orders
   * from Utils.valueToOrder. E.g. with hearts as trump and spades led, any heart beats any spade
   * before orders are looked at; two spades are decided by order alone.
   */
  private int compareCardView(final CardView firstCardReference, 
                              final CardView firstCard,
                              final CardView secondCard)
  {
    Logger.debug(TAG, "compareCardView : '" + firstCard.simpleName() +
                      "' Versus '" + secondCard.simpleName() + "'");
    
    final CardsFace requiredFace = firstCardReference.getCardsFace();
    final CardsFace firstFace    = firstCard.getCardsFace();
    final CardsFace secondFace   = secondCard.getCardsFace();

    // Both orders are computed up front but are used only when the face checks below fail to
    // decide.
    final int firstCardRank  = Utils.valueToOrder(firstCard, getCardFaceChoosen());
    final int secondCardRank = Utils.valueToOrder(secondCard, getCardFaceChoosen());

    if ( (firstFace.equals(getDeckSpace().getCardFaceChoosen())) && (!secondFace.equals(getDeckSpace().getCardFaceChoosen())) )
    {
      Logger.debug(TAG, "compareCardView first Card is Atout");
      return 1;
    }

    if ( (!firstFace.equals(getDeckSpace().getCardFaceChoosen())) && (secondFace.equals(getDeckSpace().getCardFaceChoosen())) )
    {
      Logger.debug(TAG, "compareCardView second Card is Atout");
      return -1;
    }

    // Both cards trump, or both off trump, fall through to this led-face test.
    if ( (firstFace.equals(requiredFace)) && (!secondFace.equals(requiredFace)) )
    {
      Logger.debug(TAG, "compareCardView First Card is OK - Second Card is Not OK");
      return 1;
    }

    if ( (!firstFace.equals(requiredFace)) && (secondFace.equals(requiredFace)) )
    {
      Logger.debug(TAG, "compareCardView First Card is OK - First Card is Not OK");
      return -1;
    }

    Logger.debug(TAG, "compareCardView orderOne=" + firstCardRank+" - orderTwo="+secondCardRank);
    
    if ( firstCardRank > secondCardRank )
      return 1;
      
    if ( firstCardRank < secondCardRank )
      return -1;

    // Equal orders give 0; callers that test for < 0 then keep the card they already hold as best.
    Logger.debug(TAG, "compareCardView", new CardsRuntimeException("Not Possible"));
    return 0;
  }

  /**
   * Play rotation is South, West, North, East, then back to South; any other place, NONE included,
   * maps to NONE.
   */
  public CardsPlace nextPlayer(final CardsPlace cardsPlace)
  {
    CardsPlace nextPlayer = CardsPlace.NONE;
    switch ( cardsPlace )
    {
      case SOUTH_CARDS:
        nextPlayer = CardsPlace.WEST_CARDS;
        break;

      case WEST_CARDS:
        nextPlayer = CardsPlace.NORTH_CARDS;
        break;

      case NORTH_CARDS:
        nextPlayer = CardsPlace.EAST_CARDS;
        break;

      case EAST_CARDS:
        nextPlayer = CardsPlace.SOUTH_CARDS;
        break;

    }

    return nextPlayer;
  }

  /**
   * Maps a table position to a seat by stepping nextPlayer number times from the first player.
   * With North first, number 2 steps North, East, South and gives South. A number outside 0 to 3
   * goes four steps around the cycle and returns the first player.
   */
  private CardsPlace cardsPlaceFromNumber(final int number)
  {
    Logger.debug(TAG, "cardsPlaceFromNumber First Player : " + 
                      getDeckSpace().getCardPlaceFirstPlayer().name());
    
    CardsPlace cardsPlace = getDeckSpace().getCardPlaceFirstPlayer();
    for (int index=0; index<PLAYERS; index++)
    {
      if ( index == number )
        return cardsPlace;

      cardsPlace = nextPlayer(cardsPlace);
    }

    return cardsPlace;
  }

  /**
   * Returns the seat of the last trump in the table column, since the scan runs over every
   * position and later trumps override earlier ones; NONE when no trump is on the table. A led
   * trump counts and gives the first player.
   */
  public CardsPlace hasBeenCut()
  {
    Logger.debug(TAG, "hasBeenCut");
    CardsPlace cardsPlace = CardsPlace.NONE;

    final CardsColumn gameCardsColumns = getCardsColumn(CardsPlace.GAME_CARDS, 0);
    for (int index=0; index<gameCardsColumns.size(); index++)
    {
      final CardView cardView = gameCardsColumns.get(index);

      if ( cardView.getCardsFace().equals(getDeckSpace().getCardFaceChoosen()) )
        cardsPlace = cardsPlaceFromNumber(index);
    }

    return cardsPlace;
  }

  /**
   * Finds the seat that would win the trick. The starting best is checkedCardView for
   * checkedCardPlayer; each table card replaces it when compareCardView, judged against table
   * position 0, says it beats the current best. Pass null and NONE to ask only about the table:
   * the first table card then becomes best without a comparison. With an empty table the starting
   * seat is returned unchanged, so the null call gives NONE.
   */
  public CardsPlace playerWhoCurrentlyWin(final CardView checkedCardView, 
                                          final CardsPlace checkedCardPlayer)
  {
    Logger.debug(TAG, "playerWhoCurrentlyWin");
    
    CardView firstCardView   = null;
    CardView currentBestCard = checkedCardView;
    CardsPlace currentPlayer = checkedCardPlayer;
    
    final CardsColumn gameCardsColumns = getCardsColumn(CardsPlace.GAME_CARDS, 0);
    for (int index=0; index<gameCardsColumns.size(); index++)
    {
      final CardView cardView = gameCardsColumns.get(index);

      // Position 0 is the led card and stays the reference for every comparison.
      if ( firstCardView == null )
      {
        Logger.debug(TAG, "playerWhoCurrentlyWin : firstCardView = " + cardView.simpleName());
        firstCardView = cardView;
      }

      if( (currentBestCard != null) && (compareCardView(firstCardView, currentBestCard, cardView) < 0) )
      {
        Logger.debug(TAG, "playerWhoCurrentlyWin : best=" + cardView.simpleName());
        
        currentBestCard = cardView;
        currentPlayer   = cardsPlaceFromNumber(index);
      }
      
      // Runs only on the null call, at position 0, after the comparison above was skipped.
      if( currentBestCard == null )
      {
        currentBestCard = cardView;
        currentPlayer   = cardsPlaceFromNumber(index);
      }
    }
    
    return currentPlayer;
  }

  /**
   * South pairs with North and West with East; true when the winner is the checked seat or its
   * partner, false for any other checked place. winnerCardsPlace must not be null, as equals is
   * called on it.
   */
  public boolean isWinnerInTheTeam(final CardsPlace checkedCardsPlace, 
                                   final CardsPlace winnerCardsPlace)
  {
    boolean inTheTeam = false;
    
    switch ( checkedCardsPlace )
    {
      case SOUTH_CARDS:
        if ( (winnerCardsPlace.equals(checkedCardsPlace)) ||
             (winnerCardsPlace.equals(CardsPlace.NORTH_CARDS)) )
          inTheTeam = true;
        break;

      case WEST_CARDS:
        if ( (winnerCardsPlace.equals(checkedCardsPlace)) ||
             (winnerCardsPlace.equals(CardsPlace.EAST_CARDS)) )
          inTheTeam = true;
        break;

      case NORTH_CARDS:
        if ( (winnerCardsPlace.equals(checkedCardsPlace)) ||
             (winnerCardsPlace.equals(CardsPlace.SOUTH_CARDS)) )
          inTheTeam = true;
        break;

      case EAST_CARDS:
        if ( (winnerCardsPlace.equals(checkedCardsPlace)) ||
             (winnerCardsPlace.equals(CardsPlace.WEST_CARDS)) )
          inTheTeam = true;
        break;
    }

    return inTheTeam;
  }

  /**
   * Round state in the accessors below is stored in the deck space rather than in fields of this
   * class.
   */
  public CardsPlace getCardPlaceDealer()
  {
    return getDeckSpace().getCardPlaceDealer();
  }

  public void setCardPlaceDealer(CardsPlace cardPlaceDealer)
  {
    getDeckSpace().setCardPlaceDealer(cardPlaceDealer);
  }

  public CardsPlace getCardPlaceBidder()
  {
    return getDeckSpace().getCardPlaceBidder();
  }

  public void setCardPlaceBidder(CardsPlace cardPlaceBidder)
  {
    getDeckSpace().setCardPlaceBidder(cardPlaceBidder);
  }

  public CardsFace getCardFaceChoosen()
  {
    return getDeckSpace().getCardFaceChoosen();
  }

  public void setCardFaceChoosen(CardsFace cardFaceChoosen)
  {
    getDeckSpace().setCardFaceChoosen(cardFaceChoosen);
  }

  public CardsPlace getCardPlaceNextPlayer()
  {
    return getDeckSpace().getCardPlaceNextPlayer();
  }

  /**
   * cardPlaceNextPlayer must not be null, as equals is called on it; NONE turns South play off.
   */
  public void setCardPlaceNextPlayer(CardsPlace cardPlaceNextPlayer)
  {
    getDeckSpace().setCardPlaceNextPlayer(cardPlaceNextPlayer);

    // for the Belote Game, we manage the events for the southPlayer only
    if ( cardPlaceNextPlayer.equals(CardsPlace.SOUTH_CARDS) )
      setSouthPlayEnabled(true);
    else
      setSouthPlayEnabled(false);    
  }

  public CardsPlace getCardPlaceFirstPlayer()
  {
    return getDeckSpace().getCardPlaceFirstPlayer();
  }

  public void setCardPlaceFirstPlayer(CardsPlace cardPlaceFirstPlayer)
  {
    getDeckSpace().setCardPlaceFirstPlayer(cardPlaceFirstPlayer);
  }

  public BelotePlayerThread getWestPlayer()
  {
    return westPlayer;
  }

  public void setWestPlayer(BelotePlayerThread westPlayer)
  {
    this.westPlayer = westPlayer;
  }

  public BelotePlayerThread getNorthPlayer()
  {
    return northPlayer;
  }

  public void setNorthPlayer(BelotePlayerThread northPlayer)
  {
    this.northPlayer = northPlayer;
  }

  public BelotePlayerThread getEastPlayer()
  {
    return eastPlayer;
  }

  public void setEastPlayer(BelotePlayerThread eastPlayer)
  {
    this.eastPlayer = eastPlayer;
  }

  public LinkedBlockingQueue<PlayerAction> getWestQueue()
  {
    return westQueue;
  }

  public void setWestQueue(LinkedBlockingQueue<PlayerAction> westQueue)
  {
    this.westQueue = westQueue;
  }

  public LinkedBlockingQueue<PlayerAction> getNorthQueue()
  {
    return northQueue;
  }

  public void setNorthQueue(LinkedBlockingQueue<PlayerAction> northQueue)
  {
    this.northQueue = northQueue;
  }

  public LinkedBlockingQueue<PlayerAction> getEastQueue()
  {
    return eastQueue;
  }

  public void setEastQueue(LinkedBlockingQueue<PlayerAction> eastQueue)
  {
    this.eastQueue = eastQueue;
  }

  public GamePhase getCardGamePhase()
  {
    return getDeckSpace().getCardGamePhase();
  }

  public void setCardGamePhase(GamePhase cardGamePhase)
  {
    getDeckSpace().setCardGamePhase(cardGamePhase);
  }

  public int getTrickNumber()
  {
    return trickNumber;
  }

  public void setTrickNumber(int trickNumber)
  {
    this.trickNumber = trickNumber;
  }

  /**
   * Decides whether the card may be played now by the seat its getPlayer() reports. Checks run in
   * order and the first decisive one wins: first player, empty hand, table state, following the
   * led face, overtrumping when trump is led, then trumping and overtrumping when off the led face
   * and the partner is not winning.
   */
  public boolean checkIfTheCardIsValid(final CardView checkedCardView)
  {
    Logger.trace(TAG, "checkIfTheCardIsValid : " + checkedCardView.simpleName());
    
    final CardsPlace checkedCardsPlace = checkedCardView.getPlayer();
    CardsPlace bestWinningPlayer;
    
    Logger.debug(TAG, "checkIfTheCardIsValid : " + checkedCardsPlace.name() + 
                      " - " + checkedCardView.simpleName());
    
    // The first player may lead any card, before the hand or the table is looked at.
    if ( getDeckSpace().getCardPlaceFirstPlayer().equals(checkedCardsPlace) )
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - First Player - Can play anything - OK");
      return true;
    }
    
    // The player's own column, used to see what else they could have played.
    final CardsColumn playerCardsColumn = getCardsColumn(checkedCardsPlace, 0);
    if ( playerCardsColumn.size() == 0 )
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - Player Has No More Cards - NOK");
      return false;
    }
    
    final CardsFace checkedCardFace = checkedCardView.getCardsFace();
    final int checkedCardOrder = Utils.valueToOrder(checkedCardView, getCardFaceChoosen());

    CardView firstCard;
    CardsFace firstCardFace;
    CardView bestCard;
    CardsFace bestCardFace;
    
    final CardsColumn gameCardsColumn = getCardsColumn(CardsPlace.GAME_CARDS, 0);
    // An empty table means nothing was led yet and four cards mean the trick is complete; both
    // refuse a follower's card.
    if ( gameCardsColumn.size() == 0 || gameCardsColumn.size() == PLAYERS )
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - No Cards On The Table and not the Next Player - NOK");
      return false;
    }

    // Position 0 of the table is the led card.
    firstCard = gameCardsColumn.get(0);
    firstCardFace  = firstCard.getCardsFace();
    Utils.valueToOrder(firstCard, getCardFaceChoosen());

    // A card off the led face is refused whenever the hand still holds a card of that face.
    if ( !checkedCardFace.equals(firstCardFace) )
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - CardView is not of the asked Color");
      
      for (int index=0; index<playerCardsColumn.size(); index++)
      {
        final CardView searchedCardView = playerCardsColumn.get(index);
        final CardsFace searchedCardFace = searchedCardView.getCardsFace();
        
        if ( searchedCardFace.equals(firstCardFace) )
        {
          Logger.debug(TAG, "checkIfTheCardIsValid - The player has the card color and play another - NOK");
          return false;
        }
      }
    }

    // Stays 0 unless trump was led or the card is off the led face; it then holds the highest
    // trump order already on the table, 0 when none is there.
    int bestCardOnAtout = 0;
    if ( firstCardFace.equals(getCardFaceChoosen()) || !checkedCardFace.equals(firstCardFace) )
    {
      // we search the highest atout already on the table
      for (int index=0; index<gameCardsColumn.size(); index++)
      {
        bestCard = gameCardsColumn.get(index);
        bestCardFace = bestCard.getCardsFace();

        if ( bestCardFace.equals(getCardFaceChoosen()) )
        {
          final int currentBestCardOnAtout = Utils.valueToOrder(bestCard, getCardFaceChoosen()); 
          if ( currentBestCardOnAtout > bestCardOnAtout )
            bestCardOnAtout = currentBestCardOnAtout;
        }
      }
      
      Logger.debug(TAG, "checkIfTheCardIsValid - The minimal Atout Order : " + bestCardOnAtout);      
    }
    
    // Atout is asked - we check if the player plays a lower ATOUT
    if (
        (firstCardFace.equals(getCardFaceChoosen())) &&
        (checkedCardFace.equals(getCardFaceChoosen()))
       )
    {
      // Reached only when trump was led and a trump is played. A card below the table's best is
      // refused if the hand holds a trump above that best: best order 5, card order 3 and a held
      // order 6 give false, while a hand topping out at 4 gives true. A card at or above the best
      // falls through and is accepted further down, since it follows the led face.
      if ( checkedCardOrder < bestCardOnAtout )
      {
        Logger.debug(TAG, "checkIfTheCardIsValid - Atout is Asked ");
        // we check if the player has an upper card on ATOUT
        for (int index=0; index<playerCardsColumn.size(); index++)
        {
          final CardView searchedCardView = playerCardsColumn.get(index);
          final CardsFace searchedCardFace = searchedCardView.getCardsFace();
          
          if ( searchedCardFace.equals(firstCardFace) )
          {
            if ( Utils.valueToOrder(searchedCardView, getCardFaceChoosen()) > bestCardOnAtout )
            {
              Logger.debug(TAG, "checkIfTheCardIsValid - The player has upper Atout and must up on Atout - NOK");
              return false;                  
            }
          }
        }      
        Logger.debug(TAG, "checkIfTheCardIsValid - The player has no upper card on Atout - Ok");
        return true;
      }
    }
    
    // we search for the player currently winning the trick
    bestWinningPlayer = playerWhoCurrentlyWin(null, CardsPlace.NONE);
    
    if ( bestWinningPlayer == null )
    {
      Logger.error(TAG, "checkIfTheCardIsValid", new CardsRuntimeException("currentWinner is null"));
    }
    
    // Worked out from the table alone, before this card joins it.
    final boolean cardsPlaceWinnerInTheTeam =
            isWinnerInTheTeam(checkedCardsPlace, bestWinningPlayer);

    // When off the led face and the partner is not winning, a non-trump card is refused if the
    // hand holds any trump, and a trump under the highest one on the table is refused if the hand
    // holds a higher trump. When the partner is winning, any card is allowed.
    if ( 
         (!checkedCardFace.equals(firstCardFace)) &&
         (cardsPlaceWinnerInTheTeam == false)
       )
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - Has not played the asked color");
      
      // We check if the player can take the trick with an ATOUT
      for (int index=0; index<playerCardsColumn.size(); index++)
      {
        // This loop refuses a non-trump card as soon as any trump is found in the hand; a trump
        // card passes through it.
        final CardView searchedCardView = playerCardsColumn.get(index);
        final CardsFace searchedCardFace = searchedCardView.getCardsFace();
        
        if ( searchedCardFace.equals(getCardFaceChoosen()) && !checkedCardFace.equals(getCardFaceChoosen()) )
        {
          // the player must cut
          Logger.debug(TAG, "checkIfTheCardIsValid - The player must cut - NOK");
          return false;
        }
      }

      // the player play on atout - but not on a lower one
      if ( checkedCardOrder<bestCardOnAtout )
      {
        // Reached with a trump card, or with a non-trump card from a hand holding no trump, where
        // the loop finds nothing to refuse. E.g. table best 4, card order 2 and a held trump of
        // order 7 give false.
        for (int index=0; index<playerCardsColumn.size(); index++)
        {
          final CardView searchedCardView = playerCardsColumn.get(index);
          final CardsFace searchedCardFace = searchedCardView.getCardsFace();
          
          if ( searchedCardFace.equals(getCardFaceChoosen()) )
          {
            final int currCardOnAtout = Utils.valueToOrder(searchedCardView, getCardFaceChoosen());
            if (currCardOnAtout>bestCardOnAtout)
            {
              // the player must cut
              Logger.debug(TAG, "checkIfTheCardIsValid - The player must cut with upper card - NOK");
              return false;
            }
          }
        }
      }
     
      Logger.debug(TAG, "checkIfTheCardIsValid - The player has no Atout - Can play Anything - OK");
    }
    else
    {
      Logger.debug(TAG, "checkIfTheCardIsValid - Nothing special - OK");
    }

    // Every path not refused above ends here as allowed.
    return true;
  }

  /**
   * Picks a card for a computer seat and throws CardsFatalException on an empty hand. The first
   * player gets a random card from a shuffled copy, which leaves the column order untouched.
   * Otherwise each hand card is checked in column order, and the first valid one that
   * playerWhoCurrentlyWin says would take the trick is returned, even when a lower card would also
   * win. Failing that, a random valid card is returned, or null when none is valid.
   */
  public CardView chooseCardStrategy(final CardsPlace playerCardsPlace)
  {
    Logger.debug(TAG, "chooseCardStrategy : Player " + playerCardsPlace.name());

    // we open the player's card column
    final CardsColumn playerCardsColumn = getCardsColumn(playerCardsPlace, 0);
    if (playerCardsColumn.size() == 0)
      throw new CardsFatalException("chooseCardStrategy");
    
    // we first check if we are the first player
    if ( playerCardsPlace.equals(getCardPlaceFirstPlayer()) )
    {
      Logger.debug(TAG, "chooseCardStrategy : we are the first player");
      
      // we shuffle the cards to avoid a deterministic choice
      final List<CardView> shuffle = new ArrayList<CardView>();
      for (int index=0; index<playerCardsColumn.size(); index++)
      {
        shuffle.add(playerCardsColumn.get(index));  
      }
      Collections.shuffle(shuffle);
      
      if ( shuffle.size() > 0 )
        return shuffle.get(0);
    }
    
    // we fetch the card on the table
    final CardsColumn cardsFromTableCards = getCardsColumn(CardsPlace.GAME_CARDS, 0);
    if ( cardsFromTableCards.size() > 0 )
    {
      final CardsFace firstCardOnTableFace = cardsFromTableCards.get(0).getCardsFace();

      // we count the cards already played in that color
      final int cardsPlayedInColor = countCardPlayed(firstCardOnTableFace);
      Logger.debug(TAG, "chooseCardStrategy - cards played in that color : " + cardsPlayedInColor);
      
      // or searched Cut player
      Logger.debug(TAG, "chooseCardStrategy - has Been Cut : " + hasBeenCut().name());

      // we search for the highestWinningCard
      final CardView highestWinningCardView = highestWinningCard(firstCardOnTableFace);
      if ( highestWinningCardView != null )
        Logger.debug(TAG, "chooseCardStrategy - highestWinningCard : " + highestWinningCardView.simpleName());
    }
    
    // we compute which player currently win in the actual cards on table
    CardsPlace bestWinningPlayer = playerWhoCurrentlyWin(null, CardsPlace.NONE);
    
    if ( bestWinningPlayer == null )
    {
      Logger.error(TAG, "chooseCardStrategy", new CardsRuntimeException("currentWinner is null"));
    }
    
    final boolean cardsPlaceWinnerInTheTeam =
                    isWinnerInTheTeam(playerCardsPlace, bestWinningPlayer);

    CardsFace askedFace = CardsFace.ANY;
    if ( cardsFromTableCards.size() >= 1 )
    {
      askedFace = cardsFromTableCards.get(0).getCardsFace();
    }
    
    if ( playerCardsPlace.equals(getCardPlaceBidder()) )
    {
      Logger.debug(TAG, "chooseCardStrategy : we are the bidder");
    }

    // the cards are browsed to find the first card winning all
    final List<CardView> playableCardsList = new ArrayList<CardView>();
    for (int index=0; index<playerCardsColumn.size(); index++)
    {
      CardView searchedCardView = playerCardsColumn.get(index);
      
      // Validity uses the seat the card itself reports through getPlayer(), not playerCardsPlace.
      boolean playable = checkIfTheCardIsValid(searchedCardView);
      if ( playable )
      {
        Logger.debug(TAG, "chooseCardStrategy : playable : " + searchedCardView.simpleName());
        playableCardsList.add(searchedCardView);
        
        // The candidate is not on the table yet; it starts as best and is compared with each table
        // card. With a hand A, B, C where A is refused, B is valid but beaten and C is valid and
        // winning, C is returned.
        CardsPlace whoCurrentlyWin = playerWhoCurrentlyWin(searchedCardView, playerCardsPlace);
        if ( whoCurrentlyWin.equals(playerCardsPlace) )
        {
          Logger.debug(TAG, "chooseCardStrategy : playable the best is : " + searchedCardView.simpleName());        
          return searchedCardView;          
        }
      }
    }
    
    // other choice - we return a playable card - we shuffle them to avoid a deterministic choice
    final List<CardView> shuffle = new ArrayList<CardView>();
    shuffle.addAll(playableCardsList);
    // Random pick among all valid cards, including valid cards that would lose the trick.
    Collections.shuffle(shuffle);
    
    if ( shuffle.size() > 0 )
      return shuffle.get(0);
    
    // if we find nothing, we return a null
    return null;
  }

  public boolean isSouthPlayEnabled()
  {
    return southPlayEnabled;
  }

  /**
   * setCardPlaceNextPlayer also writes this flag, overriding any value set here the next time the
   * next player changes.
   */
  public void setSouthPlayEnabled(boolean southPlayEnabled)
  {
    this.southPlayEnabled = southPlayEnabled;
  }
  
  /**
   * These lifecycle overrides only add a debug log before delegating to Deck5Games.
   */
  @Override
  public void onStop(boolean finalStop)
  {
    Logger.debug(TAG, "onStop");
    super.onStop(finalStop);
  }
  
  @Override
  public void onSuspend()
  {
    Logger.debug(TAG, "onSuspend");
    super.onSuspend();
  }
  
  @Override
  public void onResume()
  {
    Logger.debug(TAG, "onResume");
    super.onResume();
  }

}
