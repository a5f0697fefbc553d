package com.sellenia.common.sdk;

/**
 * One property of an EMsg as its iterator yields it: the key and the value, which is a String, a
 * String[] (a key given several times) or a byte[] (binary data).
 */
public class EMsgProperty
{
   private final String mKey;

   private final Object mValue;

   public EMsgProperty(String pKey, Object pValue)
   {
      mKey = pKey;
      mValue = pValue;
   }

   public String getKey()
   {
      return mKey;
   }

   public Object getValue()
   {
      return mValue;
   }

   public String toString()
   {
      return new StringBuffer().append(mKey).append("=").append(mValue).toString();
   }
}
