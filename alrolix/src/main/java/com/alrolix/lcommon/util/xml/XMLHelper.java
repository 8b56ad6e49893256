package com.alrolix.lcommon.util.xml;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

public class XMLHelper {
	
	public static final String ENCODING_UTF8 = "UTF-8";

	/**
	 * Gets the aggregate value of the text content of all of the children of the specified element matching the specified XML tag.
	 * @param parent The parent DOM Node.
	 * @param tagName The name of the child tag to find.
	 * @return The aggregate value of the text content of all of the children of the specified element matching the specified XML tag.
	 */
	public static String getChildElementTextContent(Node parent, String tagName) {
		// Only direct children are searched; a parent with no matching child yields an empty
		// string.
		if ((parent == null)) {
			throw new IllegalArgumentException("Parent element must be a valid DOM element.");
		}
		if ((tagName == null) || (tagName.length() == 0)) {
			throw new IllegalArgumentException("There must be tag name to search for.");
		}
		Vector<Element> foundChildren = getChildElementsByTag(parent, tagName);
		StringBuffer textContent = new StringBuffer();
		for (int index = 0; index < foundChildren.size(); index++) {
			Node curChild = foundChildren.elementAt(index);
			// Text of each match is concatenated with no separator, so "<a>x</a><a>y</a>" gives
			// "xy".
			textContent.append(curChild.getTextContent());
		}
		return textContent.toString();
	}

	/**
	 * Finds all child nodes of the specified parent Node of the specified type.
	 * @param parent The parent DOM Node.
	 * @param type The type of child nodes to find (use the XML type constants from Node).
	 * @return All child nodes of the specified parent Node of the specified type.
	 */
	public static Vector<Node> getChildNodesByType(Node parent, short type) {
		if (parent == null) {
			throw new IllegalArgumentException("Parent node must be a valid DOM node.");
		}
		Vector<Node> nodes = new Vector<Node>();
		NodeList allChildNodes = parent.getChildNodes();
		// Only immediate children are checked; the NodeList is live, so the tree must not change
		// during the loop.
		for (int index = 0; index < allChildNodes.getLength(); index++) {
			Node curNode = allChildNodes.item(index);
			if (curNode.getNodeType() == type) {
				nodes.add(curNode);
			}
		}
		return nodes;
	}

	/**
	 * Finds all child elements of the specified parent Node.
	 * @param parent The parent DOM Node.
	 * @return All child elements of the specified parent Node.
	 */
	public static Vector<Node> getChildElements(Node parent) {
		// Text, comment and other non-element children are dropped here.
		return getChildNodesByType(parent, Element.ELEMENT_NODE);
	}

	/**
	 * Finds all child elements of the specified parent Node matching the specified XML tag.
	 * @param parent The parent DOM Node.
	 * @param searchTag The name of the tag to find.
	 * @return All child elements of the specified parent Node matching the specified XML tag.
	 */
	public static Vector<Element> getChildElementsByTag(Node parent, String searchTag) {
		if (parent == null) {
			throw new IllegalArgumentException("Parent node must be a valid DOM node.");
		}
		Vector<Element> foundElements = new Vector<Element>();
		Vector<Node> childElements = XMLHelper.getChildElements(parent);
		if (childElements != null) {
			for (Node curNode : childElements) {
				// A null searchTag throws NullPointerException here once the parent has any
				// element child.
				if (curNode.getNodeName().compareTo(searchTag) == 0) {
					// The cast holds because getChildElements returns only ELEMENT_NODE children.
					foundElements.add((Element)curNode);
				}
			}
		}
		return foundElements;
	}

	/**
	 * Finds all child elements of the specified parent Node matching the specified XML tag and attribute value.
	 * @param parent The parent DOM Node.
	 * @param searchTag The name of the tag to find.
	 * @param attribute The name of the attribute to find.
	 * @param attributeMatchValue The value of the attribute to find.
	 * @return All child elements of the specified parent Node matching the specified XML tag and attribute value.
	 */
	public static Vector<Element> getChildElementsByTagAndAttribute(Node parent, String searchTag, String attribute, String attributeMatchValue) {
		if (parent == null) {
			throw new IllegalArgumentException("Parent node must be a valid DOM node.");
		}
		Vector<Element> foundElements = new Vector<Element>();
		Vector<Node> childElements = XMLHelper.getChildElements(parent);
		if (childElements != null) {
			for (Node curNode : childElements) {
				// Tag comparison runs first, so attribute lookup happens only for matching tags.
				if ((curNode.getNodeName().compareTo(searchTag) == 0) && attributeMatchValue.equals(XMLHelper.getAttributeValue(curNode, attribute))) {
					foundElements.add((Element)curNode);
				}
			}
		}
		return foundElements;
	}

	/**
	 * Gets the value of the specified node's attribute.
	 * @param parent The DOM Node to check.
	 * @param attributeName The name of the attribute to get.
	 * @return The value of the specified node's attribute.
	 */
	public static String getAttributeValue(Node parent, String attributeName) {
		// Returns null when the attribute is absent or the node has no attribute map.
		Node attributeNode = getAttributeNode(parent, attributeName);
		String value = null;
		if (attributeNode != null) {
			value = attributeNode.getNodeValue();
		}
		return value;
	}

	/**
	 * Returns the attribute Node with the specified name and parent node. 
	 * @param parent The parent DOM Node.
	 * @param attributeName The name of the attribute to get.
	 * @return The attribute Node with the specified name and parent node. Null if not found.
	 */
	public static Node getAttributeNode(Node parent, String attributeName) {
		if (parent == null) {
			throw new IllegalArgumentException("Node must be a valid DOM node.");
		}
		if ((attributeName == null) || (attributeName.length() == 0)) {
			throw new IllegalArgumentException("There must be and attribute to search for.");
		}
		Node attributeNode = null;
		NamedNodeMap attributes = parent.getAttributes();
		// Non-element nodes such as text return a null attribute map, so they report no attribute.
		if (attributes != null) {
			attributeNode = attributes.getNamedItem(attributeName);
		}
		return attributeNode;
	}
	
	/**
	 * Uses the local name when the parser supplies one, otherwise the qualified name; the match
	 * ignores case.
	 */
	public static boolean matchesSAXTag(String xmlTag, String localName, String qName) {
		String saxTag = localName;
		if (saxTag == null) {
			saxTag = qName;
		} else if (saxTag.length() == 0) {
			saxTag = qName;
		}
		return xmlTag.equalsIgnoreCase(saxTag);
	}
	
	public static String getSAXAttributeValue(String attributeName, Attributes attributes) {
		// First looks up by qualified name, then by local name with no namespace URI.
		String strValue = attributes.getValue(attributeName);
		if (strValue == null) {
			strValue = attributes.getValue("", attributeName);
		}
		return strValue;
	}

	/**
	 * Returns null when the attribute is absent; a non-integer value throws NumberFormatException.
	 */
	public static Integer getSAXAttributeInteger(String attributeName, Attributes attributes) {
		String strValue = XMLHelper.getSAXAttributeValue(attributeName, attributes);
		if (strValue != null) {
			return Integer.parseInt(strValue);
		} else {
			return null;
		}
	}
}
