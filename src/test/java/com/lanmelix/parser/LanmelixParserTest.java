package com.lanmelix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LanmelixParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String xml) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }

    @Test
    public void wrapperAndInlineMergeIntoOneModel() throws Exception {
        String inline = write("inline.xml", "<LANMELIX version=\"1.0\"><Ad id=\"1\"><InLine><AdTitle>Cà phê</AdTitle>"
                + "<Impression><![CDATA[http://t.example/imp]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:20</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">http://t.example/start</Tracking>"
                + "<Tracking event=\"progress\" offset=\"25%\">http://t.example/p25</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:15\">http://t.example/p15</Tracking>"
                + "<Tracking event=\"bogus\">http://t.example/bogus</Tracking></TrackingEvents>"
                + "<AudioClicks><ClickThrough>http://shop.example</ClickThrough><ClickTracking>http://t.example/c</ClickTracking></AudioClicks>"
                + "<MediaFiles><MediaFile type=\"audio/mpeg\" bitrate=\"64\">http://m.example/low.mp3</MediaFile>"
                + "<MediaFile type=\"audio/mpeg\" bitrate=\"128\">http://m.example/high.mp3</MediaFile>"
                + "<MediaFile type=\"application/x-shockwave-flash\" bitrate=\"512\">http://m.example/a.swf</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></LANMELIX>");
        String wrapper = write("wrapper.xml", "<LANMELIX version=\"1.0\"><Ad><Wrapper><LANMELIXAdTagURI>" + inline
                + "</LANMELIXAdTagURI><Impression>http://w.example/imp</Impression><Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"start\">http://w.example/start</Tracking></TrackingEvents></Linear></Creative></Creatives>"
                + "</Wrapper></Ad></LANMELIX>");

        LanmelixModel model = LanmelixParser.getInstance().parseSync(wrapper);

        assertTrue(model.isValid());
        assertEquals("http://m.example/high.mp3", model.getMediaFilePicked().getText());
        assertEquals("Cà phê", model.getTitle());
        assertEquals(20, model.getDurationNumber());
        assertEquals(Arrays.asList("http://w.example/imp", "http://t.example/imp"), model.getImpressions());
        assertEquals(Arrays.asList("http://w.example/start", "http://t.example/start"),
                model.getEventTrackingUrls().get(TrackingEvent.start));
        assertEquals(1, model.getEventTrackingUrls().size());
        assertEquals(Arrays.asList("http://t.example/p25"), model.getProgressTrackingUrls().get(5));
        assertEquals(Arrays.asList("http://t.example/p15"), model.getProgressTrackingUrls().get(15));
        assertEquals("http://shop.example", model.getAudioClicks().getClickThrough());
        assertEquals(Arrays.asList("http://t.example/c"), model.getAudioClicks().getClickTrackings());
    }

    @Test
    public void brokenOrMissingXmlGivesNoModel() throws Exception {
        assertNull(LanmelixParser.getInstance().parseSync(write("broken.xml", "<LANMELIX><Ad>")));
        assertNull(LanmelixParser.getInstance().parseSync(write("other.xml", "<VAST version=\"3.0\"/>")));
        assertNull(LanmelixParser.getInstance().parseSync(new File(folder.getRoot(), "absent.xml").toURI().toString()));
        String selfWrapping = folder.getRoot().toURI() + "loop.xml";
        assertNull(LanmelixParser.getInstance().parseSync(write("loop.xml",
                "<LANMELIX><Ad><Wrapper><LANMELIXAdTagURI>" + selfWrapping + "</LANMELIXAdTagURI></Wrapper></Ad></LANMELIX>")));
    }
}
