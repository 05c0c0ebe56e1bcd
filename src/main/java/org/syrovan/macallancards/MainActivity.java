/*
 * Runs the card-game screen. It reads settings, works out which of four game kinds (free cells,
 * spider, klondike, belote) to resume or deal, and builds that game's object into a shared layout
 * sized to the measured root view. Clicks and menu items go through onClickId, which usually saves
 * the running game and closes open dialog fragments before going through a confirm dialog and
 * dealing. Every start or resume path first applies the same throttle on startFailure and
 * startFailureMillis, then stops the current game and stores the new deck object in cardDeck. A
 * title timer refreshes the action bar each second and saves the deck when it asks for a backup;
 * the lifecycle methods stop, resume and save around it.
 */
package org.syrovan.macallancards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.syrovan.macallancards.cardsclass.Scores;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.cardstypes.CardsSet;
import org.syrovan.macallancards.cardstypes.GameLevel;
import org.syrovan.macallancards.dialogs.Building;
import org.syrovan.macallancards.dialogs.BuildingDialog;
import org.syrovan.macallancards.dialogs.EndGame;
import org.syrovan.macallancards.dialogs.ICardDeck;
import org.syrovan.macallancards.dialogs.MenuChoice;
import org.syrovan.macallancards.dialogs.MenuDialog;
import org.syrovan.macallancards.dialogs.ScoreDialog;
import org.syrovan.macallancards.dialogs.StackTraceDialog;
import org.syrovan.macallancards.dialogs.TransparentDialog;
import org.syrovan.macallancards.dialogs.VersionDialog;
import org.syrovan.macallancards.dialogs.Wait;
import org.syrovan.macallancards.dialogs.WaitDialog;
import org.syrovan.macallancards.dialogs.Winner;
import org.syrovan.macallancards.dialogs.WinnerDialog;
import org.syrovan.macallancards.exceptions.application.BackupCardsException;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsFatalException;
import org.syrovan.macallancards.games.IGame;
import org.syrovan.macallancards.games.belote.BeloteBase;
import org.syrovan.macallancards.games.belote.BeloteStandard;
import org.syrovan.macallancards.games.freecells.FreeCellsStandard;
import org.syrovan.macallancards.games.klondike.KlondikeStandard;
import org.syrovan.macallancards.games.spider.SpiderStandard;
import org.syrovan.macallancards.games.spider.SpiderTwoColors;
import org.syrovan.macallancards.global.CardViewList;
import org.syrovan.macallancards.global.GlobalData;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.listeners.IRecyclerActionListener;
import org.syrovan.macallancards.runonui.UIRunnableNoWait;
import org.syrovan.macallancards.sound.CardSoundPool;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.SemaphoreUtils;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;

public class MainActivity extends Activity implements
	View.OnClickListener,
	MenuChoice,
	Winner,
	EndGame,
	Building,
	Wait,
	IRecyclerActionListener,
	DialogInterface.OnDismissListener,
	DialogInterface.OnCancelListener,
	ICardDeck
{

	private static final String TAG = "MainActivity";

	/**
	 * Request code passed to startActivityForResult for the settings screen; onActivityResult
	 * rereads the settings only when a result comes back with this code.
	 */
	private static final int SETTINGS_ACTIVITY = 100;

	/**
	 * Number of polls stopCurrentGame makes while it waits for the game to re-enable its menu.
	 * With SLEEP_ON_STOPPING at 5000, each poll sleeps 5000 / 50 = 100 ms, so one stop waits about
	 * five seconds at most.
	 */
	private static int LOOP_ON_STOPPING = 50;
	/**
	 * Total wait budget in milliseconds, spread over LOOP_ON_STOPPING sleeps by integer division;
	 * a value that does not divide evenly loses the remainder, for example 5010 / 50 still sleeps
	 * 100 ms per poll.
	 */
	private static int SLEEP_ON_STOPPING = 5000;

	/**
	 * Size of rootLayout, captured once in the first global layout pass and handed to every deck
	 * constructor. Both stay 0 until that pass, and onResume skips resuming while either one is 0.
	 */
	private int rootWidth;
	private int rootHeight;

	/**
	 * Card set last read from settings; onActivityResult compares the freshly read set against it
	 * and updates it when they differ.
	 */
	private CardsSet currentCardsSet = CardsSet.US_CARDS_FIGURE;

	/**
	 * When true, onCreate installs the crash handler and onDestroy puts the previous one back;
	 * both checks read this same flag, so they stay paired.
	 */
	private boolean maskError = true;
	private boolean backupOnError = false;

	/**
	 * The default handler that onCreate wraps. onDestroy gives it back, so that no handler chain
	 * keeps a destroyed activity.
	 */
	private Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler;

	/**
	 * Each dialog field holds the fragment currently shown, or null. The show paths create a new
	 * fragment only while the field is null, and OnDetachDialogFragment or a dismiss method clears
	 * it again.
	 */
	private WinnerDialog winnerDialog;
	private VersionDialog versionDialog;
	private MenuDialog menuDialog;
	private ScoreDialog scoreDialog;
	private StackTraceDialog stackTraceDialog;
	private BuildingDialog buildingDialog;
	private TransparentDialog transparentDialog;
	private WaitDialog waitDialog;

	/**
	 * Start-request throttle: while a deck is busy, requests are refused at most this many times
	 * in a row, and only while the gap since the previous refusal stays below MIN_SECOND_FAILURE
	 * seconds.
	 */
	private final int MAX_START_FAILURE = 5;
	private final long MIN_SECOND_FAILURE = 10;
	/**
	 * Count of refused start requests in the current window; it is reset to 0 whenever a start or
	 * restore goes through.
	 */
	private int startFailure;
	/**
	 * Time in milliseconds of the last refused request, or 0 when no window is open; the first
	 * check after a reset stamps it with the current time.
	 */
	private long startFailureMillis;

	/**
	 * Raw text typed into the number chooser; gameChooser resets it to an empty string each time
	 * it opens.
	 */
	private String gameNumberChoosen;

	private ViewGroup rootLayout;
	private ViewGroup bottomLayout;

	/**
	 * Two alternative action bars, one visible at a time; the choice is stored through
	 * Utils.putActionBar as 0 (full bar) or 4 (single button) and read back in onCreate.
	 */
	private ViewGroup action1Layout;
	private ViewGroup actionsLayout;

	private ImageView showActionsImageView;
	private ImageView hideActionsImageView;
	private ViewGroup showActionsLayout;
	private ViewGroup hideActionsLayout;

	private ImageView newGameImageView;
	private ImageView replayGameImageView;
	private ViewGroup newGameLayout;
	private ViewGroup replayGameLayout;

	private ImageView undoImageView;
	private ViewGroup undoLayout;
	private ImageView hintImageView;
	private ViewGroup hintLayout;
	private ImageView completeImageView;
	private ViewGroup completeLayout;

	private ViewGroup gameLayout;
	private ViewGroup scrollView;

	/**
	 * Last title put in the action bar, rebuilt by displayTitleAndScore on every timer tick.
	 */
	private String actionBarTitle;

	/**
	 * Game to resume in the first layout pass. onCreate reads the name, number and level from
	 * stored state, and restoreGame overwrites them when the activity is recreated.
	 */
	private String gameName;
	private GameLevel gameLevel;
	
	private long gameNumber;

	/**
	 * At most one timer exists, because startTitleUpdateTimer cancels any previous one before
	 * creating another.
	 */
	private Timer titleUpdateTimer;

	/**
	 * Each field keeps the last deck built of its kind; cardDeck points at whichever one is
	 * active.
	 */
	private KlondikeStandard klondikeStandard = null;
	private FreeCellsStandard freeCellsStandard = null;
	private SpiderStandard spiderStandard = null;
	private BeloteStandard beloteStandard = null;

	/**
	 * Active game, or null when none is running; most methods check for null before using it.
	 */
	private IGame cardDeck = null;

	/**
	 * When false, onCreateOptionsMenu inflates nothing, so the game list is reached through the
	 * home button and the menu dialog instead.
	 */
	private boolean ENABLE_MENU = false;
	private boolean SET_FINISHED = false;

	/**
	 * Kind and number of the last deck built. The New Game button deals again of this kind and
	 * falls back to free cells while it is null; lastGameNumber is written only on the resume
	 * paths.
	 */
	private String lastGameName;
	private long lastGameNumber;

	/**
	 * The single confirm or chooser dialog allowed at a time. While it is non-null, every other
	 * confirm request returns without doing anything; the buttons and onDismiss clear it.
	 */
	private AlertDialog alertDialog;

	/**
	 * Sets up the screen in a fixed order: semaphores and settings first, because the crash
	 * handler and the card set read them, then the layout, action bar and click listeners, then
	 * the stored game name, number and level. The deck itself is only built in the first global
	 * layout pass, because every deck constructor needs the root width and height, which are 0
	 * before layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SemaphoreUtils.newInstance();

		GlobalSettings.read(this);

		// The handler wraps whatever default handler is installed at this moment. The old one is
		// kept both for forwarding after the handler's own work and for onDestroy to restore.
		if (maskError) {
			final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
					Thread.getDefaultUncaughtExceptionHandler();

			Logger.debug(TAG, "defaultUncaughtExceptionHandler :" + defaultUncaughtExceptionHandler);
			previousUncaughtExceptionHandler = defaultUncaughtExceptionHandler;

			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					Logger.error(TAG, "Exception - Throwable", throwable);
					// Before forwarding, the handler tries to save the current deck when
					// backup-on-error is set in settings. Any exception from that save is logged
					// and swallowed, so the original crash still reaches the previous handler.
					if (GlobalSettings.backupOnError && cardDeck != null) {
						try {
							Logger.info(TAG, "Error Handler - Backup");
							cardDeck.cloneDeckSpace();
							cardDeck.saveGameDeck(MainActivity.this);
						} catch (Exception e) {
							Logger.error(TAG, "Exception", e);
						}
					}

					// An IllegalStateException is wrapped in a CardsFatalException named after the
					// failing thread, and that wrapper is what gets forwarded.
					if (throwable instanceof IllegalStateException) {
						CardsFatalException exception = new CardsFatalException(
								"Thread :" + thread.getName()
								+ "-" + thread.toString(),
								throwable);

						new CardsFatalException(
								"Thread :" + thread.getName() + "-" + thread.toString()
								+ " / " + GlobalData.getThreadName() + "-" + GlobalData.getUIName(), exception);

						throwable = exception;
					}

					// With no previous handler, the process exits with status 2 instead of
					// returning to the crashed thread.
					if (defaultUncaughtExceptionHandler != null) {
						defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
					} else {
						System.exit(2);
					}
				}
			});
		}

		setContentView(R.layout.activity_main);

		// Home-as-up with a custom indicator makes the home button deliver android.R.id.home,
		// which onClickId answers by showing the menu dialog.
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.ic_reorder_white_36dp);

		actionBarTitle = getString(R.string.app_name);
		getActionBar().setTitle(actionBarTitle);
		getActionBar().setIcon(R.mipmap.ic_chonchon);

		currentCardsSet = GlobalSettings.cardsSet;
		CardSoundPool.getInstance(this, this, cardDeck);

		bottomLayout = (ViewGroup) findViewById(R.id.bottomLayout);

		action1Layout = (ViewGroup) findViewById(R.id.action1Layout);

		actionsLayout = (LinearLayout) findViewById(R.id.actionsLayout);

		// Utils.getActionBar returns the saved bar choice: 0 shows the full action bar, and any
		// other value, 4 included, shows the single-button bar. If either layout is missing, the
		// visibility from the layout file stands.
		if (actionsLayout != null && action1Layout != null) {
			int toolBar = Utils.getActionBar(this);
			switch (toolBar) {
			case 0:
				action1Layout.setVisibility(View.INVISIBLE);
				actionsLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				action1Layout.setVisibility(View.VISIBLE);
				actionsLayout.setVisibility(View.INVISIBLE);
				break;

			default:
				action1Layout.setVisibility(View.VISIBLE);
				actionsLayout.setVisibility(View.INVISIBLE);
				break;
			}

		}

		// Each action has both an icon and a surrounding layout wired to the same onClickId case,
		// so a tap on either one works; a view absent from the current layout is simply skipped.
		showActionsImageView = (ImageView) findViewById(R.id.showActions);
		if (showActionsImageView != null) {
			showActionsImageView.setOnClickListener(this);
		}
		hideActionsImageView = (ImageView) findViewById(R.id.hideActions);
		if (hideActionsImageView != null) {
			hideActionsImageView.setOnClickListener(this);
		}
		newGameImageView = (ImageView) findViewById(R.id.newGame);
		if (newGameImageView != null) {
			newGameImageView.setOnClickListener(this);
		}
		replayGameImageView = (ImageView) findViewById(R.id.replayGame);
		if (replayGameImageView != null) {
			replayGameImageView.setOnClickListener(this);
		}
		undoImageView = (ImageView) findViewById(R.id.undo);
		if (undoImageView != null) {
			undoImageView.setOnClickListener(this);
		}
		hintImageView = (ImageView) findViewById(R.id.hint);
		if (hintImageView != null) {
			hintImageView.setOnClickListener(this);
		}
		completeImageView = (ImageView) findViewById(R.id.complete);
		if (completeImageView != null) {
			completeImageView.setOnClickListener(this);
		}

		showActionsLayout = (ViewGroup) findViewById(R.id.showActionsLayout);
		if (showActionsLayout != null) {
			showActionsLayout.setOnClickListener(this);
		}
		hideActionsLayout = (ViewGroup) findViewById(R.id.hideActionsLayout);
		if (hideActionsLayout != null) {
			hideActionsLayout.setOnClickListener(this);
		}
		newGameLayout = (ViewGroup) findViewById(R.id.newGameLayout);
		if (newGameLayout != null) {
			newGameLayout.setOnClickListener(this);
		}
		replayGameLayout = (ViewGroup) findViewById(R.id.replayGameLayout);
		if (replayGameLayout != null) {
			replayGameLayout.setOnClickListener(this);
		}
		undoLayout = (ViewGroup) findViewById(R.id.undoLayout);
		if (undoLayout != null) {
			undoLayout.setOnClickListener(this);
		}
		hintLayout = (ViewGroup) findViewById(R.id.hintLayout);
		if (hintLayout != null) {
			hintLayout.setOnClickListener(this);
		}
		completeLayout = (ViewGroup) findViewById(R.id.completeLayout);
		if (completeLayout != null) {
			completeLayout.setOnClickListener(this);
		}

		gameLayout = (ViewGroup) findViewById(R.id.gameLayout);

		scrollView = (ViewGroup) findViewById(R.id.scrollView);

		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

		// The observer is taken here, but the layout listener is only added after any restore
		// below, so the listener sees the restored name, number and level.
		ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();

		// Clears every deck reference and the throttle, so a recreated activity starts with no
		// game and no open refusal window.
		cardDeck = null;
		freeCellsStandard = null;
		spiderStandard = null;
		klondikeStandard = null;
		beloteStandard = null;
		startFailure = 0;
		startFailureMillis = 0;

		gameName = Utils.getCurrentGame(this);
		gameNumber = Utils.getCurrentGameNumber(this, gameName);
		gameLevel = Utils.getCurrentGameLevel(this, gameName);

		lastGameName = null;
		lastGameNumber = -1;

		// On recreation, restoreGame rereads the stored game; cardDeck was just set to null, so
		// its busy check cannot refuse here.
		if (savedInstanceState != null) {
			restoreGame();
		}

		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Logger.debug(TAG, "onGlobalLayout");
					try {
						// The listener removes itself first, so the later layout passes caused by
						// adding card views do not build the game again.
						rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						rootWidth = rootLayout.getWidth();
						rootHeight = rootLayout.getHeight();

						resizeLayout();

						Logger.debug(TAG, "Root W/H : " + rootWidth + "/" + rootHeight);

						// Cached card bitmaps are reset before any deck is built against the newly
						// measured size.
						CardViewList.resetBitmap();

						// Chooses a resume path from the stored game name. Spider resumes only
						// when the stored level equals the current spider level setting. On a
						// mismatch or an unknown name nothing is built, and the layout stays empty
						// until the user picks a game.
						if (FreeCellsStandard.getGlobalGameName().equals(gameName)) {
							resumeOldFreeCell(gameNumber);
						} else if (SpiderStandard.getGlobalGameName().equals(gameName)
								&& gameLevel.equals(GlobalSettings.spiderGameLevel)) {
							resumeOldSpider(gameNumber);
						} else if (KlondikeStandard.getGlobalGameName().equals(gameName)) {
							resumeOldKlondike(gameNumber);
						} else if (BeloteStandard.getGlobalGameName().equals(gameName)) {
							resumeOldBelote(gameNumber, CardsPlace.NONE);
						}


					} catch (CardsCatchableException e) {
						Logger.error(TAG, "Exception : " + e);
						ToastUtils.showLong(MainActivity.this, cardDeck, e);
					}
				}
			});
		}
	}

	/**
	 * Forces gameLayout and scrollView to exactly the measured root size, so the views match the
	 * width and height passed to the deck constructors. Called before layout, it sets both views
	 * to 0 by 0.
	 */
	private void resizeLayout() {
		if (gameLayout != null) {
			ViewGroup.LayoutParams layoutParameters = gameLayout.getLayoutParams();

			layoutParameters.width = rootWidth;
			layoutParameters.height = rootHeight;

			gameLayout.setLayoutParams(layoutParameters);
			gameLayout.requestLayout();
		}

		if (scrollView != null) {
			ViewGroup.LayoutParams layoutParameters = scrollView.getLayoutParams();

			layoutParameters.width = rootWidth;
			layoutParameters.height = rootHeight;

			scrollView.setLayoutParams(layoutParameters);
			scrollView.requestLayout();
		}
	}

	/**
	 * Asks the deck to stop, then uses isMenuEnabled as the sign that it has finished. It polls up
	 * to LOOP_ON_STOPPING times with 100 ms sleeps, which is about five seconds at most on the
	 * calling thread. It returns true when there is no deck or the menu comes back, and false if
	 * the deck is still busy after the last poll.
	 */
	private boolean stopCurrentGame(boolean fastStop) {
		Logger.debug(TAG, "stopCurrentGame");
		if (cardDeck == null) {
			return Boolean.TRUE;
		}

		cardDeck.onStop(fastStop);
		for (int sleep = 0; sleep < LOOP_ON_STOPPING; sleep++) {
			if (cardDeck.isMenuEnabled()) {
				return Boolean.TRUE;
			}

			Utils.sleep(SLEEP_ON_STOPPING / LOOP_ON_STOPPING);
		}

		// One last check after the final sleep accepts a deck that finished during that sleep.
		if (!cardDeck.isMenuEnabled()) {
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	/**
	 * True only when a deck exists and its menu is disabled, which is the state in which start
	 * requests are throttled.
	 */
	private boolean isDeckBuzy() {
		if (cardDeck != null && !cardDeck.isMenuEnabled()) {
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Builds the action bar title. Before real play time exists (either counter is 0), it shows
	 * the title plus " #" and the number and score when the game number is positive, otherwise the
	 * title alone; for example, game 42 shows the title, " #42" and the score text. Once play has
	 * started, it shows the title, " - ", the elapsed time and the score. With no deck, the title
	 * stays unchanged.
	 */
	private void displayTitleAndScore() {
		if (cardDeck != null) {
			String title = cardDeck.getGameTitle(this);

			if (cardDeck.getRealTimePlayed() == 0 || cardDeck.getStartPlayed() == 0) {
				if (cardDeck.getGameNumber() > 0) {
					actionBarTitle = title + " #" + cardDeck.getGameNumber()
					+ cardDeck.getScoreText();
					getActionBar().setTitle(actionBarTitle);
				} else {
					actionBarTitle = title;
					getActionBar().setTitle(actionBarTitle);
				}
			} else {
				actionBarTitle = title
						+ " - " + Utils.timeToString(cardDeck.getRealTimePlayed())
						+ cardDeck.getScoreText();
				getActionBar().setTitle(actionBarTitle);
			}
		}
	}

	/**
	 * Deals again by the deck's runtime class. A two-colour spider deck is stored in a
	 * SpiderStandard field, so it matches the SpiderStandard test and is rebuilt from the current
	 * level setting.
	 */
	private void startNewGame(IGame cardDeck, long gameNumber, CardsPlace dealer) {
		if (cardDeck instanceof FreeCellsStandard) {
			startNewFreeCell(gameNumber);
		} else if (cardDeck instanceof SpiderStandard) {
			startNewSpider(gameNumber);
		} else if (cardDeck instanceof KlondikeStandard) {
			startNewKlondike(gameNumber);
		} else if (cardDeck instanceof BeloteStandard) {
			startNewBelote(gameNumber, dealer);
		}
	}


	/**
	 * Same dispatch keyed on the GAME_NAME constants; a name that matches none of them deals
	 * nothing.
	 */
	private void startNewGame(String gameName, long gameNumber, CardsPlace dealer) {
		if (FreeCellsStandard.GAME_NAME.equals(gameName)) {
			startNewFreeCell(gameNumber);
		} else if (SpiderStandard.GAME_NAME.equals(gameName)) {
			startNewSpider(gameNumber);
		} else if (KlondikeStandard.GAME_NAME.equals(gameName)) {
			startNewKlondike(gameNumber);
		} else if (BeloteStandard.GAME_NAME.equals(gameName)) {
			startNewBelote(gameNumber, dealer);
		}
	}


	/**
	 * Loads saved state into the deck that the caller just built. On success it sets the place
	 * flag, shows the title, starts the title timer, hands over the root size and starts the deck;
	 * when waitAfterThread is positive, it then blocks the calling thread for that many
	 * milliseconds. If the restore fails, it deals a new game of the same kind with numberInput
	 * and the dealer.
	 */
	private void resumeOldGame(long numberInput, CardsPlace dealer) {
		Logger.debug(TAG, "resumeOldGame");

		if (cardDeck != null) {
			boolean bRes = cardDeck.restoreGameDeck(this);
			if (bRes) {
				cardDeck.setArrangePlaceAfterCreate(Boolean.TRUE);
				displayTitleAndScore();
				startTitleUpdateTimer();
				cardDeck.setRootWidth(rootWidth);
				cardDeck.setRootHeight(rootHeight);
				cardDeck.setAddCardColumn(false);
				cardDeck.start();
				if (GlobalSettings.waitAfterThread>0)
				Utils.sleep(GlobalSettings.waitAfterThread);
			} else {
				startNewGame(cardDeck, numberInput, dealer);
			}
		}
	}

	// this routine is called so as to restore a FreeCellsStandard game
	private void resumeOldFreeCell(long numberInput) {
		Logger.debug(TAG, "resumeOldFreeCell");

		// Throttle shared by every start and resume path. The first call opens a window at the
		// current time; while a deck is busy, a request is refused with a failure sound if fewer
		// than 5 refusals came before and the previous refusal was under 10 s ago. Example: taps
		// every 2 s on a busy deck are refused at 0, 2, 4, 6 and 8 s, and the tap at 10 s gets
		// through because startFailure has reached 5.
		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		// Whole seconds since the last refused attempt: 9999 ms gives 9, which is still inside the
		// 10-second window; 10000 ms gives 10, which closes it.
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			// A refusal counts and restamps the time, so each further tap must come within 10 s of
			// the previous refusal to stay refused.
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		// If a normal stop does not end within the wait, the same counters can still refuse the
		// request. Once the refusals are used up or the window has passed, the code goes on
		// anyway.
		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		// A fast stop always follows, even after a normal stop that succeeded; in that case it
		// returns on its first poll, because the menu is already enabled.
		stopCurrentGame(Boolean.TRUE);

		// A request that gets through closes the window, so the next busy spell starts counting
		// from zero.
		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();
		// The resume paths build the deck with the flag pair true, false, the reverse of the pair
		// used by the startNew methods.
		freeCellsStandard = new FreeCellsStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				true,
				false);
		cardDeck = freeCellsStandard;

		// lastGameName and lastGameNumber are recorded before the restore, so they name this game
		// even if resumeOldGame falls back to dealing a new one.
		lastGameName = FreeCellsStandard.GAME_NAME;
		lastGameNumber = numberInput;

		resumeOldGame(numberInput, CardsPlace.NONE);
	}

	/* this routine is called so as to restore a spider game */
	private void resumeOldSpider(long numberInput) {
		// Same throttle and stop sequence as resumeOldFreeCell; the deck class comes from the
		// current spider level setting rather than from anything saved.
		Logger.debug(TAG, "resumeOldSpider");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		// The two-colour setting builds SpiderTwoColors and any other level builds SpiderStandard;
		// both end up in the same field and in cardDeck.
		if (GlobalSettings.spiderGameLevel.equals(GameLevel.TWO_COLORS)) {
			spiderStandard = new SpiderTwoColors(
					this,
					this,
					gameLayout,
					rootWidth,
					rootHeight,
					true,
					false
					);
		} else {
			spiderStandard = new SpiderStandard(
					this,
					this,
					gameLayout,
					rootWidth,
					rootHeight,
					true,
					false
					);
		}
		cardDeck = spiderStandard;

		lastGameName = SpiderStandard.GAME_NAME;
		lastGameNumber = numberInput;

		resumeOldGame(numberInput, CardsPlace.NONE);

	}

	/**
	 * Same throttle and stop sequence as resumeOldFreeCell, building a klondike deck.
	 */
	private void resumeOldKlondike(long numberInput) {
		Logger.debug(TAG, "resumeOldKlondike");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		klondikeStandard = new KlondikeStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				true,
				false
				);
		cardDeck = klondikeStandard;

		lastGameName = KlondikeStandard.GAME_NAME;
		lastGameNumber = numberInput;

		resumeOldGame(numberInput, CardsPlace.NONE);
	}

	/**
	 * Same throttle and stop sequence as resumeOldFreeCell. The dealer is passed on, and
	 * resumeOldGame uses it only if the restore fails and a new game is dealt.
	 */
	private void resumeOldBelote(long numberInput, CardsPlace dealer) {
		Logger.debug(TAG, "resumeOldKlondike");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		beloteStandard = new BeloteStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				true,
				false
				);
		cardDeck = beloteStandard;

		lastGameName = BeloteStandard.GAME_NAME;
		lastGameNumber = numberInput;

		resumeOldGame(numberInput, dealer);
	}

	// this routine is called so as to begin a new deck5Games thread
	private void startCardDeck() {
		Logger.debug(TAG, "startNewGame");

		cardDeck.start();
		if (GlobalSettings.waitAfterThread>0)
		Utils.sleep(GlobalSettings.waitAfterThread);

		startTitleUpdateTimer();
	}

	/* this routine is called so as to begin a new FreeCellsStandard game */
	private void startNewFreeCell(long numberInput) {
		// Same throttle and stop sequence as resumeOldFreeCell. It then blanks the stored
		// free-cell game, removes the old card views, builds a fresh deck with the new-game flags,
		// sets the number and starts it.
		Logger.debug(TAG, "startNewFreeCell");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		Utils.generalSaveGameBlank(this, FreeCellsStandard.GAME_NAME);

		// Cards New Deck Position =========================================================================================
		gameLayout.removeAllViews();
		freeCellsStandard = new FreeCellsStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				false,
				true
				);

		cardDeck = freeCellsStandard;

		// Start New Game ==============================================
		cardDeck.setGameNumber(numberInput);

		lastGameName = FreeCellsStandard.GAME_NAME;

		startCardDeck();
	}

	/* this routine is called so as to begin a new spider game */
	private void startNewSpider(long numberInput) {
		// Same sequence as startNewFreeCell; as on the resume path, the spider class comes from
		// the current level setting.
		Logger.debug(TAG, "startNewSpider");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		Utils.generalSaveGameBlank(this, SpiderStandard.GAME_NAME);

		// Cards New Deck Position =========================================================================================
		gameLayout.removeAllViews();
		if (GlobalSettings.spiderGameLevel.equals(GameLevel.TWO_COLORS)) {
			spiderStandard = new SpiderTwoColors(
					this,
					this,
					gameLayout,
					rootWidth,
					rootHeight,
					false,
					true
					);
		} else {
			spiderStandard = new SpiderStandard(
					this,
					this,
					gameLayout,
					rootWidth,
					rootHeight,
					false,
					true
					);
		}

		cardDeck = spiderStandard;

		// Start New Game ==============================================
		cardDeck.setGameNumber(numberInput);

		lastGameName = SpiderStandard.GAME_NAME;

		startCardDeck();
	}

	/* this routine is called so as to begin a new klondike thread */
	private void startNewKlondike(long numberInput) {
		// Same sequence as startNewFreeCell, building a klondike deck.
		Logger.debug(TAG, "startNewKlondike");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		Utils.generalSaveGameBlank(this, KlondikeStandard.GAME_NAME);

		// Cards New Deck Position =========================================================================================
		gameLayout.removeAllViews();
		klondikeStandard = new KlondikeStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				false,
				true
				);

		cardDeck = klondikeStandard;

		// Start New Game ==============================================
		cardDeck.setGameNumber(numberInput);

		lastGameName = KlondikeStandard.GAME_NAME;

		startCardDeck();
	}

	/* this routine is called so as to begin a new belote thread */
	private void startNewBelote(long numberInput, CardsPlace dealer) {
		// Same sequence as startNewFreeCell, plus a choice of dealer before the deck starts.
		Logger.debug(TAG, "startNewBelote");

		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			Logger.debug(TAG, "startNewBelote : isDeckBuzy");
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}

		if (!stopCurrentGame(Boolean.FALSE)) {
			if (startFailure < MAX_START_FAILURE && diffSeconds < MIN_SECOND_FAILURE) {
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}
		}
		stopCurrentGame(Boolean.TRUE);

		startFailure = 0;
		startFailureMillis = 0;

		resizeLayout();

		Utils.generalSaveGameBlank(this, BeloteStandard.GAME_NAME);

		// Cards New Deck Position =========================================================================================
		gameLayout.removeAllViews();
		beloteStandard = new BeloteStandard(
				this,
				this,
				gameLayout,
				rootWidth,
				rootHeight,
				false,
				true
				);

		cardDeck = beloteStandard;

		// Start New Game ==============================================
		cardDeck.setGameNumber(numberInput);

		// NONE lets the deck move on to its next dealer; any other place fixes the dealer, which
		// replay uses to start again from the same seat.
		if (CardsPlace.NONE.equals(dealer)) {
			cardDeck.setNextDealer();
		} else {
			beloteStandard.setFixedDealer(dealer);
		}

		lastGameName = BeloteStandard.GAME_NAME;

		startCardDeck();
	}

	/**
	 * Timer.cancel stops future runs but lets a run already in progress finish. The field is
	 * nulled because a cancelled Timer cannot take new tasks, so the next start must create a
	 * fresh one.
	 */
	private void stopTitleUpdateTimer() {
		try {
			if (titleUpdateTimer != null) {
				titleUpdateTimer.cancel();
				titleUpdateTimer = null;
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "stopTitleUpdateTimer : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Cancels any running timer first, so a single timer drives the title and the periodic backup.
	 */
	private void startTitleUpdateTimer() {
		stopTitleUpdateTimer();
		titleUpdateTimer = new Timer();

		// Runs on the Timer thread once a second. It first saves the deck, but only while its menu
		// is enabled and it reports needing a backup, then posts displayTitleAndScore to the UI
		// thread, because the action bar may only be touched there. The save is wrapped in a catch
		// for every Exception, so a failed save still lets the title refresh run.
		final TimerTask titleUpdateTask = new TimerTask() {
			@Override
			public void run() {
				UIRunnableNoWait runnable = new UIRunnableNoWait(
						MainActivity.this,
						cardDeck,
						TAG + ".startTitleUpdateTimer") {
					@Override
					public void process(Activity activity) {
						displayTitleAndScore();
					}
				};

				try {
					if (cardDeck != null) {
						if (cardDeck.isMenuEnabled() && cardDeck.isNeedBackup()) {
							cardDeck.saveGameDeckLock(MainActivity.this, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
						}
					}
				} catch (Exception e) {
					Logger.error(TAG, "startTitleUpdateTimer - saveGameDeckLock", e);
					ToastUtils.showLong(MainActivity.this, cardDeck, e);
				}

				try {
					runnable.runnableOnUi(MainActivity.this, cardDeck);
				} catch (CardsCatchableException e) {
					Logger.error(TAG, "startTitleUpdateTimer", e);
					ToastUtils.showLong(MainActivity.this, cardDeck, e);
				}
			}
		};

		try {
			// Delay 0 refreshes the title at once, then every 1000 ms. At a fixed rate, runs that
			// were delayed are made up in quick succession rather than skipped.
			titleUpdateTimer.scheduleAtFixedRate(titleUpdateTask, 0, 1000);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "startTitleUpdateTimer", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * True only when the stored state string equals "Suspended"; a null state gives false.
	 */
	private boolean isGameSuspended(String gameNameInput) {
		String status = Utils.getGameState(this, gameNameInput);

		if ("Suspended".equals(status)) {
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * False when no deck exists; otherwise compares the given name, which must not be null, with
	 * the running deck's name.
	 */
	private boolean isSameGame(String gameNameInput) {
		if (cardDeck == null) {
			return Boolean.FALSE;
		}

		if (gameNameInput.equals(cardDeck.getGameName())) {
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	/**
	 * Builds nothing and starts no thread. It only copies the stored current game's name, level
	 * and number into the fields read by the first layout pass, clearing old views for known
	 * names. A stored name outside the four kinds leaves the fields as onCreate set them.
	 */
	private void restoreGame() {
		Logger.debug(TAG, "restoreGame");

		try {
			if (startFailureMillis == 0) {
				startFailureMillis = new Date().getTime();
			}

			long currentMillis = new Date().getTime();
			long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

			// Same throttle check as the start paths, without the stop step; a refusal returns
			// before anything stored is read.
			if (cardDeck != null
					&& isDeckBuzy()
					&& startFailure < MAX_START_FAILURE
					&& diffSeconds < MIN_SECOND_FAILURE) {
				cardDeck.playSoundFailure(Boolean.FALSE);
				startFailure++;
				startFailureMillis = new Date().getTime();
				return;
			}

			startFailure = 0;
			startFailureMillis = 0;

			String currentGameName = Utils.getCurrentGame(MainActivity.this);
			GameLevel currentGameLevel = Utils.getCurrentGameLevel(
					MainActivity.this,
					currentGameName);
			long currentGameNumber = Utils.getCurrentGameNumber(
					MainActivity.this,
					currentGameName);
			// LOOKUP1 : Must Add Game
			if (FreeCellsStandard.getGlobalGameName().equals(currentGameName)) {
				gameLayout.removeAllViews();
				gameName = FreeCellsStandard.getGlobalGameName();
				gameLevel = currentGameLevel;
				gameNumber = currentGameNumber;
			} else if (SpiderStandard.getGlobalGameName().equals(currentGameName)) {
				gameLayout.removeAllViews();
				gameName = SpiderStandard.getGlobalGameName();
				gameLevel = currentGameLevel;
				gameNumber = currentGameNumber;
			} else if (KlondikeStandard.getGlobalGameName().equals(currentGameName)) {
				gameLayout.removeAllViews();
				gameName = KlondikeStandard.getGlobalGameName();
				gameLevel = currentGameLevel;
				gameNumber = currentGameNumber;
			} else if (BeloteStandard.getGlobalGameName().equals(currentGameName)) {
				gameLayout.removeAllViews();
				gameName = BeloteStandard.getGlobalGameName();
				gameLevel = currentGameLevel;
				gameNumber = currentGameNumber;
			}

		} catch (CardsCatchableException e) {
			Logger.error(TAG, "restoreGame", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Saves only while the deck is idle (menu enabled); a busy deck is skipped without notice.
	 * bStopGame suspends the deck first. The title timer is stopped around the save, so its own
	 * periodic backup cannot run at the same time, and it is restarted afterwards even if it was
	 * not running before.
	 */
	private void saveGameDeck(boolean bWaitCompletion, boolean bShowWait, boolean bStopGame) {
		Logger.debug(TAG, "saveGameDeck");

		try {
			if (cardDeck != null) {
				if (cardDeck.isMenuEnabled()) {

					if (bStopGame) {
						cardDeck.onSuspend();
					}

					Logger.debug(TAG, "saveGameDeck - stopTitleUpdateTimer");
					stopTitleUpdateTimer();

					cardDeck.saveGameDeckLock(
							MainActivity.this,
							Boolean.TRUE,
							bWaitCompletion,
							bShowWait);
					startTitleUpdateTimer();
				}
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "saveGameDeck", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Dismisses every dialog fragment and nulls its field, then saves the deck after super,
	 * waiting for completion, without a wait dialog and without suspending the game.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Logger.debug(TAG, "onSaveInstanceState");

		if (menuDialog != null) {
			try {
				menuDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			menuDialog = null;
		}
		if (winnerDialog != null) {
			try {
				winnerDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			winnerDialog = null;
		}
		if (versionDialog != null) {
			try {
				versionDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			versionDialog = null;
		}
		if (scoreDialog != null) {
			try {
				scoreDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			scoreDialog = null;
		}
		if (stackTraceDialog != null) {
			try {
				stackTraceDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			stackTraceDialog = null;
		}
		if (buildingDialog != null) {
			try {
				buildingDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			buildingDialog = null;
		}
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			waitDialog = null;
		}
		if (transparentDialog != null) {
			try {
				transparentDialog.dismiss();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "Exception : " + e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
			}
			transparentDialog = null;
		}

		super.onSaveInstanceState(savedInstanceState);

		saveGameDeck(Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ENABLE_MENU) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.layout.menu_main, menu);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	/**
	 * Reached from checkAndStartGame when another game is chosen without a positive number. The
	 * same throttle applies; the chosen game's stored state then decides: "Started" or "Suspended"
	 * clears the layout and resumes, and anything else deals new with gameNumber, which the menu
	 * paths pass as -1. Utils.getGameState must return a non-null string here, since equals is
	 * called on it.
	 */
	private void startOrResume(final String selectedGameName, final long gameNumber, final CardsPlace dealer) {
		if (startFailureMillis == 0) {
			startFailureMillis = new Date().getTime();
		}

		long currentMillis = new Date().getTime();
		long diffSeconds = (currentMillis - startFailureMillis) / 1000L;

		if (cardDeck != null
				&& isDeckBuzy()
				&& startFailure < MAX_START_FAILURE
				&& diffSeconds < MIN_SECOND_FAILURE) {
			cardDeck.playSoundFailure(Boolean.FALSE);
			startFailure++;
			startFailureMillis = new Date().getTime();
			return;
		}
		// bResumeOldFreeCell ======================================================================
		if (selectedGameName.equals(FreeCellsStandard.GAME_NAME)) {
			String statusFreeCell = Utils.getGameState(this, FreeCellsStandard.GAME_NAME);
			Logger.debug(TAG, "Current Game : " + Utils.getCurrentGame(this));
			Logger.debug(TAG, "Game Status : " + statusFreeCell);
			if (statusFreeCell.equals("Started")
					|| statusFreeCell.equals("Suspended")) {
				gameLayout.removeAllViews();
				resumeOldFreeCell(gameNumber);
			} else {
				startNewFreeCell(gameNumber);
			}
			// bResumeOldSpider ======================================================================
		} else if (selectedGameName.equals(SpiderStandard.GAME_NAME)) {
			String statusSpider = Utils.getGameState(this, SpiderStandard.GAME_NAME);
			Logger.debug(TAG, "Current Game : " + Utils.getCurrentGame(this));
			Logger.debug(TAG, "Game Status : " + statusSpider);
			if (statusSpider.equals("Started")
					|| statusSpider.equals("Suspended")) {
				gameLayout.removeAllViews();
				resumeOldSpider(gameNumber);
			} else {
				startNewSpider(gameNumber);
			}
			// bResumeOldKlondike =============================================================================
		} else if (selectedGameName.equals(KlondikeStandard.GAME_NAME)) {
			String statusKlondike = Utils.getGameState(this, KlondikeStandard.GAME_NAME);
			Logger.debug(TAG, "Current Game : " + Utils.getCurrentGame(this));
			Logger.debug(TAG, "Game Status : " + statusKlondike);
			if (statusKlondike.equals("Started")
					|| statusKlondike.equals("Suspended")) {
				gameLayout.removeAllViews();
				resumeOldKlondike(gameNumber);
			} else {
				startNewKlondike(gameNumber);
			}
			// bResumeOldBelote =============================================================================
		} else if (selectedGameName.equals(BeloteStandard.GAME_NAME)) {
			String statusBelote = Utils.getGameState(this, BeloteStandard.GAME_NAME);
			Logger.debug(TAG, "Current Game : " + Utils.getCurrentGame(this));
			Logger.debug(TAG, "Game Status : " + statusBelote);
			if (statusBelote.equals("Started")
					|| statusBelote.equals("Suspended")) {
				gameLayout.removeAllViews();
				resumeOldBelote(gameNumber, dealer);
			} else {
				startNewBelote(gameNumber, dealer);
			}
		}
	}

	/**
	 * Choosing the current game when it has at least one move asks first, and yes records the
	 * current game as not won before dealing again. The current game with no moves deals again
	 * without asking; another game deals the given number, or without one (0 or below) goes to
	 * startOrResume. While alertDialog is set, the request is dropped.
	 */
	private void checkAndStartGame(final String selectedGameName, final long gameNumber, final CardsPlace dealer) {
		Logger.debug(TAG, "checkAndStartGame");

		try {
			isGameSuspended(selectedGameName);

			if (isSameGame(selectedGameName)) {
				if (cardDeck != null && cardDeck.getNumberOfMove() > 0) {
					// A confirm already on screen swallows the request, so repeated taps cannot
					// stack dialogs.
					if (alertDialog != null) {
						return;
					}

					AlertDialog.Builder alertBuilder;

					// From Lollipop on, the builder gets the Holo dialog theme; older versions use
					// the default theme. Every confirm dialog in this class repeats this choice.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
					} else {
						alertBuilder = new AlertDialog.Builder(MainActivity.this);
					}

					alertDialog = alertBuilder
							.setTitle(R.string.gameinprogress)
							.setMessage(R.string.gamelost)
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// A yes records the current game as not won before
											// dealing again, so abandoning a game with moves
											// always costs a loss in the scores.
											cardDeck.saveGameScore(Boolean.FALSE);
											startNewGame(selectedGameName, gameNumber, dealer);
											alertDialog = null;
										}
									}
									)
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog = null;
										}
									}
									)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setOnDismissListener(this)
							.setOnCancelListener(this)
							.show();
				} else {
					startNewGame(selectedGameName, gameNumber, dealer);
				}
			} else if (gameNumber > 0) {
				startNewGame(selectedGameName, gameNumber, dealer);
			} else {
				startOrResume(selectedGameName, gameNumber, dealer);
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "checkAndStartGame", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Works like checkAndStartGame but ends in the number chooser. For the current game with
	 * moves, a yes records a loss first. For another game whose stored state is "Started" or
	 * "Suspended", a yes also records a failure against that game's stored level through
	 * Scores.saveScoreFailure. With no moves, or no stored game in progress, the chooser opens
	 * directly.
	 */
	private void checkAndStartGameChooser(final String selectedGameName, final CardsPlace dealer) {
		Logger.debug(TAG, "checkAndStartGameChooser");
		try {
			isGameSuspended(selectedGameName);

			if (isSameGame(selectedGameName)) {
				if (cardDeck != null && cardDeck.getNumberOfMove() > 0) {
					if (alertDialog != null) {
						return;
					}

					AlertDialog.Builder alertBuilder;

					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
					} else {
						alertBuilder = new AlertDialog.Builder(MainActivity.this);
					}

					alertDialog = alertBuilder
							.setTitle(R.string.gameinprogress)
							.setMessage(R.string.gamelost)
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											cardDeck.saveGameScore(Boolean.FALSE);
											// alertDialog is cleared before gameChooser is called,
											// because gameChooser refuses to open while it is set.
											alertDialog = null;
											gameChooser(
													selectedGameName,
													dealer);
										}
									}
									)
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog = null;
										}
									}
									)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setOnDismissListener(this)
							.setOnCancelListener(this)
							.show();
				} else {
					gameChooser(selectedGameName, dealer);
				}
			} else {
				String statusGame = Utils.getGameState(this, selectedGameName);
				if (statusGame.equals("Started")
						|| statusGame.equals("Suspended")) {
					if (alertDialog != null) {
						return;
					}

					AlertDialog.Builder alertBuilder;

					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
					} else {
						alertBuilder = new AlertDialog.Builder(MainActivity.this);
					}

					alertDialog = alertBuilder
							.setTitle(R.string.gameinprogress)
							.setMessage(R.string.gamelost)
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The running deck may be another game, or none, here,
											// so its own score is saved only when a deck exists.
											if (cardDeck != null) {
												cardDeck.saveGameScore(Boolean.FALSE);
											}
											GameLevel currentGameLevel = Utils
													.getCurrentGameLevel(MainActivity.this,
															selectedGameName);
											Scores.saveScoreFailure(
													MainActivity.this,
													selectedGameName,
													currentGameLevel);
											alertDialog = null;
											gameChooser(
													selectedGameName,
													dealer);
										}
									}
									)
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog = null;
										}
									}
									)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setOnDismissListener(this)
							.setOnCancelListener(this)
							.show();
				} else {
					gameChooser(selectedGameName, dealer);
				}
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "checkAndStartGameChooser", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Asks for a game number in a text field. OK parses the text with Utils.parseInt and deals
	 * only when the result is above 0, so an empty field, 0 or a negative value deals nothing. The
	 * input type is plain text, so the field accepts any characters.
	 */
	private void gameChooser(final String gameName, final CardsPlace dealer) {
		Logger.debug(TAG, "gameChooser");

		try {
			if (alertDialog != null) {
				return;
			}

			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
			} else {
				builder = new AlertDialog.Builder(MainActivity.this);
			}

			builder.setTitle(R.string.gamenumberchooser);
			builder.setMessage(R.string.chooseanumber);

			// EditText
			gameNumberChoosen = "";
			final EditText input = new EditText(this);

			input.setInputType(InputType.TYPE_CLASS_TEXT);

			builder.setView(input);

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					gameNumberChoosen = input.getText().toString();
					int numberInputInt = Utils.parseInt(gameNumberChoosen);
					if (numberInputInt > 0) {
						// The int is widened to long for startNewGame; numbers beyond int range
						// cannot be entered through this dialog.
						startNewGame(gameName, numberInputInt, dealer);
					}
					alertDialog = null;
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog = null;
					// Cancel clears the field before cancelling; the dismissal that follows
					// reaches onDismiss, which finds nothing left to clear.
					dialog.cancel();
				}
			});

			builder.setIcon(R.drawable.ic_extension_white_36dp);

			builder.setOnDismissListener(this);
			builder.setOnCancelListener(this);

			// Holding the chooser in alertDialog blocks every confirm dialog while it is open.
			alertDialog = builder.show();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "gameChooser", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Rereads all settings on return from the settings screen, whatever the result code, and only
	 * updates the tracked card set. A changed spider level is handled in onResume, which runs
	 * after this method and discards a spider deck whose level no longer matches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(TAG, "onActivityResult");
		if (requestCode == SETTINGS_ACTIVITY) {
			Logger.debug(TAG, "onActivityResult :" + SETTINGS_ACTIVITY);
			GlobalSettings.read(this);
			CardsSet cardsSet = GlobalSettings.cardsSet;
			if (currentCardsSet.equals(cardsSet)) {
				// Nothing to do
			} else {
				currentCardsSet = cardsSet;
			}
		}
	}

	// Code Menu ===================================================================================
	// this routine is called so as to handle a specific menu item or button
	public boolean onClickId(int id) {
		switch (id) {
		case R.id.newGame:
		case R.id.newGameLayout:
			try {
				Logger.debug(TAG, "New Game");
				// New Game saves and suspends the current deck, closes dialogs, then asks for a
				// game of the kind last built, with number -1. The same kind takes the confirm
				// path in checkAndStartGame; with lastGameName null, free cells is used.
				saveGameDeck(Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);

				dismissManyFragments();

				if (FreeCellsStandard.GAME_NAME.equals(lastGameName)) {
					checkAndStartGame(FreeCellsStandard.GAME_NAME, -1, CardsPlace.NONE);
				} else if (SpiderStandard.GAME_NAME.equals(lastGameName)) {
					checkAndStartGame(SpiderStandard.GAME_NAME, -1, CardsPlace.NONE);
				} else if (KlondikeStandard.GAME_NAME.equals(lastGameName)) {
					checkAndStartGame(
							KlondikeStandard.GAME_NAME,
							-1,
							CardsPlace.NONE);
				} else if (BeloteStandard.GAME_NAME.equals(lastGameName)) {
					checkAndStartGame(
							BeloteStandard.GAME_NAME,
							-1,
							CardsPlace.NONE);
				} else {
					checkAndStartGame(
							FreeCellsStandard.GAME_NAME,
							-1,
							CardsPlace.NONE);
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.replayGame:
		case R.id.replayGameLayout:
			try {
				Logger.debug(TAG, "Replay Game");
				replayCurrentGame();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.undo:
		case R.id.undoLayout:
			try {
				if (cardDeck != null) {
					// Undo, complete and hint go straight to the deck and are ignored when no game
					// is running.
					cardDeck.undo();
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.complete:
		case R.id.completeLayout:
			try {
				if (cardDeck != null) {
					cardDeck.autoMoveCards();
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.hint:
		case R.id.hintLayout:
			try {
				if (cardDeck != null) {
					cardDeck.searchNextHint();
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		// Taps inside the version dialog's own views only close the open dialogs.
		case R.id.versiontitle:
		case R.id.versionnumber:
		case R.id.cardvisual:
			try {
				dismissManyFragments();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.version:
			try {
				dismissManyFragments();
				// Shows the version dialog only when none is held. A fragment still registered
				// under the same tag is removed first, so at most one is attached; the score,
				// stack trace, winner, menu, building and wait dialogs follow the same pattern.
				if (versionDialog == null) {
					Fragment prev = getFragmentManager().findFragmentByTag(VersionDialog.class.getSimpleName());
					if (prev != null) {
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					versionDialog = new VersionDialog();
					versionDialog.show(getFragmentManager(), VersionDialog.class.getSimpleName());
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.score:
			try {
				dismissManyFragments();
				if (scoreDialog == null) {
					Fragment prev = getFragmentManager().findFragmentByTag(ScoreDialog.class.getSimpleName());
					if (prev != null) {
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					scoreDialog = new ScoreDialog();
					scoreDialog.show(getFragmentManager(), ScoreDialog.class.getSimpleName());
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.stacktrace:
			try {
				dismissManyFragments();
				if (stackTraceDialog == null) {
					Fragment prev = getFragmentManager().findFragmentByTag(StackTraceDialog.class.getSimpleName());
					if (prev != null) {
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					stackTraceDialog = new StackTraceDialog();
					stackTraceDialog.show(getFragmentManager(), StackTraceDialog.class.getSimpleName());
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.scoregamelevel:
			try {
				dismissManyFragments();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.youareawinner:
			try {
				dismissManyFragments();
				if (winnerDialog == null) {
					Fragment prev = getFragmentManager().findFragmentByTag(WinnerDialog.class.getSimpleName());
					if (prev != null) {
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					Bundle args = new Bundle();

					// The winner dialog takes its outcome from the "winned" string argument; this
					// path always passes "true".
					args.putString("winned", "true");
					winnerDialog = new WinnerDialog();
					winnerDialog.setArguments(args);
					winnerDialog.show(getFragmentManager(), WinnerDialog.class.getSimpleName());
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.youwin:
			try {
				// Closes the winner dialog but leaves winnerDialog set; the field is cleared in
				// OnDetachDialogFragment.
				dismissWinnerFragments();
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.settings:
		case R.id.settingsicon:
			try {
				dismissManyFragments();
				// The settings result comes back to onActivityResult under SETTINGS_ACTIVITY.
				startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), SETTINGS_ACTIVITY);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.freecell:
			try {
				// Game menu entries save with the wait dialog shown and suspend the deck, then
				// request that game with number -1, so the stored game is resumed or a confirm
				// appears.
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGame(FreeCellsStandard.GAME_NAME, -1, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.spider:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGame(SpiderStandard.GAME_NAME, -1, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.klondike:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGame(KlondikeStandard.GAME_NAME, -1, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.belote:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGame(BeloteStandard.GAME_NAME, -1, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;

		case R.id.freecellicon:
			try {
				// Icon entries go through the number chooser; only the belote icon passes a fixed
				// dealer, EAST_CARDS, while the others pass NONE.
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGameChooser(FreeCellsStandard.GAME_NAME, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.spidericon:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGameChooser(SpiderStandard.GAME_NAME, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;

		case R.id.klondikeicon:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGameChooser(KlondikeStandard.GAME_NAME, CardsPlace.NONE);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;

		case R.id.beloteicon:
			try {
				saveGameDeck(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

				dismissManyFragments();
				checkAndStartGameChooser(BeloteStandard.GAME_NAME, CardsPlace.EAST_CARDS);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;

		case android.R.id.home:
			try {
				if (menuDialog == null) {
					Fragment prev = getFragmentManager().findFragmentByTag(MenuDialog.class.getSimpleName());
					if (prev != null) {
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					menuDialog = new MenuDialog();
					menuDialog.show(getFragmentManager(), MenuDialog.class.getSimpleName());
				}
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;

		case R.id.showActions:
		case R.id.showActionsLayout:
			try {
				Logger.debug(TAG, "onClick showActionsImageView");
				// Shows the full bar and stores 0, the value onCreate maps back to this layout.
				actionsLayout.setVisibility(View.VISIBLE);
				action1Layout.setVisibility(View.INVISIBLE);
				Utils.putActionBar(MainActivity.this, 0);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		case R.id.hideActions:
		case R.id.hideActionsLayout:
			try {
				// Shows the single-button bar and stores 4, which onCreate maps back to it.
				actionsLayout.setVisibility(View.INVISIBLE);
				action1Layout.setVisibility(View.VISIBLE);
				Utils.putActionBar(MainActivity.this, 4);
			} catch (CardsCatchableException e) {
				Logger.error(TAG, "onClickId", e);
				ToastUtils.showLong(MainActivity.this, cardDeck, e);
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Deals the current game number again. When the deck has moves, it first confirms, and a yes
	 * records a loss. With no moves it deals at once, and with no deck it does nothing. For
	 * belote, the current dealer is passed as a fixed dealer, so the replay starts from the same
	 * seat.
	 */
	private void replayCurrentGame() {
		Logger.debug(TAG, "replayCurrentGame");

		try {

			CardsPlace dealer = CardsPlace.NONE;

			if (cardDeck instanceof BeloteBase) {
				dealer = ((BeloteBase) cardDeck).getCardPlaceDealer();
			}

			if (cardDeck != null && cardDeck.getNumberOfMove() > 0) {
				if (alertDialog != null) {
					return;
				}

				AlertDialog.Builder alertBuilder;
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
				} else {
					alertBuilder = new AlertDialog.Builder(MainActivity.this);
				}

				// The dealer goes into a final local because the button listener runs after this
				// method has returned.
				final CardsPlace dealerOther = dealer;

				alertDialog = alertBuilder
						.setTitle(R.string.gameinprogress)
						.setMessage(R.string.gamelost)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										cardDeck.saveGameScore(Boolean.FALSE);
										if (cardDeck instanceof SpiderStandard) {
											startNewSpider(cardDeck.getGameNumber());
										} else if (cardDeck instanceof FreeCellsStandard) {
											startNewFreeCell(cardDeck.getGameNumber());
										} else if (cardDeck instanceof KlondikeStandard) {
											startNewKlondike(cardDeck.getGameNumber());
										} else if (cardDeck instanceof BeloteStandard) {
											startNewBelote(cardDeck.getGameNumber(), dealerOther);
										}
										alertDialog = null;
									}
								}
								)
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog = null;
									}
								}
								)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setOnDismissListener(this)
						.setOnCancelListener(this)
						.show();
			} else {
				if (cardDeck != null) {
					if (cardDeck instanceof SpiderStandard) {
						startNewSpider(cardDeck.getGameNumber());
					} else if (cardDeck instanceof FreeCellsStandard) {
						startNewFreeCell(cardDeck.getGameNumber());
					} else if (cardDeck instanceof KlondikeStandard) {
						startNewKlondike(cardDeck.getGameNumber());
					} else if (cardDeck instanceof BeloteStandard) {
						startNewBelote(cardDeck.getGameNumber(), dealer);
					}
				}
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "replayCurrentGame", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.debug(TAG, "onOptionsItemSelected : " + item.getItemId());
		// Returns onClickId's result, so an id this class does not handle reports the item as not
		// consumed.
		if (onClickId(item.getItemId())) {
			return true;
		} else {
			return false;
		}
	}

	// this routine will be called when the main activity is started
	@Override
	protected void onStart() {
		Logger.debug(TAG, "onStart");

		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.debug(TAG, "onRestart");

		super.onRestart();
	}

	// this routine will be called when the main activity is resumed
	@Override
	protected void onResume() {
		// Resumes only when a deck exists and the root size is known; on first launch the layout
		// listener builds the deck instead. A spider deck whose level no longer matches the
		// settings has its views cleared and is not resumed, though cardDeck still points at it.
		// Otherwise the deck gets this activity, the layout and the root size again, since onStop
		// removed all views from gameLayout.
		Logger.debug(TAG, "onResume");

		super.onResume();

		try {
			if (cardDeck != null
					&& rootWidth > 0
					&& rootHeight > 0) {

				Logger.debug(TAG, "onResume CardDeck Direct Restore");

				if (cardDeck instanceof SpiderStandard &&
						!cardDeck.getGameLevel().equals(GlobalSettings.spiderGameLevel)) {
					Logger.debug(TAG, "onResume SpiderStandard with another GameLevel");
					if (gameLayout != null) {
						gameLayout.removeAllViews();
					}
				} else {
					cardDeck.setArrangePlaceAfterCreate(Boolean.TRUE);
					cardDeck.resume(
							this,
							this,
							gameLayout,
							rootWidth,
							rootHeight);

					startTitleUpdateTimer();
				}
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "onResume", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");

		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stops the title timer before the deck, so no periodic backup tick runs while the deck
		// stops. A fast stop can block for up to about five seconds; the views are then removed,
		// but cardDeck is kept for onResume.
		Logger.debug(TAG, "onStop");

		try {
			stopTitleUpdateTimer();
			stopCurrentGame(Boolean.TRUE);
			if (gameLayout != null) {
				gameLayout.removeAllViews();
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "onStop", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// With a deck, confirms before leaving. A yes stops the deck, saves it with suspension,
		// blanks the stored game when play never started, drops the deck and calls this method
		// again, which now takes the plain super path and closes the activity. With no deck, or
		// after a caught exception, the default back action runs.
		Logger.debug(TAG, "onBackPressed");

		try {
			if (cardDeck != null) {
				if (alertDialog != null) {
					return;
				}

				AlertDialog.Builder alertBuilder;

				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
				} else {
					alertBuilder = new AlertDialog.Builder(MainActivity.this);
				}

				alertDialog = alertBuilder
						.setTitle(R.string.gameinprogress)
						.setMessage(R.string.doyouwanttoquit)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										stopCurrentGame(Boolean.TRUE);
										saveGameDeck(Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
										// cardDeck is still set here, because it is only nulled
										// after the blanking check.
										if (!cardDeck.hasStartedPlaying()) {
											Utils.generalSaveGameBlank(
													MainActivity.this,
													cardDeck.getGameName());
										}

										cardDeck = null;
										alertDialog = null;
										// The second call ends the recursion, since cardDeck is
										// now null.
										onBackPressed();
									}
								}
								)
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog = null;
									}
								}
								)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setOnDismissListener(this)
						.setOnCancelListener(this)
						.show();
			} else {
				super.onBackPressed(); // Nothing special to do
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "onBackPressed", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
			super.onBackPressed(); // Nothing special to do
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");

		if (maskError) {
			// Puts back the handler captured in onCreate, so no handler installed by this activity
			// outlives it.
			Thread.setDefaultUncaughtExceptionHandler(previousUncaughtExceptionHandler);
		}
		super.onDestroy();
	}

	// Method Dismiss Objects ======================================================================
	private void dismissWinnerFragments() {
		try {
			if (winnerDialog != null) {
				winnerDialog.dismiss();
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissWinnerFragments", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void dismissVersionFragments() {
		try {
			if (versionDialog != null) {
				versionDialog.dismiss();
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissWinnerFragments", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void dismissScoreFragments() {
		try {
			if (scoreDialog != null) {
				scoreDialog.dismiss();
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissScoreFragments", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void dismissStackTraceFragments() {
		try {
			if (stackTraceDialog != null) {
				stackTraceDialog.dismiss();
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissStackTraceFragments", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Closes every dialog fragment this activity may hold. The menu dialog is dismissed here
	 * without nulling its field, so clearing it is left to OnDetachDialogFragment.
	 */
	private void dismissManyFragments() {
		try {
			if (menuDialog != null) {
				menuDialog.dismiss();
			}

			dismissWinnerFragments();

			dismissScoreFragments();

			dismissStackTraceFragments();

			dismissVersionFragments();

			dismissBuilding();

			dismissWait();

			dismissTransparent();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissManyFragments", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void onClick(View view) {
		Logger.debug(TAG, "onClick");

		onClickId(view.getId());
	}

	// Method Menu Choice ==========================================================================
	@Override
	public void OnDetachDialogFragment(DialogFragment dialogFragmentInput) {
		Logger.debug(TAG, "OnDetachDialogFragment");

		if (dialogFragmentInput != null) {
			if (dialogFragmentInput == menuDialog) {
				menuDialog = null;
			}
			if (dialogFragmentInput == winnerDialog) {
				winnerDialog = null;
			}
			if (dialogFragmentInput == versionDialog) {
				versionDialog = null;
			}
			if (dialogFragmentInput == scoreDialog) {
				scoreDialog = null;
			}
			if (dialogFragmentInput == stackTraceDialog) {
				stackTraceDialog = null;
			}
			if (dialogFragmentInput == buildingDialog) {
				buildingDialog = null;
			}
			if (dialogFragmentInput == transparentDialog) {
				transparentDialog = null;
			}
			if (dialogFragmentInput == waitDialog) {
				waitDialog = null;
			}
		}
	}

	@Override
	public IGame getCardDeck() {
		return cardDeck;
	}

	@Override
	public void endGame() {
		Logger.debug(TAG, "endGame");

		try {
			if (cardDeck != null) {
				Utils.generalSaveGameBlank(this, cardDeck.getGameName());
				cardDeck.backEmptyGame();
			}
			stopTitleUpdateTimer();
			gameLayout.removeAllViews();
			displayTitleAndScore();
			cardDeck = null;
		} catch (CardsCatchableException | BackupCardsException e) {
			Logger.debug(TAG, "endGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void finishGame(boolean winned) {
		Logger.debug(TAG, "finishGame");
		try {
			if (cardDeck != null) {
				Utils.generalSaveGameBlank(this, cardDeck.getGameName());
				cardDeck.backEmptyGame();
			}
		} catch (CardsCatchableException | BackupCardsException e) {
			Logger.debug(TAG, "finishGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
		
		try {
			stopTitleUpdateTimer();
			if (cardDeck != null) {
				cardDeck.saveGameScore(winned);
			}
		} catch (CardsCatchableException e) {
			Logger.debug(TAG, "finishGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}

		try {
			gameLayout.removeAllViews();
			displayTitleAndScore();
			cardDeck = null;
		} catch (CardsCatchableException e) {
			Logger.debug(TAG, "finishGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
		
		try {
			if (winnerDialog == null) {
				Fragment prev = getFragmentManager().findFragmentByTag(WinnerDialog.class.getSimpleName());
				if (prev != null) {
					getFragmentManager().beginTransaction().remove(prev).commit();
				}

				Bundle args = new Bundle();
				// The outcome travels to the winner dialog as the string "true" or "false" under
				// the key "winned".
				if (winned) {
					args.putString("winned", "true");
				} else {
					args.putString("winned", "false");
				}
				winnerDialog = new WinnerDialog();
				winnerDialog.setArguments(args);
				winnerDialog.show(getFragmentManager(), WinnerDialog.class.getSimpleName());
			}
		} catch (CardsCatchableException e) {
			Logger.debug(TAG, "finishGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	// Method Building Manager =====================================================================
	@Override
	public BuildingDialog showBuilding() {
		Logger.debug(TAG, "showBuilding");
		try {
			if (buildingDialog == null) {
				Fragment prev = getFragmentManager().findFragmentByTag(BuildingDialog.class.getSimpleName());
				if (prev != null) {
					getFragmentManager().beginTransaction().remove(prev).commit();
				}

				buildingDialog = new BuildingDialog();
				buildingDialog.show(getFragmentManager(), BuildingDialog.class.getSimpleName());
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "showBuilding : ", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}

		return buildingDialog;
	}

	// Method Wait Manager =========================================================================
	@Override
	public WaitDialog showWait() {
		Logger.debug(TAG, "showWait");
		try {
			if (waitDialog == null) {
				Fragment prev = getFragmentManager().findFragmentByTag(WaitDialog.class.getSimpleName());
				if (prev != null) {
					getFragmentManager().beginTransaction().remove(prev).commit();
				}

				waitDialog = new WaitDialog();
				waitDialog.show(getFragmentManager(), WaitDialog.class.getSimpleName());
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "showWait : ", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}

		return waitDialog;
	}

	// Method Building Manager =====================================================================
	@Override
	public void dismissBuilding() {
		// Dismisses and nulls the field, so the next showBuilding creates a fresh dialog.
		Logger.debug(TAG, "dismissBuilding");
		try {
			if (buildingDialog != null) {
				buildingDialog.dismiss();
				buildingDialog = null;
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissBuilding : ", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	// Method Wait Manager =====================================================================
	@Override
	public void dismissWait() {
		Logger.debug(TAG, "dismissWait");

		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissWait : ", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	// Method Transparent Manager ==================================================================
	public void dismissTransparent() {
		Logger.debug(TAG, "dismissTransparent");

		try {
			if (transparentDialog != null) {
				transparentDialog.dismiss();
				transparentDialog = null;
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "dismissTransparent : ", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	// Method Other Choice =========================================================================
	private void startSomeGame(int index, long numberOfGameInput, CardsPlace dealer) {
		switch (index) {
		case 0:
			if (numberOfGameInput > 0) {
				checkAndStartGame(FreeCellsStandard.GAME_NAME, numberOfGameInput, dealer);
			}
			break;
		case 1:
			if (numberOfGameInput > 0) {
				GlobalSettings.spiderGameLevel = GameLevel.STANDARD;
				GlobalSettings.write(this);
				checkAndStartGame(SpiderStandard.GAME_NAME, numberOfGameInput, dealer);
			}
			break;
		case 2:
			if (numberOfGameInput > 0) {
				GlobalSettings.spiderGameLevel = GameLevel.TWO_COLORS;
				GlobalSettings.write(this);
				checkAndStartGame(SpiderStandard.GAME_NAME, numberOfGameInput, dealer);
			}
			break;
		case 3:
			if (numberOfGameInput > 0) {
				checkAndStartGame(KlondikeStandard.GAME_NAME, numberOfGameInput, dealer);
			}
			break;
		case 4:
			if (numberOfGameInput > 0) {
				checkAndStartGame(BeloteStandard.GAME_NAME, numberOfGameInput, dealer);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirms before clearing the stored free-cell scores; the request does nothing while another
	 * confirm is open.
	 */
	private void resetFreeCell(int index) {
		AlertDialog.Builder alertBuilder;

		try {
			if (alertDialog != null) {
				return;
			}

			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
			} else {
				alertBuilder = new AlertDialog.Builder(MainActivity.this);
			}

			alertDialog = alertBuilder
					.setTitle(R.string.resetscore)
					.setMessage(R.string.resetfreecellscore)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Scores.resetFreeCellScore(MainActivity.this);
									alertDialog = null;
								}
							}
							)
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog = null;
								}
							}
							)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setOnDismissListener(this)
					.setOnCancelListener(this)
					.show();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "resetFreeCell", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void resetSpider(int index) {
		AlertDialog.Builder alertBuilder;

		try {
			if (alertDialog != null) {
				return;
			}

			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
			} else {
				alertBuilder = new AlertDialog.Builder(MainActivity.this);
			}

			alertDialog = alertBuilder
					.setTitle(R.string.resetscore)
					.setMessage(R.string.resetspiderscore)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Scores.resetSpiderScore(MainActivity.this);
									alertDialog = null;
								}
							}
							)
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog = null;
								}
							}
							)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setOnDismissListener(this)
					.setOnCancelListener(this)
					.show();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "resetSpider", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void resetKlondike(int index) {
		AlertDialog.Builder alertBuilder;

		try {
			if (alertDialog != null) {
				return;
			}

			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
			} else {
				alertBuilder = new AlertDialog.Builder(MainActivity.this);
			}

			alertDialog = alertBuilder
					.setTitle(R.string.resetscore)
					.setMessage(R.string.resetklondikescore)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Scores.resetKlondikeScore(MainActivity.this);
									alertDialog = null;
								}
							}
							)
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog = null;
								}
							}
							)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setOnDismissListener(this)
					.setOnCancelListener(this)
					.show();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "resetKlondike", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	private void resetBelote(int index) {
		AlertDialog.Builder alertBuilder;

		try {
			if (alertDialog != null) {
				return;
			}

			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Holo_Dialog);
			} else {
				alertBuilder = new AlertDialog.Builder(MainActivity.this);
			}

			alertDialog = alertBuilder
					.setTitle(R.string.resetscore)
					.setMessage(R.string.resetbelotescore)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Scores.resetBeloteScore(MainActivity.this);
									alertDialog = null;
								}
							}
							)
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog = null;
								}
							}
							)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setOnDismissListener(this)
					.setOnCancelListener(this)
					.show();
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "resetBelote", e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	/**
	 * Closes the score dialog, then asks before resetting. Indexes 1 and 2 both reset the spider
	 * scores, matching the two spider levels in startSomeGame; 0 is free cells, 3 klondike and 4
	 * belote, and any other index does nothing.
	 */
	@Override
	public void resetScore(int index) {
		Logger.debug(TAG, "resetScore :" + index);

		try {
			dismissScoreFragments();
			if (index == 0) {
				resetFreeCell(index);
				return;
			} else if (index == 1) {
				resetSpider(index);
				return;
			} else if (index == 2) {
				resetSpider(index);
				return;
			} else if (index == 3) {
				resetKlondike(index);
				return;
			} else if (index == 4) {
				resetBelote(index);
				return;
			}
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "resetScore : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void launchBestTimeGame(int index, long numberOfGameInput, CardsPlace dealer) {
		Logger.debug(TAG, "launchBestTimeGame :" + index);

		try {
			dismissScoreFragments();
			startSomeGame(index, numberOfGameInput, dealer);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "launchBestTimeGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void launchBestMoveGame(int index, long numberOfGameInput, CardsPlace dealer) {
		Logger.debug(TAG, "launchBestMoveGame :" + index);

		try {
			dismissScoreFragments();
			startSomeGame(index, numberOfGameInput, dealer);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "launchBestMoveGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void launchScorePointsGame(int index, long numberOfGameInput, CardsPlace dealer) {
		Logger.debug(TAG, "launchScorePointsGame :" + index);

		try {
			dismissScoreFragments();
			startSomeGame(index, numberOfGameInput, dealer);
		} catch (CardsCatchableException e) {
			Logger.error(TAG, "launchScorePointsGame : " + e);
			ToastUtils.showLong(MainActivity.this, cardDeck, e);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Logger.debug(TAG, "onDismiss DialogInterface");

		if (dialog == alertDialog) {
			Logger.debug(TAG, "onDismiss DialogInterface alertDialog");
			alertDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug(TAG, "onCancel DialogInterface");
	}

}
