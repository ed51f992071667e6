/*
 * Shows a Tencent GDT splash ad before launching the main activity com.libii.AppActivity by name.
 * Ad IDs come from manifest meta-data, and a 5-second fallback moves on if no ad has shown by
 * then. Either the SDK's SplashAD or the NativeAd wrapper with a CountDownTextView loads the ad,
 * depending on mNativeAd. Every exit goes through next(), whose canJump flag works with onPause
 * and onResume so the switch waits until the activity is in the foreground. toNextAct finishes
 * this activity, so later exit calls do nothing.
 */
package wj.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;

import wj.utils.gdt.R;

public class GDTSplashActivity extends Activity implements SplashADListener {


        private ViewGroup container;
        private TextView skipView;
        private ImageView splashHolder;
        private static final String SKIP_TEXT = "点击跳过";
        /**
         * Set when an ad appears (onADPresent or the native render success); the 5-second fallback
         * checks it.
         */
        private boolean isSuccess;
        /**
         * Gate for leaving: next() only jumps when this is already true, otherwise it just sets
         * it, so two events are needed (resume plus dismiss, or dismiss plus a later resume).
         */
        public boolean canJump = false;


    private static final String SKIP_TEXT_FORMAT = "点击跳过（%s）";
    private CountDownTextView countDownTextView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a relaunch only brings the existing task to the front, the splash closes at once
        // instead of showing an ad again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=  0) {
            finish();
        } else {
            // Only for the native path: when BuildConfig asks for landscape but the device is in
            // portrait, it requests landscape before the layout is inflated.
            if(mNativeAd && "landscape".equals(getScreenOrientationParam()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.activity_splash);

            container = this.findViewById(R.id.splash_container);
            skipView = findViewById(R.id.skip_view);
            countDownTextView = (CountDownTextView) skipView;
            splashHolder = findViewById(R.id.splash_holder);
            // A missing key comes back as the text "null" through String.valueOf, so it passes the
            // empty check below.
            String adAppId = getMetaData("GDT_APP_ID");
            String adSplashId = getMetaData("GDT_SPLASH_ID");
            // An empty ID or one equal to the asterisk value skips the ad and goes straight to the
            // next activity.
            if (!TextUtils.isEmpty(adSplashId) && !"****".equals(adSplashId)) {
                fetchSplashAD(adAppId , adSplashId);
                // Fallback: if nothing has been presented after 5000 ms, next() is called so the
                // user is not stuck on the placeholder image.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSuccess) {
                            next();
                        }
                    }
                }, 5000);
            } else {
                toNextAct();
            }
        }
    }


    /**
     * 将下一页（这里是AppActivity）启动
     */
    private void toNextAct() {
        try {
            // Guards against starting AppActivity twice when timeout, dismiss and resume all call
            // in, because finish() makes isFinishing true after the first launch.
            if(!this.isFinishing()){
                Class cls = Class.forName("com.libii.AppActivity");
                Intent intent = new Intent(this, cls);
                startActivity(intent);
                this.finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            WJLog.LOGE("ERROR: do not find AppActivity.class.");
        }
    }

    /**
     * 拉取开屏广告
     *
     * @param adAppId     应用ID
     * @param adSplashId 开屏广告位ID
     */
    private void fetchSplashAD(String adAppId, String adSplashId) {
        if(mNativeAd){
            fetchSplashNative(adAppId,adSplashId);
        }else {
            fetchSplashNomal(adAppId,adSplashId);
        }
    }

    private void fetchSplashNomal(String adAppId, String adSplashId){
        // The SDK fills container, drives skipView and reports back through this activity's
        // SplashADListener methods; 3000 is its last argument, in milliseconds.
        new SplashAD(this, container, skipView, adAppId, adSplashId, this, 3000);
    }

    private void fetchSplashNative(String adAppId, String adSplashId){
        countDownTextView.setShowTextOnStart(SKIP_TEXT_FORMAT);
        countDownTextView.setShowTextOnTick(SKIP_TEXT_FORMAT);
        countDownTextView.setShowTextOnFinish(SKIP_TEXT);
        // Counts down from 6000 ms in 1000 ms steps, and when it finishes next() is called, the
        // same exit used on dismissal.
        countDownTextView.setMaxMillsFauther(6000);
        countDownTextView.setCountDownInterval(1000);

        countDownTextView.setCountDownListener(new CountDownTextView.CountDownListener() {
            @Override
            public void onFinish() {
                next();
            }
        });


        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the skip text ends the countdown early through finishCountTimer.
                countDownTextView.finishCountTimer();
            }
        });

        nativeAd = new NativeAd(container, 0, 0, adAppId, adSplashId, new NativeAd.AdCallBack() {
            @Override
            public void onSuccess() {
                GDTSplashActivity.this.isSuccess = true;
                splashHolder.setVisibility(View.INVISIBLE);
                // The countdown starts only after the native ad has rendered, so the skip timer
                // never runs over the placeholder.
                countDownTextView.startCountTimer();
            }

            @Override
            public void onFailed() {
                next();
            }

            @Override
            public void onClosed() {
                next();
            }
        });

        nativeAd.creatNativeAd(this);
        nativeAd.loadNativeAdDataAndShow();
    }

    @Override
    public void onADPresent() {
        isSuccess = true;
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds the remaining time to whole seconds, e.g. 2600 ms becomes 2.6, which rounds to 3
        // in the skip label.
        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad it calls toNextAct directly and does not wait on canJump.
        WJLog.LOGD("GDT Splash No Ads. " + adError.getErrorCode() + "->" + adError.getErrorMsg());
        toNextAct();
    }


    public void log(String msg){

    }


        /**
         * 跳转到主页面
         */
        private void next() {
            WJLog.LOGD("next.........");
            // For example, onResume sets canJump true, then onADDismissed calls next() and the
            // jump happens; if the ad was dismissed while paused, next() only sets the flag and
            // onResume performs the jump.
            if (canJump) {
		toNextAct();
            } else {
                canJump = true;
            }
        }    

	@Override
        protected void onPause() {
        	super.onPause();
        	// While in the background, a dismissal must not start the next activity, so the gate
        	// is closed.
        	canJump = false;

    	}

        @Override
        protected void onResume() {
            super.onResume();
            // A next() that arrived while paused left canJump true; calling it again here
            // completes the pending jump.
            if (canJump) {
                next();
            }
            canJump = true;
        }

    @Override
    protected void onDestroy() {
        // Releases the native ad view and drops its references.
        if(nativeAd != null){
            nativeAd.destoryAd();
        }
        super.onDestroy();
    }

    private NativeAd nativeAd;
    private boolean mNativeAd = false;
    public String getScreenOrientationParam(){
        try {

            // Reads the static APP_SCREEN_ORIENTATION field of the app's BuildConfig by
            // reflection.
            String className = getPackageName()+".BuildConfig";
            Class cls = Class.forName(className);
            Field field = cls.getField("APP_SCREEN_ORIENTATION");
            field.setAccessible(true);
            return (String)field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure yields "", which never equals "landscape".
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the user cannot leave during the splash, and other keys go
        // to the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) ?  
    true : super.onKeyDown(keyCode,event);
}


    public String getMetaData(String name){
        ApplicationInfo appinfo = null;
        try {
            PackageManager pm = this.getPackageManager();
            appinfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            // An unknown package gives "", while a missing meta-data bundle gives null.
            return "";
        }
        return appinfo != null && appinfo.metaData != null ? String.valueOf(appinfo.metaData.get(name)) : null;
    }
}
