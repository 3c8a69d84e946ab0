/*
 * Robolectric tests of how the app starts: the first launch of MainActivity hands off to
 * IntroActivity, finishing the intro starts the main screen, and later launches stay on it. They
 * also check the intro's interstitial ad cycle and the main screen's tabs and menu. setUp leaves
 * the first-launch flag untouched, so a test that needs the main screen first passes through the
 * intro.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.Menu;

import com.jalrodor.pdfreader.pdfeditor.managepdf.common.IntroActivity;
import com.jalrodor.pdfreader.pdfeditor.managepdf.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.app;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.nextStartedActivity;
import static com.jalrodor.pdfreader.pdfeditor.managepdf.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.emptyStorage();
        shadowOf(app()).grantPermissions(TestSupport.STORAGE);
    }

    /**
     * The intent the launcher would send, taken from the manifest, so MainActivity is reached the
     * way a user starts the app.
     */
    private static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @Test
    public void firstStartShowsIntroOnceAndDoneLeadsToMainScreen() {
        MainActivity first = start(MainActivity.class, launcher());
        // On a first launch MainActivity finishes at once and starts the intro.
        assertTrue(first.isFinishing());
        Intent introIntent = nextStartedActivity();
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());

        IntroActivity intro = start(IntroActivity.class, introIntent);
        assertEquals(4, intro.getSlides().size());
        // Index 3 is the last of the four slides checked above.
        intro.onDonePressed(intro.getSlides().get(3));
        assertTrue(intro.isFinishing());
        Intent mainIntent = nextStartedActivity();
        assertTrue(mainIntent.getBooleanExtra("from_intro_activity", false));
        assertFalse(start(MainActivity.class, mainIntent).isFinishing());

        // A second launch through the launcher stays open and starts nothing, so pressing done
        // cleared the first-launch state.
        MainActivity next = start(MainActivity.class, launcher());
        assertFalse(next.isFinishing());
        assertNull(nextStartedActivity());
    }

    @Test
    public void introShowsItsAdAfterFiveSecondsAndReloadsItWhenClosed() {
        IntroActivity intro = start(IntroActivity.class, new Intent(app(), IntroActivity.class));
        // InterstitialAd's loadAd marks the ad loaded at once, so it is loaded right after setup.
        assertTrue(intro.getInterstitialAdIn5Seconds().isLoaded());
        // Moves the main looper's clock five seconds so the delayed show runs; show clears loaded
        // and calls onAdOpened and onAdClosed at once, so the check below sees the listener's
        // reload.
        shadowOf(intro.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Shown, closed, and loaded again by IntroAdListener.
        assertTrue(intro.getInterstitialAdIn5Seconds().isLoaded());
        // A second show repeats the cycle, so the listener is still attached after the first
        // close.
        intro.getInterstitialAdIn5Seconds().show();
        assertTrue(intro.getInterstitialAdIn5Seconds().isLoaded());
    }

    @Test
    public void mainScreenShowsTabsAndMenuAndExitCloses() {
        // Skipping the intro with a null slide clears the first-launch state, so the launcher
        // intent below opens the main screen without diverting.
        intro().onSkipPressed(null);
        MainActivity main = start(MainActivity.class, launcher());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Recent", tabs.getTabAt(1).getText());
        // RoboMenu gives a menu to inflate into without an action bar.
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
        System.out.println("Main screen: tabs " + tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText()
                + "; menu " + menu.getItem(0).getTitle() + ", " + menu.getItem(1).getTitle());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_exit));
        assertTrue(main.isFinishing());
    }

    private static IntroActivity intro() {
        return start(IntroActivity.class, new Intent(app(), IntroActivity.class));
    }
}
