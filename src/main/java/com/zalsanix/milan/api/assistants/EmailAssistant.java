/*
 * Builds HTML email bodies as strings. composeShareEmail links the shared URL, using the offer
 * name as the link text when it is usable, then adds the app text and the iOS and Android download
 * links. composeOfferEmail links to an offer's view page, with the campaign and locale as query
 * parameters, and then lists its subheading, location and details.
 */
package com.zalsanix.milan.api.assistants;

import com.zalsanix.milan.api.pojo.Offer;

public class EmailAssistant {

  public static String composeShareEmail(String shareToEmailUrl, String offerName, String appName, String couponsAtOnlineQuillPen, String downloadApp
      , String ios, String android, String urlIos, String urlAndroid) {
    StringBuffer buff = new StringBuffer();
    buff.append("<html>");
    buff.append("<title></title>");
    buff.append("<body>");

    // With a null shareToEmailUrl the whole linked paragraph is left out, and the email starts
    // with the app text.
    if(shareToEmailUrl != null) {
      buff.append("<p><b>");
      buff.append("<a href='");
      buff.append(shareToEmailUrl);
      buff.append("' >");
      // An offer name that is null, empty or the literal text "null" falls back to the URL itself
      // as the link text.
      if(offerName != null && !"".equals(offerName) && !"null".equals(offerName)) {
        buff.append(offerName);
      } else {
          buff.append(shareToEmailUrl);
      }
      buff.append("</a></b></p>");
    }

    // The remaining arguments are appended unchecked, so a null one appears in the email as the
    // text "null".
    buff.append("<p>Link shared using the ");
    buff.append(appName);
    buff.append(" ");
    buff.append(couponsAtOnlineQuillPen);
    buff.append("</p>");

    buff.append("<p>");
    buff.append(downloadApp);
    buff.append(":</p>");
    buff.append("<p>");
    buff.append(ios);
    buff.append(": <a href='");
    buff.append(urlIos);
    buff.append("'>");
    buff.append(urlIos);
    buff.append("</a></p>");
    buff.append("<p>");
    buff.append(android);
    buff.append(": <a href='");
    buff.append(urlAndroid);
    buff.append("'>");
    buff.append(urlAndroid);
    buff.append("</a></p>");
    
    buff.append("</body></html>");
    return buff.toString();
  }
  
  public static String composeOfferEmail(Offer currentOffer, String campaignId,
      String localeString) {
    StringBuffer buff = new StringBuffer();
    buff.append("<html>");
    buff.append("<title></title>");
    buff.append("<body>");
    buff.append("<p><b>");
    buff.append("<a href='");
    buff.append("http://www.deals.example/viewoffer/");
    // For example, offer id 42, campaign c1 and locale en give a link ending in
    // /viewoffer/42?cid=c1&locale=en.
    buff.append(currentOffer.getId());
    buff.append("?cid=");
    buff.append(campaignId);
    buff.append("&locale=");
    buff.append(localeString);
    buff.append("' >");
    buff.append(currentOffer.getHeadline());
    buff.append("</a></b></p>");
    buff.append("<p>");
    // A null subheading gives an empty paragraph, while a null location name or null details would
    // show as "null".
    buff.append(currentOffer.getSubheading() != null ? currentOffer.getSubheading() : "");
    buff.append("</p>");
    buff.append("<p>");
    buff.append(currentOffer.getLocation_name());
    buff.append(" - ");
    buff.append(currentOffer.getDetails());
    buff.append("</p>");
    buff.append("<p></p>");
    buff.append("</body></html>");
    return buff.toString();
  }

}
