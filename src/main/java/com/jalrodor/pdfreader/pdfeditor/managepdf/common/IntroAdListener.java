/*
 * Requests a new interstitial for the intro each time the current one is closed, reaching the ad
 * through IntroActivity's getter.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.common;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class IntroAdListener extends AdListener {
    /**
     * Held so that onAdClosed can reach the activity's ad object.
     */
    final IntroActivity intro;
    IntroAdListener(IntroActivity activity){
        this.intro = activity;
    }
    @Override
    public void onAdClosed ()
    {
        // Load the next ad once this one is closed
        AdRequest interAdLoad = new AdRequest.Builder().build();
        this.intro.getInterstitialAdIn5Seconds().loadAd(interAdLoad);
    }
}
