package com.sellenia.common.sdk;

/**
 * A numeric error code with its description: the SDK's own codes (EErrorCodes) and the HTTP statuses
 * of failed calls.
 */
public class ErrorCode
{
   private final int mErrorCode;

   private final String mDescription;

   public ErrorCode(int pErrorCode, String pDescription)
   {
      mErrorCode = pErrorCode;
      mDescription = pDescription == null ? "" : pDescription;
   }

   public int getErrorCode()
   {
      return mErrorCode;
   }

   public String getDescription()
   {
      return mDescription;
   }

   public int hashCode()
   {
      return mErrorCode;
   }

   public boolean equals(Object pOther)
   {
      return pOther instanceof ErrorCode && ((ErrorCode) pOther).mErrorCode == mErrorCode;
   }

   public String toString()
   {
      return new StringBuffer().append(mErrorCode).append(": ").append(mDescription).toString();
   }
}
