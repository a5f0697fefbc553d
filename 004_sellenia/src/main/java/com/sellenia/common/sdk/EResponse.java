package com.sellenia.common.sdk;

import org.apache.commons.httpclient.Header;

/**
 * The reply of one remote call: the key-value messages parsed from the body.
 */
public class EResponse
{
   private final EMsg[] mMessages;

   public EResponse(EMsg[] pMessages, Header[] pHeaders)
   {
      mMessages = pMessages == null ? new EMsg[0] : pMessages;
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
}
