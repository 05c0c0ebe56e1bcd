/*
 * Builds a settings screen from a headers resource, sets up the action bar, and logs stored
 * preference values when created. isValidFragment rebuilds the same header list through
 * onBuildHeaders and accepts a fragment class name only when a header names it.
 */
package org.syrovan.macallancards;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.utilities.Logger;

public class SettingsActivity extends PreferenceActivity {

    final static private String TAG = "SettingsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_reorder_white_36dp);
        getActionBar().setTitle(R.string.appsettings);
        getActionBar().setIcon(R.mipmap.ic_chonchon);

        hasHeaders();

        // Values come from the default shared preferences; a missing key yields false or an empty
        // string, and the values are only logged, never kept.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean enableSound = sp.getBoolean(getString(R.string.KeyEnableSound),false);
        Logger.debug(TAG, "enableSound : " + enableSound);
        String edittext_preference = sp.getString("edittext_preference","");
        Logger.debug(TAG,"edittext_preference : " + edittext_preference);
        String list_preference = sp.getString("list_preference","");
        Logger.debug(TAG,"list_preference : " + list_preference);
        Boolean parent_checkbox_preference = sp.getBoolean("parent_checkbox_preference",false);
        Logger.debug(TAG,"parent_checkbox_preference : " + parent_checkbox_preference);
        Boolean child_checkbox_preference = sp.getBoolean("child_checkbox_preference",false);
        Logger.debug(TAG,"child_checkbox_preference : " + child_checkbox_preference);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // isValidFragment also calls this method to rebuild the header list, so the headers listed
        // here are exactly the fragments allowed to open.
        loadHeadersFromResource(R.xml.preferencesheaders, target);
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        Logger.debug(TAG, "isValidFragment - tag : " + fragmentName);
        // A null name is rejected first because the equals call below would otherwise throw
        // NullPointerException.
        if (fragmentName == null) {
            return false;
        }
        // A fresh list is built on each call, and a name matching no header falls through to
        // false.
        List<Header> headers = new ArrayList<Header>();
        onBuildHeaders(headers);
        for (Header header : headers) {
            if (fragmentName.equals(header.fragment)) {
                return true;
            }
        }
        return false;
    }
}
