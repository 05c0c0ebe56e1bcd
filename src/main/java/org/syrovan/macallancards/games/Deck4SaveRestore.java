/*
 * Saves and restores a card game's state in the default SharedPreferences and shows a progress
 * dialog while saving. Each pile is written as one string per card, "number|name|showBack", under
 * a key made of a per game and level prefix, the pile name, a column and a row. An empty string
 * closes each column and list, and restore reads keys in order until it meets an empty or missing
 * value. saveGameDeckLock decides whether a save is due and runs saveGameDeckThread on a worker,
 * which takes the sub-state lock and a semaphore, clones the deck, saves, then rescales the backup
 * and inactivity delays. The waitDialog field is shared between that worker and the UI-thread
 * runnables that show, update and dismiss the dialog.
 */
package org.syrovan.macallancards.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardsColumn;
import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.cardsclass.DeckSpace;
import org.syrovan.macallancards.cardsclass.UndoAction;
import org.syrovan.macallancards.cardstypes.CardsMove;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.DeckSubState;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.dialogs.Wait;
import org.syrovan.macallancards.dialogs.WaitDialog;
import org.syrovan.macallancards.exceptions.application.BackupCardsException;
import org.syrovan.macallancards.exceptions.application.RestoreCardsException;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.global.CardViewList;
import org.syrovan.macallancards.runonui.UIRunnableNoWait;
import org.syrovan.macallancards.threads.BaseThread;
import org.syrovan.macallancards.threads.BaseThreadDelay;
import org.syrovan.macallancards.threads.BaseThreadNormal;
import org.syrovan.macallancards.threads.BaseThreadSafe;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.SemaphoreUtils;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;
import org.syrovan.macallancards.views.CardView;

/**
 * Sits on top of the animation layer of the deck hierarchy and adds persistence; the backup
 * methods read the clone from getDeckSpaceClone, while the restore methods write into the live
 * spaces.
 */
public abstract class Deck4SaveRestore extends Deck3Animation implements IDeck4SaveRestore {

	private final static String TAG = "Deck4SaveRestore";

	/**
	 * Passed to startJoinWhenOutsideUI as the limit on waiting for the show-wait thread, so a slow
	 * UI thread cannot hold the save back past this bound.
	 */
	private static final long MAX_SHOW_WAIT = 1000;

	/**
	 * Passed to the fallback BaseThreadDelay that dismisses the wait dialog if the save path does
	 * not replace it first.
	 */
	private static final int DISMISS_WAIT_DELAY = 10000;

	/**
	 * Set only by showWait's UI runnable and cleared by dismissWait's, but read by updateWait from
	 * the saving thread; null means no dialog is showing and progress updates are skipped.
	 */
	private WaitDialog waitDialog = null;

	public Deck4SaveRestore(Activity activity, Context context,
			ViewGroup gameLayout, int screenWidth, int screenHeight,
			boolean awake, boolean forceSave) {
		super(activity, context, gameLayout, screenWidth, screenHeight, awake,
				forceSave);
	}

	@Override
	public boolean backEmptyGame() throws BackupCardsException {
		// Removes every key the backup methods may have written, using the current pile sizes to
		// bound the loops, so a later restore finds no saved cards and builds nothing.
		Logger.debugDeck4(TAG, "backEmptyGame");
		String gameName;
		GameLevel gameLevel;

		try {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();

			gameName = getGameName();
			gameLevel = getGameLevel();
			String backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);

			// Wipe All Cards
			for (int i = 0; i < getMaximumNumberOfCards() + 1; i++) {
				editor.remove(backupPrefix + "allCards" + "_" + i);
			}

			// Wipe Done Cards
			CardsSpace cardsSpace = getDoneCardsSpace();
			// Column bound is size() inclusive so the end-of-all-columns marker, which
			// backupCardsSpace writes at column index size(), is removed too; rows likewise
			// include the end-of-column marker.
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "doneCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe Game Cards
			cardsSpace = getGameCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "gameCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe Draw Cards
			cardsSpace = getDrawCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "drawCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe Free Cells
			cardsSpace = getFreeCellsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "freeCells" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe Seen Cards
			cardsSpace = getSeenCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "seenCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe SOUTH_CARDS
			cardsSpace = getSouthCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "southCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe WEST_CARDS
			cardsSpace = getWestCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "westCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe NORTH_CARDS
			cardsSpace = getNorthCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "northCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe EAST_CARDS
			cardsSpace = getEastCardsSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "eastCards" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe SOUTH_TRICKS
			cardsSpace = getSouthTricksSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "southTricks" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe WEST_TRICKS
			cardsSpace = getWestTricksSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "westTricks" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe NORTH_TRICKS
			cardsSpace = getNorthTricksSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "northTricks" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe EAST_TRICKS
			cardsSpace = getEastTricksSpace();
			for (int col = 0; col < cardsSpace.size() + 1; col++) {
				for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
					editor.remove(backupPrefix + "eastTricks" + "_" + col + "_"
							+ row);
				}
			}

			// Wipe Undo List
			for (int row = 0; row < getMaximumNumberOfCards() + 1; row++) {
				editor.remove(backupPrefix + "undoList" + "_" + row);
			}

			// One commit for all removals, so the wipe is applied in a single write rather than
			// per key.
			editor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new BackupCardsException(e);
		}
		return true;
	}

	public boolean backupListOfCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupListOfCards");
		String gameName;
		GameLevel gameLevel;

		try {
			updateWait(getActivity(), "List Of Cards");

			gameName = getGameName();
			gameLevel = getGameLevel();
			String backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();

			// Reads the clone rather than the live deck, so cards written here match the snapshot
			// taken under the semaphore in saveGameDeckThread.
			DeckSpace clone = getDeckSpaceClone();

			List<Card> allCards = clone.getListOfCards();

			for (int row = 0; row < allCards.size(); row++) {
				Card card = allCards.get(row);
				// Stored as "number|name|showBack"; for example card 12 named "QH" face down
				// becomes "12|QH|true", which restoreListOfCards splits back into three fields.
				editor.putString(backupPrefix + "allCards" + "_" + row,
						card.getCardNumber() + "|" + card.getCardName() + "|"
								+ card.isShowBack());
				Logger.debugDeck4(TAG, "backupListOfCards :" + card.toString());
				updateWait(getActivity(), "List Of Cards - Index : " + row);
			}

			// Indicate the end of the list of cards
			editor.putString(backupPrefix + "allCards" + "_" + allCards.size(),
					"");

			editor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new BackupCardsException(e);
		}
		return true;
	}

	public boolean restoreListOfCards() throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreListOfCards");
		String gameName;
		GameLevel gameLevel;
		int row;
		String key, backupPrefix;
		SharedPreferences sharedPref;

		try {
			gameName = getGameName();
			gameLevel = getGameLevel();
			backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// Rows are read from 0 upward; getString falls back to "" when a key is missing, so a
			// missing key ends the loop just like the written end marker.
			row = 0;
			List<Card> allCards = new ArrayList<Card>();
			String valueFromPrefs = null;
			do {
				key = backupPrefix + "allCards" + "_" + row;

				valueFromPrefs = sharedPref.getString(key, "");
				if (valueFromPrefs != null && !"".equals(valueFromPrefs)) {
					Logger.debugDeck4(TAG, "restoreListOfCards : " + key + "="
							+ valueFromPrefs);
					String[] parts = valueFromPrefs.split("\\|");
					// A malformed entry stops the whole list at that row; the cards read before it
					// are kept and still passed to setListOfCards.
					if (parts == null || parts.length < 3) {
						Logger.error(TAG, "",
								new CardsRuntimeException(
										"Invalid split for : "
												+ valueFromPrefs));
						break;
					}

					int cardNumber = Utils.parseInt(parts[0]);
					String cardName = parts[1];
					boolean showBack = Utils.parseBoolean(parts[2]);
					Card aCard = new Card(cardNumber, cardName, showBack);
					allCards.add(aCard);
				}
				row++;
			} while (valueFromPrefs != null && !"".equals(valueFromPrefs));
			// Replaces the deck's list of cards with what was read, which is an empty list when
			// nothing was saved.
			setListOfCards(allCards);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new RestoreCardsException(e);
		}
		return true;
	}

	/**
	 * Writes each column of the given pile under prefixKey; for two columns of sizes 3 and 1 the
	 * keys are _0_0 to _0_2 with cards, _0_3 empty, _1_0 with a card, _1_1 empty, and finally _2_1
	 * empty.
	 */
	public boolean backupCardsSpace(CardsSpace cardsSpace, String prefixKey)
			throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupCardsSpace");
		String gameName;
		GameLevel gameLevel;

		try {
			updateWait(getActivity(), "Cards " + cardsSpace.getCardsPlace().name());

			gameName = getGameName();
			gameLevel = getGameLevel();
			String backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();

			// Declared outside the column loop so that after the loops it still holds the size of
			// the last column, which becomes the row index of the final marker, or 0 when the pile
			// has no columns.
			int row = 0;
			for (int col = 0; col < cardsSpace.size(); col++) {
				CardsColumn cardsColumn = cardsSpace.get(col);
				for (row = 0; row < cardsColumn.size(); row++) {
					CardView cardView = cardsColumn.get(row);
					Card card = cardView.getCard();
					editor.putString(backupPrefix + prefixKey + "_" + col + "_"
							+ row, card.getCardNumber() + "|"
							+ card.getCardName() + "|" + cardView.isShowBack());
					Logger.debugDeck4(TAG, "backupCardsSpace: " + cardView.toString());
					updateWait(getActivity(), "Cards " + cardsSpace.getCardsPlace().name()
							+ " - Col:" + col + " - Row:" + row);
				}
				// Indicate the end of the column
				editor.putString(backupPrefix + prefixKey + "_" + col + "_"
						+ row, "");
			}
			// Indicate the end of all the columns
			editor.putString(backupPrefix + prefixKey + "_" + cardsSpace.size()
					+ "_" + row, "");

			editor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new BackupCardsException(e);
		}
		return true;
	}

	/**
	 * Appends saved cards to cardsSpace column by column for numberOfColumns columns; it does not
	 * clear the space first, so callers that need an exact copy must start from empty piles.
	 */
	public boolean restoreCardsSpace(CardsSpace cardsSpace,
			CardsPlace cardsPlace, String prefixKey, int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreCardsSpace");
		String gameName;
		GameLevel gameLevel;
		int row;
		String key, backupPrefix;
		SharedPreferences sharedPref;

		try {
			gameName = getGameName();
			gameLevel = getGameLevel();
			backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			// Column count comes from the caller, not from the saved data, so columns beyond
			// numberOfColumns are never read and missing ones simply come back empty.
			for (int col = 0; col < numberOfColumns; col++) {
				{
					row = 0;
					String valueFromPrefs = null;
					do {
						key = backupPrefix + prefixKey + "_" + col + "_" + row;

						valueFromPrefs = sharedPref.getString(key, "");
						if (valueFromPrefs != null
								&& !"".equals(valueFromPrefs)) {
							Logger.debugDeck4(TAG, "restoreCardsSpace : " + key
									+ "=" + valueFromPrefs);
							String[] parts = valueFromPrefs.split("\\|");
							// On a malformed entry the break leaves only this column's loop; the
							// remaining columns are still restored.
							if (parts == null || parts.length < 3) {
								Logger.error(TAG, "",
										new CardsRuntimeException(
												"Invalid split for : "
														+ valueFromPrefs));
								break;
							}

							int cardNumber = Utils.parseInt(parts[0]);
							String cardName = parts[1];
							boolean showBack = Utils.parseBoolean(parts[2]);
							// The parsed card is given the saved showBack flag, so the face state
							// set by the backup carries over to the view built from it.
							Card aCard = new Card(cardNumber, cardName, showBack);

							// Views are reused by card number through the global CardViewList, so
							// restoring a card that already has a view rebinds it to the new place
							// and column instead of creating a second view.
							CardView cardView = CardViewList
									.searchByCardNumber(cardNumber);
							if (cardView == null) {
								cardView = new CardView(getActivity(), this,
										aCard, cardsPlace, col);
								// Registering the new view lets later lookups, including
								// restoreUndoCards, find it by card number.
								CardViewList.add(cardView);
							} else {
								cardView.useView(getActivity(), this, aCard,
										cardsPlace, col);
							}
							cardsSpace.addCardView(col, cardView);
						}
						row++;
					} while (valueFromPrefs != null
							&& !"".equals(valueFromPrefs));
				}
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new RestoreCardsException(e);
		}
		return true;
	}

	public boolean backupUndoCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupUndoCards");
		String gameName;
		GameLevel gameLevel;

		try {
			updateWait(getActivity(), "Undo Cards");

			gameName = getGameName();
			gameLevel = getGameLevel();
			String backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();

			LinkedList<UndoAction> undoActionLinkedList = getUndoActionLinkedList();
			// Entries are written in list order so restore rebuilds the same sequence; each is
			// eight fields: move, card number, card resource, from place, from column, to place,
			// to column, index.
			for (int col = 0; col < undoActionLinkedList.size(); col++) {
				UndoAction undoAction = undoActionLinkedList.get(col);
				Card card = undoAction.getCardView().getCard();
				String value = "";
				value += undoAction.getCardsMove().name();
				value += "|" + card.getCardNumber();
				value += "|" + card.getCardResource();
				value += "|" + undoAction.getFromPlace().name();
				value += "|" + undoAction.getFromColumn();
				value += "|" + undoAction.getToPlace().name();
				value += "|" + undoAction.getToColumn();
				value += "|" + undoAction.getIndex();
				editor.putString(backupPrefix + "undoList" + "_" + col, value);
				Logger.debugDeck4(TAG, "backupUndoCards :" + undoAction.toString());
				// Progress is posted only on rows 0, 10, 20 and so on, which keeps long undo lists
				// from flooding the UI thread with dialog updates.
				if (((col % 10) == 0)) {
					updateWait(getActivity(), "Undo Cards - Row : " + col);
				}
			}

			// Indicate the end of the undo list
			editor.putString(backupPrefix + "undoList" + "_"
					+ undoActionLinkedList.size(), "");

			editor.commit();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new BackupCardsException(e);
		}
		return true;
	}

	public boolean restoreUndoCards() throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreUndoCards");
		String gameName;
		GameLevel gameLevel;
		int row;
		String key, backupPrefix;
		SharedPreferences sharedPref;

		try {
			gameName = getGameName();
			gameLevel = getGameLevel();
			backupPrefix = Utils.getBackupPrefix(gameName, gameLevel);
			sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			row = 0;
			LinkedList<UndoAction> allUndoAction = new LinkedList<UndoAction>();
			String valueFromPrefs = null;
			do {
				key = backupPrefix + "undoList" + "_" + row;

				valueFromPrefs = sharedPref.getString(key, "");
				if (valueFromPrefs != null && !"".equals(valueFromPrefs)) {
					Logger.debugDeck4(TAG, "restoreUndoCards : " + key + "=" + valueFromPrefs);
					String[] parts = valueFromPrefs.split("\\|");
					// Fewer than eight fields stops the scan at this row; undo actions already
					// read are kept and still installed.
					if (parts == null || parts.length < 8) {
						Logger.error(TAG, "",
								new CardsRuntimeException(
										"Invalid split for : " + valueFromPrefs));
						break;
					}

					// Names are mapped back to enum values through Utils, relying on the name()
					// strings written by backupUndoCards.
					CardsMove cardsMove = Utils.moveNametoMove(parts[0]);
					int cardNumber = Utils.parseInt(parts[1]);
					// The card resource is parsed but not used on restore
					Utils.parseInt(parts[2]);
					CardsPlace fromPlace = Utils.placeNametoPlace(parts[3]);
					int fromCol = Utils.parseInt(parts[4]);
					CardsPlace toPlace = Utils.placeNametoPlace(parts[5]);
					int toCol = Utils.parseInt(parts[6]);
					int index = Utils.parseInt(parts[7]);

					// The view is found only if one with that card number was registered earlier,
					// for example by restoreCardsSpace, and whatever the lookup returns is stored
					// in the action as is.
					CardView cardView = CardViewList
							.searchByCardNumber(cardNumber);

					allUndoAction.add(new UndoAction(cardsMove, cardView,
							fromPlace, fromCol, toPlace, toCol, index));
				}
				row++;
			} while (valueFromPrefs != null && !"".equals(valueFromPrefs));
			Logger.debugDeck4(TAG, "Setting " + allUndoAction.size() + " Undo Actions");
			// Replaces the whole undo history with the rebuilt list, which is empty when nothing
			// was saved.
			setUndoActionLinkedList(allUndoAction);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Exception", e);
			ToastUtils.showLong(getActivity(), this, e);
			throw new RestoreCardsException(e);
		}
		return true;
	}

	/**
	 * Each backupX and restoreX pair below uses the same key name for one pile, so the two must
	 * stay in step; backup reads the pile from the clone, restore fills the live pile with the
	 * matching CardsPlace.
	 */
	public boolean backupDoneCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupDoneCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getDoneCardsSpace(), "doneCards");
	}

	public boolean restoreDoneCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreDoneCards");
		return restoreCardsSpace(getDoneCardsSpace(), CardsPlace.DONE_CARDS,
				"doneCards", numberOfColumns);
	}

	public boolean backupDrawCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupDrawCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getDrawCardsSpace(), "drawCards");
	}

	public boolean restoreDrawCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreDrawCards");
		return restoreCardsSpace(getDrawCardsSpace(), CardsPlace.DRAW_CARDS,
				"drawCards", numberOfColumns);
	}

	public boolean backupSeenCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupSeenCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getSeenCardsSpace(), "seenCards");
	}

	public boolean restoreSeenCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreSeenCards");
		return restoreCardsSpace(getSeenCardsSpace(), CardsPlace.SEEN_CARDS,
				"seenCards", numberOfColumns);
	}

	public boolean backupGameCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupGameCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getGameCardsSpace(), "gameCards");
	}

	public boolean restoreGameCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreGameCards");
		return restoreCardsSpace(getGameCardsSpace(), CardsPlace.GAME_CARDS,
				"gameCards", numberOfColumns);
	}

	public boolean backupFreeCells() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupFreeCells");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getFreeCellsSpace(), "freeCells");
	}

	public boolean restoreFreeCells(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreFreeCells");
		return restoreCardsSpace(getFreeCellsSpace(), CardsPlace.FREE_CELLS,
				"freeCells", numberOfColumns);
	}

	public boolean backupWestCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupWestCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getWestCardsSpace(), "westCards");
	}

	public boolean restoreWestCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreWestCards");
		return restoreCardsSpace(getWestCardsSpace(), CardsPlace.WEST_CARDS,
				"westCards", numberOfColumns);
	}

	public boolean backupNorthCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupNorthCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getNorthCardsSpace(), "northCards");
	}

	public boolean restoreNorthCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreNorthCards");
		return restoreCardsSpace(getNorthCardsSpace(), CardsPlace.NORTH_CARDS,
				"northCards", numberOfColumns);
	}

	public boolean backupEastCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupEastCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getEastCardsSpace(), "eastCards");
	}

	public boolean restoreEastCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreEastCards");
		return restoreCardsSpace(getEastCardsSpace(), CardsPlace.EAST_CARDS,
				"eastCards", numberOfColumns);
	}

	public boolean backupSouthCards() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupSouthCards");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getSouthCardsSpace(), "southCards");
	}

	public boolean restoreSouthCards(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreSouthCards");
		return restoreCardsSpace(getSouthCardsSpace(), CardsPlace.SOUTH_CARDS,
				"southCards", numberOfColumns);
	}

	public boolean backupWestTricks() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupWestTricks");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getWestTricksSpace(), "westTricks");
	}

	public boolean restoreWestTricks(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreWestTricks");
		return restoreCardsSpace(getWestTricksSpace(),
				CardsPlace.WEST_TRICKS, "westTricks", numberOfColumns);
	}

	public boolean backupNorthTricks() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupNorthTricks");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getNorthTricksSpace(), "northTricks");
	}

	public boolean restoreNorthTricks(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreNorthTricks");
		return restoreCardsSpace(getNorthTricksSpace(),
				CardsPlace.NORTH_TRICKS, "northTricks", numberOfColumns);
	}

	public boolean backupEastTricks() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupEastTricks");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getEastTricksSpace(), "eastTricks");
	}

	public boolean restoreEastTricks(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreEastTricks");
		return restoreCardsSpace(getEastTricksSpace(), CardsPlace.EAST_TRICKS,
				"eastTricks", numberOfColumns);
	}

	public boolean backupSouthTricks() throws BackupCardsException {
		Logger.debugDeck4(TAG, "backupSouthTricks");
		DeckSpace clone = getDeckSpaceClone();
		return backupCardsSpace(clone.getSouthTricksSpace(), "southTricks");
	}

	public boolean restoreSouthTricks(int numberOfColumns)
			throws RestoreCardsException {
		Logger.debugDeck4(TAG, "restoreSouthTricks");
		return restoreCardsSpace(getSouthTricksSpace(),
				CardsPlace.SOUTH_TRICKS, "southTricks", numberOfColumns);
	}

	/**
	 * Posts to the UI thread; a dialog is shown and recorded only when the activity implements
	 * Wait, so for other activities waitDialog stays null and updateWait does nothing.
	 */
	public void showWait(Activity activity) {

		new UIRunnableNoWait(activity, this, TAG + ".showWait") {

			@Override
			public void process(Activity activity) {
				if (activity instanceof Wait) {
					Wait wait = (Wait) activity;
					waitDialog = wait.showWait();
				}
			}
		}.runnableOnUi(activity, this);
	}

	public void updateWait(Activity activity, final String value) {
		// Checked before posting so no UI work is queued when no dialog is shown.
		if (waitDialog == null) {
			return;
		}
		new UIRunnableNoWait(activity, this, TAG + ".showWait") {

			@Override
			public void process(Activity activity) {
				// Checked again on the UI thread because dismissWait may have cleared the field
				// between posting and running.
				if (waitDialog != null) {
					waitDialog.setValue(value);
					waitDialog.setUserVisibleHint(true);
				}
			}
		}.runnableOnUi(activity, this);
	}

	public void dismissWait(Activity activity) {

		new UIRunnableNoWait(activity, this, TAG + ".dismissWait") {

			@Override
			public void process(Activity activity) {
				if (activity instanceof Wait) {
					Wait wait = (Wait) activity;
					// The field is cleared before dismissing and dismissal happens only when a
					// dialog was recorded, so a second dismiss, such as the delayed fallback after
					// the direct one, does nothing.
					if (waitDialog != null) {
						waitDialog = null;
						wait.dismissWait();
					}
				}
			}
		}.runnableOnUi(activity, this);
	}

	/**
	 * Clones the deck under the semaphore, then writes the clone to preferences. The wait dialog
	 * covers only the cloning step. Returns false if the game is not loaded, the sub-state lock or
	 * the semaphore is not taken, or the outer catch is hit.
	 */
	public boolean saveGameDeckThread(final Context context, final boolean force,
			boolean showWait) {
		Logger.debugDeck4(TAG, "saveGameDeckThread");

		if (!isGameLoaded()) {
			Logger.warn(TAG, "Game is not loaded yet");
			return false;
		}
		boolean isLocked = false;
		try {
			// Either way, when the sub-state lock is not obtained the method returns false without
			// cloning or saving, and the finally block still runs with isLocked false.
			if (force) {
				isLocked = lockSetSubState(DeckSubState.B_BACKUP);
			} else {
				isLocked = tryLockSetSubState(DeckSubState.B_BACKUP);
			}
			if (!isLocked) {
				return false;
			}
			
			BaseThreadSafe showWaitThread = null;
			BaseThread dismissDelayedThread;

			if (showWait) {
				showWaitThread = new BaseThreadSafe(getActivity(), this,
						TAG + ".showWaitThread") {

					public void process(Activity activity) {
						showWait(activity);
					}
				};
				// The show-wait thread is joined with MAX_SHOW_WAIT as the limit when this runs
				// off the UI thread, so the dialog normally appears before cloning starts.
				showWaitThread.startJoinWhenOutsideUI(MAX_SHOW_WAIT);
			}
			// Fallback dismissal: started only when showWait is set; if the method returns early
			// because the semaphore is not taken, this thread is the only thing that later closes
			// the dialog.
			dismissDelayedThread = new BaseThreadDelay(getActivity(), this,
					TAG + ".dismissDelayedThread", DISMISS_WAIT_DELAY) {

				public void process(Activity activity) {
					Logger.debugDeck5(TAG, "Delayed Dismiss Wait");
					dismissWait(activity);

				}

			};
			try {
				if (showWait) {
					dismissDelayedThread.startThread();
				}
			} catch (IllegalStateException e) {
				Logger.error(TAG, "saveGameDeckThread", e);
				ToastUtils.showLong(getActivity(), this, e);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "saveGameDeckThread", e);
				ToastUtils.showLong(getActivity(), this, e);
			}
			boolean lockAquired = false;
			try {
				try {
					// Play must not change the deck during cloning, so without the semaphore
					// nothing is cloned or saved, and the backup stays pending. The release
					// happens only when the acquire succeeded.
					lockAquired = SemaphoreUtils
							.semaphoreTryAcquire(this, TAG + ".saveGameDeckThread");
					if (!lockAquired) {
						return false;
					}
					cloneDeckSpace();
				} finally {
					if (lockAquired) {
						SemaphoreUtils.semaphoreRelease();
					}
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : ", e);
				ToastUtils.showLong(getActivity(), this, e);
			}

			// After cloning, the fallback is killed and replaced by an immediate dismissal, so the
			// dialog closes before the write to preferences starts.
			if (showWait) {
				dismissDelayedThread.killThread();
				dismissDelayedThread = new BaseThreadSafe(getActivity(),
						this, TAG + ".dismissWaitThread") {

					public void process(Activity activity) {
						dismissWait(activity);
					}
				};
				dismissDelayedThread.startThread();
			}
			try {
				Date dateStart = new Date();

				saveGameDeck(context);

				Date dateEnd = new Date();
				long deltaTime = (dateEnd.getTime() - dateStart.getTime());
				// Ratio of the actual save time to BACKUP_DURATION, clamped to 1.1 to 3 and then
				// truncated to an int, so delays are multiplied by 1, 2 or 3; for example a save
				// taking 2.5 times BACKUP_DURATION gives ratio 2.5, multiplier 2, and both delays
				// double.
				float ratio = (float) deltaTime / BACKUP_DURATION;
				Logger.debugDeck4(TAG, "saveGameDeckThread - Duration : " + deltaTime + " - Ratio : " + ratio);
				// Scale the delays by the time the save took
				if (ratio > 3) {
					ratio = 3;
				} else if (ratio < 1.1f) {
					ratio = 1.1f;
				}
				// A ratio of 1.1 truncates to 1, so a fast save leaves both delays at their base
				// values.
				long inactivityDelay = INACTIVITY_DELAY * (int) ratio;
				Logger.debugDeck4(TAG, "saveGameDeckThread - INACTIVITY_DELAY : " + inactivityDelay);
				long backupDelay = BACKUP_DELAY * (int) ratio;
				Logger.debugDeck4(TAG, "saveGameDeckThread - BACKUP_DELAY : " + backupDelay);
				setInactivityDelay(inactivityDelay);
				setBackupDelay(backupDelay);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : ", e);
				ToastUtils.showLong(getActivity(), this, e);
			}
			// Reached even when saveGameDeck or cloning threw, since those exceptions are caught
			// above, so the backup is marked done and its time recorded in those cases too.
			setNeedBackup(false);

			setLastBackupTime(new Date().getTime());
			Logger.debugDeck4(TAG, "saveGameDeckThread Done");
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "Run Exception :", e);
			return false;
		}
		
		finally {
			Logger.debug(TAG, "Finally");
			// Runs on every exit, including the early returns, and receives isLocked so the unlock
			// step knows whether the lock was actually taken.
			unlockSetSubState(DeckSubState.I_DONE, isLocked);
		}

		return true;
	}

	/**
	 * Decides whether a save is due and, if so, runs saveGameDeckThread on a new worker; it
	 * returns true whenever the game is loaded, whether or not a save was started.
	 */
	@Override
	public boolean saveGameDeckLock(final Context context, final boolean force,
			boolean wait, final boolean showWait) {
		Logger.trace(TAG, "saveGameDeckLock : " + wait);
		if (!isGameLoaded()) {
			Logger.warn(TAG, "Game is not loaded yet");
			return false;
		}

		boolean wasInactivity = false;
		boolean wasBackupDelayExpired = false;
		
		long date = new Date().getTime();
		// Example: with the last move at time 1000 and an inactivity delay of 5000, inactivity is
		// detected from time 6001 on; the backup delay check works the same way from the last
		// backup time.
		long inactivityDeactivateTime = getLastMoveTime() + getInactivityDelay();
		if (date > inactivityDeactivateTime) {
			wasInactivity = true;
		}
		long backupDeactivateTime = getLastBackupTime() + getBackupDelay();
		if (date > backupDeactivateTime) {
			wasBackupDelayExpired= true;
		}
		// force skips every other check; otherwise a save needs a pending backup, no card moving,
		// not busy, and either inactivity or an expired backup delay.
		if (force 
				|| (isNeedBackup() && !isMoving() && !isBuzy() 
						&& (wasInactivity || wasBackupDelayExpired))){
			// Set before the worker starts and cleared in its finally block, so the flag stays on
			// for the whole save even when saveGameDeckThread throws.
			setBackuping(true);
			BaseThread backupLockThread = new BaseThreadNormal(getActivity(),
					this, TAG + ".saveGameDeckLock") {

				public void process(Activity activity) {
					try {
						saveGameDeckThread(activity,force,showWait);
					} finally {
						setBackuping(false);
					}
				}
			};
			backupLockThread.startThread();
			// With wait set the caller blocks until the worker ends, so the save has finished when
			// this method returns.
			if (wait) {
				backupLockThread.joinThread();
			}
		}
		
		return true;
	}

	/**
	 * Exposes the shared dialog field, which the UI runnables above also write.
	 */
	public WaitDialog getWaitDialog() {
		return waitDialog;
	}

	public void setWaitDialog(WaitDialog waitDialog) {
		this.waitDialog = waitDialog;
	}

	/**
	 * The lifecycle overrides below only log and then delegate to the parent class.
	 */
	@Override
	public void onStop(boolean forceSave) {
		Logger.debugDeck4(TAG, "onStop");
		super.onStop(forceSave);
	}

	@Override
	public void onSuspend() {
		Logger.debugDeck4(TAG, "onSuspend");
		super.onSuspend();
	}

	@Override
	public void onResume() {
		Logger.debugDeck4(TAG, "onResume");
		super.onResume();
	}

}
