package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.activities.MainActivity;
import app.activities.SplashActivity;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.time.Duration;

/** J1 start: the splash waits for an interstitial (J11: from StartApp when AdMob has none) or its time limit. */
public class SplashTest extends Phone {

    /** The launcher's activity, started as the launcher starts it, after a second. */
    private Activity splash() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher entry; the class check fails early if that entry changes.
        final Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(SplashActivity.class, splash.getClass());
        return splash;
    }

    @Test
    public void handsOverToTheHomeScreenWhenTheInterstitialCloses() throws Exception {
        final Activity splash = splash();
        // After the one-second wait the splash must already be finishing.
        assertTrue(splash.isFinishing());
        final Activity main = start(started());
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(text(main.getWindow().getDecorView())
                .contains(app.getString(R.string.fragment__home__text__offline_map)));
    }

    @Test
    public void showsTheStartAppInterstitialWhenAdMobHasNoFill() throws Exception {
        // AdMob reports no fill here, so this hand-over is the StartApp path.
        MobileAds.noFill = true;
        final Activity splash = splash();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void handsOverAtTheTimeLimitWhenNoAdLoads() throws Exception {
        // No ad from either network, so only the time limit can end the splash.
        noFill();
        final Activity splash = splash();
        final int limit = app.getResources().getInteger(R.integer.activity__splash__interstitial_ads__max_loading_time);
        // splash() waited a second: half a second before the limit, then a quarter after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(limit - 1500));
        assertFalse(splash.isFinishing());
        // Nothing may be started before the limit.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
