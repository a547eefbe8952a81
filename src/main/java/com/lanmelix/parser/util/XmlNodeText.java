package com.lanmelix.parser.util;

import org.w3c.dom.Node;

/** Reads the text of an Xml node (its text and CDATA children), trimmed. */
public final class XmlNodeText {
	private XmlNodeText() {
	}

	public static String getNodeText(Node node) {
		String text = node.getTextContent();
		return text == null ? null : text.trim();
	}
}
