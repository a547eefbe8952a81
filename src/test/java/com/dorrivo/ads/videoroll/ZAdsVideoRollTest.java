/*
 * Checks video rolls from the local ad server. A ZAdsVideoRollOne's native ad gives media, skip
 * and duration data and sends each VAST tracker once and in order. A roll that cannot be parsed is
 * requested three times before failing, and an empty zone fails with NO_ADS. A ZAdsVideoRoll suite
 * hands out its pre-, mid- and post-rolls. OneResult keeps the loaded object or the error code, so
 * each wait ends on either.
 */
package com.dorrivo.ads.videoroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrivo.AdServerSupport;
import com.dorrivo.ads.ZAdsErrorCode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZAdsVideoRollTest {
    private AdServerSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AdServerSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static final class OneResult extends ZAdsVideoRollOneListener {
        volatile Object ads = null;
        volatile Integer failed = null;

        @Override
        public void onAdsLoadFinished(Object object) {
            ads = object;
        }

        @Override
        public void onAdsLoadFailed(int errorCode) {
            failed = errorCode;
        }
    }

    @Test
    public void rollPlaysThroughItsSkipCountdownAndVastTracking() throws Exception {
        ZAdsVideoRollOne roll = new ZAdsVideoRollOne(support.app, "roll-1");
        OneResult result = new OneResult();
        roll.setAdsListener(result);
        roll.setAdsContentId("video-42");
        roll.loadAds();
        AdServerSupport.await(() -> result.ads != null || result.failed != null);

        // The loaded object is the roll's native ad: its media is the server's ad.mp4, it can be
        // skipped after 5 seconds, and it is 10 seconds long.
        ZAdsDorrivoRollNative ad = (ZAdsDorrivoRollNative) result.ads;
        String media = ad.getAdsMediaUrl();
        assertEquals(support.server.baseUrl() + "files/ad.mp4", media);
        assertTrue(ad.isAdsAllowSkip());
        assertEquals(5L, ad.getAdsSkipAfter());
        assertEquals(10, ad.getAdsMediaDuration());

        // Displaying with a URL that is not the ad's media sends nothing, since the exact event
        // list below holds one creativeView.
        ad.doAdsDisplay("http://other.example/video.mp4");
        ad.doAdsDisplay(media);
        ad.doAdsStart(media);
        // Progress at each second of the 10-second ad crosses 25, 50 and 75 percent at seconds 3,
        // 5 and 8. That sends firstQuartile, midpoint and thirdQuartile once each, and progress3
        // must come just before firstQuartile.
        for (int second = 1; second <= 10; second++)
            ad.doAdsProgressByTime(media, second);
        ad.doAdsComplete(media);
        ad.doAdsClose(media);
        String[] events = {"creativeView", "impression", "start", "progress3", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "close"};
        for (String event : events)
            support.awaitHit("t/vast/v1/" + event);
        // vastHits keeps the server's arrival order, so this checks order and count, not just
        // presence.
        assertEquals(Arrays.asList(events), vastHits());
        // the roll's ad request and its request report carry the content and the zone
        assertTrue(support.server.hits().stream().anyMatch(h -> h.startsWith("ads?zone=roll-1&") && h.contains("&content=video-42&")));
        assertTrue(support.server.hits().contains("track?ev=request&type=0&ad=v1&zone=roll-1&content=video-42"));
    }

    /**
     * Lists the VAST event names the server got for ad v1, in arrival order, with the path prefix
     * taken off.
     */
    private ArrayList<String> vastHits() {
        ArrayList<String> result = new ArrayList<>();
        for (String hit : support.hits("t/vast/v1/"))
            result.add(hit.substring("t/vast/v1/".length()));
        return result;
    }

    @Test
    public void rollThatCanNotBeParsedIsRetriedUntilTheSessionCap() throws Exception {
        ZAdsVideoRollOne roll = new ZAdsVideoRollOne(support.app, "roll-bad");
        OneResult result = new OneResult();
        roll.setAdsListener(result);
        roll.loadAds();
        AdServerSupport.await(() -> result.ads != null || result.failed != null);

        assertNull(result.ads);
        // The roll that cannot be parsed ends with error code -3, and the three ads hits show that
        // the requests stop at the session cap.
        assertEquals(Integer.valueOf(-3), result.failed);
        assertEquals(3, support.hits("ads").size());
    }

    @Test
    public void rollForAZoneWithoutAdsFailsWithNoAds() throws Exception {
        ZAdsVideoRollOne roll = new ZAdsVideoRollOne(support.app, "empty");
        OneResult result = new OneResult();
        roll.setAdsListener(result);
        roll.loadAds();
        AdServerSupport.await(() -> result.failed != null);
        assertEquals(Integer.valueOf(ZAdsErrorCode.NO_ADS), result.failed);
    }

    @Test
    public void suiteHandsOutPreMidAndPostRolls() throws Exception {
        ZAdsVideoRoll suite = new ZAdsVideoRoll(support.app, "suite-1");
        EnumMap<ZAdsVideoRollPosition, ArrayList<Object>> rolls = new EnumMap<>(ZAdsVideoRollPosition.class);
        ArrayList<ZAdsVideoRollPosition> order = new ArrayList<>();
        suite.setAdsListener(new ZAdsVideoRollListener() {
            @Override
            public void onAdsLoadFinished(ZAdsVideoRollPosition position, ArrayList<Object> data) {
                order.add(position);
                rolls.put(position, data);
            }
        });
        // Limits the pre-roll to one ad; the suite request must carry this as the URL-encoded JSON
        // maxad":1.
        suite.setAdsPreRollSetting(ZAdsVideoRoll.MAX_ITEM, 1);
        suite.loadAds();
        AdServerSupport.await(() -> rolls.size() == 2);
        // Two positions arrive first; the third is awaited after running 3 seconds of main-looper
        // time, so the clock moves forward without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AdServerSupport.await(() -> rolls.size() == 3);

        assertTrue(suite.isAdsLoaded());
        assertEquals(1, rolls.get(ZAdsVideoRollPosition.PRE_ROLL).size());
        assertTrue(rolls.get(ZAdsVideoRollPosition.PRE_ROLL).get(0) instanceof ZAdsDorrivoRollNative);
        // The mid-roll is the only position without a list, and the post-roll is the third one
        // reported.
        assertNull(rolls.get(ZAdsVideoRollPosition.MID_ROLL));
        assertEquals(1, rolls.get(ZAdsVideoRollPosition.POST_ROLL).size());
        assertEquals(ZAdsVideoRollPosition.POST_ROLL, order.get(2));
        String request = support.server.hits().stream().filter(h -> h.startsWith("suite?")).findFirst().get();
        assertTrue(request, request.contains("maxad%22%3A1"));
    }
}
