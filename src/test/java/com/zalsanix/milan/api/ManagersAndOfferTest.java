/*
 * Checks three things: the locations-list cache keeps four sets and evicts the one with the oldest
 * date; an Offer comes back unchanged from a Parcel, Java serialization and clone; and Offer
 * ordering and equality. The parcel test takes the first offer of the list loaded at start.
 */
package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zalsanix.milan.api.managers.LocationsListsCacheManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class ManagersAndOfferTest extends MilanTestBase {

	@Test
	public void theFifthCachedLocationListEvictsTheOldest() {
		LocationsListsCacheManager cache = LocationsListsCacheManager.getInstance();
		// Dates 2000, 3000, 1000 and 4000 fill four entries, in an insertion order unlike date
		// order.
		cache.addLocationDataSet("b", new ArrayList<Loc>(), new Date(2000));
		cache.addLocationDataSet("a", new ArrayList<Loc>(), new Date(3000));
		cache.addLocationDataSet("d", new ArrayList<Loc>(), new Date(1000));
		cache.addLocationDataSet("c", new ArrayList<Loc>(), new Date(4000));
		cache.addMoreToSet("b", new ArrayList<Loc>(Arrays.asList(new Loc())));
		// One addMoreToSet moves the page number of "b" to 2.
		assertEquals(Integer.valueOf(2), cache.getLocationListPageNumber("b"));
		cache.addLocationDataSet("e", new ArrayList<Loc>(), new Date(5000));
		// Adding "e" evicts "d", which holds the oldest date, 1000. Adding "f" then evicts "b" at
		// 2000, the oldest left.
		assertFalse(cache.containsKey("d"));
		assertTrue(cache.containsKey("a") && cache.containsKey("b") && cache.containsKey("c") && cache.containsKey("e"));
		assertEquals(1, cache.getLocationsList("b").size());
		cache.addLocationDataSet("f", new ArrayList<Loc>(), new Date(6000));
		assertFalse(cache.containsKey("b"));
	}

	@Test
	public void anOfferSurvivesParcelSerializationAndClone() throws Exception {
		Offer offer = OfferListManager.getInstance().getOfferList().get(0);
		Parcel parcel = Parcel.obtain();
		offer.writeToParcel(parcel, 0);
		// Rewinds the parcel, since reading continues from the write position otherwise.
		parcel.setDataPosition(0);
		Offer back = Offer.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(offer);
		Offer read = (Offer) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		for (Offer copy : new Offer[] { back, read, offer.clone() }) {
			assertEquals(1004, copy.getId());
			assertEquals("20% off the new season", copy.getHeadline());
			assertEquals("Twenty percent off the new collection.", copy.getDetails());
			assertEquals("BRERA20", copy.getOffercode());
			assertEquals(offer.getActive_end_date(), copy.getActive_end_date());
			assertEquals(offer.getUpdated_at(), copy.getUpdated_at());
			assertEquals(103, copy.getLocation_id());
			assertEquals("Brera Boutique", copy.getLocation_name());
			assertEquals(45.4719f, copy.getLocation_lat(), 0);
			assertEquals(0.40f, copy.getLocation_click_price(), 0);
			// Each copy must also be equal to the original, as well as matching field by field.
			assertEquals(offer, copy);
		}
		// a missing date comes back missing
		offer.setUpdated_at((Date) null);
		parcel = Parcel.obtain();
		offer.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// A null date written to the parcel is read back as null.
		assertNull(Offer.CREATOR.createFromParcel(parcel).getUpdated_at());
	}

	@Test
	public void offersSortDescendingByTheirText() {
		Offer pizza = new Offer();
		pizza.setHeadline("Pizza");
		Offer beer = new Offer();
		beer.setHeadline("Beer");
		beer.setSubheading("cold");
		Offer sameBeer = new Offer();
		sameBeer.setId(7);
		sameBeer.setHeadline("Beer");
		sameBeer.setSubheading("cold");
		ArrayList<Offer> offers = new ArrayList<Offer>(Arrays.asList(beer, pizza));
		Collections.sort(offers);
		// Sorting puts "Pizza" before "Beer", so the natural order is descending by text, and any
		// offer compares greater than null.
		assertEquals(Arrays.asList(pizza, beer), offers);
		assertEquals(0, beer.compareTo(sameBeer));
		// The two beers differ in id yet compare and test equal, so id takes no part in either.
		assertEquals(beer, sameBeer);
		assertTrue(pizza.compareTo(null) > 0);
		// other text with the same hash, null and other types are not equal
		Offer aa = new Offer();
		aa.setHeadline("Aa");
		Offer bb = new Offer();
		bb.setHeadline("BB");
		// "Aa" and "BB" share String.hashCode 2112, so a matching hash alone does not make two
		// offers equal.
		assertFalse(aa.equals(bb));
		assertFalse(aa.equals(aa.toString()));
		assertFalse(aa.equals(null));
	}
}
