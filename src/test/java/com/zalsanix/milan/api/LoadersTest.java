/*
 * Drives the loaders and tasks of MilanTaskRunnerManager against the server. A shared listener
 * records callbacks in events as "pre", each progress string and "post", and location loads add
 * their result to pages. Each test starts work and blocks in MilanStart.idleUntil until the
 * expected callback or state appears, then checks the managers' lists and caches.
 */
package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.managers.OfferLocationCacheManager;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.taskrunners.MilanLimitedOffersLoader;
import com.zalsanix.milan.api.taskrunners.MilanOfferLocationTask;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager.LoadingDataListener;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager.LoadingLocationsListener;
import com.zalsanix.milan.api.taskrunners.MilanTopTenOfferLoader;
import com.zalsanix.milan.start.MilanStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LoadersTest extends MilanTestBase {

	private final List<String> events = new ArrayList<String>();
	/**
	 * One entry per finished location load in call order; a failed load adds null.
	 */
	private final List<ArrayList<Loc>> pages = new ArrayList<ArrayList<Loc>>();

	private final LoadingDataListener listener = new LoadingDataListener() {
		public void onPreExecute() {
			events.add("pre");
		}

		public void onProgressUpdate(String value) {
			events.add(value);
		}

		public void onPostExecute() {
			events.add("post");
		}
	};

	private MilanTaskRunnerManager runner() {
		return MilanTaskRunnerManager.getInstance(app);
	}

	/**
	 * Builds a location with only its id set, so a null name shows that an entry came from the
	 * cache rather than the server.
	 */
	private static Loc cachedLoc(String id) {
		Loc loc = new Loc();
		loc.setId(id);
		return loc;
	}

	@Test
	public void topTenReloadRefillsTheOffersThenPrunesTheLocationCache() {
		// Empties the list first, so the size check counts only offers from this reload, and puts
		// 101 and 999 in the cache before it starts.
		OfferListManager.getInstance().setOfferList(new ArrayList<Offer>());
		OfferLocationCacheManager.getInstance().addLocation(101, cachedLoc("101"));
		OfferLocationCacheManager.getInstance().addLocation(999, cachedLoc("999"));
		runner().startLoadTopTenOffers(listener);
		// Waits both for post and for 999 to leave the cache, then expects 7 offers with only 101
		// still cached.
		assertTrue(MilanStart.idleUntil(() -> events.contains("post")
				&& !OfferLocationCacheManager.getInstance().getOfferLocations().containsKey(999)));
		assertEquals(7, OfferListManager.getInstance().getOfferList().size());
		// a tag that an offer leaves out is not taken from the offer before it
		for (Offer offer : OfferListManager.getInstance().getOfferList()) {
			// The headline is the message. Each offer has a null time left exactly when timed is
			// "0", and only offer 1008 lacks a code.
			assertEquals(offer.getHeadline(), "0".equals(offer.getTimed()), offer.getTime_left() == null);
			assertEquals(offer.getHeadline(), offer.getId() == 1008, offer.getOffercode() == null);
		}
		assertEquals(Arrays.asList(101), new ArrayList<Integer>(OfferLocationCacheManager.getInstance()
				.getOfferLocations().keySet()));
	}

	@Test
	public void limitedOffersReloadKeepsOnlyTimedOffers() {
		// Clears the list first, so the 3 offers counted come from this load alone.
		LimitedTimeOfferListManager.getInstance().destroyList();
		runner().startLoadLimitedOffers(listener);
		assertTrue(MilanStart.idleUntil(() -> events.contains("post")));
		ArrayList<Offer> offers = LimitedTimeOfferListManager.getInstance().getLimitedTimeOfferList();
		assertEquals(3, offers.size());
		assertEquals("20% off the new season", offers.get(0).getHeadline());
		assertTrue(offers.get(0).getTime_left().endsWith(" days"));
	}

	private void loadPage(Category category, int lastPage) {
		// Computed before the load starts, so the wait ends only on this call's own callback,
		// which lets the calls run one after another.
		final int expected = pages.size() + 1;
		runner().startLoadLocationsList(new LoadingLocationsListener() {
			public void onPreExecute() {
			}

			public void onPostExecute(ArrayList<Loc> result) {
				pages.add(result);
			}
		}, category, lastPage);
		assertTrue(MilanStart.idleUntil(() -> pages.size() == expected));
	}

	@Test
	public void loadersRunForAnAppOutsideTheResourcePackage() {
		// An Application on the test app's base context that reports another package name. Both
		// loaders must still finish, and each must fire onPreExecute once, giving two "pre"
		// events.
		Application renamed = new Application() {
			{
				attachBaseContext(app);
			}

			@Override
			public String getPackageName() {
				return "com.example.renamed";
			}
		};
		// The loaders are built directly rather than started by the runner, so their listeners are
		// registered on the runner first.
		runner().setTopTenOffersListener(listener);
		runner().setLimitedOffersListener(listener);
		MilanTopTenOfferLoader topTen = new MilanTopTenOfferLoader(renamed);
		MilanLimitedOffersLoader limited = new MilanLimitedOffersLoader(renamed);
		topTen.execute();
		limited.execute();
		assertTrue(MilanStart.idleUntil(() -> topTen.getStatus() == AsyncTask.Status.FINISHED
				&& limited.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(2, events.stream().filter(e -> e.equals("pre")).count());
	}

	@Test
	public void locationPagesFollowOneAnother() {
		Category food = new Category();
		food.setId(1);
		// Pages 0, 1 and 2 are expected to hold two locations, one location and an empty list
		// respectively.
		loadPage(food, 0);
		loadPage(food, 1);
		loadPage(food, 2);
		assertEquals("Caffè Duomo", pages.get(0).get(0).getName());
		assertEquals("Panino Corso", pages.get(0).get(1).getName());
		assertEquals("Island Pizzeria", pages.get(1).get(0).getName());
		assertEquals(1, pages.get(1).size());
		assertTrue(pages.get(2).isEmpty());
		Offer offer = pages.get(1).get(0).getOffers().get(1);
		assertEquals("Free tiramisu", offer.getHeadline());
		assertEquals(1, offer.getCategory_id());
		assertEquals("Island Pizzeria", offer.getLocation_name());
		// a tag that a location or offer leaves out is not taken from the one before it
		assertNull(pages.get(0).get(1).getAddress2());
		assertNull(pages.get(0).get(1).getOffers().get(0).getOffercode());
	}

	@Test
	public void aFailedLocationLoadReportsNull() throws Exception {
		Category food = new Category();
		food.setId(1);
		// With the login refused the load fails and passes null to onPostExecute, and stopServer
		// in finally runs even if the wait fails.
		refuseTheLogin();
		try {
			loadPage(food, 0);
		} finally {
			stopServer();
		}
		assertNull(pages.get(0));
	}

	@Test
	public void offerLocationsAreGatheredWithPercentages() {
		ArrayList<Offer> offers = new ArrayList<Offer>();
		// Four offers at locations 101, 101, 102 and 103, with 103 cached beforehand.
		for (String id : new String[] { "101", "101", "102", "103" }) {
			Offer offer = new Offer();
			offer.setLocation_id(id);
			offers.add(offer);
		}
		OfferLocationCacheManager.getInstance().addLocation(103, cachedLoc("103"));
		MilanOfferLocationTask.getInstance(app, listener).execute(offers.toArray());
		assertTrue(MilanStart.idleUntil(() -> events.contains("post")));
		// Progress appears once for each distinct location, at its first offer's position among
		// four: 0 of 4 is 0%, 2 of 4 is 50% and 3 of 4 is 75%.
		assertEquals(Arrays.asList("pre", "Gathering Info: 0%", "Gathering Info: 50%", "Gathering Info: 75%", "post"),
				events);
		assertEquals("Island Pizzeria", OfferLocationCacheManager.getInstance().getOfferLocations().get(101).getName());
		// Both offers at 101 end up on the one fetched location.
		assertEquals(2, OfferLocationCacheManager.getInstance().getOfferLocations().get(101).getOffers().size());
		assertEquals("Caffè Duomo", OfferLocationCacheManager.getInstance().getOfferLocations().get(102).getName());
		// a cached location is not fetched again
		assertNull(OfferLocationCacheManager.getInstance().getOfferLocations().get(103).getName());
	}

	@Test
	public void anErrorCancelsTheOfferLocationTask() {
		Offer unknown = new Offer();
		// Uses the int setter. Location 9999 is expected to be unknown to the server, so its fetch
		// fails before 104 is reached.
		unknown.setLocation_id(9999);
		Offer known = new Offer();
		known.setLocation_id(104);
		MilanOfferLocationTask task = MilanOfferLocationTask.getInstance(app, listener);
		task.execute(unknown, known);
		assertTrue(MilanStart.idleUntil(() -> task.isCancelled()
				&& task.getStatus() == android.os.AsyncTask.Status.FINISHED));
		// The error is the third event, after "pre" and the first progress update. No post
		// follows, and nothing is cached for 9999.
		assertTrue(events.get(2).startsWith("Error: "));
		assertFalse(events.contains("post"));
		assertFalse(OfferLocationCacheManager.getInstance().getOfferLocations().containsKey(9999));
		// After cancellation getInstance hands out a new task instead of the cancelled one.
		assertTrue(MilanOfferLocationTask.getInstance(app, listener) != task);
	}
}
