/*
 * Runs the SDK against the local ad server from AdServerSupport and checks its shared services.
 * These are the preload cache and its expiry, the SDK config kept in shared preferences, the
 * encrypted device data on ad requests, and HTML templates filled from the storage directory. It
 * also checks that partner interstitials report their failures. setUp gives each test a fresh
 * server and SDK. tearDown puts back the static cache expiry that one test lowers.
 */
package com.dorrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.ZAdsBundle;
import com.dorrivo.ads.ZAdsListener;
import com.dorrivo.ads.ZAdsNative;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialListener;
import com.dorrivo.ads.partner.interstitial.ZAdsCriteoGraphicInterstitial;
import com.dorrivo.ads.partner.interstitial.ZAdsSmaatoGraphicInterstitial;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.model.AdObject;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.ads.AdsEnvelope;
import com.dorrivo.model.render.AdTemplate;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ItemBuilder;
import com.dorrivo.util.QuestionTabPresenter;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkServicesTest {
    private AdServerSupport support;
    private long expiry;

    @Before
    public void setUp() throws Exception {
        support = new AdServerSupport();
        expiry = AdConfig.AdSettings2.cacheExpiryMs;
    }

    @After
    public void tearDown() {
        AdConfig.AdSettings2.cacheExpiryMs = expiry;
        support.stop();
    }

    /**
     * Preloads one native ad for the zone through a bundle with news_id targeting and waits for
     * onAdsLoadFinished. Only the finished callback is overridden, so a failed preload ends in the
     * 10-second timeout of AdServerSupport.await.
     */
    private void preload(String zone) throws Exception {
        ZAdsBundle bundle = new ZAdsBundle();
        bundle.addAdsZoneIdMap(zone, ZAdsNative.class);
        bundle.addAdsTargeting("news_id", "42");
        AtomicBoolean done = new AtomicBoolean();
        bundle.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                done.set(true);
            }
        });
        bundle.preloadAds("42");
        AdServerSupport.await(done::get);
    }

    /**
     * Loads a native ad for the zone, waits for the finished callback and returns whether the ad
     * holds content; like preload, it waits on success only.
     */
    private boolean loadNative(String zone) throws Exception {
        ZAdsNative ad = new ZAdsNative(support.app, zone);
        AtomicBoolean done = new AtomicBoolean();
        ad.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                done.set(true);
            }
        });
        ad.loadAds();
        AdServerSupport.await(done::get);
        return ad.isAdsLoaded();
    }

    @Test
    public void preloadedZoneLoadsFromTheCacheOnceThenAsksTheServer() throws Exception {
        // The ads hit count traces the cache. The preload makes request 1, and the first load
        // takes the cached ad, so the count stays 1. The second load has no cached ad left and
        // makes request 2.
        preload("bundle-native");
        assertEquals(1, support.hits("ads").size());
        assertTrue(loadNative("bundle-native"));
        assertEquals(1, support.hits("ads").size());
        assertTrue(loadNative("bundle-native"));
        assertEquals(2, support.hits("ads").size());
    }

    @Test
    public void expiredPreloadIsNotUsed() throws Exception {
        // With a 1 ms expiry and a 20 ms sleep, the preloaded ad is already older than the expiry
        // when loadNative runs, so a second request is made instead.
        AdConfig.AdSettings2.cacheExpiryMs = 1;
        preload("bundle-expiring");
        Thread.sleep(20);
        assertTrue(loadNative("bundle-expiring"));
        assertEquals(2, support.hits("ads").size());
    }

    /**
     * Polls until ConfigManager has stored the server's config under the key config, in
     * preferences named after its class, so the tests reading it do not run before it has arrived.
     */
    private void awaitServerConfig() throws InterruptedException {
        AdServerSupport.await(() -> support.app.getSharedPreferences(ConfigManager.class.getName(), 0)
                .getString("config", null) != null);
    }

    @Test
    public void sdkConfigIsKeptInPreferencesAndNamesTheNetworks() throws Exception {
        awaitServerConfig();
        // The stored value wraps the config: expire is 0, and data holds the config JSON as a
        // string that lists the networks isSupport answers for.
        JSONObject stored = new JSONObject(support.app.getSharedPreferences(ConfigManager.class.getName(), 0)
                .getString("config", null));
        assertEquals(0, stored.getLong("expire"));
        assertTrue(new JSONObject(stored.getString("data")).has("networks"));
        assertTrue(Dorrivo.isSupport("inmobi"));
        assertFalse(Dorrivo.isSupport("adcolony"));
    }

    @Test
    public void adRequestCarriesTheDeviceDataEncryptedForTheServer() throws Exception {
        assertTrue(loadNative("crypto-native"));
        // The test reads d as everything after &d=, so d must be the last parameter; once
        // URL-decoded and Base64-decoded, it must come to exactly 256 bytes.
        String request = support.server.hits().stream().filter(h -> h.startsWith("ads?")).findFirst().get();
        String d = URLDecoder.decode(request.substring(request.indexOf("&d=") + 3), "UTF-8");
        assertEquals(256, Base64.decode(d, Base64.DEFAULT).length);
        assertTrue(request.contains("zone=crypto-native"));
    }

    @Test
    public void storedTemplateIsFilledWithTheAdsTextsAndOnlyStorageFilesAreRead() throws Exception {
        awaitServerConfig();
        File storage = new File(ConfigManager.getInstance().getStoragePath());
        // medium.html sits in the storage directory, and outside.html sits in its parent,
        // reachable only through the ../ path of the second template.
        Files.write(new File(storage, "medium.html").toPath(),
                "<b>{{title}}</b><i>{{callToAction}}</i><img src=\"{{image1}}\">".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(storage.getParentFile(), "outside.html").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        ConfigManager.getInstance().saveConfig("{\"templates\":["
                + "{\"size\":\"medium\",\"kind\":\"inmobi\",\"template_0\":\"file:medium.html\"},"
                + "{\"size\":\"medium\",\"kind\":\"other\",\"template_0\":\"file:../outside.html\"}]}");

        AdsConfig ad = new AdsConfig();
        ad.title = "Tom & Jerry";
        ad.callToAction = "Mua";
        // The first build fills title and callToAction into the inmobi medium template, and the
        // second fills image1 with the given URL; the & in the title comes out as &amp;, so texts
        // are HTML-escaped.
        AdTemplate template = QuestionTabPresenter.getInstance().getTemplate("medium", "inmobi");
        AdsEnvelope envelope = ItemBuilder.getInstance().build(ad, template, ZAdsBannerSize.MEDIUM_RECTANGLE);
        envelope = ItemBuilder.getInstance().build(envelope, "http://i/1.png", "", "");
        assertEquals("<b>Tom &amp; Jerry</b><i>Mua</i><img src=\"http://i/1.png\">", envelope.adsRender.template0);
        // The template whose path leads out of the storage directory keeps its file: reference as
        // written and never takes the contents of outside.html.
        assertEquals("file:../outside.html", QuestionTabPresenter.getInstance().getTemplate("medium", "other").template0);
    }

    @Test
    public void interstitialsOfNetworksWithoutAdsReportTheirFailure() throws Exception {
        // A Smaato interstitial with this ad unit gets no ad, so it must report AD_NO_FILL_ERROR
        // and stay unloaded.
        AdObject ad = new AdObject();
        ad.adUnitId = "1100000/130000000";
        ZAdsSmaatoGraphicInterstitial interstitial = new ZAdsSmaatoGraphicInterstitial(support.app, ad);
        AtomicReference<AdConfig.AdErrorType> failed = new AtomicReference<>();
        interstitial.setAdsListener(new ZAdsPartnerInterstitialListener() {
            @Override
            public void onFailed(AdConfig.AdErrorType errorType) {
                failed.set(errorType);
            }
        });
        interstitial.loadAdsPartner();
        AdServerSupport.await(() -> failed.get() != null);
        assertEquals(AdConfig.AdErrorType.AD_NO_FILL_ERROR, failed.get());
        assertFalse(interstitial.isAdsPartnerLoaded());

        // Criteo's adapter needs the activity in front; without one it would also report a render error first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdObject criteo = new AdObject();
        criteo.adUnitId = "100";
        ZAdsCriteoGraphicInterstitial criteoInterstitial = new ZAdsCriteoGraphicInterstitial(activity, criteo);
        // A list rather than a single reference, so the assertion sees every failure reported by
        // the time the wait ends; exactly one AD_RENDER_ERROR is expected.
        List<AdConfig.AdErrorType> failures = new ArrayList<>();
        criteoInterstitial.setAdsListener(new ZAdsPartnerInterstitialListener() {
            @Override
            public void onFailed(AdConfig.AdErrorType errorType) {
                failures.add(errorType);
            }
        });
        criteoInterstitial.loadAdsPartner();
        AdServerSupport.await(() -> !failures.isEmpty());
        assertEquals(Collections.singletonList(AdConfig.AdErrorType.AD_RENDER_ERROR), failures);
        assertFalse(criteoInterstitial.isAdsPartnerLoaded());
    }
}
