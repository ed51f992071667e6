// Stand-in for the GDT ad SDK: not the real SDK. The placeholder splash fills the container, ticks
// each second of 5 s and is then dismissed; a click on the skip view dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;
    private long millisLeft = 5000;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (millisLeft <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(millisLeft);
            millisLeft -= 1000;
            StandIn.MAIN.postDelayed(this, 1000);
        }
    };

    /**
     * fetchDelay is ignored here, though the SDK uses it as the longest wait for the ad, and
     * onADClicked never fires, though the SDK reports taps on the ad.
     */
    public SplashAD(final Activity activity, final ViewGroup container, final View skipView, final String appId, final String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                AdError error = StandIn.check(appId, posId);
                if (error != null) {
                    SplashAD.this.listener.onNoAD(error);
                    return;
                }
                container.addView(StandIn.adView(activity, Color.rgb(200, 90, 0)));
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick.run();
            }
        });
    }

    private void dismiss() {
        StandIn.MAIN.removeCallbacks(tick);
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
