package com.sellenia.common.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * A long-lived connection to a stream of the engine, such as the positioning or the event stream.
 * The request is a GET with the added request parameters; each message the engine sends is handed
 * to the listeners as a response of its own, on the connection's reader thread, until the stream
 * ends or close() is called. The listeners are then told the connection closed.
 */
public class EStreamConnection
{
   /** Path of the positioning stream, used when connect is given no path. */
   public static final String DEFAULT_PATH = "/epe/pos/stream";

   private final boolean mIsXML;

   private final List mListeners = new CopyOnWriteArrayList();

   private final List mParameters = new ArrayList();

   private UsernamePasswordCredentials mCredentials;

   private volatile GetMethod mMethod;

   private volatile boolean mClosed;

   private volatile Thread mReader;

   /**
    * @param pXml true for the XML encoding, false for the key-value encoding
    */
   public EStreamConnection(boolean pXml)
   {
      mIsXML = pXml;
   }

   public void setUserCredentials(String pUserName, String pPassword)
   {
      mCredentials = new UsernamePasswordCredentials(pUserName, pPassword);
   }

   /**
    * Adds a query parameter to the stream request; a name may be added several times.
    */
   public void addRequestParameter(String pName, String pValue)
   {
      mParameters.add(new String[] { pName, pValue });
   }

   public void addListener(IStreamListener pListener)
   {
      mListeners.add(pListener);
   }

   public void connect(String pHost, int pPort) throws IOException
   {
      connect(pHost, pPort, DEFAULT_PATH);
   }

   /**
    * Opens the stream and starts reading it.
    *
    * @throws IOException when the engine cannot be reached or answers with an error status
    */
   public void connect(String pHost, int pPort, String pPath) throws IOException
   {
      HttpClient client = new HttpClient();
      if (mCredentials != null) {
         client.getState().setCredentials(AuthScope.ANY, mCredentials);
      }
      String path = pPath.startsWith("/") ? pPath : "/" + pPath;
      GetMethod method = new GetMethod(new StringBuffer().append("http://").append(pHost).append(":")
            .append(pPort).append(path).append(query()).toString());
      method.setDoAuthentication(mCredentials != null);

      int status = client.executeMethod(method);
      if (status != HttpStatus.SC_OK) {
         method.releaseConnection();
         throw new IOException(new StringBuffer().append("Stream request failed: ").append(status)
               .append(" ").append(method.getStatusText()).toString());
      }
      mClosed = false;
      mMethod = method;

      final GetMethod reading = method;
      Thread reader = new Thread(new Runnable() {
         public void run()
         {
            read(reading);
         }
      }, "EStreamConnection " + path);
      mReader = reader;
      reader.start();
   }

   /**
    * Ends the stream; the listeners are told the connection closed, without an error, before this
    * returns.
    */
   public void close()
   {
      mClosed = true;
      GetMethod method = mMethod;
      if (method != null) {
         method.abort();
      }
      Thread reader = mReader;
      if (reader != null && reader != Thread.currentThread()) {
         try {
            reader.join();
         }
         catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   private void read(GetMethod pMethod)
   {
      Exception error = null;
      try {
         InputStream in = pMethod.getResponseBodyAsStream();
         Header[] headers = pMethod.getResponseHeaders();
         if (mIsXML) {
            fire(new EResponse(EMsgXmlParser.parse(in, "response"), headers));
         }
         else {
            java.io.PushbackInputStream pushback = new java.io.PushbackInputStream(in, 2);
            EMsg msg;
            while (!mClosed && (msg = EMsgKeyValueParser.parseOne(pushback)) != null) {
               fire(new EResponse(new EMsg[] { msg }, headers));
            }
         }
      }
      catch (Exception e) {
         // An abort by close() ends the read with an exception that is not an error.
         if (!mClosed) {
            error = e;
         }
      }
      finally {
         pMethod.releaseConnection();
         mMethod = null;
      }
      for (int i = 0; i < mListeners.size(); i++) {
         ((IStreamListener) mListeners.get(i)).connectionClosed(error);
      }
   }

   private void fire(EResponse pResponse)
   {
      for (int i = 0; i < mListeners.size(); i++) {
         ((IStreamListener) mListeners.get(i)).newResponse(pResponse);
      }
   }

   private String query() throws UnsupportedEncodingException
   {
      StringBuffer query = new StringBuffer();
      for (int i = 0; i < mParameters.size(); i++) {
         String[] parameter = (String[]) mParameters.get(i);
         query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(parameter[0], "UTF-8")).append("=")
               .append(URLEncoder.encode(parameter[1], "UTF-8"));
      }
      return query.toString();
   }
}
