/*
 * Starts a template-ad request on the owner. It first detaches any view that a previous ad added,
 * then records the posId and a TemplateLoadContext on the owner. Finally it builds a
 * TemplateAdLoader from the context's activity and posId together with TemplateAds.instance, and
 * calls loadAd.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;
import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.elterio.admob.overseasadsbridge.Utils.Utils;
import com.ixtavio.overseas.ad.entry.api.TemplateAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

/**
 * Requests a template ad for posId, one request at a time. loading is set when a request starts.
 * It is cleared by the reload, close and error tasks, by an empty posId, or by an exception below.
 */
public final class TemplateLoadTask implements Runnable {
    public final TemplateAds templateAds;
    public final String posId;

    public TemplateLoadTask(TemplateAds templateAds, String posId) {
        this.templateAds = templateAds;
        this.posId = posId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TemplateAds owner = this.templateAds;
        // When loading is already set, the run does nothing at all, not even a log.
        if (!owner.loading) {
            try {
                owner.loading = true;
                Log.d("TemplateAdActivity", "reqTemplateAd: ");
                View view = owner.addedView;
                if (view != null) {
                    ((TemplateNativeAdActivity) owner.hostActivity).RemoveViewByExternal(view);
                    owner.addedView = null;
                }
                Log.d("TemplateAdActivity", "reqTemplateAd: posId>" + posId);
                // TextUtils.isEmpty sends both null and an empty posId here; a toast on
                // owner.activity is shown and no request is made.
                if (TextUtils.isEmpty(posId)) {
                    Toast.makeText(owner.activity, "广告位id不能为空", Toast.LENGTH_SHORT).show();
                    owner.loading = false;
                    return;
                }
                owner.placeholderIdText = posId;
                Log.d("TemplateAdActivity", "reqTemplateAd: posId2>" + posId);
                owner.templateLoader = new TemplateLoadContext(owner, owner.hostActivity, owner.placeholderIdText);
                // Unlike the rewarded and interstitial lookups, these params carry the test device
                // list from Utils.getTestDevices.
                ReqNativeAdParams params = new ReqNativeAdParams.Builder().setTestDeviceList(Utils.getTestDevices()).build();
                TemplateLoadContext loadContext = owner.templateLoader;
                Log.d("TemplateAdActivity", "loadAd: ");
                new TemplateAdLoader(loadContext.activity, loadContext.posId, TemplateAds.instance).loadAd(params);
            } catch (Exception e) {
                owner.loading = false;
                Log.e("TemplateAdActivity", "reqTemplateAd Error:" + e.toString(), e);
            }
        }
    }
}
