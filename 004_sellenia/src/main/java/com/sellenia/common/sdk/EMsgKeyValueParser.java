package com.sellenia.common.sdk;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the key-value form written by EMsgEncoder.encode. Each message is its type followed by
 * properties written as " key=len:" and len bytes of UTF-8 value, and ends with CRLF:
 * <PRE>OBJECT key=5:hello other=1:x\r\n</PRE>
 * A key given several times becomes a String[].
 */
public final class EMsgKeyValueParser
{
   private static final int CR = '\r';
   private static final int LF = '\n';

   private EMsgKeyValueParser() {}

   /**
    * Reads messages until the stream ends.
    */
   public static EMsg[] parse(InputStream pIn) throws IOException
   {
      PushbackInputStream in = new PushbackInputStream(pIn, 2);
      List msgs = new ArrayList();
      EMsg msg;

      while ((msg = parseOne(in)) != null) {
         msgs.add(msg);
      }
      return (EMsg[]) msgs.toArray(new EMsg[msgs.size()]);
   }

   /**
    * Reads one message; null when the stream ends before a message starts.
    */
   public static EMsg parseOne(InputStream pIn) throws IOException
   {
      PushbackInputStream in = pIn instanceof PushbackInputStream ? (PushbackInputStream) pIn
            : new PushbackInputStream(pIn, 2);
      int c = in.read();

      // Blank lines between messages are skipped.
      while (c == CR || c == LF) {
         c = in.read();
      }
      if (c == -1) {
         return null;
      }
      in.unread(c);

      EMsg msg = new EMsg(readUntil(in, ' ', true));

      while (true) {
         c = in.read();
         if (c == -1 || c == LF) {
            return msg;
         }
         if (c == CR) {
            int next = in.read();
            if (next != LF && next != -1) {
               in.unread(next);
            }
            return msg;
         }
         if (c != ' ') {
            throw new IOException("Malformed property: '" + (char) c + "'");
         }
         String key = readUntil(in, '=', false);
         int length;
         try {
            length = Integer.parseInt(readUntil(in, ':', false));
         }
         catch (NumberFormatException e) {
            throw new IOException("Malformed length of " + key);
         }
         byte[] value = new byte[length];
         int read = 0;
         while (read < length) {
            int n = in.read(value, read, length - read);
            if (n < 0) {
               throw new EOFException("Value of " + key + " ends early");
            }
            read += n;
         }
         msg.add(key, new String(value, "UTF-8"));
      }
   }

   /**
    * Reads text up to the delimiter, which is consumed. With pStopAtLineEnd (the message type), a
    * line end also ends the text, and the delimiter or line end is left in the stream.
    */
   private static String readUntil(PushbackInputStream pIn, char pDelimiter, boolean pStopAtLineEnd)
   throws IOException
   {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      int c;

      while ((c = pIn.read()) != -1) {
         if (c == pDelimiter) {
            // The message type is followed by the properties' own leading space, which stays.
            if (pStopAtLineEnd) {
               pIn.unread(c);
            }
            break;
         }
         if (c == CR || c == LF) {
            if (pStopAtLineEnd) {
               pIn.unread(c);
               break;
            }
            throw new IOException("Unexpected line end");
         }
         buf.write(c);
      }
      return buf.toString("UTF-8");
   }
}
