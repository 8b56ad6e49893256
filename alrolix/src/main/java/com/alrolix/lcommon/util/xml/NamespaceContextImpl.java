/*
 * Maps XML prefixes to namespace URIs for javax.xml lookups such as XPath. Construction seeds the
 * standard xml prefix, and addNamespaceContext then adds or overwrites entries in the one HashMap
 * that all three lookups read. Unknown prefixes yield an empty string. Reverse lookups scan every
 * entry, so a URI bound to several prefixes returns whichever prefix the hash order meets first.
 */
package com.alrolix.lcommon.util.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

public class NamespaceContextImpl implements NamespaceContext {
	
	private HashMap<String, String> myNamespaceMap = null;

	public NamespaceContextImpl() {
		myNamespaceMap = new HashMap<String, String>();
		addNamespaceContext(XMLConstants.XML_NS_PREFIX, XMLConstants.XML_NS_URI);
	}

	public NamespaceContextImpl(String prefix, String namespaceURI) {
		this();
		addNamespaceContext(prefix, namespaceURI);
	}
	
	public void addNamespaceContext(String prefix, String namespaceURI) {
		// Reusing a prefix replaces its URI, including the seeded xml binding, because the map
		// keeps one value per key.
		myNamespaceMap.put(prefix, namespaceURI);
	}

	@Override
	public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new NullPointerException("Null prefix");
        }
        String namespaceURI = myNamespaceMap.get(prefix);
        if (namespaceURI == null) {
            namespaceURI = "";
        }
		return namespaceURI;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		if (namespaceURI == null) {
            throw new NullPointerException("Null namespace");
        }
        //iterate over the namespaces to find the prefix
        Set<Map.Entry<String, String>> entrires = myNamespaceMap.entrySet();
        Iterator<Map.Entry<String, String>> it = entrires.iterator();
        while (it.hasNext()) {
        	Map.Entry<String, String> entry = it.next();
            if (namespaceURI.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
		return null;
	}

	@Override
	public Iterator getPrefixes(String namespaceURI) {
		// Only the prefixes bound to the given URI
		ArrayList<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> entry : myNamespaceMap.entrySet()) {
			// Unlike getPrefix, a null URI is not checked first, so it throws NullPointerException
			// at this equals call.
			if (namespaceURI.equals(entry.getValue())) {
				prefixes.add(entry.getKey());
			}
		}
		return prefixes.iterator();
	}

}
