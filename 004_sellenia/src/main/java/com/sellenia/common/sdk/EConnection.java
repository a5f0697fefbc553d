package com.sellenia.common.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.xml.sax.SAXException;

/**
 * EConnection utility class, used for sending and parsing requests and responses from a server.
 * The whole SDK implementation is dependent upon the Apache Commons HttpClient library; all
 * remote connections are performed through the HTTP protocol.
 * <p>
 * <strong>Encoding.</strong> EConnection uses the UTF-8 encoding for its remote calls. Upon
 * request, ISO-8859-1 encoding is used (although the preferred way for sending messages
 * in the default mode is UTF-8 encoding).
 * <p>
 * Apache Commons HttpClient limits the number of simultaneous connections per host/port.
 * The connection limit can be adjusted programmatically.
 */
public class EConnection
{
   /** The low-level HTTP client */
   private HttpClient mClient;

   /** Base {http://<host>:<port>} for calls */
   private String mHostPort;

   /** XML encoding state */
   private boolean mIsXML = true;

   /** Number of retries for each connection */
   private int mRetryCount = -1;

   /** User credentials */
   private UsernamePasswordCredentials mCredentials = null;

   /**
    * Create a connection for a specific host instance.
    * @param pHost remote host
    * @param pPort remote port
    */
   public EConnection(String pHost, int pPort)
   {
      // Enable MultiThreadedHttpConnectionManager for thread safety
      mClient = new HttpClient(new MultiThreadedHttpConnectionManager());

      // The scheme is always plain http. The base has no trailing slash, so doCall can join it to
      // a path with exactly one "/" between them.
      mHostPort = new StringBuffer()
         .append("http://")
         .append(pHost)
         .append(":")
         .append(pPort)
         .toString();
   }

   /**
    * Register NegotiateScheme*Auth.
    */
   static {
      // Runs once when the class loads, so the Negotiate scheme is registered before any instance
      // can send a request.
      NegotiateScheme.registerNegotiateAuth();
   }


   /**
    * Set the connection retry count (if a connection attempt fails, it is attempted again
    * N times before returning the error).
    * The default should always suffice, but feel free to adjust this if you know what you're
    * doing.
    * @param pCount number of tries
    */
   public void setRetryCount(int pCount)
   {
      // The default of -1 means doCall installs no retry handler, and HttpClient's own default
      // applies. Any value of 0 or more installs a handler, and 0 disables IO retries.
      mRetryCount = pCount;
   }

   /**
    * Specify the encoding in which messages will be sent (true == XML encoding).
    * Default is "true".
    * @param pXml true for XML encoding
    */
   public void setEncoding(boolean pXml)
   {
      // This one flag picks both the request body format and the response parser, so both sides of
      // a call always use the same encoding. It is read on every call, so a change applies to the
      // next request.
      mIsXML = pXml;
   }

   /**
    * Set basic user credentials for this connection. If credentials are set,
    * then all requests will performed as the same authenticated user.
    * @param pUserName The user's name
    * @param pPassword The user's password
    */
   public void setUserCredentials(String pUserName, String pPassword)
   {
      // The credentials are also kept in the field, because call hands them to
      // NegotiateCallbackHandler through a thread-local before each request. Calling this again
      // replaces both copies.
      mCredentials = new UsernamePasswordCredentials(pUserName, pPassword);
      // AuthScope.ANY offers these credentials to any host, port and realm the client is
      // challenged by.
      mClient.getState().setCredentials(AuthScope.ANY, mCredentials);
   }

   /**
    * Execute a get-style remote call on the server.
    *
    * @param pPath remote path, such as "/details"
    * @return remote server response
    * @throws EException if can't be parsed, or some IO operation fails
    */
   public EResponse call(String pPath) throws EException
   {
      // An empty array is the only thing that makes doCall send a GET instead of a POST.
      return call(pPath, new EMsg[0]);
   }

   /**
    * Execute a post-style remote call with one parameter on the server.
   */
   public EResponse call(String pPath, EMsg pParam)
   throws EException
   {
      // A one-element array always gives a POST.
      EMsg[] req = new EMsg[]{pParam};
      return call(pPath, req);
   }

   /**
    * Execute a post-style remote call with parameters on the server.
    *
    * @param pPath remote path, such as "/details"
    * @param pParams post parameters (key-value lists, submitted through POST)
    * @return remote server response
    * @throws EException if can't be parsed, or some IO operation fails
    */
   public EResponse call(String pPath, EMsg[] pParams)
   throws EException
   {
      // Non-binary by default: response values are parsed as strings.
      return call(pPath, pParams, false);
   }

   /**
    * Execute a post-style remote call with parameters on the server.
    *
    * @param pPath remote path, such as "/details"
    * @param pParams post parameters (key-value lists, submitted through POST)
    * @param binary if true response content is binary, if false it is a string.
    * @return remote server response
    * @throws EException if can't be parsed, or some IO operation fails
    */
   public EResponse call(String pPath, EMsg[] pParams, boolean binary)
   throws EException
   {
      // Set user credentials into a thread-local storage
      NegotiateCallbackHandler.callbackCredentials.set(mCredentials);

      // Gives up to 3 attempts, but only for HTTP 401. There is a 100 ms pause after each 401,
      // including the last one before the throw, so a call that keeps getting 401 spends about 300
      // ms sleeping.
      int n = 3;
      for (;;) {
         try {
            return doCall(pPath, pParams, binary);
         } catch (EException ex) {
            // Any other code is rethrown at once. This includes other HTTP statuses and the 6xx
            // connection and parser codes.
            if (ex.getErrorInt() != HttpStatus.SC_UNAUTHORIZED) {
               throw ex;
            }
            try {
               // Pause briefly before retrying an unauthorized call
               Thread.sleep(100);
            }
            catch (InterruptedException iex) {
               // Restores the interrupt flag so callers can still see it. With the flag set, the
               // next sleep throws at once, so the remaining attempts run without pauses.
               Thread.currentThread().interrupt();
            }
            if (--n == 0)
               throw ex;
         }
      }
   }

   /**
    * Execute a post-style remote call with parameters on the server.
    *
    * @param pPath remote path, such as "/details"
    * @param pParams post parameters (key-value lists, submitted through POST)
    * @param binary if true response content is binary, if false context will be
    *                converted to string.
    * @return remote server response
    * @throws EException if can't be parsed, or some IO operation fails
    */
   private final EResponse doCall(String pPath, EMsg[] pParams, boolean binary)
   throws EException
   {
      /* Allow paths given without a leading slash. */
      String url;

      // "details" and "/details" resolve to the same URL.
      if (pPath.startsWith("/") == false) {
         url = new StringBuffer().append(mHostPort).append("/").append(pPath).toString();
      }
      else {
         url = new StringBuffer().append(mHostPort).append(pPath).toString();
      }

      HttpMethod method;

      // No parameters gives a GET with no body. Any parameter at all switches to a POST.
      if (pParams.length == 0) {
         method = new GetMethod(url);
      }
      else {
         PostMethod m = new PostMethod(url);

         String bodyText = encodeParams(pParams);
         String contentType;
         RequestEntity bodyEntity;

         // The charset named here must match the one encodeParams used to build bodyText, and the
         // XML declaration it writes.
         if (mIsXML) {
            contentType = "text/xml; charset=UTF-8";
         }
         else {
            contentType = "text/plain; charset=iso-8859-1";
         }

         try {
            // With a null charset argument, StringRequestEntity takes the charset from the content
            // type. So the body bytes follow the charset named above.
            bodyEntity = new StringRequestEntity(bodyText, contentType, null);
         } catch (UnsupportedEncodingException e) {
               // UTF-8 and ISO-8859-1 are charsets every Java platform must support, so this
               // branch is not expected to run.
               throw new RuntimeException(new StringBuffer()
               .append(contentType)
               .append(" not supported")
               .toString());
         }

         m.setRequestEntity(bodyEntity);
         method = m;
      }

      // Install a retry handler when a retry count has been set
      if (mRetryCount > -1) {
         // The handler is set per method. Passing false means a request that was already fully
         // sent is not resent.
         method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
            new DefaultHttpMethodRetryHandler(mRetryCount, false));
      }

      try {
         // Any status other than 200 is an error, including other 2xx codes. The HTTP status
         // becomes the error code, which is what lets call recognise 401.
         int statusCode = mClient.executeMethod(method);

         if (statusCode != HttpStatus.SC_OK) {
            throw new EException(new ErrorCode(statusCode, method.getStatusText()));
         }
         // The body must be parsed here, before the finally block releases the connection the body
         // stream is read from.
         EMsg[] reply = parse(method, binary);
         return new EResponse(reply, method.getResponseHeaders());
      }
      catch (HttpException e) {
         // HttpException and UnknownHostException are both subclasses of IOException. They must be
         // caught before the general IOException handler, or that handler would catch them first.
         throw new EException(EErrorCodes.ERROR_CONNECTION, e);
      }
      catch (UnknownHostException e) {
         throw new EException(EErrorCodes.ERROR_UNKNOWN_HOST, e);
      }
      catch (IOException e) {
         throw new EException(EErrorCodes.ERROR_CONNECTION, e);
      }
      finally {
         // Releasing on every path returns the connection to the multithreaded manager's per-host
         // pool. If connections are not released, later calls wait for a free connection.
         method.releaseConnection();
      }
   }

   /**
    * Encode parameters to POST request string.
    *
    * @param pArray EMsg array to be encoded
    * @return POST request string
    */
   private String encodeParams(EMsg[] pArray)
   {
      String request;

      if (mIsXML) {
         // The root element is "request", and the declaration names utf-8 to match the text/xml
         // content type.
         request = new StringBuffer()
         .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
         .append("<request>\n")
         .append(EMsgEncoder.encodeXML(pArray))
         .append("</request>\n").toString();
      }
      else {
         try {
            // The encoder's UTF-8 bytes are read as ISO-8859-1, which maps every byte to one char.
            // When the entity encodes the text again as ISO-8859-1, the original bytes go out
            // unchanged. For example, byte 0xC3 becomes U+00C3 and then 0xC3 again.
            request = new String(EMsgEncoder.encode(pArray), "ISO-8859-1");
         } catch (UnsupportedEncodingException ex) {
            // ISO-8859-1 must be supported by every Java platform, so an empty body here is not
            // expected.
            request = "";
         }
      }
      return request;
   }

   /**
    * Parse the received response HttpMethod content.
    *
    * @param pMethod HttpMethod used in call
    * @param pBinary if true all binary data will be handled with binary stream. if false
    *               binary data will be converted to strings.
    * @return EMsg array presenting the returned key-value pairs
    * @throws EException if can't be parsed
    */
   private EMsg[] parse(HttpMethod pMethod, boolean pBinary)
   throws EException
   {
      if (mIsXML) {
         try {
            if (pBinary) {
               // Only the string parse is given "response" as the expected root name.
               return EMsgXmlParser.parseBinary(pMethod.getResponseBodyAsStream());
            }
            return EMsgXmlParser.parse(pMethod.getResponseBodyAsStream(), "response");
         }
         catch (ParserConfigurationException e) {
            // Every XML-side failure reports 605, including an IOException while reading the body.
            // A connection dropped mid-body is therefore reported as a parser error, not as 603.
            throw new EException(EErrorCodes.ERROR_PARSER_XML, e);
         }
         catch (SAXException e) {
            throw new EException(EErrorCodes.ERROR_PARSER_XML, e);
         }
         catch (IOException e) {
            throw new EException(EErrorCodes.ERROR_PARSER_XML, e);
         }
      }
      else {
         try {
            // The key-value format has no binary mode, so pBinary is ignored here.
            return EMsgKeyValueParser.parse(pMethod.getResponseBodyAsStream());
         }
         catch (IOException e) {
            throw new EException(EErrorCodes.ERROR_PARSER_KEYVALUE, e);
         }
      }
   }
}
