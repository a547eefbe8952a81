/*
 * One subtitle cue: text shown between a start and an end timecode.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

public class SubtitleCue {

	public Timecode start;
	public Timecode end;
	public String text = "";
}
