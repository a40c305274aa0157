package com.zalsanix.milan.api.assistants;

import com.zalsanix.milan.api.pojo.Offer;

/**
 * Builds the attachment JSON used to post an offer to Facebook.
 */
public class OfferShowFacebookAssistant {

	public static String composeFacebookAttachment(Offer currentOffer, String baseUrl, String campaignId, String localeString)
	{
        // Builds the JSON attachment for a Facebook post
        StringBuffer offerViewBuffer = new StringBuffer();
        // The view link is baseUrl + "/viewoffer/" + id + "?cid=" + campaign + "&locale=" +
        // locale. For offer 42 it ends in "/viewoffer/42?cid=…". The same link is used three times
        // below.
        offerViewBuffer.append(baseUrl);
        offerViewBuffer.append("/viewoffer/");
        offerViewBuffer.append(currentOffer.getId());
        offerViewBuffer.append("?cid=");
        offerViewBuffer.append(campaignId);
        offerViewBuffer.append("&locale=");
        offerViewBuffer.append(localeString);
        
        StringBuffer attachmentBuffer = new StringBuffer();
        attachmentBuffer.append("{\"name\":\"");
        // Values are placed inside JSON strings without escaping, so they must not contain double
        // quotes or backslashes.
        attachmentBuffer.append(currentOffer.getHeadline());
        attachmentBuffer.append("\",\"href\":\"");
        attachmentBuffer.append(offerViewBuffer.toString());
        attachmentBuffer.append("\",\"caption\":\"");
        attachmentBuffer.append(currentOffer.getSubheading());
        attachmentBuffer.append("\",\"description\":\"");
        // The "name - " prefix is left out when the location name is null.
        attachmentBuffer.append(currentOffer.getLocation_name()!=null?(currentOffer.getLocation_name() + " - "):"");
        try
        {
          // Newlines are stripped from the details. Null details throw here, the exception is
          // caught, and the description then ends after the location.
          attachmentBuffer.append(currentOffer.getDetails().replaceAll("\\n","")); 
        }catch(Exception e){
          e.printStackTrace();
        }
        attachmentBuffer.append("\",\"media\":[{\"type\":\"image\",\"src\":\"");
        attachmentBuffer.append(baseUrl);
        // imageurl is appended straight to baseUrl with no separator added.
        attachmentBuffer.append(currentOffer.getImageurl());
        attachmentBuffer.append("\",\"href\":\"");
        attachmentBuffer.append(offerViewBuffer.toString());
        attachmentBuffer.append("\"}],\"properties\":{\"");
        attachmentBuffer.append("Link to the deal");
        attachmentBuffer.append("\":{\"text\":\"");
        attachmentBuffer.append("Click here");
        attachmentBuffer.append("\",\"href\":\"");
        attachmentBuffer.append(offerViewBuffer.toString());
        attachmentBuffer.append("\"}}}");
        return attachmentBuffer.toString();
	}

}
