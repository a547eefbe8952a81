/*
 * Checks video ads from the local ad server. A ZAdsVideoSuite pre-roll is laid out in a given root
 * and becomes ready once its video is prepared. It then plays with a skip countdown, VAST
 * tracking, and start and completion events. A ZAdsVideo sends its quartiles again after it loads
 * again. The tests call the VideoView's prepared and completion listeners by hand through its
 * shadow in place of real playback.
 */
package com.dorrivo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorrivo.AdServerSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZAdsVideoSuiteTest {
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
     * Walks the tree depth first, adds the view and each descendant that is an instance of type to
     * the list, and returns that list.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view))
            into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, into);
        }
        return into;
    }

    @Test
    public void preRollPlaysWithItsCountdownAndTrackingThenCompletes() throws Exception {
        ZAdsVideoSuite suite = new ZAdsVideoSuite(support.app, "suite-1");
        AtomicBoolean loaded = new AtomicBoolean();
        suite.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                loaded.set(true);
            }
        });
        suite.loadAds();
        AdServerSupport.await(loaded::get);

        FrameLayout root = new FrameLayout(support.app);
        List<Integer> events = new ArrayList<>();
        suite.showAdsPreRoll(root, new ZAdsVideoSuiteListener() {
            @Override
            public void onAdsRollEvent(int eventCode) {
                events.add(eventCode);
            }
        });
        // The first showAdsPreRoll lays out the player; the wait lasts until a VideoView exists
        // and has been given its video URI.
        AdServerSupport.await(() -> !find(root, VideoView.class, new ArrayList<>()).isEmpty()
                && shadowOf(find(root, VideoView.class, new ArrayList<>()).get(0)).getVideoURIString() != null);
        VideoView video = find(root, VideoView.class, new ArrayList<>()).get(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(support.server.baseUrl() + "files/ad.mp4", shadow.getVideoURIString());
        // Calling onPrepared makes the pre-roll report ready. The second showAdsPreRoll then
        // starts it, which sends creativeView, start and impression.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(suite.isAdsPreRollReady());

        suite.showAdsPreRoll(root, new ZAdsVideoSuiteListener() {
            @Override
            public void onAdsRollEvent(int eventCode) {
                events.add(eventCode);
            }
        });
        for (String event : new String[]{"creativeView", "start", "impression"})
            support.awaitHit("t/vast/v1/" + event);
        boolean countdown = false;
        // Some TextView under root must carry the countdown text exactly as given.
        for (TextView text : find(root, TextView.class, new ArrayList<>()))
            countdown |= text.getText().toString().equals("Bỏ qua sau 5 giây");
        assertTrue(countdown);

        // Firing completion by hand sends the complete tracker. The listener's first event must be
        // EVENT_STARTED and its last EVENT_COMPLETED; events between them are not checked.
        shadow.getOnCompletionListener().onCompletion(null);
        support.awaitHit("t/vast/v1/complete");
        assertEquals(ZAdsVideoSuiteListener.EVENT_STARTED, (int) events.get(0));
        assertEquals(ZAdsVideoSuiteListener.EVENT_COMPLETED, (int) events.get(events.size() - 1));
    }

    @Test
    public void listVideoLoadedAgainSendsItsQuartilesAgain() throws Exception {
        ZAdsVideo video = new ZAdsVideo(support.app, "list-video");
        AtomicInteger loads = new AtomicInteger();
        video.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                loads.incrementAndGet();
            }
        });
        video.loadAds();
        AdServerSupport.await(() -> loads.get() == 1);
        String media = video.getAdsMediaUrl();
        // The final wait counts firstQuartile hits from both loads together. So the first load's
        // 60 percent, past the first quartile, is expected to give one of the two, and the
        // reload's 30 percent the other.
        video.doAdsProgressByPercent(media, 60);
        support.awaitHit("t/vast/v1/midpoint");

        // playback stopped past the midpoint without completing; the next ad starts from its beginning
        video.loadAds();
        AdServerSupport.await(() -> loads.get() == 2);
        video.doAdsProgressByPercent(video.getAdsMediaUrl(), 30);
        AdServerSupport.await(() -> support.hits("t/vast/v1/firstQuartile").size() == 2);
    }
}
