/*
 * Shows the settings screen by putting a SettingsFragment over the whole content area through the
 * platform fragment manager.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.app.Activity;
import android.os.Bundle;

import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment under the framework action bar; its parent is MainActivity.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the manager restores the fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
