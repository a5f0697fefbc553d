package com.sellenia.common.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;

/**
 * Class which encodes EMSG to byte array or different string presentations.
 *
 * @see EMsg
 * @see EMsgXmlParser
 */
public class EMsgEncoder {

   /**
    * Not instantiable; all methods here are static.
    */
   private EMsgEncoder() {}

   /**
    * Encode one or more EMSG objects to byte array, to be stored in a data file or
    * sent to a network socket.
    *
    * @param pMsgs arrays of EMSG objects
    * @return raw byte array
    */
   public static byte[] encode(IMsg[] pMsgs) {
      // Messages are concatenated. The CRLF that ends each message is what separates them.
      ByteArrayOutputStream reply = new ByteArrayOutputStream();

      for (int i=0; i<pMsgs.length; i++) {
         encode(reply, pMsgs[i]);
      }

      return reply.toByteArray();
   }

   /**
    * Encode one EMSG object to byte array, to be stored in a data file or
    * sent to a network socket.
    *
    * @param pMsg EMSG object
    * @return raw byte array
    */
   public static byte[] encode(IMsg pMsg) {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      encode(buf, pMsg);
      return buf.toByteArray();
   }

   /**
    * Append parameter's data to ByteArrayOutputStream buffer in binary
    * format.
    *
    * @param pOut buffer used
    * @param pKey parameter name
    * @param pVal parameter value
    * @throws IOException if out fails
    */
   private final static void appendBinaryLine(ByteArrayOutputStream pOut, String pKey, byte[] pVal)
   throws IOException {
      // Each property is written as " key=len:" followed by the raw bytes. The length counts
      // bytes, not chars, so values may contain spaces, "=" or line breaks. For example, "ä" in
      // UTF-8 gives " k=2:" and then two bytes.
      String line = new StringBuffer().append(" ").append(pKey).append("=").append(pVal.length).append(":").toString();

      try {
         // UTF-8 must be supported by every Java platform, so the catch below is not expected to
         // run.
         pOut.write(line.getBytes("UTF-8"));
         pOut.write(pVal);
      }
      catch (UnsupportedEncodingException e) {
         // UTF-8 is always available; the line is skipped otherwise
      }
   }

   /**
    * Append a String value of a String property to the buffer used, encoded as UTF-8.
    *
    * @param pOut buffer used
    * @param pKey parameter name
    * @param pVal parameter value
    * @throws IOException if out fails
    */
   private final static void appendLine(ByteArrayOutputStream pOut, String pKey, String pVal)
   throws IOException {
         // Strings go through the binary path, so their length prefix counts UTF-8 bytes.
         appendBinaryLine(pOut, pKey, pVal.getBytes("UTF-8"));
   }

   /**
    * Actually encode the EMSG object to byte array.
    *
    * @param pBuffer buffer used for encoding
    * @param pMsg EMSG object
    */
   public static void encode(ByteArrayOutputStream pBuffer, IMsg pMsg) {
      try {
         // The type comes first with no prefix. Every property after it starts with a space.
         pBuffer.write(pMsg.getMsgType().getBytes("UTF-8"));

         for (Iterator i = pMsg.iterator(); i.hasNext(); ) {
            EMsgProperty e = (EMsgProperty)i.next();

            String key = e.getKey();
            Object val = e.getValue();

            // EMsg never stores null. This check covers other IMsg implementations.
            if (val == null) {
               continue;
            }
            if (val instanceof String) {
               appendLine(pBuffer, key, (String)val);
            }
            else if (val instanceof String[]) {
               String[] vals = (String[])val;

               // Each element becomes its own line with the key repeated. An empty array writes
               // nothing, so the key does not appear in the output.
               for (int j=0; j<vals.length; j++) {
                  appendLine(pBuffer, key, vals[j]);
               }
            }
            else if (val instanceof byte[]) {
               appendBinaryLine(pBuffer, key, (byte[])val);
            }
         }

         // Every message ends with CRLF, even one with no properties.
         pBuffer.write("\r\n".getBytes("UTF-8"));
      }
      catch (IOException ex) {
         // Writing to an in-memory buffer; errors are ignored
      }
   }

   /**
    * Encode one or more EMSG objects beginning from pMsg EMSG object to XML string.
    *
    * @param pMsgs arrays of EMSG objects
    * @return XML-format string
    */
   public static String encodeXML(IMsg[] pMsgs) {
      StringBuffer reply = new StringBuffer();

      for (int i=0; i<pMsgs.length; i++) {
         reply.append(encodeXML(pMsgs[i]));
      }

      return reply.toString();
   }

   /**
    * Encode one EMSG object beginning from pMsg EMSG object to XML string. EMSG
    * object will be encoded like this:
    * <PRE>
    * <MSG_TYPE>
    *   <KEY>value</KEY>
    *   <KEY>value</KEY>
    * </MSG_TYPE></PRE>
    *
    * @param pMsg EMSG object
    * @return XML-format string
    */
   public static String encodeXML(IMsg pMsg) {
      return encodeXML(new StringBuffer(), pMsg);
   }


   /**
    * Encode one EMSG object beginning from pMsg EMSG object to XML string. EMSG
    * object will be encoded like this:
    * <PRE>
    * <MSG_TYPE>
    *   <KEY>value</KEY>
    *   <KEY>value</KEY>
    * </MSG_TYPE></PRE>
    *
    * @param pBuffer XML buffer object to be used
    * @param pMsg EMSG object
    * @return XML-format string
    */
   public static String encodeXML(StringBuffer pBuffer, IMsg pMsg) {
      // The type is escaped and used as the element name, so it must be non-null.
      pBuffer.append(new StringBuffer().append("<").append(escape(pMsg.getMsgType())).append(">\n").toString());

      for (Iterator i = pMsg.iterator(); i.hasNext(); ) {
         EMsgProperty e = (EMsgProperty)i.next();

         String key = e.getKey();
         Object val = e.getValue();

         if (val == null) {
            // No value: no xml.
         }
         else if (val instanceof String) {
            String strVal = (String)val;

            pBuffer.append(new StringBuffer()
                  .append("  <")
                  .append(escape(key))
                  .append(">")
                  .append(escape(strVal))
                  .append("</")
                  .append(escape(key))
                  .append(">\n")
                  .toString());
         }
         else if (val instanceof String[]) {
            String[] vals = (String[])val;

            // An array becomes one element per value, all with the same key. An empty array writes
            // no element.
            for (int j=0; j<vals.length; j++) {
               pBuffer.append(new StringBuffer()
                     .append("  <")
                     .append(escape(key))
                     .append(">")
                     .append(escape(vals[j]))
                     .append("</")
                     .append(escape(key))
                     .append(">\n")
                     .toString());
            }
         }
         else if (val instanceof byte[]) {
            byte[] bytes = (byte[])val;
            String d;

            try {
               // Base64 output contains only ASCII, so reading it as ASCII loses nothing. The
               // element has no marker saying it holds Base64, so the reader must know from the
               // key that the value is binary.
               d = new String(Base64.encodeBase64(bytes), "ASCII");
            }
            catch (UnsupportedEncodingException ex) {
               // ASCII must be supported by every Java platform, so this is not expected to
               // happen.
               throw new IllegalArgumentException("encode bin");
            }

            pBuffer.append(new StringBuffer()
                  .append("  <")
                  .append(escape(key))
                  .append(">")
                  .append(d)
                  .append("</")
                  .append(escape(key))
                  .append(">\n")
                  .toString());
         }
      }

      pBuffer.append(new StringBuffer().append("</").append(escape(pMsg.getMsgType())).append(">\n").toString());
      // Returns the whole buffer, including anything pBuffer held before this call.
      return pBuffer.toString();
   }

   /**
    * Escape &amp;, &lt;, &gt;, apostrophe and &quot;.
    *
    * @param pStr input string
    * @return escaped string
    */
   public static String escape(String pStr) {
      // "&" must be replaced first. Otherwise the ampersands added by the later replacements would
      // be escaped again, turning "<" into "&amp;lt;". None of these characters are special in a
      // regex, and pStr must not be null.
      return pStr.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"", "&quot;");
   }
}
