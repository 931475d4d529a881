/*
 * Checks whether the market download client accepts download ads under Robolectric, with the
 * market app first absent and then installed together with a local content provider. Each test
 * calls init on the instance from getInstance with a key, secret and channel package, then asks
 * isSupportDownload. The second test also reads the query URI the provider recorded. It then
 * changes the provider's static result code and runs init again, to see support withdrawn.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.dispatch.MarketPackage;
import localmarket.MarketProvider;

/**
 * A download ad's click goes to the market download client (OapsManager over DownloadSdk).
 */
@RunWith(RobolectricTestRunner.class)
public class OapsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every field is fixed except typeCode, so a test can compare a type "2" download ad with a
     * type "1" ad that has the same market link.
     */
    private static AdData downloadAd(String typeCode) {
        AdData ad = new AdData();
        ad.setId("2001");
        ad.setTypeCode(typeCode);
        ad.setStoreType(1);
        ad.setPkg("com.example.game");
        ad.setEdlUrl("market://details?id=com.example.game&adcontent=abc");
        return ad;
    }

    private static OapsDownloadConfig config() {
        return new OapsDownloadConfig("key", "secret", "com.pelmevex.bubblepop");
    }

    @Test
    public void withoutMarketAppTheDownloadIsNotSupportedAndNothingOpens() {
        // init runs here and is not taken from any earlier test, so this test does not depend on
        // test order.
        OapsManager manager = OapsManager.getInstance();
        manager.init(context, config());
        AdData ad = downloadAd("2");

        // No market package is installed, so support is false and the download call below must
        // start no activity.
        assertFalse(manager.isSupportDownload(ad));
        manager.startOapsDownload(ad);
        // Runs pending main-looper work, so an activity start posted by startOapsDownload would be
        // recorded before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf((android.app.Application) context).getNextStartedActivity());
    }

    /** Installs the market app with its provider. */
    public static void installMarket(Context context) {
        PackageInfo market = new PackageInfo();
        // The package name comes from MarketPackage, so it is the name the client looks for.
        market.packageName = MarketPackage.getPackageName();
        market.versionCode = 90000;
        Shadows.shadowOf(context.getPackageManager()).installPackage(market);
        // Registers MarketProvider under the authority "oaps_mk", so the client's queries reach it
        // and are recorded in its requests list.
        Robolectric.buildContentProvider(MarketProvider.class).create("oaps_mk");
    }

    @Test
    public void marketAppThatAnswersSupportsStoreDownloadAdsOnly() {
        installMarket(context);
        // requests is static, so it is emptied first, which makes index 0 the query made by this
        // test.
        MarketProvider.requests.clear();

        OapsManager manager = OapsManager.getInstance();
        manager.init(context, config());

        assertTrue(manager.isSupportDownload(downloadAd("2")));
        assertFalse(manager.isSupportDownload(downloadAd("1")));
        // The first recorded query must carry "/dl/x" as its path parameter and the channel
        // package from config() in its URI path.
        Uri asked = MarketProvider.requests.get(0);
        assertEquals("/dl/x", asked.getQueryParameter("path"));
        assertTrue(asked.toString(), asked.getPath().contains("channel=com.pelmevex.bubblepop"));

        // With -1 as the provider's answer, a fresh init followed by a check reports no support.
        // code is set back to 1 afterwards because it is static.
        MarketProvider.code = -1;
        manager.init(context, config());
        assertFalse(manager.isSupportDownload(downloadAd("2")));
        MarketProvider.code = 1;
    }
}
