/*
 * Parses one small XHTML string with DOM, both with and without namespace awareness, and with SAX.
 * It checks XMLHelper's child-element lookups and its SAX tag and attribute readers against that
 * string. It also checks XPathHelper queries once a namespace context binds the html prefix. The
 * DOM tests share the parse helper, and the XPath test installs the context before its first
 * prefixed expression.
 */
package com.alrolix.lcommon.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.junit.Test;

/**
 * Child lookups, SAX helpers and XPath with namespaces.
 */
public class XmlTest {

	/**
	 * The body has three element children: two divs and a p. Only the p has a size attribute, and
	 * the default namespace puts every element in the XHTML namespace.
	 */
	private static final String XHTML = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>"
			+ "<div class=\"a\">one<span>two</span></div><div class=\"b\">three</div><p size=\"4\">four</p>"
			+ "</body></html>";

	/**
	 * Without namespace awareness, elements keep their plain written names. With it, they carry
	 * the XHTML namespace that the prefixed XPath expressions need.
	 */
	private static Document parse(String xml, boolean namespaceAware) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void findsChildrenByTagAndAttribute() throws Exception {
		// The string has no whitespace between tags, so the first child of html is the body
		// element. A space would make it a text node and the cast would fail.
		Element body = (Element) parse(XHTML, false).getDocumentElement().getFirstChild();
		assertEquals(3, XMLHelper.getChildElements(body).size());
		assertEquals(2, XMLHelper.getChildElementsByTag(body, "div").size());
		// The expected text joins both divs in order, including the nested span's "two".
		assertEquals("onetwothree", XMLHelper.getChildElementTextContent(body, "div"));
		List<Element> divs = XMLHelper.getChildElementsByTagAndAttribute(body, "div", "class", "b");
		assertEquals(1, divs.size());
		assertEquals("three", divs.get(0).getTextContent());
		assertNull(XMLHelper.getAttributeValue(body, "class"));
	}

	@Test
	public void readsSaxTagsAndAttributes() throws Exception {
		final List<String> found = new ArrayList<String>();
		// The default SAX factory is not namespace-aware, so the p element's name comes through
		// qName. The expected list shows that the upper-case "P" matched it.
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(XHTML.getBytes(StandardCharsets.UTF_8)),
				new DefaultHandler() {
					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes) {
						if (XMLHelper.matchesSAXTag("P", localName, qName)) {
							found.add(XMLHelper.getSAXAttributeValue("size", attributes));
							// The integer reader returns an object: size 4 plus one gives 5, and
							// the absent width yields null, which prints as "null".
							found.add(String.valueOf(XMLHelper.getSAXAttributeInteger("size", attributes) + 1));
							found.add(String.valueOf(XMLHelper.getSAXAttributeInteger("width", attributes)));
						}
					}
				});
		assertEquals("[4, 5, null]", found.toString());
	}

	@Test
	public void xpathUsesTheHtmlNamespace() throws Exception {
		Document document = parse(XHTML, true);
		XPathHelper.setNamespaceContext(new HTMLNamespaceContext());
		NodeList divs = XPathHelper.selectNodeList(document, "//html:div");
		assertEquals(2, divs.getLength());
		assertEquals("two", XPathHelper.selectSingleNode(document, "//html:div[@class='a']/html:span").getTextContent());
		// In XPath an unprefixed name means no namespace, and every element here is in the XHTML
		// namespace, so nothing matches.
		assertEquals(0, XPathHelper.selectNodeList(document, "//div").getLength());

		NamespaceContextImpl context = new HTMLNamespaceContext();
		assertEquals("html", context.getPrefix("http://www.w3.org/1999/xhtml"));
		// An unbound prefix gives the empty string, not null.
		assertEquals("", context.getNamespaceURI("none"));
		assertTrue(context.getNamespaceURI("xml").startsWith("http://www.w3.org/XML/1998"));
	}
}
