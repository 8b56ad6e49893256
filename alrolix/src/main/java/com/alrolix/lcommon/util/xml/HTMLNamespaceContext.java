/*
 * Binds prefix html to the XHTML namespace, beside the inherited xml binding.
 */
package com.alrolix.lcommon.util.xml;

public class HTMLNamespaceContext extends NamespaceContextImpl {
	public HTMLNamespaceContext() {
		super("html", "http://www.w3.org/1999/xhtml");
	}
}
