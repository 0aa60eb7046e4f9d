package com.dalmerel.common;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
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

	/** The document read from the stream (which is closed), or null when it is not XML. */
	public Document _requestDom(InputStream ins) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ins);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				ins.close();
			} catch (Exception e) {
			}
		}
	}

	/** The nodes at the path, e.g. "/root/item"; none when the document or the path is missing. */
	public NodeList _get_nodes(Document dom, String path) {
		return _nodes(dom, path);
	}

	/** The children of the node with the given name, e.g. the "sub_item"s of an item_sub. */
	public NodeList _node_get_nodes(Node node, String name) {
		return _nodes(node, name);
	}

	private NodeList _nodes(Object from, String path) {
		if (from != null) {
			try {
				return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, from, XPathConstants.NODESET);
			} catch (Exception e) {
			}
		}
		return new NodeList() {
			@Override
			public Node item(int index) {
				return null;
			}

			@Override
			public int getLength() {
				return 0;
			}
		};
	}
}
