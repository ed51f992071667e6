// Stand-in for the GDT ad SDK: not the real SDK, the shared part of its placeholder ads.
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class StandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Every answer comes later on the main looper, never inside the call. */
    public static void later(Runnable answer) {
        MAIN.post(answer);
    }

    /** The error a request gets when its app id or position id is empty, else null. */
    public static AdError check(String appId, String posId) {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) ? new AdError(4001, "app id or position id is empty") : null;
    }

    /** The placeholder ad: a solid colour with the word "AD". */
    public static TextView adView(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }
}
