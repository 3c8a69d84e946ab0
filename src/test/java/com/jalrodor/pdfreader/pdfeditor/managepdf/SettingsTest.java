/*
 * Robolectric tests that open the settings screen from the main screen's menu, click each
 * preference and check the intent it starts, then check the licenses screen's text. setUp prepares
 * an app that has been launched before, with empty storage and storage permissions granted. The
 * click helper calls a preference's click listener directly and takes the intent the shadow
 * application recorded, so each intent is read right after the action that started it.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.widget.TextView;

import com.jalrodor.pdfreader.pdfeditor.managepdf.common.IntroActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.LicensesActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.MainActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.SettingsActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.STORAGE;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.app;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.nextStartedActivity;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.emptyStorage();
        // Marks the first launch as done; otherwise MainActivity finishes and starts
        // IntroActivity, as StartTest shows, and the menu test would find the intro intent instead
        // of the settings one.
        SettingsManager.setFirstTimeLaunchApp(app(), false);
        // Grants both permissions in the shadow application, so permission checks against the
        // application report them granted.
        shadowOf(app()).grantPermissions(STORAGE);
    }

    /**
     * Fails with NullPointerException when no preference has this key or it has no click listener;
     * the assertion also requires the listener to report the click as handled.
     */
    private static Intent click(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
        // Takes the intent the listener just started from the shadow application's record,
        // removing it so the next click's intent is the one read next.
        return nextStartedActivity();
    }

    @Test
    public void settingsFromTheMenuStartEachActionAndUpReturnsToMain() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(1, SettingsManager.getNumberOfOpenSetting(main));
        Intent open = nextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // Started from the captured intent rather than a new one, so the activity gets exactly
        // what MainActivity sent.
        SettingsActivity activity = start(SettingsActivity.class, open);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // Five preferences, matching the five keys clicked below.
        assertEquals(5, settings.getPreferenceScreen().getPreferenceCount());

        // The started intent carries the actual share intent in EXTRA_INTENT, as a chooser intent
        // does, so the check unwraps it first.
        Intent share = click(settings, "pref_key_share_to_friend").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this PDF reader"));
        Intent mail = click(settings, "pref_key_feedback").getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(LicensesActivity.class.getName(),
                click(settings, "pref_key_license").getComponent().getClassName());
        assertEquals(IntroActivity.class.getName(),
                click(settings, "pref_key_app_intro").getComponent().getClassName());
        // The market link names the pro package, not this app's own id.
        assertEquals("market://details?id=com.jalrodor.pdfreader.pdfeditor.managepdfpro",
                click(settings, "pref_key_market").getDataString());

        // Up is handled by the fragment, toward the parent that the manifest names.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void licensesScreenShowsTheLibrariesLicences() {
        LicensesActivity licenses = start(LicensesActivity.class, new Intent(app(), LicensesActivity.class));
        String text = ((TextView) licenses.findViewById(R.id.tv_licenses)).getText().toString();
        assertTrue(text.contains("PdfBox-Android"));
        assertTrue(text.contains("Apache License, Version 2.0"));
    }
}
