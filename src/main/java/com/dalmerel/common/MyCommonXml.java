package com.dalmerel.common;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * Reads the web service's XML answers, e.g. "/root/status" of {@code <root><status>ok</status></root>}.
 */
public class MyCommonXml {

	/** The parsed document, or null when the text is not XML. */
	public Document _dom(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text at the path, "" when the document or the node is missing. */
	public String _get_node_value(Document dom, String path) {
		if (dom == null) {
			return "";
		}
		try {
			return XPathFactory.newInstance().newXPath().evaluate(path, dom);
		} catch (Exception e) {
			return "";
		}
	}
}
