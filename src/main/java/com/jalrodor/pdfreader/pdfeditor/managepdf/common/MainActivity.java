/*
 * Sends a first launch to the intro screen; otherwise shows the two-tab pager. When files were
 * loaded before and both storage permissions are held, it also starts a background rescan of
 * storage. An intent carrying the from_intro_activity extra as true skips the first-launch check.
 * The options menu either opens settings or finishes the activity.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.fragments.PagerAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.services.ScanPDFFilesService;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher. Opens the intro on the very first start, otherwise shows the All and Recent tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, a first launch replaces this screen with the intro. The return after
        // finish keeps the layout and pager below from being built for an activity that is already
        // closing.
        if (!getIntent().getBooleanExtra("from_intro_activity", false)
                && SettingsManager.isFirstTimeLaunchApp(this)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The pager adapter gets the support fragment manager, which creates and restores the tab
        // fragments.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab titles and selection come from the pager once it has its adapter, so this must
        // follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // The first load scans by itself (AllPDFLiveData); later starts bring the database up to date.
        if (!SettingsManager.isFirstTimeLoadFiles(this) && EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startService(new Intent(this, ScanPDFFilesService.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Called on each tap of the settings item, before the settings screen starts.
                SettingsManager.setNumberOfOpenSetting(this);
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_exit:
                // Only this activity ends; returning true marks the item as handled so it does not
                // go further.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
