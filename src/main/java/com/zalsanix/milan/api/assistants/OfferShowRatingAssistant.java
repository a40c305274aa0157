/*
 * Posts a positive or negative rating for an offer to a server as XML over HTTP.
 * postPositiveRating and postNegativeRating differ only in the value they send, 5.0 or -5.0. Each
 * builds a rating document holding the offer id, campaign id, value, device UUID and category id.
 * It then posts the document with basic credentials on the calling thread and returns whether
 * execute completed without an exception.
 */
package com.zalsanix.milan.api.assistants;

import android.app.Activity;
import android.util.Log;

import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class OfferShowRatingAssistant {

  private static final String TAG = "OfferShowAssistant";
  
  /**
   * Kept as strings and appended verbatim, so the XML carries exactly 5.0 or -5.0.
   */
  private static final String POSITIVE_RATING = "5.0";
  private static final String NEGATIVE_RATING = "-5.0";
  
  /**
   * Reads the id and category id from the offer, so a null offer fails here, before any network
   * call.
   */
  private static String composeOfferRatingXmlContent(Activity activity, Offer currentOffer, String clientCampaignID, String rating) {
    StringBuffer buff = new StringBuffer();
    
    //Post rating XML
    buff.append("<rating>");
    buff.append("<offer_id>");
    buff.append(currentOffer.getId());
    buff.append("</offer_id>");
    buff.append("<campaign_id>");
    buff.append(clientCampaignID);
    buff.append("</campaign_id>");
    buff.append("<value>");
    buff.append(rating);
    buff.append("</value>");
    buff.append("<udid>");
    buff.append(DeviceUtil.getUUID(activity));
    buff.append("</udid>");
    buff.append("<category_id>");
    buff.append(currentOffer.getCategory_id());
    buff.append("</category_id>");
    buff.append("</rating>");

    Log.d(TAG, "@ composeOfferXmlContent: " + buff.toString() );
    
    return buff.toString();
  }
  
  /**
   * Returns true once execute returns without throwing; the response, including its status code,
   * is not read.
   */
  private static boolean postRating(String offerRatingsUrl, String xmlString, String loginString, String passwordString) {
    
    boolean isPostSuccessful = false;
    
    //Post rating XML
    try {
      StringEntity se = new StringEntity(xmlString, "UTF-8");
      se.setContentType("text/xml");
      HttpPost httpPost = new HttpPost(offerRatingsUrl);
      httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
      httpPost.setEntity(se);
      
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // A null host with ANY_PORT offers these credentials to whichever host challenges the
      // request.
      httpClient.getCredentialsProvider().setCredentials(
          new AuthScope(null, AuthScope.ANY_PORT), 
          new UsernamePasswordCredentials(loginString, passwordString));

      httpClient.execute(httpPost);
      // Each call creates and shuts down its own client, so no connection is kept between ratings.
      httpClient.getConnectionManager().shutdown();
      isPostSuccessful = true;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      isPostSuccessful = false;
    } catch (Exception e) {
      e.printStackTrace();
      isPostSuccessful = false;
    }
    
    Log.d(TAG, "@ postRating: " + isPostSuccessful);
    
    return isPostSuccessful;
  }

  /**
   * The request runs on the calling thread, so this call blocks until the server replies or the
   * request fails.
   */
  public static boolean postPositiveRating(Activity activity, String offerRatingsUrl, Offer currentOffer, String clientCampaignID, String loginString, String passwordString) {
    String xml = composeOfferRatingXmlContent(activity, currentOffer, clientCampaignID, POSITIVE_RATING);
    return postRating(offerRatingsUrl, xml, loginString, passwordString);
  }

  /**
   * Follows the same path as postPositiveRating, with the negative value.
   */
  public static boolean postNegativeRating(Activity activity, String offerRatingsUrl, Offer currentOffer, String clientCampaignID, String loginString, String passwordString) {
    String xml = composeOfferRatingXmlContent(activity, currentOffer, clientCampaignID, NEGATIVE_RATING);
    return postRating(offerRatingsUrl, xml, loginString, passwordString);
  }
  
}
