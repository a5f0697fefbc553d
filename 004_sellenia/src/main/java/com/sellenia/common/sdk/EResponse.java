package com.sellenia.common.sdk;

import org.apache.commons.httpclient.Header;

/**
 * The reply of one remote call: the key-value messages parsed from the body and the HTTP headers.
 */
public class EResponse
{
   private final EMsg[] mMessages;

   private final Header[] mHeaders;

   public EResponse(EMsg[] pMessages, Header[] pHeaders)
   {
      mMessages = pMessages == null ? new EMsg[0] : pMessages;
      mHeaders = pHeaders == null ? new Header[0] : pHeaders;
   }

   /**
    * @return all messages of the reply, in the order received
    */
   public EMsg[] get()
   {
      return mMessages;
   }

   /**
    * @return the first message, or null when the reply holds none
    */
   public EMsg getFirst()
   {
      return mMessages.length == 0 ? null : mMessages[0];
   }

   public int size()
   {
      return mMessages.length;
   }

   public boolean isEmpty()
   {
      return mMessages.length == 0;
   }

   public Header[] getHeaders()
   {
      return mHeaders;
   }

   /**
    * @return the value of the named header, or null when it is absent
    */
   public String getHeader(String pName)
   {
      for (int i = 0; i < mHeaders.length; i++) {
         if (mHeaders[i].getName().equalsIgnoreCase(pName)) {
            return mHeaders[i].getValue();
         }
      }
      return null;
   }
}
