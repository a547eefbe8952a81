/*
 * Holds a subtitle document's metadata, headers and styles, along with its cues. The cues sit in a
 * TreeMap keyed by integer, so they iterate in ascending key order.
 */
package com.quadeno.zalo.zmediaplayer.subtitle;

import java.util.Hashtable;
import java.util.TreeMap;

public class SubtitleDocument {

	public String title = "";
	public String author = "";
	public String copyright = "";
	public String description = "";

	public String editor = "";
	public String version = "";
	public String timing = "";
	public boolean autoWrap = true;
	public int collisions = 0;
	public boolean parsed = false;

	public Hashtable<String, Object> headers;
	public Hashtable<String, Object> styles;
	public TreeMap<Integer, SubtitleCue> cues;

	/**
	 * Starts with a heading line, and the text that follows it lists non-fatal errors.
	 */
	public String errorLog = "List of non fatal errors produced during parsing:\n\n";

	/**
	 * Protected, so only this package or subclasses create documents.
	 */
	protected SubtitleDocument() {
		this.headers = new Hashtable<String, Object>();
		this.styles = new Hashtable<String, Object>();
		this.cues = new TreeMap<Integer, SubtitleCue>();
	}
}
