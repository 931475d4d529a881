/*
 * Loads a template ad, lays it out as a bottom strip in the host activity and swaps it out when a
 * new one arrives. Init records the activity and the full physical display size once;
 * reqTemplateAd stores the position id and posts a load task on the host's UI thread. As the
 * registered listener, this class retries after an error by posting a retry task with a 3000 ms
 * delay, and on success destroys the previous ad and view before adding the new one. The host
 * activity must be a TemplateNativeAdActivity, because views are added and removed through casts
 * to that class. The callback hears only about loads that end with a view added.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;

import app.ads.TemplateAdListener;
import app.ads.TemplateAdRetryTask;
import app.ads.TemplateLoadContext;
import app.ads.TemplateLoadTask;

public class TemplateAds implements ITemplateAdListener {
    public static final TemplateAds instance = new TemplateAds();
    public String placeholderIdText = "";
    public AdsCallback callback;
    public Activity activity;
    public Activity hostActivity;
    public boolean loading;
    public int screenWidth;
    public int screenHeight;
    public ITemplateAd templateAd;
    public String posId;
    public View templateView;
    public View addedView;
    public TemplateLoadContext templateLoader;

    public static TemplateAds getInstance() {
        return instance;
    }

    public void Init(Activity activity) {
        this.activity = activity;
        this.hostActivity = activity;
        WindowManager wm = activity.getWindow().getWindowManager();
        Point point = new Point();
        // getRealSize includes the system bars and is read only here, so screenWidth and
        // screenHeight keep the orientation that was current during Init.
        wm.getDefaultDisplay().getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    public void SetCallback(AdsCallback adsCallback) {
        this.callback = adsCallback;
    }


    /**************   设置适应亮暗主题  **********/
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                //dark
                Log.d("TemplateAdActivity", "UI_MODE_NIGHT_YES");
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("TemplateAdActivity", "UI_MODE_NIGHT_NO");
                break;
            default:
        }
        if (templateAd != null) {
            // Only an explicit night mode passes true; an undefined mode is treated as light.
            templateAd.switchUiMode((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        }
    }

    @Override
    public void onError(IErrorResult iErrorResult) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The retry runs on the main thread whatever thread reported the error, and each error
        // schedules its own retry.
        handler.postDelayed(new TemplateAdRetryTask(this, iErrorResult), 3000);
    }

    @Override
    public void onTemplateAdLoaded(ITemplateAd iTemplateAd) {
        Log.d("TemplateAdActivity", "onTemplateAdLoaded = " + iTemplateAd);
        if (iTemplateAd == null) {
            // A null result leaves the current ad and view in place.
            return;
        }
        if (templateView != null) {//跟新广告删除旧广告
            ((TemplateNativeAdActivity) hostActivity).RemoveViewByExternal(templateView);
            templateView = null;
        }
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
        }
        templateAd = iTemplateAd;
        //在实际应用中广告刷新时，请注意销毁旧广告
        //初始化设置广告监听
        templateAd.setAdListener(new TemplateAdListener(this));
        TemplateAdViewAttributes templateAdViewAttributes = new TemplateAdViewAttributes.Builder(0)
                .build();
        templateView = templateAd.buildTemplateView(activity, templateAdViewAttributes);
        Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateView= " + templateView);

        if (null != templateView) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            Log.d("TemplateAdActivity", "widthPixels:" + dm.widthPixels + "  heightPixels:" + dm.heightPixels);
            FrameLayout.LayoutParams params;
            // Landscape uses screenHeight / 7.4, portrait uses screenWidth / 6.4, truncated to
            // int. With Init in portrait at 1080x2400, a portrait load gives 168 px and a
            // landscape load gives 324 px, since the stored values are not swapped.
            if (dm.widthPixels > dm.heightPixels) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight / 7.4f));
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 6.4f));
            }
            // 自适应横幅创意类型
            if (templateAd.getCreative() == 15) {

                Toast.makeText(activity, "请设置正确的自适应横幅宽度！（380~720）", Toast.LENGTH_SHORT).show();
                return;
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // 获取广告View 添加到广告位中
            int dpValue = Utils.dp2px(activity, 0);//可自定义更改边距
            params.setMargins(dpValue, dpValue, dpValue, dpValue);
            // Anchors the strip to the bottom of the host's FrameLayout.
            params.gravity = Gravity.BOTTOM;
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  AddViewByExternal= " + templateView);
            ((TemplateNativeAdActivity) hostActivity).AddViewByExternal(templateView, params);
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateViewWidth= " + templateView.getWidth());
            Log.d("TemplateAdActivity", "onTemplateAdLoaded  templateViewHeight= " + templateView.getHeight());
            // Records the view that is actually on screen, which can differ from templateView
            // after the early return above.
            addedView = templateView;
        }
        // Fires only when buildTemplateView returned a view and it was shown.
        if (null != callback && null != templateView) {
            callback.onAdLoaded();
        }
    }

    public void reqTemplateAd(String id) {
        posId = id;
        Log.d("TemplateAdActivity", "reqTemplateAd: RunOnUiTread");
        // Posted on hostActivity, which Init sets to the same activity as the activity field.
        hostActivity.runOnUiThread(new TemplateLoadTask(this, id));
    }
}
