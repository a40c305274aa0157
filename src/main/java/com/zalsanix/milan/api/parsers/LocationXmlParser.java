/*
 * Fetches one location feed over the authenticated stream. It fills a single Loc from the direct
 * children of the location root and builds a list of Offer objects from location/offers/offer.
 * Each scalar field is copied as element text when its element closes. Offers are gathered in one
 * reused Offer and copied into the location's list as each offer element ends. Fetch and parse
 * failures propagate to the caller, unlike in BannerXmlParser, which prints them.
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

public class LocationXmlParser extends BaseFeedParser {
    // names of the XML tags
    final static String LOCATIONS = "locations";
    final static String LOCATION = "location";
    /**
     * Used only as the wrapper step on the path location/offers/offer, with no listener of its
     * own.
     */
    final static String OFFERS = "offers";
    final static String OFFER = "offer";
    /**
     * Registered under both location and offer. getChild matches only direct children, so an id
     * inside an offer reaches the offer listener and never overwrites the location id.
     */
    final static String ID = "id";
    final static String NAME = "name";
    final static String DESCRIPTION = "description";
    final static String FORMATTED_PHONE_NUMBER = "formatted_phone_number";
    final static String LAT = "lat";
    final static String LNG = "lng";
    final static String URL = "url";
    /**
     * Registered only under offer, so an updated_at placed directly under location is ignored.
     */
    final static String UPDATED_AT = "updated_at";
    final static String ADDRESS1 = "address1";
    final static String ADDRESS2 = "address2";
    final static String CITY = "city";
    final static String STATE = "state";
    final static String ZIP = "zip";
    final static String COUNTRY = "country";
    final static String CLICK_PRICE = "click_price";
    final static String DISTANCE = "distance";
    final static String ICON = "icon";
    final static String PHOTO = "photo";
    final static String PAYMENT_TYPES = "payment_types";
    final static String HOURS_OF_OPERATION = "hours_of_operation";
    final static String GROUP = "group";
    
    /**
     * The tags from here on are registered under each offer element.
     */
    final static String HEADLINE = "headline";
    final static String DETAILS = "details";
    final static String SUBHEADING = "subheading";
    final static String OFFERCODE = "offercode";
    final static String TIME_LEFT = "time_left";
    final static String TZ_VALUE = "tz_value";
    final static String TIMED = "timed";
    final static String ACTIVE_START_DATE = "active_start_date";
    final static String ACTIVE_END_DATE = "active_end_date";
    final static String IMAGEURL = "imageurl";

    public LocationXmlParser(String feedUrl, Context _context, String _loginName, String _loginPassword) {
        super(feedUrl,_context,_loginName,_loginPassword);
    }

    /**
     * Every listener must be in place before Xml.parse runs, because elements are reported only as
     * they stream past. A tag with no listener, or in a position that was not registered, is
     * passed over.
     */
    public Loc parse() throws Exception {
        // Returned after parsing. For tags the feed leaves out, its fields keep their initial
        // values.
        final Loc currentLoc = new Loc();

        RootElement location = new RootElement(LOCATION);
        
        
        // A single Offer is reused for all offer elements and never recreated. Values set by one
        // offer stay for the next unless they are overwritten or cleared at the offer end.
        final Offer currentOffer = new Offer();

        // Set before parsing so the offer end listener has a list to add to. A location without
        // offers then comes back with an empty list.
        currentLoc.setOffers(new ArrayList<Offer>());
        
        // Each location-level listener receives the element's text body at its closing tag and
        // passes it as a String to the matching setter.
        location.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setId(body);
            }
        }); 
        location.getChild(NAME).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setName(body);
            }
        }); 
        location.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setDescription(body);
            }
        }); 
        location.getChild(FORMATTED_PHONE_NUMBER).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setFormatted_phone_number(body);
            }
        }); 
        location.getChild(LAT).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setLat(body);
            }
        }); 
        location.getChild(LNG).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setLng(body);
            }
        }); 
        location.getChild(URL).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setUrl(body);
            }
        }); 
        location.getChild(ADDRESS1).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setAddress1(body);
            }
        }); 
        location.getChild(ADDRESS2).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setAddress2(body);
            }
        }); 
        location.getChild(CITY).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setCity(body);
            }
        }); 
        location.getChild(STATE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setState(body);
            }
        }); 
        location.getChild(COUNTRY).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setCountry(body);
            }
        }); 
        location.getChild(ZIP).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setZip(body);
            }
        }); 
        location.getChild(CLICK_PRICE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setClick_price(body);
            }
        }); 
        // Distance arrives as feed text like every other field; nothing here computes it.
        location.getChild(DISTANCE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setDistance(body);
            }
        }); 
        location.getChild(ICON).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setIcon(body);
            }
        }); 
        location.getChild(PHOTO).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setPhoto(body);
            }
        }); 
        location.getChild(PAYMENT_TYPES).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setPayment_types(body);
            }
        }); 
        location.getChild(HOURS_OF_OPERATION).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setHours_of_operation(body);
            }
        }); 
        location.getChild(GROUP).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentLoc.setGroup(body);
            }
        }); 
        
        // Chaining getChild through offers limits these listeners to offer elements nested inside
        // offers. An offer placed directly under location would not match.
        Element offer = location.getChild(OFFERS).getChild(OFFER);
        offer.setEndElementListener(new EndElementListener(){
            public void end() {
            	// Stores a clone because currentOffer keeps being overwritten by the next offer's
            	// fields.
            	currentLoc.getOffers().add(currentOffer.clone());
            	// Subheading, details and imageurl are reset after each offer, so an offer that
            	// leaves them out stores null instead of the previous offer's values. For example,
            	// offer 1 with details X followed by offer 2 without details gives offer 2 null
            	// details. The remaining fields are not reset and carry over when a later offer
            	// omits them.
            	currentOffer.setSubheading(null);
            	currentOffer.setDetails(null);
            	currentOffer.setImageurl(null);
            	
            }
        });
        // Offer listeners only set fields on the shared instance. Nothing is stored until the
        // offer element closes.
        offer.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setId(body);
            }
        }); 
        offer.getChild(HEADLINE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setHeadline(body);
            }
        }); 
        offer.getChild(DETAILS).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setDetails(body);
            }
        }); 
        offer.getChild(SUBHEADING).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setSubheading(body);
            }
        }); 
        offer.getChild(OFFERCODE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setOffercode(body);
            }
        }); 
        // time_left, tz_value and timed are kept as raw text; no time arithmetic happens here.
        offer.getChild(TIME_LEFT).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setTime_left(body);
            }
        }); 
        offer.getChild(TZ_VALUE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setTz_value(body);
            }
        }); 
        offer.getChild(TIMED).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setTimed(body);
            }
        }); 
        // Start and end dates stay as the feed's strings and are not parsed into dates.
        offer.getChild(ACTIVE_START_DATE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setActive_start_date(body);
            }
        }); 
        offer.getChild(ACTIVE_END_DATE).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setActive_end_date(body);
            }
        }); 
        offer.getChild(IMAGEURL).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setImageurl(body);
            }
        }); 
        offer.getChild(UPDATED_AT).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
            	currentOffer.setUpdated_at(body);
            }
        }); 
        
        // There is no catch here. try-with-resources closes the stream, and a network or parse
        // exception reaches the caller of parse as its throws clause allows.
        try (InputStream in = this.getInputStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, location.getContentHandler());
        }
        // Reached only after a complete parse, so a failed run never hands back a half-filled
        // location.
        return currentLoc;
    }

}
