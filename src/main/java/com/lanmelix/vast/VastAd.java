package com.lanmelix.vast;

import android.content.Context;

import com.lanmelix.parser.util.XmlNodeText;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One VAST document (an InLine ad with a Linear creative), read with xpath: its media files, impressions, tracking
 * events by name and by progress offset (in seconds), video clicks, duration and error urls.
 */
public class VastAd {
	private final String rawData;
	private final Document document;

	VastAd(String rawData) throws Exception {
		this.rawData = rawData;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		this.document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(rawData.trim().getBytes("UTF-8")));
	}

	public String getRawData() {
		return rawData;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * An ad is valid when it has an InLine Linear creative with a playable media file.
	 */
	public boolean isValid(Context context) {
		VastMediaFile media = getMediaFile(context);
		return media != null && media.getUrl() != null && media.getUrl().length() != 0;
	}

	/**
	 * The media file to play: among the files with a url, the mp4 (or other video/*) one of the highest bitrate that
	 * is not wider than the screen; else the first with a url.
	 */
	public VastMediaFile getMediaFile(Context context) {
		int screenWidth = Integer.MAX_VALUE;
		if (context != null && context.getResources() != null)
			screenWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels,
					context.getResources().getDisplayMetrics().heightPixels);
		VastMediaFile best = null;
		VastMediaFile first = null;
		for (Node node : nodes("//InLine/Creatives/Creative/Linear/MediaFiles/MediaFile")) {
			Element e = (Element) node;
			String url = XmlNodeText.getNodeText(node);
			if (url == null || url.trim().length() == 0)
				continue;
			VastMediaFile file = new VastMediaFile(url.trim(), e.getAttribute("type"), toInt(e.getAttribute("bitrate")),
					toInt(e.getAttribute("width")), toInt(e.getAttribute("height")));
			if (first == null)
				first = file;
			if (file.getType() != null && file.getType().startsWith("video/") && file.getWidth() <= screenWidth
					&& (best == null || file.getBitrate() > best.getBitrate()))
				best = file;
		}
		return best != null ? best : first;
	}

	public List<String> getImpressions() {
		return texts("//InLine/Impression");
	}

	public List<String> getErrorUrls() {
		return texts("//InLine/Error");
	}

	/**
	 * The duration as written, HH:MM:SS or HH:MM:SS.mmm; null when absent.
	 */
	public String getDuration() {
		List<String> list = texts("//InLine/Creatives/Creative/Linear/Duration");
		return list.isEmpty() ? null : list.get(0);
	}

	public VideoClicks getVideoClicks() {
		List<String> through = texts("//InLine/Creatives/Creative/Linear/VideoClicks/ClickThrough");
		return new VideoClicks(through.isEmpty() ? null : through.get(0),
				texts("//InLine/Creatives/Creative/Linear/VideoClicks/ClickTracking"));
	}

	/**
	 * Tracking urls by event; progress events are left to getProgressEvents.
	 */
	public HashMap<VastEvent, List<String>> getTrackingEvents() {
		HashMap<VastEvent, List<String>> result = new HashMap<>();
		for (Node node : nodes("//InLine/Creatives/Creative/Linear/TrackingEvents/Tracking")) {
			VastEvent event;
			try {
				event = VastEvent.valueOf(((Element) node).getAttribute("event"));
			} catch (IllegalArgumentException unknown) {
				continue;
			}
			if (event == VastEvent.progress)
				continue;
			add(result, event, XmlNodeText.getNodeText(node));
		}
		return result;
	}

	/**
	 * progress tracking urls by offset in whole seconds; an offset given in percent is turned into seconds of the
	 * duration.
	 */
	public HashMap<Integer, List<String>> getProgressEvents() {
		HashMap<Integer, List<String>> result = new HashMap<>();
		int duration = durationSeconds(getDuration());
		for (Node node : nodes("//InLine/Creatives/Creative/Linear/TrackingEvents/Tracking[@event='progress']")) {
			String offset = ((Element) node).getAttribute("offset").trim();
			int seconds;
			if (offset.endsWith("%")) {
				seconds = duration * toInt(offset.substring(0, offset.length() - 1)) / 100;
			} else {
				seconds = durationSeconds(offset);
			}
			if (seconds >= 0)
				add(result, seconds, XmlNodeText.getNodeText(node));
		}
		return result;
	}

	/**
	 * Seconds of a HH:MM:SS[.mmm] time; -1 when it can't be read.
	 */
	static int durationSeconds(String time) {
		if (time == null)
			return -1;
		String[] parts = time.trim().split(":");
		if (parts.length != 3)
			return -1;
		try {
			return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
					+ (int) Double.parseDouble(parts[2]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static <K> void add(HashMap<K, List<String>> map, K key, String url) {
		if (url == null || url.trim().length() == 0)
			return;
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<>();
			map.put(key, list);
		}
		list.add(url.trim());
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private List<Node> nodes(String expression) {
		List<Node> result = new ArrayList<>();
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			NodeList list = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			for (int i = 0; i < list.getLength(); i++)
				result.add(list.item(i));
		} catch (Exception e) {
			// an expression that matches nothing
		}
		return result;
	}

	private List<String> texts(String expression) {
		List<String> result = new ArrayList<>();
		for (Node node : nodes(expression)) {
			String text = XmlNodeText.getNodeText(node);
			if (text != null && text.trim().length() != 0)
				result.add(text.trim());
		}
		return result;
	}
}
