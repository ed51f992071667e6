// Stand-in for the GDT ad SDK: not the real SDK, only what this project calls.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();

    public abstract void onADExposure();

    public abstract void onADClosed();
}
