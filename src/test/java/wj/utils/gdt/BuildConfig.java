package wj.utils.gdt;

/** The app's build, as the time-limit rule reads it: built just now. */
public final class BuildConfig {
    public static final long BUILD_TIME = System.currentTimeMillis();
}
