package org.syrovan.macallancards;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings screen that res/xml/preferencesheaders.xml names: it edits every key that
 * GlobalSettings.read reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
