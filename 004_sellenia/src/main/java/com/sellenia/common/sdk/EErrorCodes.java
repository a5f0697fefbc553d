package com.sellenia.common.sdk;

/**
 * All codes are in the 600s, above the HTTP status range of 100 to 599. They cannot collide with
 * the HTTP statuses EConnection puts in the same ErrorCode type, which share getErrorInt.
 */
public interface EErrorCodes {
   /** Unknown host error. */
   public static final ErrorCode ERROR_UNKNOWN_HOST = new ErrorCode(602, "Unknown host");

   /** Connection/IO error. */
   public static final ErrorCode ERROR_CONNECTION = new ErrorCode(603, "Connection disconnected");

   /** Key-value parsing error. */
   public static final ErrorCode ERROR_PARSER_KEYVALUE = new ErrorCode(604, "Key-value parsing error");

   /** XML parsing error. */
   public static final ErrorCode ERROR_PARSER_XML = new ErrorCode(605, "XML parsing error");

   /** Property not found error. */
   public static final ErrorCode ERROR_PROPERTY_UNKNOWN = new ErrorCode(607, "Property missing");

   /** Property conversion failure error. */
   public static final ErrorCode ERROR_PROPERTY_TYPE = new ErrorCode(608, "Property conversion failure");
}
