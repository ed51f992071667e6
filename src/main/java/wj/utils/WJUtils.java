/*
 * Static entry points for the engine, all working through the one platform in the platform field:
 * sendMessage queues an action for its handler, sendRetStringMessage asks it directly, and the
 * other helpers use its activity. Each throws NullPointerException until WJUtilsChina.start has
 * set that field.
 */
package wj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

/**
 * Static bridge between the game engine and the platform that WJUtilsChina.start made current,
 * with helpers on that platform's activity.
 */
public class WJUtils {
    /**
     * Set only by WJUtilsChina.start; the platform started last is the one used.
     */
    static WJUtilsChina platform;

    /** The engine's own callback; the engine is the host and brings it. */
    public static native void call_cpp_back(int result, String param, int actiontype);

    /** The engine's way in: the platform's handler gets the action as msg.what and param as "param". */
    public static void sendMessage(int actiontype, String param) {
        Message msg = platform.handler.obtainMessage(actiontype);
        Bundle data = new Bundle();
        data.putString("param", param);
        msg.setData(data);
        // Returns before the action runs on the main looper, so its effects appear only after that
        // looper processes the message.
        platform.handler.sendMessage(msg);
    }

    public static String sendRetStringMessage(int actiontype, String param) {
        return platform.onHandleRetStringMessage(actiontype, param);
    }

    private static SharedPreferences preferences() {
        // Activity.getPreferences keys the file by the activity's class, so values persist across
        // new instances of the same activity.
        return platform.getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    public static int readSharedPreferencesInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int dip2px(Context context, int dip) {
        // Rounded to nearest: at density 1.5, 33 dip is 49.5 and becomes 50 px.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenSize() {
        Point size = new Point();
        platform.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) platform.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
