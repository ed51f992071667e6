// The start: runs the program under Robolectric as a phone would, from the launcher through the
// splash ad into the game, then plays the engine's actions and prints what comes back.
package com.libii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import wj.utils.GDTSplashActivity;
import wj.utils.WJUtils;
import wj.utils.gdt.R;

/**
 * Robolectric simulates the framework, the package manager and the main looper, so the whole
 * launch runs on the JVM; the output is printed for reading and nothing is asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("GDT_APP_ID", "demo-app");
        metaData.putString("GDT_SPLASH_ID", "demo-splash");
        metaData.putString("GDT_BANNER_ID", "demo-banner");
        metaData.putString("GDT_INTERSTITIAL_ID", "demo-interstitial");
        // The ids go into the app's meta-data in Robolectric's package manager, where a lookup
        // with GET_META_DATA, as in AppInfoUtils, finds them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher starts " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException unless the manifest's launcher extends
        // GDTSplashActivity; setup then takes it through create, start and resume.
        GDTSplashActivity splash = (GDTSplashActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(GDTSplashActivity.class), launch).setup().get();
        // The main looper runs posted work and timers only when idle moves its clock, so every
        // wait here is explicit.
        idle(0);
        print("splash screen", splash.getWindow().getDecorView());
        TextView skip = splash.findViewById(R.id.skip_view);
        // One second per pass, printing the countdown label, until the splash finishes itself.
        while (!splash.isFinishing()) {
            System.out.println("skip_view: " + skip.getText());
            idle(1000);
        }
        // The intent the splash started is reused to build the game activity, as the system would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished; started " + next.getComponent().getClassName());

        // Building AppActivity starts a new platform that replaces WJUtils.platform; the idle then
        // gives its first ad loads a second of clock.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        idle(1000);
        print("game screen", game.getLayout());
        // The first field is empty; the banner tests expect -2,-2 to put the banner at the bottom,
        // centred.
        action(12, ",-2,-2,0,0");
        print("after 12 (bottom banner)", game.getLayout());
        // ask calls the platform at once, while action posts to its handler and then idles.
        ask(57);
        ask(36);
        ask(102);
        ask(52);
        action(31, "");
        print("after 31 (interstitial)", game.getLayout());
        TextView close = game.findViewById(R.id.skip_view);
        // The interstitial's close label appears only after its countdown, so this polls once a
        // second.
        while (!" 关闭 ".equals(close.getText())) {
            System.out.println("close label: " + close.getText());
            idle(1000);
        }
        System.out.println("close label: " + close.getText() + " -> click");
        close.performClick();
        idle(0);
        print("after the close click", game.getLayout());
        ask(57);
        idle(1000);
        ask(52);
        action(13, "");
        ask(57);
        action(35, "");
        ask(36);
        print("after 13 and 35", game.getLayout());
    }

    /**
     * Advances the paused main looper by millis and runs every handler message and timer due by
     * then; 0 runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void action(int action, String param) {
        System.out.println("action " + action + " \"" + param + "\"");
        WJUtils.sendMessage(action, param);
        idle(0);
    }

    private static void ask(int action) {
        System.out.println("action " + action + " answers " + WJUtils.sendRetStringMessage(action, ""));
    }

    /** Prints the views that are shown, with their ids, sizes and texts. */
    private static void print(String title, View root) {
        System.out.println("-- " + title);
        print(root, "  ");
    }

    /**
     * Hidden views are skipped with their children; only positive ids are named, since View.NO_ID
     * is -1 and getResourceEntryName throws for an id with no resource.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + " at " + view.getLeft() + "," + view.getTop() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
