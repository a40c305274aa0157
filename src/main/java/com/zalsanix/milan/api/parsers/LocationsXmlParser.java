/*
 * Parses a locations XML feed into a list of Loc objects, each carrying the offers nested inside
 * it. The input stream comes from getInputStream() inherited from BaseFeedParser. parse()
 * registers android.sax listeners on the element paths locations/location and
 * location/offers/offer, then runs one streaming pass over the document. Text listeners write each
 * tag's body into a shared Loc or Offer. End-element listeners store a clone of that object and
 * reset part of it for the next element. Each offer is stamped with the category id passed to
 * parse() and the name of its enclosing location.
 */
package com.zalsanix.milan.api.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class LocationsXmlParser extends BaseFeedParser {

	// names of the XML tags
	private static final String LOCATIONS = "locations";
	private static final String LOCATION = "location";
	private static final String OFFERS = "offers";
	private static final String OFFER = "offer";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String FORMATTED_PHONE_NUMBER = "formatted_phone_number";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String URL = "url";
	private static final String UPDATED_AT = "updated_at";
	private static final String ADDRESS1 = "address1";
	private static final String ADDRESS2 = "address2";
	private static final String CITY = "city";
	private static final String STATE = "state";
	private static final String ZIP = "zip";
	private static final String COUNTRY = "country";
	private static final String CLICK_PRICE = "click_price";
	private static final String DISTANCE = "distance";
	private static final String ICON = "icon";
	private static final String PHOTO = "photo";
	private static final String PAYMENT_TYPES = "payment_types";
	private static final String HOURS_OF_OPERATION = "hours_of_operation";
	private static final String GROUP = "group";
	
	private static final String HEADLINE = "headline";
	private static final String DETAILS = "details";
	private static final String SUBHEADING = "subheading";
	private static final String OFFERCODE = "offercode";
	private static final String ACTIVE_START_DATE = "active_start_date";
	private static final String ACTIVE_END_DATE = "active_end_date";
	private static final String IMAGEURL = "imageurl";

	/**
	 * Category id for the current parse() call; the offer end listener reads it when each offer
	 * closes, so parse() must set it before Xml.parse runs.
	 */
	private int currentCategoryId;

	public LocationsXmlParser(String feedUrl, Context context,
			String loginName, String loginPassword) {
		super(feedUrl, context, loginName, loginPassword);
	}

	/**
	 * Builds the whole listener tree on each call, so consecutive calls do not share state except
	 * this.currentCategoryId. Returns the locations in document order, or throws whatever reading
	 * or parsing throws.
	 */
	public ArrayList<Loc> parse(int categoryId) throws Exception {
		// A single Loc is reused for every location and copied when each location ends. Its offers
		// and text fields are cleared between locations; a numeric tag that a location omits keeps
		// the previous location's value.
		final Loc currentLoc = new Loc();
		final RootElement root = new RootElement(LOCATIONS);
		final Offer currentOffer = new Offer();

		// The first location's offers go into this list, because the location end listener
		// installs a fresh list only after a location has closed.
		currentLoc.setOffers(new ArrayList<Offer>());

		this.currentCategoryId = categoryId;

		final ArrayList<Loc> locations = new ArrayList<Loc>();

		// android.sax matches direct children only, so a location element nested anywhere other
		// than directly under the root fires none of these listeners.
		Element location = root.getChild(LOCATION);

		// Fires at each closing location tag, after every child listener of that location has run.
		// The clone is added first and the reset runs afterwards, so the stored entry keeps this
		// location's values.
		location.setEndElementListener(new EndElementListener() {
			public void end() {
				locations.add(currentLoc.clone());
				// A new list is assigned instead of clearing the old one, so the list held by the
				// stored clone is left untouched even if the clone shares it.
				currentLoc.setOffers(new ArrayList<Offer>());
				currentLoc.setDescription(null);
				currentLoc.setAddress1(null);
				currentLoc.setFormatted_phone_number(null);
				currentLoc.setUrl(null);
				currentLoc.setAddress2(null);
				currentLoc.setCity(null);
				currentLoc.setState(null);
				currentLoc.setCountry(null);
				currentLoc.setZip(null);
				currentLoc.setIcon(null);
				currentLoc.setPhoto(null);
				currentLoc.setPayment_types(null);
				currentLoc.setHours_of_operation(null);
				currentLoc.setGroup(null);
			}
		});

		location.getChild(ID).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setId(body);
					}
				});

		// Name is not reset at location end. The offer end listener reads the name as it stands
		// when each offer closes.
		location.getChild(NAME).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setName(body);
					}
				});

		location.getChild(DESCRIPTION).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setDescription(body);
					}
				});

		location.getChild(FORMATTED_PHONE_NUMBER).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setFormatted_phone_number(body);
					}
				});

		location.getChild(LAT).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setLat(body);
					}
				});
		location.getChild(LNG).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setLng(body);
					}
				});
		location.getChild(URL).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setUrl(body);
					}
				});

		location.getChild(ADDRESS1).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setAddress1(body);
					}
				});
		location.getChild(ADDRESS2).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setAddress2(body);
					}
				});
		location.getChild(CITY).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setCity(body);
					}
				});
		location.getChild(STATE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setState(body);
					}
				});
		location.getChild(COUNTRY).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setCountry(body);
					}
				});
		location.getChild(ZIP).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setZip(body);
					}
				});
		location.getChild(CLICK_PRICE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setClick_price(body);
					}
				});
		location.getChild(DISTANCE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setDistance(body);
					}
				});
		location.getChild(ICON).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setIcon(body);
					}
				});
		location.getChild(PHOTO).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setPhoto(body);
					}
				});
		location.getChild(PAYMENT_TYPES).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setPayment_types(body);
					}
				});
		location.getChild(HOURS_OF_OPERATION).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setHours_of_operation(body);
					}
				});
		location.getChild(GROUP).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						currentLoc.setGroup(body);
					}
				});

		// Offers are read only from location/offers/offer. An offer element placed directly under
		// location, or under the root, is ignored.
		Element offer = location.getChild(OFFERS).getChild(OFFER);

		offer.setEndElementListener(new EndElementListener() {
			public void end() {
				// The location name comes from currentLoc at the moment the offer closes. For
				// example, in <location><offers><offer/></offers><name>B</name></location> the
				// offer gets the name left over from the previous location, or no name for the
				// first location, because B is set only after the offer has been stored.
				currentOffer.setCategory_id(currentCategoryId);
				currentOffer.setLocation_name(currentLoc.getName());
				// The offer is cloned into the location's current list before its fields are
				// reset. It therefore belongs to the location whose end tag comes next.
				currentLoc.getOffers().add(currentOffer.clone());
				// Every field read from the offer's tags but id and headline is cleared, so a tag
				// that the next offer omits leaves its field empty.
				currentOffer.setSubheading(null);
				currentOffer.setDetails(null);
				currentOffer.setOffercode(null);
				currentOffer.setImageurl(null);
				// The (Date) cast is needed because the setter also takes a String, and a bare
				// null would make the call ambiguous between the two overloads.
				currentOffer.setActive_start_date((Date) null);
				currentOffer.setActive_end_date((Date) null);
				currentOffer.setUpdated_at((Date) null);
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

		// The raw text goes to the String overload of the setter, unlike the reset calls, which
		// pass a Date.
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

		// Try-with-resources closes the stream whether parsing finishes or throws. If it throws,
		// the exception leaves parse() and no partial list is returned.
		try (InputStream in = this.getInputStream()) {
			Xml.parse(in, Xml.Encoding.UTF_8,
					root.getContentHandler());
		}
		// The list is empty when the document has no location element directly under the root.
		return locations;
	}
}
