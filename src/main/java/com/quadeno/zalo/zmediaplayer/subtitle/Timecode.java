/*
 * Time position in milliseconds; only this package or subclasses construct it.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

public class Timecode {

	public int millis;
	
	protected Timecode(int millis) {
		this.millis = millis; 
	}
	
}
