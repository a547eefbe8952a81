/*
 * Receives subtitle cues through onCue and a finishing signal through onFinished.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

public interface SubtitleListener {
	public void onCue(SubtitleCue cue);
	public void onFinished();
}
