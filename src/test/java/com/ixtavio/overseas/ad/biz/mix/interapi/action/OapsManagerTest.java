package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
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

import java.util.ArrayList;
import java.util.List;

import app.dispatch.MarketPackage;

/**
 * A download ad's click goes to the market download client (OapsManager over DownloadSdk).
 */
@RunWith(RobolectricTestRunner.class)
public class OapsManagerTest {

    /** The market app's provider: answers every query with the given code and keeps what it was sent. */
    public static class Market extends ContentProvider {
        static int code = 1;
        static final List<Uri> requests = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            requests.add(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{"code", "msg"});
            cursor.addRow(new Object[]{code, "ok"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            requests.add(uri);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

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
        OapsManager manager = OapsManager.getInstance();
        manager.init(context, config());
        AdData ad = downloadAd("2");

        assertFalse(manager.isSupportDownload(ad));
        manager.startOapsDownload(ad);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf((android.app.Application) context).getNextStartedActivity());
    }

    @Test
    public void marketAppThatAnswersSupportsStoreDownloadAdsOnly() {
        PackageInfo market = new PackageInfo();
        market.packageName = MarketPackage.getPackageName();
        market.versionCode = 90000;
        Shadows.shadowOf(context.getPackageManager()).installPackage(market);
        Robolectric.buildContentProvider(Market.class).create("oaps_mk");
        Market.requests.clear();

        OapsManager manager = OapsManager.getInstance();
        manager.init(context, config());

        assertTrue(manager.isSupportDownload(downloadAd("2")));
        assertFalse(manager.isSupportDownload(downloadAd("1")));
        Uri asked = Market.requests.get(0);
        assertEquals("/dl/x", asked.getQueryParameter("path"));
        assertTrue(asked.toString(), asked.getPath().contains("channel=com.pelmevex.bubblepop"));

        Market.code = -1;
        manager.init(context, config());
        assertFalse(manager.isSupportDownload(downloadAd("2")));
        Market.code = 1;
    }
}
