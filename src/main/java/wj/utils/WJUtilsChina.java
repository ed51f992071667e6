/*
 * Base for one ad platform: start records the WJUtilsInterface, makes this the static
 * WJUtils.platform and calls the subclass's onActivityCreate, in that order. Posted actions reach
 * onHandleMessage through the handler, answered ones reach onHandleRetStringMessage directly, and
 * the base versions handle nothing and answer null.
 */
package wj.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * Base of a platform: it keeps the game's activity, and its handler takes the engine's numbered
 * actions that WJUtils.sendMessage sends and hands them to onHandleMessage.
 */
public abstract class WJUtilsChina {
    protected WJUtilsInterface activityInterface;
    /**
     * Set through updateADShowSucTime; the interstitial tests expect it set when an ad closes.
     */
    protected long adShowSucTime;

    /**
     * Built with the object and bound to the main looper, so actions run on the UI thread in send
     * order, whichever thread sent them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return onHandleMessage(msg);
        }
    });

    public void start(WJUtilsInterface i) {
        activityInterface = i;
        WJUtils.platform = this;
        onActivityCreate();
    }

    public Activity getActivity() {
        return activityInterface.getActivity();
    }

    protected RelativeLayout getAbsLayout() {
        return activityInterface.getLayout();
    }

    protected void updateADShowSucTime(long time) {
        adShowSucTime = time;
    }

    protected boolean onHandleMessage(Message msg) {
        // Returning false tells the handler the message was not handled here.
        return false;
    }

    protected String onHandleRetStringMessage(int actiontype, String param) {
        return null;
    }

    public abstract String getStoreName();

    public abstract String getPlatformName();

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();

    protected abstract void requestIap(String productId);

    public abstract void registerIap();

    public abstract void unRegisterIap();

    protected abstract String getPlatformMoreGameUrl();

    public abstract void extractObbFile();

    public abstract void registerNotification();
}
