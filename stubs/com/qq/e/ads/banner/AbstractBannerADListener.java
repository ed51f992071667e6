// Stand-in for the GDT ad SDK: not the real SDK, only what this project calls.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public abstract void onADExposure();
}
