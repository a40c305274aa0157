/*
 * Sends user feedback about a location to a server as XML over HTTP. runPostFeedbackThread builds
 * the XML on the calling thread and posts it from a new background thread with basic credentials.
 * It then shows a success or failure toast back on the UI thread. The XML wraps the location id,
 * the campaign id, the device UUID and the HTML-encoded feedback text, and the outer and inner
 * elements share the name feedback.
 */
package com.zalsanix.milan.api.assistants;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalsanix.milan.api.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeedbackAssistant {

  private static final String TAG = "FeedbackAssistant";
  
  /**
   * Returns the request body; campaignId is appended as given, and a null feedback appends the
   * text "null" inside the inner element.
   */
  private static String composeFeedbackXmlContent(Activity activity, int locationId, String campaignId, String feedback) {
    StringBuffer buff = new StringBuffer();
    
    //Post feedback XML
    buff.append("<feedback>");
    buff.append("<location_id>");
    buff.append(locationId);
    buff.append("</location_id>");
    buff.append("<campaign_id>");
    buff.append(campaignId);
    buff.append("</campaign_id>");
    buff.append("<udid>");
    buff.append(DeviceUtil.getUUID(activity));
    buff.append("</udid>");
    buff.append("<feedback>");
    // escape user text so it cannot break the XML
    buff.append(feedback != null ? TextUtils.htmlEncode(feedback) : feedback);
    buff.append("</feedback>");
    buff.append("</feedback>");

    Log.d(TAG, "@ composeFeedbackXmlContent: " + buff.toString() );
    
    return buff.toString();
  }

  /**
   * Success means only that execute returned without an exception; the response, including its
   * status code, is not read.
   */
  private static boolean postFeedback(String offerSharesUrl, String xmlString, String loginString, String passwordString) {

    boolean isPostSuccessful = false;

    //Post feedback XML
    try {
      StringEntity se = new StringEntity(xmlString, "UTF-8");
      se.setContentType("text/xml");
      HttpPost httppost = new HttpPost(offerSharesUrl);
      httppost.setHeader("Content-Type","text/xml;charset=UTF-8");
      httppost.setEntity(se);
      
      DefaultHttpClient httpclient = new DefaultHttpClient();
      // An AuthScope with a null host and ANY_PORT offers these credentials to whichever host
      // challenges the request.
      httpclient.getCredentialsProvider().setCredentials(
          new AuthScope(null, AuthScope.ANY_PORT), 
          new UsernamePasswordCredentials(loginString, passwordString));

      httpclient.execute(httppost);
      // Each call builds its own client, so shutting down its connection manager releases that
      // client's connections.
      httpclient.getConnectionManager().shutdown();
      isPostSuccessful = true;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      isPostSuccessful = false;
    } catch (Exception e) {
      e.printStackTrace();
      isPostSuccessful = false;
    }

    Log.d(TAG, "@ postFeedback: " + isPostSuccessful);
    
    return isPostSuccessful;
  }

  public static void runPostFeedbackThread(final Activity activity, final String feedbackUrl, final int locationId, final String campaignId, final String feedback, final String loginName, final String loginPassword) {
    // The XML, including the device UUID read from the activity, is built on the calling thread
    // before the worker starts.
    final String xml = composeFeedbackXmlContent(activity, locationId, campaignId, feedback);
    // The toasts use this application context rather than the activity.
    final  Application app = activity.getApplication();
    
    Thread thread = new Thread() {
      @Override
      public void run() {
        final boolean isPostSuccessful = postFeedback(feedbackUrl, xml, loginName, loginPassword);
        // toasts must be shown on the UI thread
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if(isPostSuccessful) {
              Toast.makeText(app, "Feedback Post Successful!", Toast.LENGTH_SHORT).show();          
            } else {
              Toast.makeText(app, "Feedback Post Failed!", Toast.LENGTH_SHORT).show();          
            }
          }
        });
      }
    };

    // The method returns at once; the result is reported only through the toast.
    thread.start();
  }

}
