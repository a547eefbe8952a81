/*
 * Parses LANMELIX Xml and follows its wrapper chain. Each document's root must be LANMELIX and is
 * imported whole under one new root. If it holds a LANMELIXAdTagURI, the first such url is
 * downloaded and parsed next. After parse returns OK, getLanmelix gives a LanmelixModel over the
 * merged document and the first Xml. On an error code the field keeps its earlier value, which is
 * null before any success.
 */
package com.lanmelix.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.lanmelix.parser.util.XmlNodeText;

/**
 * Parses a LANMELIX Xml string into one DAASTS document: the LANMELIX element of the given Xml, then that of each
 * wrapped Xml its LANMELIXAdTagURI points at, so that LanmelixModel's queries see the wrappers' tracking as well as
 * the inline ad.
 */
final class LanmelixXmlParser {
	static final int OK = 0;
	static final int ERROR_XML = 1;
	static final int ERROR_NOT_LANMELIX = 2;
	static final int ERROR_WRAPPER_LIMIT = 3;
	static final int ERROR_WRAPPER_FETCH = 4;
	/**
	 * Counts documents, the first included: a chain of up to five parses, and a fifth that still
	 * points onward gives ERROR_WRAPPER_LIMIT.
	 */
	private static final int MAX_WRAPPERS = 5;
	private static final String tag = "LANMELIXXmlParser";

	private LanmelixModel lanmelix = null;

	/**
	 * @param xml LANMELIX Xml text
	 * @return OK, or the error code that stopped the parsing
	 */
	int parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Every external entity is answered with empty text, so a DTD or entity reference
			// resolves to nothing instead of being read.
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document merged = builder.newDocument();
			Element root = merged.createElement(LanmelixKey.daasts.getText());
			merged.appendChild(root);
			String current = xml;
			for (int depth = 0; ; depth++) {
				Document document;
				try {
					// Trimmed first, because whitespace before an Xml declaration makes the parse
					// fail.
					document = builder.parse(new ByteArrayInputStream(current.trim().getBytes("UTF-8")));
				} catch (Exception ex) {
					LanmelixLog.logError(tag, "parse", ex);
					return ERROR_XML;
				}
				Element element = document.getDocumentElement();
				if (!"LANMELIX".equals(element.getNodeName()))
					return ERROR_NOT_LANMELIX;
				// A deep importNode copies the whole subtree into merged; a node from another
				// document cannot be appended as it is.
				root.appendChild(merged.importNode(element, true));
				// Searches all descendants, not only direct children, and only item(0) is
				// followed.
				NodeList uris = element.getElementsByTagName(LanmelixKey.lanmelixAdTagURI.getText());
				if (uris.getLength() == 0)
					break;
				if (depth + 1 >= MAX_WRAPPERS)
					return ERROR_WRAPPER_LIMIT;
				current = download(XmlNodeText.getNodeText(uris.item(0)));
				if (current == null || current.trim().length() == 0)
					return ERROR_WRAPPER_FETCH;
			}
			lanmelix = new LanmelixModel(merged, xml);
			return OK;
		} catch (Exception ex) {
			LanmelixLog.logError(tag, "parse", ex);
			return ERROR_XML;
		}
	}

	LanmelixModel getLanmelix() {
		return lanmelix;
	}

	private static String download(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter (start of input) makes next() return the whole stream; an empty
			// stream gives empty text, which parse reports as ERROR_WRAPPER_FETCH.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (Exception ex) {
			LanmelixLog.logError(tag, "download", ex);
			return null;
		}
	}
}
