package com.sellenia.common.sdk;

/**
 * EException object which is thrown by SDK functions.
 */
public class EException
extends Exception {
   /**
    * mErrorCode is transient, so it is not serialized. After deserialization getErrorCode returns
    * null, but the message text built from the code is kept.
    */
   private static final long serialVersionUID = 7996815971529195528L;

   /** Contained error code. */
   private transient ErrorCode mErrorCode;

   /** Severity of this object */
   private int mSeverity;

   /**
    * @param pMessage Textual description of this exception.
    * @param pCode The code of the error represented by this exception.
    * @param pSeverity Severity of this exception.
    * @param pException A nested exception to be contained in this exception.
    */
   public EException(String pMessage, ErrorCode pCode, int pSeverity, Exception pException)
   {
      // The message is built from the code before anything else happens, so pCode must not be
      // null. The description always comes first in the message.
      super(buildMessage(pMessage, pCode), pException);
      mSeverity = pSeverity;
      mErrorCode = pCode;
   }

   /**
    * @param pMessage Textual description of this exception.
    * @param pCode The code of the error represented by this exception.
    * @param pException A nested exception to be contained in this exception.
    */
   public EException(String pMessage, ErrorCode pCode, Exception pException)
   {
      // Every constructor without a severity argument uses 1.
      this(pMessage, pCode, 1, pException);
   }

   /**
    * @param pMessage Textual description of this exception.
    * @param pCode The code of the error represented by this exception.
    * @param pSeverity Severity of this exception.
    */
   public EException(String pMessage, ErrorCode pCode, int pSeverity)
   {
      this(pMessage, pCode, pSeverity, null);
   }

   /**
    * @param pMessage Textual description of this exception.
    * @param pCode The code of the error represented by this exception.
    */
   public EException(String pMessage, ErrorCode pCode)
   {
      this(pMessage, pCode, 1, null);
   }

   /**
    * @param pCode The code of the error represented by this exception.
    */
   public EException(ErrorCode pCode)
   {
      // With a null message, the exception message is the code's description alone.
      this(null, pCode, 1, null);
   }

   /**
    * @param pCode The code of the error represented by this exception.
    * @param pSeverity Severity of this exception.
    */
   public EException(ErrorCode pCode, int pSeverity)
   {
      this(null, pCode, pSeverity, null);
   }

   /**
    * @param pCode The code of the error represented by this exception.
    * @param pException A nested exception to be contained in this exception.
    */
   public EException(ErrorCode pCode, Exception pException)
   {
      this(null, pCode, 1, pException);
   }

   /**
    * @param pCode The code of the error represented by this exception.
    * @param pSeverity Severity of this exception.
    * @param pException A nested exception to be contained in this exception.
    */
   public EException(ErrorCode pCode, int pSeverity, Exception pException)
   {
      this(null, pCode, pSeverity, pException);
   }

   /**
    * @return The numeric value of this exception's contained error code.
    * <p>{@link ErrorCode}
    */
   public int getErrorInt()
   {
      // Requires a non-null error code. See the note on serialization above.
      return mErrorCode.getErrorCode();
   }

   /**
    * @return This exception's contained error code.
    * <p>{@link ErrorCode}
    */
   public ErrorCode getErrorCode()
   {
      return mErrorCode;
   }

   /**
    * @return Severity of this EException object.
    */
   public int getSeverity()
   {
      return mSeverity;
   }

   /**
    * Appends message and error code to one string.
    * @param pMessage user defined message for exception condition.
    * @param pErrorCode error code
    * @return appended string
    */
   private static String buildMessage(String pMessage, ErrorCode pErrorCode)
   {
      // Example: code 607 with message "x" gives "Property missing -- x".
      StringBuffer retData = new StringBuffer(pErrorCode.getDescription());

      if (pMessage != null) {
         retData.append(" -- ");
         retData.append(pMessage);
      }
      return retData.toString();
   }
}
