/*
 * Defines the callback that receives the current lyric line and its index.
 */
package com.quadeno.zalo.zmediaplayer.ui.lyricView;

public interface LyricEvents {

    interface LyricLineListener {
        /**
         * newLine is the index of the line passed as lyricLine.
         */
        void onLyricLine(int newLine, LyricLine lyricLine);
    }
}
