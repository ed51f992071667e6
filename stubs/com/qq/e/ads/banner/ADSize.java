// Stand-in for the GDT ad SDK: not the real SDK, only what this project calls.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
