/*
 * Stands in for the Sellenia configuration library com.sellenia.io (XML "contexts" that configure
 * the model database library), which is not in this project and which no Maven registry serves.
 * Written from the calls this project makes: a context is read from an XML resource of named
 * entries; a missing or malformed resource is reported with XMLContextException.
 */
package com.sellenia.io.xmlcontext;

import com.sellenia.io.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a context from an XML classpath resource.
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
        try {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(validating);
                factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new XMLContextException("Context resource " + resourceName + " could not be read", e);
        }
        return new Context() {
        };
    }
}
