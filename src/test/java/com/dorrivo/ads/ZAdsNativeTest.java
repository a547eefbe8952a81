/*
 * Checks ZAdsNative against the local ad server: the texts, image URLs and metadata it gives after
 * loading, and the click tracking that opens the landing page. It checks that impression tracking
 * fires once per ad however often a view is registered, and that a click can be taken over by the
 * app through onAdsContentHandler. It also covers ad feedback, both the fetched reasons and the
 * report sent for the chosen ones. load waits on either callback, so each test checks isAdsLoaded
 * or the content itself.
 */
package com.dorrivo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dorrivo.AdServerSupport;
import com.dorrivo.feedback.ZAdsFeedback;
import com.dorrivo.feedback.ZAdsFeedbackData;
import com.dorrivo.feedback.ZAdsFeedbackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZAdsNativeTest {
    private AdServerSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AdServerSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private ZAdsNative load(String zone) throws Exception {
        ZAdsNative ad = new ZAdsNative(support.app, zone);
        AtomicBoolean done = new AtomicBoolean();
        ad.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                done.set(true);
            }

            @Override
            public void onAdsLoadFailed(int errorCode) {
                done.set(true);
            }
        });
        ad.loadAds("feed");
        AdServerSupport.await(done::get);
        return ad;
    }

    @Test
    public void nativeAdGivesItsContentAndTracksImpressionOnceAndClick() throws Exception {
        ZAdsNative ad = load("feed-native");

        assertTrue(ad.isAdsLoaded());
        assertEquals("Native ad title", ad.getTitle());
        assertEquals("Native ad text", ad.getInfo());
        assertEquals("Xem ngay", ad.getCallToAction());
        // Cover and logo come back as absolute URLs on the local server.
        assertEquals(support.server.baseUrl() + "files/cover.png", ad.getCover());
        assertEquals(support.server.baseUrl() + "files/icon.png", ad.getLogo());
        assertEquals("a1", new JSONObject(ad.getMetaData()).getString("articleId"));

        View view = new View(support.app);
        // Registering the same view twice must still send one impression, which the hit count at
        // the end confirms after the click has been awaited.
        ad.registerAdsInteraction(view);
        ad.registerAdsInteraction(view);
        support.awaitHit("t/imp/n1");
        view.performClick();
        support.awaitHit("t/click/n1");
        assertEquals(support.server.baseUrl() + "landing/n1",
                shadowOf(support.app).getNextStartedActivity().getDataString());
        assertEquals(1, support.hits("t/imp/n1").size());
    }

    @Test
    public void clickHandledByTheAppOpensNoPageButIsTracked() throws Exception {
        ZAdsNative ad = load("feed-native-2");
        AtomicReference<String> offered = new AtomicReference<>();
        // The listener is replaced after loading. Returning true from onAdsContentHandler takes
        // the click, so no activity starts, yet the click is still tracked and the handler
        // receives the landing URL.
        ad.setAdsListener(new ZAdsListener() {
            @Override
            public boolean onAdsContentHandler(String url) {
                offered.set(url);
                return true;
            }
        });
        View view = new View(support.app);
        ad.registerAdsInteraction(view);
        view.performClick();
        support.awaitHit("t/click/n1");
        assertEquals(support.server.baseUrl() + "landing/n1", offered.get());
        assertNull(shadowOf(support.app).getNextStartedActivity());
    }

    @Test
    public void reportingAnAdSendsTheChosenReasons() throws Exception {
        ZAdsNative ad = load("feed-native-3");
        AtomicReference<ZAdsFeedbackData> reasons = new AtomicReference<>();
        ZAdsFeedback.getInstance().getAdsFeedback(new ZAdsFeedbackListener() {
            @Override
            public void onFetchFinished(ZAdsFeedbackData data) {
                reasons.set(data);
            }
        });
        AdServerSupport.await(() -> reasons.get() != null);
        // The server offers three reasons; the second has id 2 and a non-empty text.
        assertEquals(3, reasons.get().list.size());
        assertEquals(2, reasons.get().list.get(1).id);
        assertFalse(reasons.get().list.get(1).content.isEmpty());

        // Reasons 1 and 3 are sent, and the report names the zone, the ad id n1 and the reasons as
        // the JSON array [1,3].
        ad.feedbackAds(new ArrayList<>(Arrays.asList(1, 3)));
        AdServerSupport.await(() -> !support.server.reports().isEmpty());
        JSONObject report = new JSONObject(support.server.reports().get(0));
        assertEquals("feed-native-3", report.getString("zone"));
        assertEquals("n1", report.getString("ad"));
        assertEquals("[1,3]", report.getJSONArray("reasons").toString());
    }

    @Test
    public void feedbackFetchFailsWhenTheServerIsGone() throws Exception {
        // The server is stopped before the fetch, so the request cannot connect and onFetchFailed
        // must be called.
        support.server.stop();
        AtomicBoolean failed = new AtomicBoolean();
        ZAdsFeedback.getInstance().getAdsFeedback(new ZAdsFeedbackListener() {
            @Override
            public void onFetchFailed() {
                failed.set(true);
            }
        });
        AdServerSupport.await(failed::get);
    }
}
