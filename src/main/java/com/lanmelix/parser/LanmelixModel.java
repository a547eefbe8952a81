package com.lanmelix.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lanmelix.parser.model.AudioClicks;
import com.lanmelix.parser.model.MediaFile;
import com.lanmelix.parser.util.ProgressOffsets;
import com.lanmelix.parser.util.XmlNodeText;

/**
 * 
 * Model class that wraps its namedcontents
 * 
 */
public final class LanmelixModel {
	/**
	 * Every getter caches lazily. It returns the field when that is already set and non-empty,
	 * otherwise it queries the document and stores the result only if non-empty. Empty or null
	 * results stay uncached, so the next call queries again. Exceptions are logged and the getter
	 * returns whatever result held at that point.
	 */
	private static String tag = "LANMELIXModel";
	private Document document = null;
	private String source = null;
	private String duration = null;
	private int durationSeconds = 0;
	private String title = null;
	private String description = null;
	private String companionCover = null;
	private String companionClickThrough = null;
	private AudioClicks audioClicks = null;
	private List<MediaFile> mediaFiles = null;
	private MediaFile mediaFilePicked = null;
	private List<String> impressions = null;
	private List<String> errorUrls = null;
	private HashMap<TrackingEvent, List<String>> eventTrackingUrls = null;
	private HashMap<Integer, List<String>> progressTrackingUrls = null;

	/**
	 *  Constructor
	 * @param document Xml Document from LANMELIX Parser
	 * @param source Xml source URL
	 */
	public LanmelixModel(Document document, String source) {
		this.document = document;
		this.source = source;
	}
	
	/**
	 * Run to get content queried from its Xml using xpath
	 * 
	 * @param xpath Xml Query expression 
	 * @return String array from Xml doc
	 */
	@SuppressWarnings("rawtypes")
	private List<String> queryStrings(String xpath) {
        // Returns null if evaluation throws, or an empty list when nothing matches. Otherwise
        // there is one entry per matched node.
        NodeList nodeList;
        ArrayList list = null;
        try {
	        LanmelixLog.logDebug(tag, "getListStringFromXPath");
	        XPath xPath = XPathFactory.newInstance().newXPath();
	        nodeList = (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
	        if(nodeList != null) {
		        list = new ArrayList();
		        for(int i = 0; i < nodeList.getLength(); i++) {
		            Node nNode = nodeList.item(i);
		            String s =XmlNodeText.getNodeText(nNode);
		            list.add(s);
		        }
	        }   
        } catch (Exception ex) {
        	LanmelixLog.logError(tag, "getListStringFromXPath", ex);
        }
       
        return list;
    }
	
	/**
	 * Checks if parsing content gives valid values for reading properties
	 * 
	 * @return value to indicate LanmelixModel content ready to use
	 */
	public boolean isValid(){
		// Fills every cache in one pass. Only the media file checks can return false: no media
		// files, no pick, or a pick whose text is null or empty. The optional getters never fail
		// validation.
		boolean result = false;
		try {
			// Ensure cached values
			title = getTitle(); // Optional value
			description = getDescription(); // Optional value
			duration = getDurationText(); // Optional value
			durationSeconds = getDurationNumber(); // Optional value
			companionCover = getCompanionCover(); // Optional value
			companionClickThrough = getCompanionClickThrough(); // Optional value
			audioClicks = getAudioClicks(); // Optional value
			impressions = getImpressions(); // Optional value
			errorUrls = getErrorUrls(); // Optional value
			eventTrackingUrls = getEventTrackingUrls(); // Optional value
			progressTrackingUrls = getProgressTrackingUrls(); // Optional value
			mediaFiles = getMediaFiles(); // Mandatory
			if(mediaFiles == null || mediaFiles.size() == 0)
				return result;
			mediaFilePicked = getMediaFilePicked(); // Mandatory
			if (mediaFilePicked == null)
				return result;
			if(mediaFilePicked.getText() == null)
				return result;
			if(mediaFilePicked.getText().length() == 0)
				return result;
		} catch (Exception ex) {
        	LanmelixLog.logError(tag, "validate", ex);
        }
		
		return true;
	}
	
	/**
	 * Gets the best and more appropriated media file based on AudioFocusController
	 * 
	 * @return correct mediaFile if exists
	 */
	public MediaFile getMediaFilePicked(){
		// The choice is delegated to AudioFocusController.pickMediaFile. A null pick is not
		// cached, so it is retried on every call. Media files are fetched first when the field is
		// still null.
		MediaFile mediaFilePicked = null;
		try{
			if(this.mediaFilePicked!=null) {
				mediaFilePicked = this.mediaFilePicked;
			} else {
				if(mediaFiles == null)
					mediaFiles = getMediaFiles();
				if(mediaFiles != null)
					mediaFilePicked = new AudioFocusController().pickMediaFile(mediaFiles);
				if(mediaFilePicked != null)
					this.mediaFilePicked = mediaFilePicked;
			}
		} catch (Exception ex) {
        	LanmelixLog.logError(tag, "getMediaFilePicked", ex);
        }
		
		return mediaFilePicked;
	}
	
	/**
	 * Used for report we get mandatory categories for tracking
	 * 
	 * Queries from Xml doc following xpath:
	 * "/DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking|
	 * /DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking|
	 * /DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking|
	 * /DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";
	 * 
	 * @return Array of TrackingEvent urls
	 */
	public HashMap<TrackingEvent, java.util.List<String>> getEventTrackingUrls(){
		// Keys come from the event attribute, and matches from all four Tracking paths merge into
		// one map. URLs for the same event are appended in the order the nodes are returned.
		HashMap<TrackingEvent, java.util.List<String>> result = null;
		try {
			LanmelixLog.logDebug(tag, "getEventTrackingUrls");
			// Get existing cache
			if(eventTrackingUrls != null && eventTrackingUrls.size() != 0) {
				result = eventTrackingUrls;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression = "/DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";
			NodeList nodeList = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodeList != null) {
				HashMap<TrackingEvent, java.util.List<String>> hash = new HashMap<TrackingEvent, java.util.List<String>>();
				result = hash;
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node nNode = nodeList.item(i);
					// A Tracking node without an event attribute throws here. The outer catch then
					// returns the map filled so far, uncached.
					String k = nNode.getAttributes().getNamedItem("event").getNodeValue();
					TrackingEvent trackingKeys;	
					try {
						trackingKeys = TrackingEvent.valueOf(k);
						// progress events are keyed by offset instead and are collected by
						// getProgressTrackingUrls.
						if(trackingKeys == TrackingEvent.progress)
							continue;
					} catch (IllegalArgumentException ex) {
						LanmelixLog.logWarning(tag, "Event:" + k + " is not valid. Skipping it.");
						continue;
					}
					String v = XmlNodeText.getNodeText(nNode);
					if(hash.containsKey(trackingKeys)) {
						hash.get(trackingKeys).add(v);
					} else {
						List<String> t = new ArrayList<String>();
						t.add(v);
						hash.put(trackingKeys, t);
					}
				}
				if(hash.size() != 0)
					eventTrackingUrls = result;
			}
		} catch (Exception ex) {
			LanmelixLog.logError(tag, "getEventTrackingUrls", ex);
		}
		
		return result;
	}
	
	/**
	 * Gets URLs from tracking TrackingEvent.progress events. Only use rigth progress offset values.
	 *
	 * @return Array of String urls containing progress tracking rules
	 */
	public HashMap<Integer, java.util.List<String>> getProgressTrackingUrls(){
		// Keeps only event="progress" nodes from the same four Tracking paths, keyed by the parsed
		// offset attribute.
		HashMap<Integer, java.util.List<String>> result = null;
		try {
			LanmelixLog.logDebug(tag, "getProgressTrackingUrls");
			// Get existing cache
			if(progressTrackingUrls != null && progressTrackingUrls.size() != 0) {
				result = progressTrackingUrls;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression = "/DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking|/DAASTS/LANMELIX/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";
			NodeList nodeList = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodeList != null) {
				HashMap<Integer, java.util.List<String>> hash = new HashMap<Integer, java.util.List<String>>();
				result = hash;
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node nNode = nodeList.item(i);
					NamedNodeMap namedNodeMapProgress = nNode.getAttributes();
					String k = namedNodeMapProgress.getNamedItem("event").getNodeValue();
					if(k == null) {
						continue;
					}
					try {
						if(!k.equals("progress"))
							continue;
						// A progress node without an offset attribute throws NullPointerException,
						// which this catch does not handle. The outer catch then returns the map
						// filled so far.
						k = namedNodeMapProgress.getNamedItem("offset").getNodeValue();
					} catch (IllegalArgumentException ex) {
						LanmelixLog.logWarning(tag, "Event:" + k + " is not valid. Skipping it.");
						continue;
					}
					
					String v = XmlNodeText.getNodeText(nNode);
					// An empty offset, or one with neither ':' nor '%', keeps key 0. Those URLs
					// share the 0 entry with any offset that parses to 0.
					int trackingKeys = 0;
					if(k!=null && k.length()!=0){
						// ':' offsets go through parseOffset, the same parser getDurationNumber
						// applies to Duration. '%' offsets are resolved against the Duration text,
						// so they depend on getDurationText.
						if(k.contains(":")){
							trackingKeys = ProgressOffsets.parseOffset(k);
						} else if(k.contains("%")){
							trackingKeys = ProgressOffsets.parsePercentOffset(getDurationText(), k);
						}
					}
					if(hash.containsKey(trackingKeys)) {
						hash.get(trackingKeys).add(v);
					} else {
						List<String> t = new ArrayList<String>();
						t.add(v);
						hash.put(trackingKeys, t);
					}
				}
				if(hash.size() != 0)
					progressTrackingUrls = result;
			}
		} catch (Exception ex) {
			LanmelixLog.logError(tag, "getProgressTrackingUrls", ex);
		}
		
		return result;
	}
	
	/**
	 *  Each MediaObject will contain url, options, attributes ans a MediaObjectItem
	 *  with choosen attributes
	 * 
	 * Queries from Xml doc following xpath:
	 * "//MediaFile";
	 * 
	 * @return Array of MediaFile objects
	 */
	public List<MediaFile> getMediaFiles(){
		// Builds one MediaFile per MediaFile element anywhere in the document. A missing numeric
		// attribute becomes 0, a missing boolean false, and a missing string null.
		List<MediaFile> result = null;
		try {
			LanmelixLog.logDebug(tag, "getMediaFiles");
			// Get existing cache, the document is queried again anyway
			if(mediaFiles != null && mediaFiles.size() != 0) {
				result = mediaFiles;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression = "//MediaFile";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				// This local shadows the field, which is set only below and only when the list is
				// non-empty.
				List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
				result = mediaFiles;
				for (int i = 0; i < nodes.getLength(); i++) {
					MediaFile item = new MediaFile();
					Node node = nodes.item(i);
					NamedNodeMap namedNodeMap = node.getAttributes();
					Node nodo = null;
					nodo = namedNodeMap.getNamedItem("apiFramework");
					item.setApiFramework(nodo == null? null :nodo!=null?nodo.getNodeValue():null );
					nodo = namedNodeMap.getNamedItem("bitrate");
					// new Integer throws NumberFormatException on non-numeric text. The outer
					// catch then returns the partial list without caching it.
					item.setBitrate(nodo == null? 0 : new Integer(nodo.getNodeValue()));
					nodo = namedNodeMap.getNamedItem("delivery");
					item.setDelivery(nodo == null? null : nodo.getNodeValue());
					nodo = namedNodeMap.getNamedItem("height");
					item.setHeight(nodo == null? 0 :new Integer(nodo.getNodeValue()));
					nodo = namedNodeMap.getNamedItem("id");
					item.setId(nodo == null? null : nodo.getNodeValue());
					nodo = namedNodeMap.getNamedItem("maintainAspectRatio");
					// Only a case-insensitive "true" gives true. Any other text gives false
					// without throwing.
					item.setMaintainAspectRatio(nodo == null? false : new Boolean(nodo.getNodeValue()));
					nodo = namedNodeMap.getNamedItem("scalable");
					item.setScalable(nodo == null?false: new Boolean(nodo.getNodeValue()));
					nodo = namedNodeMap.getNamedItem("type");
					item.setType(nodo == null? null :nodo.getNodeValue());
					nodo = namedNodeMap.getNamedItem("width");
					item.setWidth(nodo == null? 0 :new Integer(nodo.getNodeValue()));
					String content = XmlNodeText.getNodeText(node);
					item.setText(content);
					mediaFiles.add(item);
				}
				if(mediaFiles.size() != 0)
					this.mediaFiles = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getMediaFiles", ex);
		}
		
		return result;
	}
	
	/**
	 *  Gets duration seconds
	 * @return Seconds of LANMELIX media duration
	 */
	public int getDurationNumber() {
		// Returns 0 when there is no Duration text. A result of 0 or less is returned but not
		// cached, so parsing repeats on each call.
		int result = 0;
		try {
			LanmelixLog.logDebug(tag, "getDurationNumber");
			if(durationSeconds > 0) {
				result = durationSeconds;
				return result;
        	}
			String durationText = getDurationText();
			if(durationText != null && durationText.length() != 0)
				result = ProgressOffsets.parseOffset(durationText);
			if(result <= 0)
				return result;
			durationSeconds = result;
		} catch (Exception ex) {
        	LanmelixLog.logError(tag, "getDurationNumber", ex);
        }
		
		return result;
	}

	/**
	 *  Gets LANMELIX duration from xml Duration node
	 *  Duration node from Xml LANMELIX
	 * 
	 * Queries from Xml doc following xpath:
	 * "//Duration";
	 * 
	 * @return LANMELIX String duration from LANMELIX Duration
	 */
	public String getDurationText(){
		String result = null;
		try {
			LanmelixLog.logDebug(tag, "getDurationText");
			// Get existing cache
			if(duration != null && duration.length() != 0) {
				result = duration;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//Duration";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				// Unlike the title-style getters, the first non-empty Duration wins rather than
				// the last.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
					result = XmlNodeText.getNodeText(nNode);
					// Break fast condition for only want first Duration value
					if(result!=null && result.length()!=0)
						break;
				}
				// Cache valid property value
				if(result != null && result.length() != 0)
					duration = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getDurationText", ex);
		}
		return result;
	}
	
	/**
	 * Queries from Xml doc following xpath:
	 * "//AudioClicks";
	 * 
	 * @return AudioClicks object
	 */
	public AudioClicks getAudioClicks(){
		// Unlike the other getters, this caches a non-null AudioClicks even when no AudioClicks
		// element exists. From then on the same empty object is returned.
		AudioClicks result = null;
		try {
			LanmelixLog.logDebug(tag, "getAudioClicks");
			// Get existing cache
			if(audioClicks != null) {
				result = audioClicks;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//AudioClicks";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				result = new AudioClicks();
				// Children of all AudioClicks elements merge into one object. Tracking and custom
				// clicks accumulate, and the last ClickThrough wins. Child names match
				// case-insensitively.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
	                   
	                NodeList nlChild = nNode.getChildNodes();

	                for (int j = 0; j < nlChild.getLength(); j++){
	                	Node child = nlChild.item(j);
	                	String contentChild;
	                    if(child.getNodeName().equalsIgnoreCase("ClickTracking")) {
	                    	contentChild = XmlNodeText.getNodeText(child);
	                    	 result.getClickTrackings().add(contentChild);
	                    } else if(child.getNodeName().equalsIgnoreCase("ClickThrough")){
	                    	result.setClickThrough(XmlNodeText.getNodeText(child));
	                    } else if(child.getNodeName().equalsIgnoreCase("CustomClick")) {
	                   	    contentChild = XmlNodeText.getNodeText(child);
	                   	    result.getCustomClicks().add(contentChild);
	                    }
	                }
				}
				
				audioClicks = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getAudioClicks", ex);
		}
		return result;
	}
	
	/**
	 * Gets impressions from Xml doc from xPath query using queryStrings():
	 * "//Impression";
	 * 
	 * @return array of impressions, empty array if not impressions exist
	 */
	public List<String> getImpressions(){
		// Empty when no Impression exists and null if the query failed. An empty list is not
		// cached.
		List<String> result = null;
		try {
			LanmelixLog.logDebug(tag, "getImpressions");
			// Get existing cache
			if(impressions != null && impressions.size() != 0) {
				result = impressions;
				return result;
        	}
			// Get new cache
			result = queryStrings("//Impression");
			if(result != null && result.size() != 0)
				impressions = result;
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getImpressions", ex);
		}
		return result;
	}
	
	/** Gets errorUrls array of string for ErrorTracking
	 * Run xPath query "//Error from Xml using queryStrings()" for getting content
	 * 
	 * @return array of errors, empty array if not errors exist
	 */
	public List<String> getErrorUrls(){
		// Same rules as getImpressions: empty when none, null on query failure, empty never
		// cached.
		List<String> result = null;
		try {
			LanmelixLog.logDebug(tag, "getErrorUrl");
			// Get existing cache
			if(errorUrls != null && errorUrls.size() != 0) {
				result = errorUrls;
				return result;
        	}
			// Get new cache
			result = queryStrings("//Error");
			if(result != null && result.size() != 0)
				errorUrls = result;
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getErrorUrl", ex);
		}
		return result;
	}
	
	/**
	 *  Run xPath query "//AdTitle" from Xml using XmlNodeText.getNodeText()
	 * @return LANMELIX String title if exists
	 */
	public String getTitle(){
		// The last AdTitle node wins. If that node is empty the result is empty and uncached, even
		// when an earlier node had text.
		String result = null;
		try {
			LanmelixLog.logDebug(tag, "getTitle");
			// Get existing cache
			if(title != null && title.length() != 0) {
				result = title;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//AdTitle";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
					result = XmlNodeText.getNodeText(nNode);
				}
				// Cache valid property value
				if(result != null && result.length() != 0)
					title = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getTitle", ex);
		}
		
		return result;
	}
	
	/**
	 *  Run xPath query "//Description" from Xml using XmlNodeText.getNodeText()
	 * @return LANMELIX String description if exists
	 */
	public String getDescription(){
		// As in getTitle, the last Description node wins, even if empty.
		String result = null;
		try {
			LanmelixLog.logDebug(tag, "getDescription");
			// Get existing cache
			if(description != null && description.length() != 0) {
				result = description;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//Description";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
					result = XmlNodeText.getNodeText(nNode);
				}
				// Cache valid property value
				if(result != null && result.length() != 0) {
					description = result;
				}
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getDescription", ex);
		}
		
		return result;
	}
	
	/**
	 *  Run xPath query "//StaticResource" from Xml using XmlNodeText.getNodeText()
	 * @return LANMELIX String companionCover if exists
	 */
	public String getCompanionCover(){
		// As in getTitle, the last StaticResource node wins, even if empty.
		String result = null;
		try {
			LanmelixLog.logDebug(tag, "getCompanionCover");
			// Get existing cache
			if(companionCover != null && companionCover.length() != 0) {
				result = companionCover;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//StaticResource";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
					result = XmlNodeText.getNodeText(nNode);
				}
				// Cache valid property value
				if(result != null && result.length() != 0)
					companionCover = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getCompanionCover", ex);
		}
		
		return result;
	}
	
	/**
	 *  Run xPath query "//CompanionClickThrough" from Xml using XmlNodeText.getNodeText()
	 * @return LANMELIX String companionClickThrough if exists
	 */
	public String getCompanionClickThrough(){
		// As in getTitle, the last CompanionClickThrough node wins, even if empty.
		String result = null;
		try {
			LanmelixLog.logDebug(tag, "getCompanionClickThrough");
			// Get existing cache
			if(companionClickThrough != null && companionClickThrough.length() != 0) {
				result = companionClickThrough;
				return result;
        	}
			// Get new cache
			XPath xPath =  XPathFactory.newInstance().newXPath();
			String expression =  "//CompanionClickThrough";
			NodeList nodes = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
			if(nodes != null) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Node nNode = nodes.item(i);
					result = XmlNodeText.getNodeText(nNode);
				}
				// Cache valid property value
				if(result != null && result.length() != 0)
					companionClickThrough = result;
			}
	    } catch (Exception ex) {
			LanmelixLog.logError(tag, "getCompanionClickThrough", ex);
		}
		
		return result;
	}
}
