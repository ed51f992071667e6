// Stand-in for the GDT ad SDK: not the real SDK. One placeholder native ad; render() reports
// success later.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(StandIn.adView(context, Color.rgb(110, 50, 160)),
                new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(250 * getResources().getDisplayMetrics().density)));
    }

    /**
     * Rendering always succeeds here, and exposure or click callbacks never fire, unlike the SDK.
     */
    public void render() {
        StandIn.later(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
