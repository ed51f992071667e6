/*
 * Wraps the GDT NativeExpressAD to load one express ad into a given container and report results
 * through AdCallBack. The caller constructs it, calls creatNativeAd with an Activity, then
 * loadNativeAdData or loadNativeAdDataAndShow. The SDK's onADLoaded keeps the first view and, with
 * autoShow, attaches and renders it. Render results map to onSuccess or onFailed, and a close
 * (from the SDK or hideNativeAd) empties the container and reports onClosed. destoryAd releases
 * the view and clears the references, after which loading and showing do nothing.
 */
package wj.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

   public class NativeAd implements NativeExpressAD.NativeExpressADListener {

       private ViewGroup viewContainer;
       private int nativeWidth;
       private int nativeHight;
       private String nativeAppId;
       private String nativePosId;
       protected AdCallBack adCallBack;

       private NativeExpressAD nativeExpressAD;
       private NativeExpressADView nativeExpressADView;

       private boolean autoShow;

       /**
        * Number of ads requested per load; only the first returned view is used.
        */
       private static final int COUNT = 1;

       private static final String TAG = NativeAd.class.getSimpleName();


       public NativeAd(ViewGroup viewContainer, int nativeWidth, int nativeHight, String nativeAppId, String nativePosId, AdCallBack adCallBack){
           this.viewContainer = viewContainer;
           this.nativeWidth = nativeWidth;
           this.nativeHight = nativeHight;
           this.nativeAppId = nativeAppId;
           this.nativePosId = nativePosId;
           this.adCallBack = adCallBack;
       }

       public void setViewContainer(ViewGroup viewContainer){
           this.viewContainer = viewContainer;
       }

       public void setNativeWidth(int nativeWidth){
           this.nativeWidth = nativeWidth;
       }

       public void setNativeHight(int nativeHight){
           this.nativeHight = nativeHight;
       }

       public void setNativeAppId(String nativeAppId){
           this.nativeAppId = nativeAppId;
       }

       public void setNativePosId(String nativePosId){
           this.nativePosId = nativePosId;
       }

       /**
        *  注意1:请对应activity传this指针
        */
       public void creatNativeAd(Activity activity){
           // A width or height of 0 means the SDK's full width or automatic height, e.g. (0, 0)
           // asks for a full-width, auto-height ad.
           ADSize adSize = new ADSize(nativeWidth==0?ADSize.FULL_WIDTH:nativeWidth, nativeHight==0?ADSize.AUTO_HEIGHT:nativeHight);
           nativeExpressAD = new NativeExpressAD(activity, adSize, nativeAppId, nativePosId, this);
       }

       /**
        *  注意1:先调creatNativeAd()
        */
       public void loadNativeAdData(){
           // Does nothing until creatNativeAd has run, or after destoryAd cleared the SDK object.
           if(nativeExpressAD != null){
               nativeExpressAD.loadAD(COUNT);
           }
       }

       /**
        *  注意1:载好之后自动显示
        */
       public void loadNativeAdDataAndShow(){
           // Makes onADLoaded attach and render the ad as soon as it arrives.
           autoShow = true;
           loadNativeAdData();
       }

       /**
        *  注意1:先调loadNativeAdData()
        */
       public boolean showNativeAd(){
           boolean flag = false;
           if(viewContainer != null){
               // Shows the container and replaces any earlier children, so only one ad view is
               // present.
               if (viewContainer.getVisibility() != View.VISIBLE) {
                   viewContainer.setVisibility(View.VISIBLE);
               }
               if(viewContainer.getChildCount() > 0) {
                   viewContainer.removeAllViews();
               }
               if(nativeExpressADView != null){
                   viewContainer.addView(nativeExpressADView);
                   // Returns true once rendering has been requested; whether it worked arrives
                   // later through onRenderSuccess or onRenderFail.
                   nativeExpressADView.render();
                   flag = true;
               }
           }
           return flag;
       }

       public void hideNativeAd(){
           // Reuses the close callback with a null view, so hiding clears the container, forgets
           // the view and also fires onClosed.
           onADClosed(null);
       }

       public boolean isCached(){
           // True from a load until a close or destroy clears the view.
           return nativeExpressADView != null;
       }

       public void destoryAd(){
           // Clears the container and SDK references and destroys any loaded view.
           if(viewContainer != null){
               viewContainer = null;
           }
           if (nativeExpressADView != null) {
               nativeExpressADView.destroy();
               nativeExpressADView = null;
           }
           if(nativeExpressAD != null){
               nativeExpressAD = null;
           }
       }




       /**
        * 没有拉取到广告时的回调
        */
       @Override
       public void onNoAD(AdError adError) {
           Log.d(TAG, "onNoAD: " + adError.getErrorCode() + " -> " +adError.getErrorMsg());
           // Forwards the no-ad result; adCallBack must be non-null, since it is used without a
           // check.
           adCallBack.onFailed();
       }

       /**
        * 拉取广告成功，广告数据回来时的回调
        *
        * 有多个广告是展示list的第一个NativeExpressADView
        */
       @Override
       public void onADLoaded(List<NativeExpressADView> list) {
           // Destroys a view left from an earlier load before keeping the new one.
           if(nativeExpressADView != null){
               nativeExpressADView.destroy();
           }
           nativeExpressADView = list.get(0);

           if(autoShow){
               showNativeAd();
           }
           Log.d(TAG, "onADLoaded: ");
       }

       @Override
       public void onRenderFail(NativeExpressADView nativeExpressADView) {
           // 渲染失败的回调
           adCallBack.onFailed();
           Log.d(TAG, "onRenderFail: ");
       }

       @Override
       public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
           Log.d(TAG, "onRenderSuccess: ");
           // Reported only after rendering succeeds, which is when the splash hides its
           // placeholder and starts counting down.
           adCallBack.onSuccess();
       }

       @Override
       public void onADExposure(NativeExpressADView nativeExpressADView) {
           // 广告曝光时的回调
           Log.d(TAG, "onADExposure: ");
       }

       @Override
       public void onADClicked(NativeExpressADView nativeExpressADView) {
           // 广告点击的回调
       }

       @Override
       public void onADClosed(NativeExpressADView nativeExpressADView) {
           // 广告关闭后的回调
           if(viewContainer != null && viewContainer.getChildCount() > 0 ) {
               viewContainer.removeAllViews();
               viewContainer.setVisibility(View.GONE);
           }
           this.nativeExpressADView = null;
           adCallBack.onClosed();
           // Logs whether the SDK passed a view; calls through hideNativeAd log true.
           Log.d(TAG, "onADClosed: " + (nativeExpressADView==null));
       }

       @Override
       public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
           // 广告离开应用时的回调
       }

       @Override
       public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
           // 广告展开层时的回调
       }

       @Override
       public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
           // 广告关闭层时的回调
       }

       /**
        * Package-private: onSuccess after a render, onFailed on no ad or a render failure,
        * onClosed after a close or hideNativeAd.
        */
       interface AdCallBack{
           void onSuccess();
           void onFailed();
           void onClosed();
       }
   }
