/*
 * Base for the feed parsers. It holds the feed URL, context and login, and opens the feed with
 * HTTP authentication or without it. Subclasses call one of the two stream methods inside their
 * parse method.
 */
package com.zalsanix.milan.api.parsers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

public abstract class BaseFeedParser {
    protected URL feedUrl;
    protected Context context;
    protected String loginName;
    protected String loginPassword;
    
    /**
     * A malformed URL fails construction with an unchecked exception instead of failing later at
     * fetch time.
     */
    protected BaseFeedParser(String feedUrl, Context _context, String _loginName, String _loginPassword){
        try {
            this.feedUrl = new URL(feedUrl);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        this.context = _context;
        this.loginName=_loginName;
        this.loginPassword=_loginPassword;	
    }
    
    protected InputStream getInputStream() {
        try {
        	// The keep-alive property and the default Authenticator are both process-wide, so
        	// every later connection in the process uses them, not only this parser's. The
        	// password is read when a server asks for credentials, and it must be non-null at that
        	// point.
        	System.setProperty("http.keepAlive", "false");
        	Authenticator.setDefault(new Authenticator(){
        		protected PasswordAuthentication getPasswordAuthentication(){
        			return new PasswordAuthentication(loginName, loginPassword.toCharArray());
        		}
        	});
            HttpURLConnection connection = (HttpURLConnection) this.feedUrl.openConnection();
            return connection.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    protected InputStream getFreeAccessInputStream() {
    	try {
        	System.setProperty("http.keepAlive", "false");
            return this.feedUrl.openStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
