/*
 * Runs the first-launch introduction: four swipeable slides, with the skip button and status bar
 * hidden and vibration on. An interstitial ad starts loading as the intro opens and is shown five
 * seconds later, but only if it has finished loading by then. IntroAdListener reaches the same ad
 * through the getter to request a fresh one after it closes. Finishing the slides starts
 * MainActivity, records that the first launch is over and finishes this activity.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.SettingsManager;

public class IntroActivity extends AppIntro2 {

    private static final String TAG = IntroActivity.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDepthAnimation();
        // Each slide pairs a title string resource and a detail string resource with a drawable
        // and a background color parsed from a hex string.
        addSlide(AppIntro2Fragment.newInstance(this.getResources().getString(R.string.intro_first_title_pdf_reader), this.getResources().getString(R.string.intro_first_detail_pdf_reader), R.drawable.intro01, Color.parseColor("#de3879")));
        addSlide(AppIntro2Fragment.newInstance(this.getResources().getString(R.string.intro_second_title_pdf_reader), this.getResources().getString(R.string.intro_second_detail_pdf_reader), R.drawable.intro02, Color.parseColor("#ef5350")));
        addSlide(AppIntro2Fragment.newInstance(this.getResources().getString(R.string.intro_third_title_pdf_reader), this.getResources().getString(R.string.intro_third_detail_pdf_reader), R.drawable.intro03, Color.parseColor("#42a5f5")));
        addSlide(AppIntro2Fragment.newInstance(this.getResources().getString(R.string.intro_four_title_pdf_reader), this.getResources().getString(R.string.intro_four_detail_pdf_reader), R.drawable.intro04, Color.parseColor("#42a5f5")));

        showSkipButton(false);
        showStatusBar(false);
        setVibrate(true);
        setVibrateIntensity(40);

        // The listener is attached before loadAd, so it receives the events from this first load.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new IntroAdListener(this));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The Handler posts to the looper of the thread creating it, here the main thread, so the
        // check and show run on the UI thread after 5000 ms. If the ad is still loading at that
        // moment, this path never shows it.
        new Handler().postDelayed(() -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }, 5000);
    }

    /**
     * The interstitial shown five seconds into the intro; IntroAdListener reloads it once closed.
     */
    public InterstitialAd getInterstitialAdIn5Seconds() {
        return mInterstitialAd;
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip is hidden at setup, but this still routes to the same exit as Done.
        loadMainActivity();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        loadMainActivity();
        // finish() only schedules the activity's end, so this log still runs after
        // loadMainActivity returns.
        LogUtils.d(TAG, "onDonePressed");
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }

    /**
     * Clears the first-launch flag and finishes, so the intro does not stay under MainActivity.
     */
    private void loadMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Tells MainActivity that it was opened from the intro.
        intent.putExtra("from_intro_activity", true);
        startActivity(intent);
        SettingsManager.setFirstTimeLaunchApp(this, false);
        finish();
    }
}
