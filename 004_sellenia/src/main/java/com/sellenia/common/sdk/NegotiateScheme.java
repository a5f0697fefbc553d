package com.sellenia.common.sdk;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.params.DefaultHttpParams;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * HTTP "Negotiate" (SPNEGO, RFC 4559) authentication for the engine connection. The user logs in
 * through JAAS (login configuration entry "com.sun.security.jgss.initiate") with the name and
 * password NegotiateCallbackHandler supplies, and a Kerberos service ticket for HTTP@host is sent
 * as the token. Where no Kerberos login is possible, authentication fails and the other schemes
 * (Basic) are used.
 */
public class NegotiateScheme implements AuthScheme
{
   public static final String NEGOTIATE = "Negotiate";

   private static final String SPNEGO_OID = "1.3.6.1.5.5.2";

   private static final String LOGIN_ENTRY = "com.sun.security.jgss.initiate";

   private String mChallengeToken;

   private boolean mComplete;

   /**
    * Registers the scheme with HttpClient and prefers it to the standard schemes.
    */
   public static synchronized void registerNegotiateAuth()
   {
      AuthPolicy.registerAuthScheme(NEGOTIATE, NegotiateScheme.class);
      List prefs = new ArrayList();
      prefs.add(NEGOTIATE);
      List defaults = AuthPolicy.getDefaultAuthPrefs();
      for (int i = 0; i < defaults.size(); i++) {
         if (!NEGOTIATE.equals(defaults.get(i))) {
            prefs.add(defaults.get(i));
         }
      }
      DefaultHttpParams.getDefaultParams().setParameter(AuthPolicy.AUTH_SCHEME_PRIORITY, prefs);
   }

   public void processChallenge(String pChallenge) throws MalformedChallengeException
   {
      String challenge = pChallenge.trim();
      if (!challenge.regionMatches(true, 0, NEGOTIATE, 0, NEGOTIATE.length())) {
         throw new MalformedChallengeException("Not a Negotiate challenge: " + pChallenge);
      }
      String token = challenge.substring(NEGOTIATE.length()).trim();
      // A bare challenge starts the exchange; a challenge with a token is the server's answer to
      // ours, which completes it.
      mComplete = token.length() > 0;
      mChallengeToken = mComplete ? token : null;
   }

   public String getSchemeName()
   {
      return NEGOTIATE;
   }

   public String getParameter(String pName)
   {
      return null;
   }

   public String getRealm()
   {
      return null;
   }

   public String getID()
   {
      return NEGOTIATE;
   }

   public boolean isConnectionBased()
   {
      return true;
   }

   public boolean isComplete()
   {
      return mComplete;
   }

   public String authenticate(Credentials pCredentials, String pMethod, String pUri) throws AuthenticationException
   {
      throw new AuthenticationException("Negotiate needs the request's host");
   }

   public String authenticate(Credentials pCredentials, HttpMethod pMethod) throws AuthenticationException
   {
      final String host;
      try {
         host = pMethod.getURI().getHost();
      }
      catch (URIException e) {
         throw new AuthenticationException("Invalid request URI", e);
      }
      try {
         LoginContext login = new LoginContext(LOGIN_ENTRY, new NegotiateCallbackHandler());
         login.login();
         Subject subject = login.getSubject();
         byte[] token = (byte[]) Subject.doAs(subject, new PrivilegedExceptionAction() {
            public Object run() throws GSSException
            {
               GSSManager manager = GSSManager.getInstance();
               GSSName service = manager.createName("HTTP@" + host, GSSName.NT_HOSTBASED_SERVICE);
               GSSContext context = manager.createContext(service, new Oid(SPNEGO_OID), null,
                     GSSContext.DEFAULT_LIFETIME);
               context.requestMutualAuth(true);
               byte[] input = mChallengeToken == null ? new byte[0] : Base64.decodeBase64(mChallengeToken.getBytes());
               byte[] output = context.initSecContext(input, 0, input.length);
               return output == null ? new byte[0] : output;
            }
         });
         return NEGOTIATE + " " + new String(Base64.encodeBase64(token), "ASCII");
      }
      catch (LoginException e) {
         throw new AuthenticationException("Negotiate login failed: " + e.getMessage(), e);
      }
      catch (java.security.PrivilegedActionException e) {
         throw new AuthenticationException("Negotiate token failed: " + e.getException().getMessage(), e);
      }
      catch (java.io.UnsupportedEncodingException e) {
         throw new AuthenticationException("ASCII not supported", e);
      }
      catch (SecurityException e) {
         throw new AuthenticationException("Negotiate not configured: " + e.getMessage(), e);
      }
   }
}
