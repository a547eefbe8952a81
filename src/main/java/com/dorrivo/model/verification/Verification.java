/*
 * Extracts ad verification entries from a parsed XML document: an XPath query finds the
 * Verification elements under AdVerifications, and each one with a non-empty vendor attribute
 * becomes an object carrying that vendor plus the text of its JavaScriptResource and
 * VerificationParameters children, read through XmlNodeText. An exception is logged and ends
 * parsing.
 */
package com.dorrivo.model.verification;

import com.dorrivo.Dorrivo;
import com.lanmelix.parser.util.XmlNodeText;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Verification {
    private static final String tag = "b";

    public String vendor = null;
    public String javaScriptResource = null;
    public String verificationParameters = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static List<Verification> parseVerifications(final Document doc) {
        // Null if the XPath evaluation throws before the list exists; a later exception returns
        // the entries collected so far.
        List<Verification> result = null;

        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            String query = "//AdVerifications/Verification";
            // The leading "//" matches AdVerifications at any depth, so entries from every ad in
            // the document are gathered, in document order.
            NodeList nodes = (NodeList) xPath.evaluate(query, doc, XPathConstants.NODESET);
            if (nodes != null) {
                result = new ArrayList<>();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node nNode = nodes.item(i);
                    Verification verification = new Verification();
                    Node vendorNode = nNode.getAttributes().getNamedItem("vendor");
                    verification.vendor = vendorNode == null ? null : vendorNode.getNodeValue();
                    // Entries without a vendor are skipped
                    if (verification.vendor == null || verification.vendor.length() == 0) {
                        continue;
                    }
                    NodeList childNodes = nNode.getChildNodes();
                    // Child names match case-insensitively; a repeated child overwrites the
                    // earlier value, other children such as whitespace text nodes are ignored, and
                    // a missing child leaves its field null.
                    for (int ii = 0; ii < childNodes.getLength(); ii++) {
                        Node childNode = childNodes.item(ii);
                        String childNNodeName = childNode.getNodeName();
                        if (childNNodeName.equalsIgnoreCase("JavaScriptResource")) {
                            verification.javaScriptResource = XmlNodeText.getNodeText(childNode);
                        } else if (childNNodeName.equalsIgnoreCase("VerificationParameters")) {
                            verification.verificationParameters = XmlNodeText.getNodeText(childNode);
                        }
                    }
                    result.add(verification);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(tag, "getVerifications", e);
        }

        return result;
    }
}
