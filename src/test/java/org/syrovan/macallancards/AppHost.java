package org.syrovan.macallancards;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.syrovan.macallancards.cardsclass.CardsSpace;
import org.syrovan.macallancards.dialogs.MenuDialog;
import org.syrovan.macallancards.games.IGame;

/**
 * Starts MainActivity in Robolectric as Android would, and acts on it as a user does: the menu,
 * the buttons and touches, waiting each time until the game's threads have done their work.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ActivityController<MainActivity> start() {
        // Robolectric's MediaPlayer plays nothing and knows no length by itself: each sound gets
        // a short one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /** The cards of these places, column by column; a face-down card is marked '*'. */
    public static String layout(CardsSpace... spaces) {
        StringBuilder text = new StringBuilder();
        for (CardsSpace space : spaces) {
            for (int column = 0; column < space.size(); column++) {
                for (int row = 0; row < space.get(column).size(); row++) {
                    text.append(space.get(column).get(row).getCardId().getName()).append(space.get(column).get(row).isShowBack() ? "*," : ",");
                }
                text.append('|');
            }
        }
        return text.toString();
    }

    /** The user leaves the app (Home, another activity) and comes back to it. */
    public static void stopAndResume(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        controller.restart().start().resume();
        settle(controller.get());
    }

    /** The activity is created again, as after a rotation, and its first layout pass runs. */
    public static MainActivity recreate(ActivityController<MainActivity> controller) {
        controller.recreate();
        settle(controller.get());
        return controller.get();
    }

    /** Runs the main looper until the deck has been idle for a while. */
    public static void settle(MainActivity activity) {
        int quiet = 0;
        for (int i = 0; i < 6000 && quiet < 30; i++) {
            ShadowLooper.idleMainLooper();
            pause(10);
            IGame deck = activity.getCardDeck();
            quiet = (deck == null || deck.isMenuEnabled()) ? quiet + 1 : 0;
        }
    }

    public static void waitFor(MainActivity activity, long millis) {
        waitUntil(activity, millis, () -> false);
    }

    /**
     * Runs the main looper until what a timer or a game's thread does has happened, for this long
     * at most, then until the deck is idle.
     */
    public static void waitUntil(MainActivity activity, long millis, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            pause(10);
        }
        settle(activity);
    }

    public static boolean shown(MainActivity activity, Class<? extends DialogFragment> dialog) {
        return activity.getFragmentManager().findFragmentByTag(dialog.getSimpleName()) != null;
    }

    /** Opens the menu by the home icon and clicks the entry with this id. */
    public static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MenuDialog.class.getSimpleName());
        menu.getDialog().findViewById(id).performClick();
        settle(activity);
    }

    /** A game's menu icon: answers its number dialog with this number. */
    public static void numberedDeal(MainActivity activity, int icon, long number) {
        menu(activity, icon);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(String.valueOf(number));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
    }

    /** Answers yes to the question on screen. */
    public static void yes(MainActivity activity) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    /** A real pause: the game's threads run on real time, which Robolectric's clock is not. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    public static void tap(MainActivity activity, View view) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 8f));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 8f));
        settle(activity);
    }

    /** Drags the view, as a finger that holds it, until its top left corner is at (x, y). */
    public static void drag(MainActivity activity, View view, float x, float y) {
        float fingerX = view.getWidth() / 2f;
        float fingerY = view.getHeight() / 8f;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fingerX, fingerY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, fingerX + x - view.getX(), fingerY + y - view.getY()));
        pause(300);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, fingerX, fingerY));
        settle(activity);
    }
}
