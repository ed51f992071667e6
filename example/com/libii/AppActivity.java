// The host's part: a stand-in for the game's main activity, which GDTSplashActivity starts by name.
package com.libii;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import wj.utils.WJUtilsGDT;
import wj.utils.WJUtilsInterface;

/**
 * Gives the platform this activity and the root layout it shows, through WJUtilsInterface, so ad
 * views added to getLayout appear on screen.
 */
public class AppActivity extends Activity implements WJUtilsInterface {
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        setContentView(layout);
        WJUtilsGDT platform = new WJUtilsGDT();
        // start makes this platform WJUtils.platform, which every later engine action reaches.
        platform.start(this);
        platform.startBanner();
        platform.startInterstitial();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RelativeLayout getLayout() {
        return layout;
    }
}
