/*
 * Wraps the given root element in a new XOM Document and serializes it to the stream with
 * two-space indentation, flushing the stream without closing it.
 */
package com.sellenia.survey.model.xml;

import java.io.IOException;
import java.io.OutputStream;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

public class XmlUtil {

    public static void write(OutputStream target, Element rootElement) throws IOException {
        Document document = new Document(rootElement);
        Serializer serializer = new Serializer(target);
        serializer.setIndent(2);
        serializer.write(document);
        serializer.flush();
    }

}
