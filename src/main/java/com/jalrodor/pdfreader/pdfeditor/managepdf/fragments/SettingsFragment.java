/*
 * Builds the settings screen from an XML preference resource and wires click handlers for the
 * intro, market, share, feedback and license entries; each handler starts an activity or intent
 * and returns true to mark the click as handled. It also turns on up navigation, colors the host
 * activity's action bar and handles the up button by going to the parent activity.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.IntroActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.LicensesActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;

public class SettingsFragment extends PreferenceFragment {

    private static final String TAG = "SettingsFragment";
    SharedPreferences mPrefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.setting_preferences);

        // findPreference returns null for a key missing from the loaded resource, and the chained
        // call would then throw, so these keys must match setting_preferences.
        findPreference("pref_key_app_intro").setOnPreferenceClickListener(this::introPreferenceClicked);
        findPreference("pref_key_market").setOnPreferenceClickListener(this::marketPreferenceClicked);
        // Without this the fragment receives no options item callbacks, so the up button would
        // never reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


        findPreference("pref_key_share_to_friend").setOnPreferenceClickListener(preference -> {
            Utils.shareAppToFriends(getActivity());
            return true;
        });


        findPreference("pref_key_feedback").setOnPreferenceClickListener(preference -> {
            // ACTION_SEND with the message/rfc822 type narrows the chooser to email apps, and the
            // recipient and subject are filled in beforehand.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"feedback@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "PDF Reader version 4");
            i.setType("message/rfc822");
            startActivity(Intent.createChooser(i, "Choose Email:"));
            return true;
        });
        findPreference("pref_key_license").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), LicensesActivity.class);
            getActivity().startActivity(intent);
            return true;
        });

        // getActionBar is the framework action bar and is null when the host theme has none; in
        // that case neither the up arrow nor the color is set.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#2A5F55")));
        }
    }

    private boolean introPreferenceClicked(Preference pref) {
        startActivity(new Intent(getActivity(), IntroActivity.class));
        return true;
    }

    private boolean marketPreferenceClicked(Preference pref) {
        // Tries the store app link first; appFound stays false only when no activity handles that
        // intent, and then the second intent is tried, with its failure also ignored.
        boolean appFound = false;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.jalrodor.pdfreader.pdfeditor.managepdfpro")));
            appFound = true;
        } catch (ActivityNotFoundException e) {
        }

        // No market app found, try the fallback link.
        if (!appFound) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("")));
            } catch (ActivityNotFoundException e) {
            }
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes this screen and returns to the parent activity declared for the host in
                // the manifest.
                NavUtils.navigateUpFromSameTask(getActivity());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
