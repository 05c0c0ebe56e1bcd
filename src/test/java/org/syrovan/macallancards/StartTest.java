/*
 * Starts MainActivity under Robolectric and checks two things: the action bar's home item opens
 * the menu dialog, found under its class's simple name. A recreated activity sets the volume
 * control to the music stream and swaps the default uncaught-exception handler, then puts the
 * earlier one back when it is destroyed.
 */
package org.syrovan.macallancards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.syrovan.macallancards.dialogs.MenuDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsAndHomeIconOpensTheMenu() {
        ActivityController<MainActivity> controller = AppHost.start();
        MainActivity activity = controller.get();
        assertNotNull(activity.getActionBar());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The menu is shown through the fragment manager, so the looper runs before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment menu = activity.getFragmentManager().findFragmentByTag(MenuDialog.class.getSimpleName());
        assertNotNull(menu);
    }

    @Test
    public void aRecreatedActivityTakesTheSoundsOverAndGivesTheErrorHandlerBackAtDestroy() {
        // Kept before start, so the handler can be compared after destroy.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<MainActivity> controller = AppHost.start();
        MainActivity activity = AppHost.recreate(controller);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        controller.pause().stop().destroy();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
