/*
 * Reads the stream as UTF-8 and decides line by line. An SRT timing line opens a cue, an LRC line
 * makes a cue that runs until the next LRC line, a blank line closes the open SRT cue, and any
 * other line becomes text of the open cue. Both kinds may mix in one document. Every cue goes into
 * the map through addCue, which moves a clashing start time forward a millisecond at a time.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a SubRip (.srt) document, or lyrics in LRC form ("[mm:ss.xx] text"), into a
 * SubtitleDocument whose cues are keyed by their start time in milliseconds.
 */
public class SubtitleParser {

    private static final Pattern SRT_TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");
    private static final Pattern LRC_LINE = Pattern.compile("^\\[(\\d+):(\\d{2})(?:[.:](\\d{1,3}))?\\](.*)$");

    public SubtitleDocument parse(String fileName, InputStream is) throws IOException, FatalParsingException {
        SubtitleDocument document = new SubtitleDocument();
        document.title = fileName;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        SubtitleCue cue = null;
        SubtitleCue lastLyric = null;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            // A UTF-8 byte order mark reaches the reader as U+FEFF at the start of the first line
            // and would stop the patterns from matching.
            if (lineNumber == 1 && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            line = line.trim();
            Matcher timing = SRT_TIMING.matcher(line);
            Matcher lyric = LRC_LINE.matcher(line);
            // find() lets the timing sit anywhere in the line, and it is tried before the LRC
            // pattern.
            if (timing.find()) {
                cue = new SubtitleCue();
                cue.start = new Timecode(toMillis(timing.group(1), timing.group(2), timing.group(3), timing.group(4)));
                cue.end = new Timecode(toMillis(timing.group(5), timing.group(6), timing.group(7), timing.group(8)));
                addCue(document, cue);
            } else if (lyric.matches()) {
                int start = toMillis("0", lyric.group(1), lyric.group(2), lyric.group(3) == null ? "0" : lyric.group(3));
                if (lastLyric != null) {
                    lastLyric.end = new Timecode(start);
                }
                lastLyric = new SubtitleCue();
                lastLyric.start = new Timecode(start);
                // The open end lasts until the next lyric sets it, and the last lyric keeps it.
                // For example, "[01:02.34] Hi" starts at 62340 ms.
                lastLyric.end = new Timecode(Integer.MAX_VALUE);
                lastLyric.text = lyric.group(4).trim();
                addCue(document, lastLyric);
            } else if (line.isEmpty()) {
                // After a blank line no cue is open, so the SRT number line before the next timing
                // line is dropped, as is any tag line such as "[ar:...]" while no SRT cue is open.
                cue = null;
            } else if (cue != null) {
                cue.text = cue.text.isEmpty() ? line : cue.text + "<br />" + line;
            }
        }
        if (document.cues.isEmpty()) {
            document.errorLog += "No cue found in " + fileName + "\n";
        }
        document.parsed = true;
        return document;
    }

    private static void addCue(SubtitleDocument document, SubtitleCue cue) {
        int key = cue.start.millis;
        while (document.cues.containsKey(key)) {
            // Two cues both at 1000 ms land under keys 1000 and 1001, while the cue's own start
            // time stays unchanged.
            key++;
            document.collisions++;
        }
        document.cues.put(key, cue);
    }

    private static int toMillis(String h, String m, String s, String fraction) {
        // The fraction is padded to milliseconds, so "5" becomes "500" and "34" becomes "340".
        // Thus 00:01:02,5 gives ((0*60+1)*60+2)*1000+500 = 62500.
        String ms = (fraction + "00").substring(0, 3);
        return ((Integer.parseInt(h) * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000 + Integer.parseInt(ms);
    }
}
