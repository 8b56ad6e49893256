package com.alrolix.lcommon.util.xml;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper class for executing XPath.
 */
public class XPathHelper {
	
	/**
	 * One shared context is used by all threads and calls; changing it affects every later
	 * evaluation.
	 */
	public static NamespaceContext sNamespaceContext = null;

	/**
	 * Sets the XML Namespace Context to use when evaluating XPath.
	 * @param namespaceContext The XML Namespace Context to use when evaluating XPath.
	 */
	public static void setNamespaceContext(NamespaceContext namespaceContext) {
		// Passing null makes later evaluations run without any prefix bindings.
		sNamespaceContext = namespaceContext;
	}

	/**
	 * Selects a single node using an XPath expression relative to the specified context node.
	 * @param contextNode The context node to use when evaluating XPath.
	 * @param expression The XPath expression.
	 * @return A single node using an XPath expression relative to the specified context node.
	 * @throws XPathExpressionException If the expression cannot be evaluated.
	 */
	public static Node selectSingleNode(Node contextNode, String expression) throws XPathExpressionException {
		// Returns the first matching node in document order, or null when nothing matches.
		return (Node)XPathHelper.evaluate(expression, contextNode, XPathConstants.NODE);
	}

	/**
	 * Selects a list of nodes using an XPath expression relative to the specified context node.
	 * @param contextNode The context node to use when evaluating XPath.
	 * @param expression The XPath expression.
	 * @return A list of nodes using an XPath expression relative to the specified context node.
	 * @throws XPathExpressionException If the expression cannot be evaluated.
	 */
	public static NodeList selectNodeList(Node contextNode, String expression) throws XPathExpressionException {
		// An expression whose result is not a node-set throws XPathExpressionException.
		return (NodeList)XPathHelper.evaluate(expression, contextNode, XPathConstants.NODESET);
	}

	/**
	 * Evaluates an XPath expression relative to the specified context node and returns the results in the specified data type.
	 * @param expression The XPath expression.
	 * @param contextNode The context node to use when evaluating XPath.
	 * @param returnType The desired Java type from XPathConstants - "NODE", "NODESET", "BOOLEAN", "NUMBER", or "STRING".
	 * @return The evaluated XPath value (cast to the specified return type).
	 * @throws XPathExpressionException If the expression cannot be evaluated.
	 */
	public static Object evaluate(String expression, Object contextNode, QName returnType) throws XPathExpressionException {
		// A new factory and evaluator are built on each call because XPath objects are not
		// thread-safe; this costs time but needs no locking.
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpathEvaluator = factory.newXPath();
		// Without a context, prefixed names in the expression cannot be resolved and evaluation
		// fails. The shared context is read once, so another thread clearing it passes no null.
		NamespaceContext namespaceContext = sNamespaceContext;
		if (namespaceContext != null) {
			xpathEvaluator.setNamespaceContext(namespaceContext);
		}
		return xpathEvaluator.evaluate(expression, contextNode, returnType);
	}
}
