package com.sellenia.common.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the XML form written by EMsgEncoder.encodeXML: a root element holding one element per
 * message, named by the message type, whose child elements are the properties.
 * <PRE>
 * &lt;response&gt;
 *   &lt;OBJECT&gt;
 *     &lt;KEY&gt;value&lt;/KEY&gt;
 *   &lt;/OBJECT&gt;
 * &lt;/response&gt;</PRE>
 * A key given several times becomes a String[]. In binary mode, properties whose key ends in
 * "_b" hold Base64 text and are decoded to bytes.
 */
public final class EMsgXmlParser
{
   public static final String BINARY_KEY_SUFFIX = "_b";

   private EMsgXmlParser() {}

   /**
    * @param pIn the XML document
    * @param pRootName the expected root element name, such as "response"; null accepts any
    * @return the messages in document order
    */
   public static EMsg[] parse(InputStream pIn, String pRootName)
   throws ParserConfigurationException, SAXException, IOException
   {
      return parse(pIn, pRootName, false);
   }

   /**
    * Like parse, with the properties whose key ends in "_b" decoded from Base64.
    */
   public static EMsg[] parseBinary(InputStream pIn)
   throws ParserConfigurationException, SAXException, IOException
   {
      return parse(pIn, null, true);
   }

   private static EMsg[] parse(InputStream pIn, String pRootName, boolean pBinary)
   throws ParserConfigurationException, SAXException, IOException
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      Document document = factory.newDocumentBuilder().parse(pIn);
      Element root = document.getDocumentElement();

      if (pRootName != null && !pRootName.equals(root.getTagName())) {
         throw new SAXException(new StringBuffer()
            .append("Root element ").append(root.getTagName())
            .append(", expected ").append(pRootName).toString());
      }

      List msgs = new ArrayList();
      NodeList children = root.getChildNodes();

      for (int i = 0; i < children.getLength(); i++) {
         Node child = children.item(i);
         if (child.getNodeType() == Node.ELEMENT_NODE) {
            msgs.add(parseMsg((Element) child, pBinary));
         }
      }
      return (EMsg[]) msgs.toArray(new EMsg[msgs.size()]);
   }

   private static EMsg parseMsg(Element pElement, boolean pBinary)
   {
      EMsg msg = new EMsg(pElement.getTagName());
      NodeList properties = pElement.getChildNodes();

      for (int i = 0; i < properties.getLength(); i++) {
         Node node = properties.item(i);
         if (node.getNodeType() != Node.ELEMENT_NODE) {
            continue;
         }
         String key = ((Element) node).getTagName();
         String text = node.getTextContent();

         if (pBinary && key.endsWith(BINARY_KEY_SUFFIX)) {
            msg.add(key, Base64.decodeBase64(text.trim().getBytes()));
         }
         else {
            msg.add(key, text);
         }
      }
      return msg;
   }
}
