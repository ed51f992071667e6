/*
 * Exercises the native interstitial that action 31 shows over the game, and the popup one: ask(52)
 * tells whether an ad is cached, the skip view counts down before it closes, and the banner's
 * state is checked after each close. A shadow replaces the engine's native callback so the
 * rewarded flow's calls are recorded, and the ConnectivityManager shadow drops the network to stop
 * the reload after a close.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wj.utils.Host.action;
import static wj.utils.Host.ask;
import static wj.utils.Host.idle;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.libii.AppActivity;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wj.utils.gdt.R;

@RunWith(RobolectricTestRunner.class)
public class WJUtilsGDTInterstitialTest {

    /** The native interstitial's layout, which covers the game. */
    private static View overlay(AppActivity game) {
        // Throws NullPointerException until a native interstitial has been added, since
        // findViewById then gives null.
        return (View) game.findViewById(R.id.skip_view).getParent();
    }

    @Test
    public void nativeInterstitialCountsDownToItsCloseThenReloads() {
        Host.metaData();
        AppActivity game = Host.startGame();
        action(12, ",-2,-2,0,0");
        assertEquals("1", ask(52));

        action(31, "");
        TextView close = game.findViewById(R.id.skip_view);
        assertEquals(View.VISIBLE, overlay(game).getVisibility());
        assertTrue(((ViewGroup) game.findViewById(R.id.splash_container)).getChildAt(0) instanceof NativeExpressADView);
        assertEquals("N", ask(57));
        // Clicks during the countdown are ignored: labels taken a second apart run from 4 down to
        // 1, then the close label.
        StringBuilder labels = new StringBuilder(close.getText());
        for (int i = 0; i < 4; i++) {
            close.performClick();
            assertEquals(View.VISIBLE, overlay(game).getVisibility());
            idle(1000);
            labels.append(close.getText());
        }
        assertEquals("（4）（3）（2）（1） 关闭 ", labels.toString());

        close.performClick();
        assertEquals(View.GONE, overlay(game).getVisibility());
        assertEquals("Y", ask(57));
        assertEquals("Y", ask(36));
        assertTrue(Host.platform().adShowSucTime > 0);
        // With the network up, the closed ad is replaced within a second.
        idle(1000);
        assertEquals("1", ask(52));

        // 13 during the show keeps the banner hidden after this close, unlike the first round.
        action(13, "");
        action(31, "");
        idle(4000);
        close.performClick();
        assertEquals("N", ask(57));
    }

    /** The engine's callback, which the engine's native library gives a real game. */
    @Implements(WJUtils.class)
    public static class ShadowEngine {
        /**
         * Only the action argument is kept, in call order.
         */
        static final List<Integer> calls = new ArrayList<>();

        @Implementation
        protected static void call_cpp_back(int value, String param, int action) {
            calls.add(action);
        }
    }

    @Test
    @Config(shadows = ShadowEngine.class)
    public void rewardedNativeInterstitialRewardsOnCloseAndKeepsTheBannerUnderIt() {
        Host.metaData();
        AppActivity game = Host.startGame();
        action(35, "");
        // 12 is only queued, so it runs in the same idle as 51, after 35 has removed the banner.
        WJUtils.sendMessage(12, ",-2,-2,0,0");
        action(51, "");
        idle(1000);
        assertEquals("N", ask(57));
        idle(3000);
        // Nothing reaches the engine before the close, even 4 s in.
        assertTrue(ShadowEngine.calls.isEmpty());
        game.findViewById(R.id.skip_view).performClick();
        assertEquals(Arrays.asList(54, 53, 55), ShadowEngine.calls);
        assertEquals("Y", ask(57));
    }

    /** Shows the cached interstitial and closes it while offline, so no reload is scheduled. */
    private static void showAndCloseOffline(AppActivity game, ConnectivityManager connectivity) {
        action(31, "");
        idle(4000);
        // The active network is kept so it can be restored once the close has found none.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.findViewById(R.id.skip_view).performClick();
        idle(2000);
        assertEquals("0", ask(52));
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }

    @Test
    public void nothingCachedAnswersZeroAndShowsNothingButLoads() {
        Host.metaData();
        AppActivity game = Host.startGame();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);

        showAndCloseOffline(game, connectivity);
        // With nothing cached, 31 shows nothing and starts a load that finishes within the
        // action's idle.
        action(31, "");
        assertEquals(View.GONE, overlay(game).getVisibility());
        assertEquals("1", ask(52));

        showAndCloseOffline(game, connectivity);
        assertEquals("0", ask(52));
        idle(1000);
        assertEquals("1", ask(52));
    }

    @Test
    public void normalInterstitialLoadsOnFirstShowThenPopsUpAndRecordsItsClose() {
        Host.metaData();
        Host.startGame();
        WJUtilsGDT platform = Host.platform();
        platform.startInterstitialNomal();
        idle(2000);
        // With nothing loaded yet, the first show is expected to start a load instead of popping
        // up.
        platform.showInterstitialNomal();
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        platform.showInterstitialNomal();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Taken before dismiss, so the check passes only if adShowSucTime is set by the dismissal,
        // not by the show.
        long closedAt = System.currentTimeMillis();
        dialog.dismiss();
        idle(0);
        assertTrue(platform.adShowSucTime >= closedAt);
    }
}
