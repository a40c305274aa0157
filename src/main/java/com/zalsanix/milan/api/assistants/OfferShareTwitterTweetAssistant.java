/*
 * Gets the text for a tweet that shares an offer by registering the share with a server.
 * runObtainShareTextThread builds an offer_share XML body. A worker thread posts it with basic
 * credentials, parses the XML reply for its mini_offer_url element and stores the tweet text in a
 * static field. The caller waits for the worker with join and then reads that field, so the call
 * blocks for the whole request. The result is null when the request or the parsing fails.
 */
package com.zalsanix.milan.api.assistants;

import android.app.Activity;
import android.util.Log;

import com.zalsanix.milan.api.utils.DeviceUtil;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OfferShareTwitterTweetAssistant {

  private static final String TAG = "TwitterTweetAssistant";
  
  /**
   * Written by the worker and read by the caller; the join in runObtainShareTextThread makes the
   * worker's write visible. Being static, it holds the result of the latest call.
   */
  private static String TWEET_SHARE_TEXT;
  
  /**
   * share_type is fixed to Twitter; the offer, campaign and category ids are written as given,
   * with the device UUID added.
   */
  private static String composeTwitterTweetXmlContent(Activity activity, String campaignId, int offerId, int categShareId) {
    StringBuffer buff = new StringBuffer();
 
    //Share XML
    buff.append("<offer_share>");
    buff.append("<offer_id>");
    buff.append(offerId);
    buff.append("</offer_id>");
    buff.append("<campaign_id>");
    buff.append(campaignId);
    buff.append("</campaign_id>");
    buff.append("<share_type>");
    buff.append("Twitter");
    buff.append("</share_type>");
    buff.append("<udid>");
    buff.append(DeviceUtil.getUUID(activity));
    buff.append("</udid>");
    buff.append("<category_id>");
    buff.append(categShareId);
    buff.append("</category_id>");
    buff.append("</offer_share>");

    Log.i(TAG, "xml: " + buff.toString() );
    
    return buff.toString();
  }

  private static void composeTweetShareText(String offerCampaignShareUrl, String xmlString, String loginString, String passwordString, String twitterShareTweetText, String offerHeadline) {

    try {
      StringEntity se = new StringEntity(xmlString, "UTF-8");
      se.setContentType("text/xml");
      HttpPost httppost = new HttpPost(offerCampaignShareUrl);
      httppost.setHeader("Content-Type","text/xml;charset=UTF-8");
      httppost.setEntity(se);
      
      DefaultHttpClient httpclient = new DefaultHttpClient();
      httpclient.getCredentialsProvider().setCredentials(
          new AuthScope(null, AuthScope.ANY_PORT), 
          new UsernamePasswordCredentials(loginString, passwordString));

      // The reply body is parsed before the connection manager is shut down, because shutting down
      // first would close the stream being read.
      HttpResponse httpResponse = httpclient.execute(httppost);

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Entity references in the reply are left unexpanded.
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(httpResponse.getEntity().getContent()));
      httpclient.getConnectionManager().shutdown();

      // normalize text representation
      doc.getDocumentElement().normalize();
      Element ele = doc.getDocumentElement();
      NodeList nl = ele.getElementsByTagName("mini_offer_url");
      // Takes the text of the first child of the first mini_offer_url element; if either is
      // missing, the null access throws and the result becomes null.
      String miniOfferUrl = nl.item(0).getChildNodes().item(0).getNodeValue();
      
      StringBuffer buff = new StringBuffer();
      // The tweet is the given text, the short offer URL and the headline joined by single spaces,
      // e.g. "Try this <url> 2 for 1".
      buff.append(twitterShareTweetText);
      buff.append(' ');
      buff.append(miniOfferUrl);
      buff.append(' ');
      buff.append(offerHeadline);

      TWEET_SHARE_TEXT = buff.toString();
    } catch (Exception e) {
      e.printStackTrace();
      TWEET_SHARE_TEXT = null;
    }
  }
  
  public static String runObtainShareTextThread(final Activity activity, final String offerSharesUrl, final String campaignId, final int offerId, final int categShareId, final String offerHeadline, final String twitterShareTweetText, final String loginName, final String loginPassword) {
    final String xml = composeTwitterTweetXmlContent(activity, campaignId, offerId, categShareId);

    Log.i(TAG, "url: " + offerSharesUrl);
    
    Thread thread = new Thread() {
      @Override
      public void run() {
        composeTweetShareText(offerSharesUrl, xml, loginName, loginPassword, twitterShareTweetText, offerHeadline);
      }
    };

    thread.start();

    try {
      // The caller waits here until the worker finishes; if this wait is interrupted, the stack
      // trace is printed and the field is read while the worker may still be running.
      thread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    Log.d(TAG, "tweet share text: " + TWEET_SHARE_TEXT);
    
    return TWEET_SHARE_TEXT;
  }

}
