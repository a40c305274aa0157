package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.managers.CategoryListManager;
import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.LocationsListManager;
import com.zalsanix.milan.api.managers.LocationsListsCacheManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.managers.OfferLocationCacheManager;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager;
import com.zalsanix.milan.start.MilanStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MilanAppTest extends MilanTestBase {

	private static List<String> names(List<Category> categories) {
		List<String> names = new ArrayList<String>();
		for (Category category : categories) {
			names.add(category.getName());
		}
		return names;
	}

	@Test
	public void startLoadsTheListsNearTheFixAndReportsProgress() {
		assertEquals(Arrays.asList("Time Limited Offers", "Top Ranked Deals", "Local Buzz", "Food & Drink",
				"Shopping", "Services"), names(CategoryListManager.getInstance().getCategoryList()));
		// each child stands under its own parent only
		List<Category> tree = new ArrayList<Category>(CategoryListManager.getInstance().getCategoryTree().values());
		assertEquals(Arrays.asList("Pizza", "Cafés"), names(tree.get(0).getChildren()));
		assertEquals(Arrays.asList("Fashion", "Books"), names(tree.get(1).getChildren()));
		assertEquals(Arrays.asList("Wellness"), names(tree.get(2).getChildren()));
		List<Loc> buzz = LocationsListManager.getInstance().getLocationList();
		assertEquals("Island Spa", buzz.get(0).getName());
		assertEquals(2, buzz.get(1).getOffers().size());
		// the offers lie within the 50 miles radius: not the one in Turin
		ArrayList<Offer> top = OfferListManager.getInstance().getOfferList();
		assertEquals(7, top.size());
		assertEquals("Brera Boutique", top.get(0).getLocation_name());
		for (Offer offer : LimitedTimeOfferListManager.getInstance().getLimitedTimeOfferList()) {
			assertEquals("1", offer.getTimed());
		}
		assertEquals(3, LimitedTimeOfferListManager.getInstance().getLimitedTimeOfferList().size());
		assertEquals(Arrays.asList("Retrieving data…\nCategories", "Retrieving data…\nLocal Buzz",
				"Retrieving data…\nTop Ranked Deals", "Retrieving data…\nTime Limited Offers", "done"), progress);
		assertTrue(MilanTaskRunnerManager.getInstance(app).hasCategoriesUpdated());
	}

	@Test
	public void aFailedReloadReportsTheErrorAndKeepsTheLists() throws Exception {
		List<Category> loaded = CategoryListManager.getInstance().getCategoryList();
		refuseTheLogin();
		progress.clear();
		MilanTaskRunnerManager runner = MilanTaskRunnerManager.getInstance(app);
		try {
			runner.startGetCategories(null);
			assertTrue(MilanStart.idleUntil(() -> !runner.isLoadCategoriesRunning()));
		} finally {
			stopServer();
		}
		assertTrue(progress.get(1).startsWith("Error: "));
		assertFalse(progress.contains("done"));
		assertTrue(loaded == CategoryListManager.getInstance().getCategoryList());
		assertEquals(6, loaded.size());
	}

	@Test
	public void lowMemoryDropsOnlyTheLocationCaches() {
		LocationsListsCacheManager.getInstance().addLocationDataSet("1", new ArrayList<Loc>(), new Date());
		app.onLowMemory();
		assertTrue(LocationsListsCacheManager.getInstance().isEmpty());
		assertNull(LocationsListManager.getInstance().getLocationList());
		assertEquals(6, CategoryListManager.getInstance().getCategoryList().size());
	}

	@Test
	public void terminateReleasesEverySingleton() {
		app.onTerminate();
		assertFalse(CategoryListManager.getInstance().getHasList());
		assertFalse(OfferListManager.getInstance().getHasList());
		assertFalse(LimitedTimeOfferListManager.getInstance().getHasList());
		assertFalse(LocationsListManager.getInstance().getHasList());
		assertTrue(OfferLocationCacheManager.getInstance().getOfferLocations().isEmpty());
		assertTrue(LocationsListsCacheManager.getInstance().isEmpty());
		assertFalse(MilanTaskRunnerManager.getInstance(app).hasCategoriesUpdated());
		assertNull(LocationLoader.getInstance(app).getCurrentLocation());
		// the host terminates the app once more after the test, which needs the singletons again
	}
}
