package org.syrovan.macallancards;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity in Robolectric as Android would.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ActivityController<MainActivity> start() {
        // Robolectric's MediaPlayer plays nothing and knows no length by itself: each sound gets
        // a short one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
