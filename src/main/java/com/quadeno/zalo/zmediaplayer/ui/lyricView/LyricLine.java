/*
 * Holds one lyric line with its time and orders lines by that time.
 */
package com.quadeno.zalo.zmediaplayer.ui.lyricView;

public class LyricLine implements Comparable {
    public String text;
    public long time;

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a LyricLine throws ClassCastException.
        return compareByTime((LyricLine) o);
    }

    /**
     * Negative when this line comes earlier, for example times 1000 and 2500 give -1500.
     */
    public int compareByTime(LyricLine lyricLine) {
        return (int) (this.time - lyricLine.time);
    }
}
