// The example of the bridge: it plays the host's part and no more. It starts the local server, starts the app from its
// launcher activity under Robolectric and calls the bridge as the game's scripts do, printing each callback the game
// gets. Its name is outside surefire's patterns, so only its own start command runs it:
//   mvn -q test -Dtest=BubblePopHost -Dsurefire.failIfNoSpecifiedTests=false
package com.pelmevex.bubblepop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterio.OpushLibrary.OpushBridge;
import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity;
import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.elterio.admob.overseasadsbridge.Ads.InterstitialAd;
import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.elterio.admob.overseasadsbridge.Ads.TemplateAds;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.biz.mix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BubblePopHost {
    private static final String INTERSTITIAL = "900001", REWARDED = "900002", APP_OPEN = "900003", BANNER = "900004";
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private ActivityController<TemplateNativeAdActivity> app;

    @Test
    public void play() throws Exception {
        try (LocalServer server = LocalServer.startForStrategy()) {
            installProviders(); // what Android does when the process starts; Robolectric leaves it out
            app = Robolectric.buildActivity(TemplateNativeAdActivity.class).setup();
            TemplateNativeAdActivity activity = app.get();
            waitFor("SDK init", AdInitCallbacks::getHasInitComplete);
            say("SDK init complete");

            AppOpenAd appOpen = AppOpenAd.getInstance(); // the splash, and again on each return to the foreground
            appOpen.SetPosId(APP_OPEN);
            appOpen.SetCallback(game("app-open"));
            appOpen.Init(activity);
            appOpen.reqAppOpenAd();
            await("app-open onAdLoaded");
            playerCloses("app-open onAdExpose");
            await("app-open onAdClose");
            // the bridge lets the first return after a close pass, then shows the ad it took from the cache
            for (int i = 0; i < 4 && count("app-open onAdExpose") < 2; i++) {
                say("player leaves the game and comes back");
                app.pause().stop();
                app.restart().resume();
                if (adStarted(2000)) playerCloses("app-open onAdExpose");
            }
            await("app-open onAdClose", 2);

            InterstitialAd interstitial = InterstitialAd.getInstance();
            interstitial.Init(activity);
            interstitial.SetCallback(game("interstitial"));
            interstitial.reqInterstitialAd(INTERSTITIAL);
            await("interstitial onAdLoaded");
            say("game: interstitial isReady " + interstitial.isReady());
            interstitial.showInterstitialAd();
            playerCloses("interstitial onAdExpose");
            await("interstitial onAdClose");

            say("game: preload an interstitial, then show it from memory");
            interstitial.proLoadAds(activity, INTERSTITIAL);
            int exposed = count("interstitial onAdExpose");
            long[] next = {0};
            waitFor("the preloaded interstitial", () -> { // onAdError until the preload is in memory
                if (System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    interstitial.showProLoadInterstitialAd();
                }
                return count("interstitial onAdExpose") > exposed;
            });
            playerCloses(null);

            RewardedAd rewarded = RewardedAd.getInstance();
            ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // the shadowed player plays 2 s
            rewarded.Init(activity);
            rewarded.SetCallback(game("rewarded"));
            rewarded.reqRewardAd(REWARDED);
            await("rewarded onAdLoaded");
            say("game: rewarded isReady " + rewarded.isReady());
            rewarded.showRewardAd();
            playerCloses("rewarded onAdClose"); // the reward reaches the game as onAdClose when the video ends
            await("rewarded onAdClose", 2);

            say("game: preload a rewarded ad, then show it from memory");
            rewarded.proLoadAds(activity, REWARDED);
            int rewardedExposed = count("rewarded onAdExpose");
            waitFor("the preloaded rewarded ad", () -> {
                if (System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    rewarded.showProLoadRewardAd();
                }
                return count("rewarded onAdExpose") > rewardedExposed;
            });
            playerCloses("rewarded onAdClose");

            TemplateAds banner = TemplateAds.getInstance();
            banner.Init(activity);
            banner.SetCallback(game("banner"));
            banner.reqTemplateAd(BANNER);
            await("banner onAdLoaded");
            FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) banner.templateView.getLayoutParams();
            say("host: banner view on the activity, gravity " + (at.gravity == android.view.Gravity.BOTTOM ? "BOTTOM" : at.gravity)
                    + ", " + at.height + " px high, over the game: " + (banner.templateView.getParent().getParent()
                    == activity.findViewById(android.R.id.content)));
            await("banner onAdExpose");
            say("player switches the phone to night mode");
            Configuration night = new Configuration(activity.getResources().getConfiguration());
            night.uiMode = Configuration.UI_MODE_NIGHT_YES | (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
            app.configurationChange(night);
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("TemplateAdActivity")) {
                if (log.msg.startsWith("UI_MODE_NIGHT")) say("banner: " + log.msg + ", the template ad switches its look");
            }

            appOpen.SetPosId("999999"); // a placement the strategy does not know
            appOpen.reqAppOpenAd();
            await("app-open onAdError");

            OpushBridge push = OpushBridge.getInstance();
            push.SetCallback((method, code, result) -> say("push " + method + " " + code + " " + result));
            push.Initialize(activity);
            await("push onRegister 0");
            await("push onSetPushTime");
        }
    }

    private AdsCallback game(String ad) {
        return new AdsCallback() {
            @Override public void onAdLoaded() { say(ad + " onAdLoaded"); }
            @Override public void onAdClose() { say(ad + " onAdClose"); }
            @Override public void onAdDismissed() { say(ad + " onAdDismissed"); }
            @Override public void onAdError(int code, String msg) {
                say(ad + " onAdError " + code + " " + msg.replaceAll("(?s).*errMsg = ([^,\n]*).*", "$1"));
            }
            @Override public void onAdExpose() { say(ad + " onAdExpose"); }
            @Override public void onAdClick() { say(ad + " onAdClick"); }
        };
    }

    private void say(String line) {
        seen.add(line);
        System.out.println(line);
    }

    private int count(String prefix) {
        return (int) seen.stream().filter(s -> s.startsWith(prefix)).count();
    }

    private void await(String prefix) throws InterruptedException {
        await(prefix, 1);
    }

    private void await(String prefix, int times) throws InterruptedException {
        waitFor(prefix, () -> count(prefix) >= times);
    }

    private Intent started;

    /** Whether the SDK asked Android for an ad page within the given time. */
    private boolean adStarted(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            started = shadowOf(app.get()).getNextStartedActivity();
        }
        return started != null;
    }

    /**
     * Opens the ad page that the SDK started, as Android would (Robolectric only records it), waits for the given
     * callback, then taps the page's close or skip view as a player would and goes back to the game.
     */
    private void playerCloses(String first) throws Exception {
        waitFor("the ad page", () -> started != null || (started = shadowOf(app.get()).getNextStartedActivity()) != null);
        int before = first == null ? 0 : count(first);
        app.pause();
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        started = null;
        View[] close = {null};
        waitFor("the close view", () -> (close[0] = closeView(page.get().getWindow().getDecorView())) != null);
        if (first != null) await(first, before + 1);
        say("player taps " + (close[0] instanceof TextView ? "\"" + ((TextView) close[0]).getText() + "\"" : "close"));
        close[0].performClick();
        waitFor("the page to close", () -> page.get().isFinishing());
        page.pause();
        app.resume();
        page.stop().destroy();
    }

    /** The view that a player taps to leave an ad page: its close button, or the skip button of the app-open ad. */
    public static View closeView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals("Close")) return v;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ad_ic_close_vast) return v;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Skip")) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = closeView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Installs the content providers that the manifest declares. */
    public static void installProviders() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ProviderInfo p : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until done (20 s at most); answers whether it came. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        boolean ok; // asked once a round: done may take what it waits for
        for (long end = System.currentTimeMillis() + 20_000; !(ok = done.getAsBoolean()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return ok;
    }

    /** Fails if done never comes. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        if (!runUntil(done)) throw new AssertionError("never arrived: " + what);
    }
}
