/*
 * Checks the banner through engine actions: startGame measures it once and saves the size in
 * preferences, 12 shows it in a container placed by its parameter, 13 hides it and 35 removes that
 * container. The state is read back through ask: 57 and 36 answer Y or N, and 102 gives the saved
 * size as {w,h}.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static wj.utils.Host.action;
import static wj.utils.Host.ask;
import static wj.utils.Host.idle;

import android.view.View;
import android.widget.RelativeLayout;

import com.libii.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WJUtilsGDTBannerTest {

    /** The banner's container: the game layout's child that is not the native interstitial. */
    private static View banner(AppActivity game) {
        RelativeLayout layout = game.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Checking for skip_view tells the banner's container apart from the native
            // interstitial's overlay, which shares the layout.
            if (layout.getChildAt(i).findViewById(wj.utils.gdt.R.id.skip_view) == null) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerIsMeasuredThenShownHiddenAndRemovedByActions() {
        Host.metaData();
        AppActivity game = Host.startGame();
        // 320 by 50 matches Robolectric's default screen, 320 dp wide at density 1, with the 50 dp
        // placeholder.
        assertEquals(320, WJUtils.readSharedPreferencesInt("bannerWidth", 0));
        assertEquals(50, WJUtils.readSharedPreferencesInt("bannerHeight", 0));
        assertEquals("N", ask(57));

        action(12, ",-2,-2,0,0");
        View banner = banner(game);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals("Y", ask(57));
        assertEquals("Y", ask(36));
        assertEquals("{320,50}", ask(102));

        action(13, "");
        assertEquals("N", ask(57));
        // 13 only hides the banner; 35 removes its container, and the next 12 builds a different
        // one.
        action(35, "");
        assertEquals(null, banner(game));
        assertEquals("N", ask(36));

        action(12, ",-2,-2,0,0");
        assertNotSame(banner, banner(game));
        assertEquals("Y", ask(57));
    }

    @Test
    public void savedSizeSkipsTheMeasuring() {
        Host.metaData();
        // The second start reads the size the first saved in the same activity's preferences, so
        // it adds no banner to measure.
        Host.startGame();
        AppActivity game = Host.startGame();
        assertEquals(null, banner(game));
        assertEquals("{320,50}", ask(102));
    }

    @Test
    public void bannerParamPlacesIt() {
        Host.metaData();
        AppActivity game = Host.startGame();
        // The -1,-1 pair gives top-left rules, while the container stays full width and wraps its
        // height whatever size is given.
        action(12, ",-1,-1,320,50");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner(game).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.height);
    }

    @Test
    public void timeLimitAfterBuildKeepsBannerAway() {
        // The test BuildConfig's BUILD_TIME is the class-load time, so with these channels and the
        // open-time flag set, 12 is expected to show nothing.
        Host.metaData("UMENG_CHANNEL", "GDT", "LIBII_CHANNEL", "BAIDU");
        Host.startGame();
        Host.platform().setOpenTimeCome(true);
        action(12, ",-2,-2,0,0");
        assertEquals("N", ask(57));
        assertEquals("N", ask(36));
    }

    @Test
    public void noAdRetriesFiveSecondsLater() {
        Host.metaData("GDT_BANNER_ID", "");
        Host.startGame();
        assertEquals(1, noAdCount());
        // A retry comes exactly 5 s after a failure: none at 4.9 s, one at 5.0 s, and none at all
        // once 35 has run.
        idle(4900);
        assertEquals(1, noAdCount());
        idle(100);
        assertEquals(2, noAdCount());
        action(35, "");
        idle(5000);
        assertEquals(2, noAdCount());
    }

    /**
     * ShadowLog keeps every line logged under WJLog's tag during the test.
     */
    private static int noAdCount() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJUtils")) {
            if (item.msg.startsWith("GDT Banner NO Ad")) {
                count++;
            }
        }
        return count;
    }
}
