/*
 * Shared test setup: meta-data must be set before any splash or game activity is built, startGame
 * builds AppActivity and runs its due work, action posts and ask answers as the engine would, and
 * idle drives the paused main looper.
 */
package wj.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.libii.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the tests share: the app's meta-data, the game's start and the clock. */
class Host {
    /** Sets the app's meta-data: the four GDT ids, then the given key and value pairs over them. */
    static void metaData(String... keysAndValues) {
        Bundle metaData = new Bundle();
        metaData.putString("GDT_APP_ID", "app");
        metaData.putString("GDT_SPLASH_ID", "splash");
        metaData.putString("GDT_BANNER_ID", "banner");
        metaData.putString("GDT_INTERSTITIAL_ID", "interstitial");
        // Read as pairs, so an odd count throws ArrayIndexOutOfBoundsException; pairs overwrite
        // the defaults, e.g. GDT_BANNER_ID with "" blanks the banner id.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            metaData.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    static AppActivity startGame() {
        // A fresh AppActivity starts a fresh platform, which replaces WJUtils.platform.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(0);
        return game;
    }

    static WJUtilsGDT platform() {
        // Valid only while the last started platform is the WJUtilsGDT that AppActivity starts.
        return (WJUtilsGDT) WJUtils.platform;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void action(int action, String param) {
        WJUtils.sendMessage(action, param);
        idle(0);
    }

    static String ask(int action) {
        return WJUtils.sendRetStringMessage(action, "");
    }
}
