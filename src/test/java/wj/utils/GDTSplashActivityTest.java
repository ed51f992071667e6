/*
 * Covers the launcher splash: each test sets meta-data through Host first, builds
 * GDTSplashActivity with a main intent, moves the main-looper clock, and checks the countdown
 * label, the next started activity and whether the splash finishes. The game expected next is
 * AppActivity.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wj.utils.Host.idle;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.libii.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wj.utils.gdt.R;

@RunWith(RobolectricTestRunner.class)
public class GDTSplashActivityTest {

    /**
     * setup takes the activity through create, start, postCreate, resume and visible.
     */
    private static ActivityController<GDTSplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(GDTSplashActivity.class, intent).setup();
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's record, so only the first call
     * sees it.
     */
    private static void assertStartedGame(GDTSplashActivity splash) {
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdCountsDownThenStartsTheGame() {
        Host.metaData();
        GDTSplashActivity splash = launch(new Intent(Intent.ACTION_MAIN)).get();
        idle(0);
        TextView skip = splash.findViewById(R.id.skip_view);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_holder).getVisibility());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals("点击跳过（5）", skip.getText().toString());
        // Back is consumed during the ad: the splash keeps counting and stays open afterwards.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // At 4.5 s the last second still shows and at 5.5 s the ad has ended, so it runs between
        // the two.
        idle(4500);
        assertEquals("点击跳过（1）", skip.getText().toString());
        assertFalse(splash.isFinishing());
        idle(1000);
        assertStartedGame(splash);
    }

    @Test
    public void skipClickEndsTheAdAndAPausedSplashJumpsOnResume() {
        Host.metaData();
        ActivityController<GDTSplashActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        idle(0);
        // Skipping while paused is expected to hold the game's start back until resume.
        controller.pause();
        controller.get().findViewById(R.id.skip_view).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.resume();
        assertStartedGame(controller.get());
    }

    @Test
    public void splashIdOfEmptyOrStarsStartsTheGameAtOnce() {
        // Both ids end the splash inside setup, without any idle.
        for (String splashId : new String[] {"", "****"}) {
            Host.metaData("GDT_SPLASH_ID", splashId);
            assertStartedGame(launch(new Intent(Intent.ACTION_MAIN)).get());
        }
    }

    @Test
    public void noAdGoesOnToTheGame() {
        Host.metaData("GDT_APP_ID", "");
        assertStartedGame(launch(new Intent(Intent.ACTION_MAIN)).get());
    }

    @Test
    public void launchBroughtToFrontFinishesWithoutSplash() {
        Host.metaData();
        // A launch that only brings an existing task forward finishes without a layout or a new
        // activity, even after 6 s.
        GDTSplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).get();
        idle(6000);
        assertTrue(splash.isFinishing());
        assertNull(splash.findViewById(R.id.skip_view));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
