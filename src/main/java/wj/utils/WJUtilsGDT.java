/*
 * Shows banner and interstitial ads through the com.qq.e ads SDK, on top of the WJUtilsChina base.
 * Handler messages and string queries, both keyed by numeric action codes, call into the show,
 * hide and remove methods, and the queries report banner state, banner size and interstitial
 * readiness. bannerVisible (the caller wants a banner), bannerShown (the SDK has delivered one)
 * and nativeInterShow (a native interstitial covers the screen) together decide whether the banner
 * container is visible. adAppId is read in onActivityCreate and passed to every SDK constructor,
 * so it must be set before startBanner or startInterstitial builds an ad. On a first run with no
 * saved banner size, a hidden top banner is loaded only to measure it and store its size in shared
 * preferences.
 */
package wj.utils;

import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;

import wj.utils.gdt.R;

public class WJUtilsGDT extends WJUtilsChina {
    /**
     * Selects the inflated native interstitial (true) or the SDK popup InterstitialAD (false) in
     * the start, show, cache and readiness paths.
     */
    private boolean mNativeAd = true;

    private static final String CLOSE_TEXT_FORMAT = "（%s）";
    /**
     * Shown when the countdown ends. The close handler compares the view's text with this value,
     * so taps work only after the countdown.
     */
    private static final String CLOSE_TEXT = " 关闭 ";
    private static final int BANNER_HEIGHT_MAX = 100;
    private static final int BANNER_HEIGHT_DEFAULT = 65;
    /**
     * Sentinels matched against fields of the banner param string in transBNADParams.
     * AD_WIDTH_AUTO is compared with the width field and AD_WIDTH_FULLSCREEN with the height
     * field.
     */
    private static final int AD_WIDTH_FULLSCREEN = -1;
    private static final int AD_WIDTH_AUTO = 0;
    private static final int AD_POS_X_LEFT = -1;
    private static final int AD_POS_X_CENTER = -2;
    private static final int AD_POS_Y_TOP = -1;
    private static final int AD_POS_Y_BOTTOM = -2;


    /**
     * 5 * 60 * 1000 = 300,000 ms (5 minutes). The release value, 36 * 60 * 60 * 1000 = 129,600,000
     * ms (36 hours), still fits in int, so the int arithmetic does not overflow.
     */
    public static final long TIMEINTERVAL_DEBUG = 5 * 60 * 1000;
    public static final long TIMEINTERVAL_RELEASE = 36 * 60 * 60 * 1000;
    /**
     * Static, filled by setBuildTime. It stays 0 when the reflective lookup fails, which makes the
     * elapsed time in isTimeCome huge, so the gate passes.
     */
    private static Long buildTime;
    private static long TIMEINTERVAL = TIMEINTERVAL_RELEASE;
    private boolean openTimeCome;

    public void setOpenTimeCome(boolean openTimeCome) {
        this.openTimeCome = openTimeCome;
    }

    @Override
    public void start(WJUtilsInterface i) {
        super.start(i);
        // Must run before any showBanner. isTimeCome unboxes buildTime whenever the gate is
        // active, and a null value would throw there.
        setBuildTime();
    }

    private String adAppId;

    private String adBannerId;
    /**
     * True once a width of at least 10 dip was read from preferences, or once refreshAdSize has
     * saved a measured size.
     */
    private boolean bannerSizeLoaded = false;

    public void startBanner() {
        bannerWidth = WJUtils.readSharedPreferencesInt("bannerWidth", AD_WIDTH_AUTO);
        // The default 0 and any saved width below 10 fall back to the screen width converted to
        // dip. The height keeps its saved value or 65.
        if (bannerWidth < 10) {
            bannerWidth = WJUtils.px2dip(getActivity(), WJUtils.getScreenSize().x);
        } else {
            bannerSizeLoaded = true;
        }
        bannerHeight = WJUtils.readSharedPreferencesInt("bannerHeight", BANNER_HEIGHT_DEFAULT);

        adBannerId = AppInfoUtils.INST.getMetaDataString(getActivity().getApplicationContext(), "GDT_BANNER_ID");

        // With no saved size, a top-centred banner is loaded only to measure it. The flag is set
        // after the call because showBanner clears autoGettingAdSize, and onADExposure then hides
        // the banner once measured.
        if (!bannerSizeLoaded) {
            showBannerTop();
            autoGettingAdSize = true;
        }
    }

    private String adInterstitialId;
    private InterstitialAD interstitialAd;
    private NativeAd nativeInter;
    /**
     * True while the native interstitial is shown. onADReceiv and the reuse path of showBanner
     * keep the banner hidden while it is true.
     */
    private boolean nativeInterShow;

    public void startInterstitial() {
        adInterstitialId = AppInfoUtils.INST.getMetaDataString(getActivity().getApplicationContext(), "GDT_INTERSTITIAL_ID");
        if (mNativeAd) {
            startInterstitialNative();
        } else {
            startInterstitialNomal();
        }
    }

    public void startInterstitialNative() {
        final View nativeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_native_ad,null);
        // The full-screen layout stays hidden until onSuccess, so it does not block touches before
        // an ad is loaded.
        nativeLayout.setVisibility(View.GONE);
        getAbsLayout().addView(nativeLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView imageholder = nativeLayout.findViewById(R.id.splash_holder);
        imageholder.setVisibility(View.GONE);
        final CountDownTextView countDownTextView = nativeLayout.findViewById(R.id.skip_view);
        countDownTextView.setMaxMillsFauther(4000);
        countDownTextView.setCountDownInterval(1000);
        countDownTextView.setShowTextOnStart(CLOSE_TEXT_FORMAT);
        countDownTextView.setShowTextOnTick(CLOSE_TEXT_FORMAT);
        countDownTextView.setShowTextOnFinish(CLOSE_TEXT);
        countDownTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown are ignored. Only the final CLOSE_TEXT state closes
                // the ad and restores the banner.
                if(CLOSE_TEXT.equals(countDownTextView.getText())){
                    closeNativeInter();
                }
            }
        });

        FrameLayout container = nativeLayout.findViewById(R.id.splash_container);
        nativeInter = new NativeAd(container,0,0,adAppId,adInterstitialId, new NativeAd.AdCallBack() {
            @Override
            public void onSuccess() {
                // Making the layout visible and starting the countdown is all onSuccess does.
                // nativeInterShow is not touched here.
                nativeLayout.setVisibility(View.VISIBLE);
                countDownTextView.startCountTimer();
            }

            @Override
            public void onFailed() {
                // A failed load hides the layout and schedules another load one second later, if
                // the device is online.
                nativeLayout.setVisibility(View.GONE);
                cacheITAD();
            }

            @Override
            public void onClosed() {
                nativeLayout.setVisibility(View.GONE);
                updateADShowSucTime(System.currentTimeMillis());
                // A rewarded show fires three native callbacks in a fixed order: 54, then 53 with
                // value 1, then 55. The popup path fires the same sequence.
                if (isRewardedInterstitial) {
                    WJUtils.call_cpp_back(0, "", 54);
                    WJUtils.call_cpp_back(1, "", 53);
                    WJUtils.call_cpp_back(0, "", 55);
                }
                // Reloading right after closing keeps an ad cached for the next showInterstitial.
                cacheITAD();
            }
        });
        nativeInter.creatNativeAd(getActivity());
        nativeInter.loadNativeAdData();
    }

    ////////////////////////////////////////////////////////////////////////////////////nomal interstitial
    private boolean interstitialAdLoaded = false;
    /**
     * Written by showInterstitial before each show and read by both close callbacks to decide on
     * reward callbacks.
     */
    private boolean isRewardedInterstitial = false;

    public void startInterstitialNomal(){
        // The SDK object is built once. Repeat calls only schedule another load through cacheITAD.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAD(getActivity(), adAppId, adInterstitialId);

            interstitialAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(AdError error) {
                    cacheITAD();
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                    updateADShowSucTime(System.currentTimeMillis());

                    if (isRewardedInterstitial) {
                        WJUtils.call_cpp_back(0, "", 54);
                        WJUtils.call_cpp_back(1, "", 53);
                        WJUtils.call_cpp_back(0, "", 55);
                    }

                    cacheITAD();
                }

                @Override
                public void onADReceive() {
                    interstitialAdLoaded = true;
                }
            });
        }
        cacheITAD();
    }

    private void cacheITAD(){
        // Nothing is scheduled while offline. A later readiness query (action 52), a failed load
        // or a close calls this again.
        if(WJUtils.isInternetConnected()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later on the handler. The mode is checked at run time, and
                    // the null checks cover an ad object that was never created.
                    if(mNativeAd){
                        if (nativeInter != null) {
                            nativeInter.loadNativeAdData();
                        }
                    }else{
                        if (interstitialAd != null) {
                            interstitialAd.loadAD();
                        }
                    }
                }
            },1000);
        }
    }

    //////////////////////////////////////////////////////////////////////////

    private boolean isTimeCome(){
        // Returns false, blocking the banner, only when openTimeCome is set, UMENG_CHANNEL is
        // "GDT", LIBII_CHANNEL is "BAIDU" and at most TIMEINTERVAL ms have passed since the build.
        // For example, a build from 10 hours ago gives 36,000,000 <= 129,600,000, so the result is
        // false.
        boolean result = true;
        String uChannel = AppInfoUtils.INST.getMetaDataString(getActivity().getApplicationContext(), "UMENG_CHANNEL");
        String libiiChannel = AppInfoUtils.INST.getMetaDataString(getActivity().getApplicationContext(), "LIBII_CHANNEL");
        boolean isGDT = false;
        if(!TextUtils.isEmpty(uChannel)&&"GDT".equals(uChannel)){
            isGDT = true;
        }
        boolean isBaidu = false;
        if(!TextUtils.isEmpty(libiiChannel)&&"BAIDU".equals(libiiChannel)){
            isBaidu = true;
        }
        if(openTimeCome&&isGDT&&isBaidu){
            long timeDifferent = System.currentTimeMillis()-buildTime;
            if (timeDifferent <= TIMEINTERVAL) {
                result = false;
            }
        }
        return result;
    }

    private void setBuildTime(){
        buildTime = 0L;
        try {
            // Reads the static BUILD_TIME field of the app's BuildConfig class, so field.get takes
            // null. A long field comes back boxed as a Long.
            Class c = Class.forName(getActivity().getPackageName()+".BuildConfig");
            Field field = c.getField("BUILD_TIME");
            field.setAccessible(true);
            buildTime = (Long) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        boolean result = true;
        // Only actions the parent did not consume are handled here. Actions 21 and unknown codes
        // report false. Actions 41 and 42 count as handled without doing anything.
        if (!super.onHandleMessage(msg)) {

            int action = msg.what;
            String param = msg.getData().getString("param");

            switch (action)
            {
                case 12: {
                    showBanner(param);
                    break;
                }
                case 13:
                    hideBanner();
                    break;
                case 35:
                    removeBanner();
                    break;
                case 21:
                    result = false;
                    break;
                case 41:
                case 42:
                    break;
                case 31:
                    showInterstitial(false);
                    break;
                case 51:
                    showInterstitial(true);
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    protected String onHandleRetStringMessage(int actiontype, String param) {
        // A null ret means the action is not handled here, so it falls through to the parent.
        String ret = null;
        switch (actiontype) {
            case 57:
                // Action 57 needs an ad to have arrived and the container to be on screen. Action
                // 36 only checks the requested state, whether or not an ad has loaded.
                ret = bannerShown&&bannerViewContainer!=null&&bannerViewContainer.getVisibility()==View.VISIBLE ? "Y" : "N";
                break;
            case 36:
                ret = bannerViewContainer != null && bannerVisible ? "Y" : "N";
                break;
            case 102:
            {
                int widthPx = WJUtils.dip2px(activityInterface.getActivity(), bannerWidth);
                int heightPx = WJUtils.dip2px(activityInterface.getActivity(), bannerHeight);
                // The size is sent in pixels as "{w,h}". For example, 640 by 100 px gives
                // "{640,100}".
                ret = "{" + widthPx + "," + heightPx + "}";
                break;
            }
            case 52:{
                // A query that finds nothing ready also starts a reload, so a caller can poll
                // until it gets "1".
                if(!interstitialReady()){
                    cacheITAD();
                    ret = "0";
                } else {
                    ret = "1";
                }
                break;
            }
        }
        if (ret == null) {
            ret = super.onHandleRetStringMessage(actiontype, param);
        }
        return ret;
    }

    @Override
    public String getStoreName()
    {
        return "google";
    }

    @Override
    public String getPlatformName() {
        return "googleplay";
    }

    @Override
    protected void onActivityCreate() {
        // Every SDK constructor reads adAppId, so they all depend on this running first.
        adAppId = AppInfoUtils.INST.getMetaDataString(getActivity().getApplicationContext(), "GDT_APP_ID");
    }

    @Override
    protected void onActivityStart() {

    }

    @Override
    protected void onActivityStop() {

    }

    @Override
    protected void onActivityPause() {

    }

    @Override
    protected void onActivityResume() {

    }

    @Override
    protected void requestIap(final String productId) {

    }

    @Override
    public void registerIap()
    {

    }

    @Override
    public void unRegisterIap()
    {

    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    public static String blankToNull(String str) {
        // Only null and the exact empty string map to null. A blank " " is returned unchanged.
        if (str == null || str.equals("")) {
            return null;
        } else {
            return str;
        }
    }

    @Override
    public void extractObbFile() {

    }

    @Override
    public void registerNotification() {

    }

    /////////////////////////////////////////////////////////////////////////////////banner
    private boolean autoGettingAdSize = false;
    /**
     * Both sizes are in dip. They are converted to pixels only for getBannerSizePixels and query
     * 102.
     */
    private int bannerWidth = AD_WIDTH_AUTO;// dip
    private int bannerHeight = BANNER_HEIGHT_DEFAULT;// dips
    private BannerView bannerView = null;
    private RelativeLayout bannerViewContainer = null;
    /**
     * bannerShown means the SDK has delivered at least one ad, and removeBanner does not reset it.
     * bannerVisible means the caller currently wants the banner shown.
     */
    private boolean bannerShown = false;
    private boolean bannerVisible = false;

    public Point getBannerSizePixels()
    {
        return new Point(WJUtils.dip2px(activityInterface.getActivity(), bannerWidth), WJUtils.dip2px(activityInterface.getActivity(), bannerHeight));
    }

    public void showBannerTop(){
        // Param fields are: an ignored leading field, x = -2 (centre), y = -1 (top), width 0
        // (wrap) and height 0 (wrap). The bottom variant differs only in y = -2.
        showBanner(",-2,-1,0,0,0,0,0");
    }

    public void showBannerBottom(){
        showBanner(",-2,-2,0,0,0,0,0");
    }

    private void refreshAdSize(boolean isResetConfig)
    {
        // A measured height of 0 means the view is not laid out yet, so nothing is saved. Passing
        // isResetConfig true, as onADExposure does, overwrites a size that was already saved.
        if (bannerShown && (!bannerSizeLoaded || isResetConfig) && bannerView.getMeasuredHeight() != 0) {
            bannerWidth = WJUtils.px2dip(getActivity(), bannerView.getMeasuredWidth());
            bannerHeight = WJUtils.px2dip(getActivity(), bannerView.getMeasuredHeight());

            WJUtils.writeSharedPreferencesInt("bannerWidth", bannerWidth);
            WJUtils.writeSharedPreferencesInt("bannerHeight", bannerHeight);
            bannerSizeLoaded = true;
        }
    }

    public void showBanner(String param) {
        // Returning here leaves bannerVisible untouched, so a blocked call changes no state.
        if (!isTimeCome()) {
            WJLog.LOGD("time limit...");
            return;
        }
        // A real show request cancels the measure-only run, so the next exposure will not hide
        // this banner.
        autoGettingAdSize = false;
        bannerVisible = true;

        final RelativeLayout.LayoutParams containerParams = transBNADParams(param);
        // The first call builds the container and the BannerView and requests an ad. Later calls
        // only reposition the container and possibly show it.
        if (bannerView == null) {
            bannerViewContainer = new RelativeLayout(getActivity());
            bannerViewContainer.setLayoutParams(containerParams);
            // The container stays hidden until onADReceiv, and even then it appears only if no
            // hideBanner came in between and no native interstitial covers the screen.
            bannerViewContainer.setVisibility(View.GONE);
            getAbsLayout().addView(bannerViewContainer);

            bannerView = new BannerView(getActivity(), ADSize.BANNER, adAppId, adBannerId);
            bannerView.setRefresh(30);
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerViewContainer.addView(bannerView,bannerParams);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    WJLog.LOGD("GDT Banner NO Ad. ErrorCode " + error.getErrorCode());
                    // Retries after 5000 ms. The null check covers removeBanner having cleared
                    // bannerView during the wait.
                    bannerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerView != null) {
                                bannerView.loadAD();
                            }
                        }
                    }, 5000);
                }

                @Override
                public void onADReceiv() {
                    bannerShown = true;
                    // The banner appears only if no hideBanner came in between and no native
                    // interstitial is showing.
                    if (bannerVisible && !nativeInterShow && bannerViewContainer.getVisibility() != View.VISIBLE) {
                        bannerViewContainer.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onADExposure() {
                    refreshAdSize(true);
                    if (autoGettingAdSize) {
                        autoGettingAdSize = false;
                        hideBanner();
                    }
                }
            });
            bannerView.loadAD();
        } else {
            bannerViewContainer.setLayoutParams(containerParams);
            // If no ad has arrived yet, only the layout changes. onADReceiv shows the container
            // later, because bannerVisible is now true.
            if (bannerShown) {
                if (bannerViewContainer.getParent() == null) {
                    activityInterface.getLayout().addView(bannerViewContainer);
                }
                if(!nativeInterShow){
                    bannerViewContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * translate string like ",-1,-2,320,50,0,0,0" to RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams transBNADParams(String param){
        // values[0] is ignored, and fields after index 4 are unused. Fewer than five fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        // For ",-2,-1,0,0,0,0,0" this gives WRAP_CONTENT by WRAP_CONTENT, ALIGN_PARENT_TOP and
        // CENTER_HORIZONTAL.
        final String[] values = param.split(",");
        int x = Integer.parseInt(values[1]),
                y = Integer.parseInt(values[2]),
                paramWidth = Integer.parseInt(values[3]),
                paramHeight = Integer.parseInt(values[4]);

        // Only width 0 wraps, and any other width fills the parent. Only height -1 fills, and any
        // other height wraps.
        final int width = paramWidth == AD_WIDTH_AUTO ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT;
        final int height = paramHeight == AD_WIDTH_FULLSCREEN ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;

        // Any y other than -1 aligns to the bottom. Any x other than -2 aligns to the left.
        final int verticalRule = y == AD_POS_Y_TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        final int horizontalRule = x == AD_POS_X_CENTER ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_LEFT;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(verticalRule);
        params.addRule(horizontalRule);

        return params;
    }

    public void hideBanner() {
        if (bannerViewContainer != null) {
            WJLog.LOGD("GDT hide banner");
            // Clearing bannerVisible stops a later onADReceiv or closeNativeInter from showing the
            // banner again.
            bannerVisible = false;
            bannerViewContainer.setVisibility(View.GONE);
        }
    }

    public void removeBanner() {
        if (bannerViewContainer != null){
            WJLog.LOGD("GDT remove banner");
            hideBanner();
            getAbsLayout().removeView(bannerViewContainer);
            // Dropping both references makes the next showBanner build a new container and
            // BannerView and request a fresh ad.
            bannerViewContainer = null;
            bannerView = null;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////interstitial

    public void showInterstitial(boolean isRewarded){
        // Stored before the show so the close callbacks know whether to send reward callbacks.
        isRewardedInterstitial = isRewarded;
        if(mNativeAd){
            showInterstitialNative();
        } else {
            showInterstitialNomal();
        }
    }

    public void showInterstitialNomal(){
        if (interstitialAd != null) {
            if (interstitialAdLoaded) {
                interstitialAd.showAsPopupWindow();
                interstitialAdLoaded = false;
            } else {
                // When nothing is loaded, a load is requested and nothing is shown on this call.
                interstitialAd.loadAD();
            }
        }
    }

    public void showInterstitialNative(){
        if (nativeInter != null) {
            // A failed show triggers a new load. A successful one hides the banner so it does not
            // overlap the ad, keeping bannerVisible for closeNativeInter.
            nativeInterShow = nativeInter.showNativeAd();
            // A failed show triggers a new load. A successful one hides the banner so it does not
            // overlap the ad, keeping bannerVisible for closeNativeInter.
            if(!nativeInterShow){
                nativeInter.loadNativeAdData();
            }else if(bannerViewContainer!=null){
                bannerViewContainer.setVisibility(View.GONE);
            }
        }
    }

    private void closeNativeInter(){
        if (nativeInter != null) {
            nativeInter.hideNativeAd();
        }
        // The banner is restored only if the caller still wants it. A hideBanner during the ad
        // keeps it hidden.
        if(bannerViewContainer!=null && bannerVisible){
            bannerViewContainer.setVisibility(View.VISIBLE);
        }
        nativeInterShow = false;
    }

    public boolean interstitialReady() {
        if(mNativeAd){
            // In native mode this dereferences nativeInter without a check, so startInterstitial
            // must have run first.
            return nativeInter.isCached();
        }else{
            return interstitialAd != null && interstitialAdLoaded;
        }
    }
}
