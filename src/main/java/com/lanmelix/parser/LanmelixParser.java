package com.lanmelix.parser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Class for parsing LANMELIX Xml string to our custom LanmelixModel instance
 * 
 */
public final class LanmelixParser {
	/**
	 * Created lazily on the first getInstance call. The parser keeps no other state.
	 */
	private static LanmelixParser instance = null;

	private LanmelixParser() {
	}

	/**
	 * Gets the current LANMELIX Parser object instance.
	 * 
	 * @return LANMELIX Parser object instance.
	 */
	public static LanmelixParser getInstance() {
		if (instance == null) {
			instance = new LanmelixParser();
		}
		return instance;
	}

	/**
	 * Gets the string from the specified url. Used to do web request of LANMELIX
	 * xml and get its string result. If get fail, returns null
	 * 
	 * @param url
	 *            URL of the context address
	 * @return Xml string from null if fails
	 */
	private String downloadString(String url) {
		// Lines are rejoined with the platform line separator, adding one after the last line. A
		// failure to connect yields an empty string, not null. A failure mid-read yields the text
		// read so far.
		BufferedReader in = null;
		String result = null;

		try {
			StringBuffer sb = new StringBuffer();
			try {
				URL service = new URL(url);
				in = new BufferedReader(new InputStreamReader(
						service.openStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
					sb.append(System.getProperty("line.separator"));
				}
			} catch (Exception ex) {
				LanmelixLog.logError("LANMELIXParser", "getString", ex);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception ex) {
					LanmelixLog.logError("LANMELIXParser", "getString", ex);
				}
			}

			result = sb.toString();
		} catch (Exception ex) {
			LanmelixLog.logError("LANMELIXParser", "getString", ex);
		}

		return result;
	}

	/**
	 * Run LANMELIX parsing synchronically a LANMELIX Xml and return a LANMELIXModel
	 * object.
	 * 
	 * If the passed URL is not found, it will return null as the returned
	 * LANMELIXModel object.
	 * 
	 * @param url
	 *            url LANMELIX Xml url to download and parse.
	 * @return LANMELIXModel instance when over and is not found will be null.
	 */
	public LanmelixModel parseSync(String url) {
		// Returns null when the download is empty or LanmelixXmlParser.parse reports any code other
		// than 0. Only code 0 yields a model.
		LanmelixModel result = null;

		try {
			String xmlLoaded = downloadString(url);
			if (xmlLoaded == null || xmlLoaded.length() == 0)
				return result;
			LanmelixXmlParser parser = new LanmelixXmlParser();
			
			int code = parser.parse(xmlLoaded);
			if(code == 0) {
				result = parser.getLanmelix();
			} else {
				LanmelixLog.logErrorMessage("LANMELIXParser", "parseSync with code " + code);
			}
		} catch (Exception ex) {
			LanmelixLog.logError("LANMELIXParser", "parseSync", ex);
		}

		return result;
	}
}
