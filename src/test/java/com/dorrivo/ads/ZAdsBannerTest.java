/*
 * Drives ZAdsBanner end to end against the local ad server. A zone with an image ad loads, tracks
 * its impression and click, and opens the landing page. An empty zone and a missing zone fail with
 * their error codes. A waterfall falls through partners that do not fill to the server's own
 * banner, and a Facebook graphic banner of a size it does not serve gives up.
 */
package com.dorrivo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorrivo.AdServerSupport;
import com.dorrivo.ads.partner.ZAdsPartnerBannerListener;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookGraphicBanner;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig.AdErrorType;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZAdsBannerTest {
    private AdServerSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AdServerSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Counts finishes so a test can assert exactly one, and keeps the last error code, which stays
     * null until a failure.
     */
    private static final class Result implements ZAdsListener {
        final AtomicInteger finished = new AtomicInteger();
        volatile Integer failed = null;

        @Override
        public void onAdsLoadFinished() {
            finished.incrementAndGet();
        }

        @Override
        public void onAdsLoadFailed(int errorCode) {
            failed = errorCode;
        }
    }

    @Test
    public void bannerLoadsTheServersImageAdAndTracksImpressionAndClick() throws Exception {
        ZAdsBanner banner = new ZAdsBanner(support.app, "home-banner", ZAdsBannerSize.MEDIUM_RECTANGLE);
        Result result = new Result();
        banner.setAdsListener(result);
        banner.loadAds("home");
        // Waits on either outcome, so a failure ends the wait at once and shows up in the
        // assertions instead of as a timeout.
        AdServerSupport.await(() -> result.finished.get() > 0 || result.failed != null);

        assertEquals(1, result.finished.get());
        assertTrue(banner.isAdsLoaded());
        assertTrue(banner.getChildAt(0) instanceof ZAdsDorrivoNativeBanner);
        support.awaitHit("t/imp/b1");

        // The banner's child is the native banner, and its first child is the image. performClick
        // returns true only when a click listener is set, and that click hits the click tracker
        // and starts a view of the landing URL.
        View image = ((ZAdsDorrivoNativeBanner) banner.getChildAt(0)).getChildAt(0);
        assertTrue(image.performClick());
        support.awaitHit("t/click/b1");
        Intent landing = shadowOf(support.app).getNextStartedActivity();
        assertEquals(support.server.baseUrl() + "landing/b1", landing.getDataString());
    }

    @Test
    public void bannerFailsWithNoAdsWhenTheServerHasNoneForTheZone() throws Exception {
        ZAdsBanner banner = new ZAdsBanner(support.app, "empty", ZAdsBannerSize.FULL_PAGE);
        Result result = new Result();
        banner.setAdsListener(result);
        banner.loadAds();
        AdServerSupport.await(() -> result.finished.get() > 0 || result.failed != null);

        assertEquals(Integer.valueOf(ZAdsErrorCode.NO_ADS), result.failed);
        assertFalse(banner.isAdsLoaded());
    }

    @Test
    public void partnersThatDoNotFillHandTheTurnToTheNextAdOfTheWaterfall() throws Exception {
        ZAdsBanner banner = new ZAdsBanner(support.app, "banner-waterfall", ZAdsBannerSize.MEDIUM_RECTANGLE);
        Result result = new Result();
        banner.setAdsListener(result);
        banner.loadAds();
        AdServerSupport.await(() -> result.finished.get() > 0 || result.failed != null);

        // One finish and one child: the partners that did not fill left no view in the banner, and
        // the load ended in a single finish.
        assertEquals(1, result.finished.get());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof ZAdsDorrivoNativeBanner);
    }

    @Test
    public void bannerWithoutZoneFailsAtOnce() {
        ZAdsBanner banner = new ZAdsBanner(support.app);
        Result result = new Result();
        banner.setAdsListener(result);
        // No wait here, because without a zone the ZONE_EMPTY error must arrive before loadAds
        // returns.
        banner.loadAds();
        assertEquals(Integer.valueOf(ZAdsErrorCode.ZONE_EMPTY), result.failed);
    }

    @Test
    public void facebookGraphicBannerOfASizeItDoesNotServeHandsTheTurnOn() throws Exception {
        AdObject ad = AdObject.deserialize(new JSONObject("{\"id\":\"fb1\",\"network\":\"facebook\",\"adUnitId\":\"123_456\"}"));
        ZAdsFacebookGraphicBanner partner = new ZAdsFacebookGraphicBanner(support.app, ZAdsBannerSize.R31_RECTANGLE, 300, 100, ad);
        AtomicInteger failed = new AtomicInteger();
        partner.setAdsListener(new ZAdsPartnerBannerListener() {
            @Override
            public void onFailed(AdErrorType errorType) {
                failed.incrementAndGet();
            }
        });
        // R31_RECTANGLE at 300 by 100 is a size this partner does not serve, so loadAdsPartner
        // reports onFailed exactly once, and before it returns.
        partner.loadAdsPartner();
        assertEquals(1, failed.get());
    }
}
