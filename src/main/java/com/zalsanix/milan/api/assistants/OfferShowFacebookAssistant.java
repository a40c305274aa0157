/*
 * Turns an offer into the attachment string for a Facebook post. The view URL is built once from
 * the base URL, offer id, campaign and locale, and is reused as the link of the name, of the image
 * and of the properties entry. The text fields pass through jsonText, while the URLs and the image
 * path are placed as given.
 */
package com.zalsanix.milan.api.assistants;

import com.zalsanix.milan.api.pojo.Offer;

import org.json.JSONObject;

public class OfferShowFacebookAssistant {

	public static String composeFacebookAttachment(Offer currentOffer, String baseUrl, String campaignId, String localeString)
	{
        // Builds the JSON attachment for a Facebook post
        StringBuffer offerViewBuffer = new StringBuffer();
        // For example, base B, offer 7, campaign c and locale en give
        // B/viewoffer/7?cid=c&locale=en.
        offerViewBuffer.append(baseUrl);
        offerViewBuffer.append("/viewoffer/");
        offerViewBuffer.append(currentOffer.getId());
        offerViewBuffer.append("?cid=");
        offerViewBuffer.append(campaignId);
        offerViewBuffer.append("&locale=");
        offerViewBuffer.append(localeString);
        
        StringBuffer attachmentBuffer = new StringBuffer();
        attachmentBuffer.append("{\"name\":\"");
        // The offer's texts are escaped for JSON strings, so quotes, backslashes and tabs stay text.
        attachmentBuffer.append(jsonText(currentOffer.getHeadline()));
        attachmentBuffer.append("\",\"href\":\"");
        attachmentBuffer.append(offerViewBuffer.toString());
        attachmentBuffer.append("\",\"caption\":\"");
        attachmentBuffer.append(jsonText(currentOffer.getSubheading()));
        attachmentBuffer.append("\",\"description\":\"");
        // A null location name drops the "name - " prefix entirely instead of writing "null".
        attachmentBuffer.append(currentOffer.getLocation_name()!=null?(jsonText(currentOffer.getLocation_name()) + " - "):"");
        try
        {
          // Newlines are removed from the details first; if details is null, replaceAll throws,
          // the stack trace is printed and the description ends after the location.
          attachmentBuffer.append(jsonText(currentOffer.getDetails().replaceAll("\\n",""))); 
        }catch(Exception e){
          e.printStackTrace();
        }
        attachmentBuffer.append("\",\"media\":[{\"type\":\"image\",\"src\":\"");
        attachmentBuffer.append(baseUrl);
        // The image source is baseUrl followed directly by the offer's image URL, with no
        // separator added.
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

	/** The text as it stands between the quotes of a JSON string; null gives "null". */
	private static String jsonText(String text) {
		// For example, a"b is quoted as "a\"b", and dropping the first and last characters leaves
		// a\"b.
		String quoted = JSONObject.quote(String.valueOf(text));
		return quoted.substring(1, quoted.length() - 1);
	}

}
