// Stand-in for the GDT ad SDK: not the real SDK, only what this project calls.
package com.qq.e.ads.nativ;

import android.view.ViewGroup;

/**
 * Sizes are ignored here, unlike the SDK.
 */
public class ADSize {
    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** Each side in dp, or FULL_WIDTH / AUTO_HEIGHT; the placeholder ad has one size. */
    public ADSize(int width, int height) {
    }
}
