/*
 * Parses a flat offers XML feed, read from the inherited getInputStream(), into a list of Offer
 * objects. parse() registers android.sax listeners on offers/offer and its child tags, then
 * streams the document once. Each child tag's text is written into one shared Offer. At each
 * closing offer tag a clone is stored and most fields are reset. Location details here come from
 * tags inside each offer rather than from an enclosing location element.
 */
package com.zalsanix.milan.api.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zalsanix.milan.api.pojo.Offer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class OffersXmlParser extends BaseFeedParser {

	// names of the XML tags
	private static final String OFFERS = "offers";
	private static final String OFFER = "offer";
	private static final String ID = "id";
	private static final String HEADLINE = "headline";
	private static final String DETAILS = "details";
	private static final String SUBHEADING = "subheading";
	private static final String OFFERCODE = "offercode";
	private static final String TIME_LEFT = "time_left";
	private static final String TZ_VALUE = "tz_value";
	private static final String TIMED = "timed";
	private static final String ACTIVE_START_DATE = "active_start_date";
	private static final String ACTIVE_END_DATE = "active_end_date";
	private static final String IMAGEURL = "imageurl";
	private static final String LOCATION_ID = "location_id";
	private static final String LOCATION_NAME = "location_name";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String UPDATED_AT = "updated_at";
	private static final String CLICK_PRICE = "click_price";

	public OffersXmlParser(String feedUrl, Context context, String loginName,
			String loginPassword) {
		super(feedUrl, context, loginName, loginPassword);
	}

	/**
	 * Returns the offers in document order, or an empty list when no offer element sits directly
	 * under the root. Reading or parsing failures propagate to the caller.
	 */
	public ArrayList<Offer> parse() throws Exception {
		final RootElement root = new RootElement(OFFERS);
		final Offer currentOffer = new Offer();
		final ArrayList<Offer> offers = new ArrayList<Offer>();
		// Only offer elements that are direct children of the root are matched; offers nested
		// deeper are ignored.
		Element offer = root.getChild(OFFER);

		offer.setEndElementListener(new EndElementListener() {
			public void end() {
				// The clone is taken before the reset below, so the stored offer keeps the values
				// read for it.
				offers.add(currentOffer.clone());
				// Every field but id and headline is cleared, so a tag that the next offer omits
				// leaves its field empty instead of keeping this offer's value.
				currentOffer.setSubheading(null);
				currentOffer.setDetails(null);
				currentOffer.setImageurl(null);
				currentOffer.setOffercode(null);
				currentOffer.setTime_left(null);
				currentOffer.setTz_value(null);
				currentOffer.setTimed(null);
				// The casts pick the Date overload, since these setters also accept a String and a
				// bare null would be ambiguous.
				currentOffer.setActive_start_date((Date) null);
				currentOffer.setActive_end_date((Date) null);
				currentOffer.setUpdated_at((Date) null);
				// Numeric location fields are reset to zero rather than null. An offer without
				// location_id, lat, lng or click_price therefore gets 0 for those fields instead
				// of the previous offer's values.
				currentOffer.setLocation_id(0);
				currentOffer.setLocation_name(null);
				currentOffer.setLocation_lat(0f);
				currentOffer.setLocation_lng(0f);
				currentOffer.setLocation_click_price(0f);
			}
		});

		offer.getChild(ID).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setId(body);
					}
				});

		offer.getChild(HEADLINE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setHeadline(body);
					}
				});

		offer.getChild(DETAILS).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setDetails(body);
					}
				});

		offer.getChild(SUBHEADING).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setSubheading(body);
					}
				});

		offer.getChild(OFFERCODE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setOffercode(body);
					}
				});
		
		offer.getChild(TIME_LEFT).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setTime_left(body);
					}
				});
		
		offer.getChild(TZ_VALUE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setTz_value(body);
					}
				});
		
		offer.getChild(TIMED).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setTimed(body);
					}
				});

		offer.getChild(ACTIVE_START_DATE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setActive_start_date(body);
					}
				});

		offer.getChild(ACTIVE_END_DATE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setActive_end_date(body);
					}
				});
		
		offer.getChild(IMAGEURL).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setImageurl(body);
					}
				});
		
		offer.getChild(UPDATED_AT).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setUpdated_at(body);
					}
				});
		
		offer.getChild(LOCATION_ID).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						// The tag text goes to the String overload, while the reset above uses the
						// numeric one.
						currentOffer.setLocation_id(body);
					}
				});

		offer.getChild(LOCATION_NAME).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setLocation_name(body);
					}
				});

		offer.getChild(LAT).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setLocation_lat(body);
					}
				});

		offer.getChild(LNG).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setLocation_lng(body);
					}
				});
		
		offer.getChild(CLICK_PRICE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentOffer.setLocation_click_price(body);
					}
				});

		// Try-with-resources closes the stream on both success and failure. A parse error leaves
		// this method, so the offers collected so far are not returned.
		try (InputStream in = this.getInputStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8,
					root.getContentHandler());
		}
		return offers;
	}
}
