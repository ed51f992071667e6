// Stand-in for the GDT ad SDK: not the real SDK. A load puts a placeholder banner in, full width
// and 50dp high, and the first layout with a height counts as its exposure.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;
    private boolean exposed = true;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                AdError error = StandIn.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                addView(StandIn.adView(getContext(), Color.rgb(0, 120, 60)),
                        new LayoutParams(getResources().getDisplayMetrics().widthPixels, Math.round(50 * getResources().getDisplayMetrics().density)));
                exposed = false;
                listener.onADReceiv();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!exposed && getHeight() > 0) {
            exposed = true;
            StandIn.later(new Runnable() {
                @Override
                public void run() {
                    listener.onADExposure();
                }
            });
        }
    }
}
