package org.syrovan.macallancards;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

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
        ShadowLooper.idleMainLooper();
        Fragment menu = activity.getFragmentManager().findFragmentByTag(MenuDialog.class.getSimpleName());
        assertNotNull(menu);
    }
}
