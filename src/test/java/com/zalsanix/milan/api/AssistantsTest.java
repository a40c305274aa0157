/*
 * Covers each assistant on a success path and, where one posts, on a failure path. The posting
 * tests first check the body recorded for a server path, then call stopServer and check how the
 * assistant reports the failure: ratings return false, feedback shows a failure toast and tweet
 * text comes back null. The banner, Facebook and email tests check the text built from an offer or
 * the parsed fields.
 */
package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalsanix.milan.api.assistants.EmailAssistant;
import com.zalsanix.milan.api.assistants.FeedbackAssistant;
import com.zalsanix.milan.api.assistants.OfferShareTwitterTweetAssistant;
import com.zalsanix.milan.api.assistants.OfferShowFacebookAssistant;
import com.zalsanix.milan.api.assistants.OfferShowRatingAssistant;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.parsers.BannerXmlParser;
import com.zalsanix.milan.api.pojo.Banner;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.utils.DeviceUtil;
import com.zalsanix.milan.api.utils.UrlUtil;
import com.zalsanix.milan.start.MilanStart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AssistantsTest extends MilanTestBase {

	/** Two pizzas for one, at Island Pizzeria, as the start loaded it. */
	private Offer pizzaOffer() {
		// Relies on the offer list loaded at start; a null list raises NullPointerException here
		// instead of the AssertionError below.
		for (Offer offer : OfferListManager.getInstance().getOfferList()) {
			if (offer.getId() == 1001) {
				return offer;
			}
		}
		throw new AssertionError("offer 1001 not loaded");
	}

	@Test
	public void bannerIsFetchedForItsTarget() throws Exception {
		String url = UrlUtil.composeBannerUrl(app, "7", 1, "top");
		// The parser fetches with the test login and password and fills a Banner through its
		// string setters.
		Banner banner = new BannerXmlParser(url, app, login, password).parse();
		assertEquals(1, banner.getId());
		assertEquals("Winter deals", banner.getName());
		assertEquals("<b>Winter deals</b> in Milan", banner.getHtmltext());
	}

	@Test
	public void ratingsReachTheServer() {
		Activity activity = activity();
		String url = UrlUtil.composeOfferRatingsUrl(app);
		assertTrue(OfferShowRatingAssistant.postPositiveRating(activity, url, pizzaOffer(), "7", login, password));
		// Compares the whole body, so element order matters: offer, campaign, value 5.0 for a
		// positive rating, the device UUID and category id 0.
		assertEquals("<rating><offer_id>1001</offer_id><campaign_id>7</campaign_id><value>5.0</value><udid>"
				+ DeviceUtil.getUUID(activity) + "</udid><category_id>0</category_id></rating>",
				posted("/ratings.xml"));
		stopServer();
		// With the server stopped the post cannot succeed, so the negative rating reports false.
		assertFalse(OfferShowRatingAssistant.postNegativeRating(activity, url, pizzaOffer(), "7", login, password));
	}

	@Test
	public void feedbackIsReportedByAToast() {
		Activity activity = activity();
		FeedbackAssistant.runPostFeedbackThread(activity, UrlUtil.composeFeedbackUrl(app), 101, "7", "Great <coffee> & cake",
				login, password);
		// The feedback post runs on its own thread and reports through a toast, so the test polls
		// the latest toast text.
		assertTrue(MilanStart.idleUntil(() -> "Feedback Post Successful!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(posted("/feedbacks.xml").contains(
				"<location_id>101</location_id><campaign_id>7</campaign_id>"));
		assertTrue(posted("/feedbacks.xml").endsWith(
				"<feedback>Great &lt;coffee&gt; &amp; cake</feedback></feedback>"));
		stopServer();
		FeedbackAssistant.runPostFeedbackThread(activity, UrlUtil.composeFeedbackUrl(app), 101, "7", "again",
				login, password);
		assertTrue(MilanStart.idleUntil(() -> "Feedback Post Failed!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void tweetIsBuiltAroundTheServersShortLink() {
		Activity activity = activity();
		String tweet = OfferShareTwitterTweetAssistant.runObtainShareTextThread(activity,
				UrlUtil.composeOfferSharesUrl(app), "7", 1001, 11, "Two pizzas for one", "Great deal:", login, password);
		// The tweet joins the prefix, the short link and the headline with single spaces, and the
		// link is formed from the API URL plus "/o/rt".
		assertEquals("Great deal: " + UrlUtil.getApiUrl(app) + "/o/rt Two pizzas for one", tweet);
		assertTrue(posted("/offer_shares.xml").contains(
				"<offer_id>1001</offer_id><campaign_id>7</campaign_id><share_type>Twitter</share_type>"));
		stopServer();
		assertNull(OfferShareTwitterTweetAssistant.runObtainShareTextThread(activity,
				UrlUtil.composeOfferSharesUrl(app), "7", 1001, 11, "Two pizzas for one", "Great deal:", login, password));
	}

	@Test
	public void facebookAttachmentDescribesTheOffer() throws Exception {
		Offer offer = pizzaOffer();
		offer.setDetails("Two pizzas,\none price.");
		JSONObject attachment = new JSONObject(
				OfferShowFacebookAssistant.composeFacebookAttachment(offer, "http://deals.example", "7", "en"));
		String link = "http://deals.example/viewoffer/1001?cid=7&locale=en";
		assertEquals("Two pizzas for one", attachment.getString("name"));
		assertEquals(link, attachment.getString("href"));
		assertEquals("Tuesdays only", attachment.getString("caption"));
		// The newline in the details is removed rather than replaced, giving "price,one", and the
		// location name and details are joined with " - ".
		assertEquals("Island Pizzeria - Two pizzas,one price.", attachment.getString("description"));
		assertEquals("http://deals.example/images/1001.jpg",
				attachment.getJSONArray("media").getJSONObject(0).getString("src"));
		// The property link repeats the href: the offer id, campaign id and locale as query
		// parameters.
		assertEquals(link, attachment.getJSONObject("properties").getJSONObject("Link to the deal").getString("href"));
		// without details or location name the description stays valid JSON, and empty
		offer.setDetails(null);
		offer.setLocation_name(null);
		assertEquals("", new JSONObject(OfferShowFacebookAssistant.composeFacebookAttachment(offer,
				"http://deals.example", "7", "en")).getString("description"));
		// quotes, backslashes and tabs of ordinary text stay text
		offer.setHeadline("The \"Margherita\"\tC:\\menu");
		assertEquals("The \"Margherita\"\tC:\\menu", new JSONObject(OfferShowFacebookAssistant
				.composeFacebookAttachment(offer, "http://deals.example", "7", "en")).getString("name"));
	}

	@Test
	public void emailsLinkTheOffer() {
		String offerEmail = EmailAssistant.composeOfferEmail(pizzaOffer(), "7", "en");
		// The offer email quotes attributes with apostrophes, and the headline and caption each
		// take a paragraph.
		assertTrue(offerEmail.contains("<p><b><a href='http://www.deals.example/viewoffer/1001?cid=7&locale=en' >"
				+ "Two pizzas for one</a></b></p><p>Tuesdays only</p>"));
		assertTrue(offerEmail.contains("<p>Island Pizzeria - Order any two pizzas and pay for one.</p>"));
		String share = EmailAssistant.composeShareEmail("http://deals.example/o/rt", "null", "Milan", "deals app",
				"Download the app", "iOS", "Android", "http://ios.example", "http://android.example");
		assertTrue(share.contains("<a href='http://deals.example/o/rt' >http://deals.example/o/rt</a>"));
		assertTrue(share.contains("<p>Android: <a href='http://android.example'>http://android.example</a></p>"));
		// A null link must not be written out as the text "null" in an href.
		assertFalse(EmailAssistant.composeShareEmail(null, "Pizza", "Milan", "", "", "", "", "", "").contains("<a href='null'"));
	}
}
