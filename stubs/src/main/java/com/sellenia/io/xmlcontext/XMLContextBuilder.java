/*
 * Stands in for the Sellenia configuration library com.sellenia.io (XML "contexts" that configure
 * the model database library), which is not in this project and which no Maven registry serves.
 * Written from the calls this project makes: a context is read from an XML resource of named
 * entries; a missing or malformed resource is reported with XMLContextException.
 */
package com.sellenia.io.xmlcontext;

import com.sellenia.io.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a context from a classpath resource of the form
 * <pre>
 * &lt;context&gt;
 *   &lt;entry name="..." value="..."/&gt;
 * &lt;/context&gt;
 * </pre>
 */
public final class XMLContextBuilder {

    private XMLContextBuilder() {
    }

    /**
     * @param resourceName the resource, looked up on the class path
     * @param validating whether the XML is validated against its DTD
     */
    public static Context build(String resourceName, boolean validating) throws XMLContextException {
        InputStream in = XMLContextBuilder.class.getClassLoader().getResourceAsStream(resourceName);
        if (in == null) {
            throw new XMLContextException("Context resource not found: " + resourceName);
        }
        final Map<String, String> entries = new HashMap<String, String>();
        try {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(validating);
                NodeList nodes = factory.newDocumentBuilder().parse(in).getDocumentElement()
                        .getElementsByTagName("entry");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element entry = (Element) nodes.item(i);
                    entries.put(entry.getAttribute("name"), entry.getAttribute("value"));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new XMLContextException("Context resource " + resourceName + " could not be read", e);
        }
        return new Context() {
            public String get(String name) {
                return entries.get(name);
            }
        };
    }
}
