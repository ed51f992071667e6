// Stand-in for the GDT ad SDK: not the real SDK. The placeholder ad pops up in a dialog, and the
// dialog's dismissal closes it.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * No ad is fetched in this stub, unlike the real SDK: loadAD fails only on an empty app or
 * position id, and answers later on the main looper.
 */
public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                AdError error = StandIn.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void showAsPopupWindow() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(StandIn.adView(activity, Color.rgb(150, 40, 40)));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
    }
}
