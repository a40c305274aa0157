package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;
import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.persistence.RadiusSettingsPersistor;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.utils.DeviceUtil;
import com.zalsanix.milan.api.utils.LocationUtil;
import com.zalsanix.milan.api.utils.UrlUtil;

import org.junit.Test;

public class UrlsAndLocationTest extends MilanTestBase {

	@Test
	public void requestUrlsCarryTheLocationAndTheSavedRadius() {
		RadiusSettingsPersistor.saveRadius(app, 10);
		String root = UrlUtil.getApiUrl(app);
		String uid = DeviceUtil.getUUID(app);
		String here = "&lat=" + LAT + "&lng=" + LNG;
		String user = "&user_lat=" + LAT + "&user_lng=" + LNG;
		assertEquals(root + "/api/brand/offers.xml?cat=0&cid=7" + here + "&radius=10&includedetails=true&uid=" + uid
				+ "&locale=en" + user, UrlUtil.composeOffersUrl(app, "7", "en"));
		assertEquals(root + "/locations.xml?cat=11&cid=7" + here + "&radius=10&page=2&includedetails=true&uid=" + uid
				+ user, UrlUtil.composeLocationUrl(app, "7", 11, 2, true));
		assertEquals(root + "/locations/101.xml?cat=0&cid=7" + here + "&radius=10&price=0.25&uid=" + uid + "&timed=1"
				+ user, UrlUtil.composeLocationUrl(app, 101, "7", 0.25f));
		assertEquals(root + "/locations/101.xml?cat=11&cid=7" + here + "&radius=10&price=0.25&uid=" + uid + "&timed=1"
				+ user, UrlUtil.composeLocationUrl(app, 101, "7", 11, 0.25f));
		Offer offer = new Offer();
		offer.setId(1001);
		offer.setCategory_id(11);
		assertEquals(root + "/offers/1001.xml?&cid=7&cat=11&uid=" + uid + "&nodetails=true" + here + user,
				UrlUtil.composeOfferUrl(app, offer, "7"));
		assertEquals(root + "/api/brand/categories.xml?cid=7" + here + "&radius=10&locale=en" + user,
				UrlUtil.composeCategoriesUrl(app, "7", "en"));
		assertEquals(root + "/api/campaign/offers/time_limited.xml?cat=1&cid=7" + here
				+ "&radius=10&includedetails=false&uid=" + uid + user, UrlUtil.composeTimeLimitedDealsUrl(app, "7", null));
		assertEquals(root + "/offer_shares.xml?locale=en", UrlUtil.composeOfferShareRegistrationUrl(app, "en"));
		assertEquals(root + "/api/brand/locations/local_buzz.xml?" + here.substring(1) + "&radius=10"
				+ "&keyword=pizza%20%26%20pasta%3D&cat=3&uid=" + uid + "&includedetails=true" + user,
				UrlUtil.composeLocalBuzzUrl(app, "pizza & pasta=", "7", true));
	}

	@Test
	public void withoutARealFixTheLastKnownLocationIsSentForBoth() {
		LocationLoader.destroyInstance();
		Location lastKnown = new Location(LocationManager.GPS_PROVIDER);
		lastKnown.setLatitude(45.5);
		lastKnown.setLongitude(9.25);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
		assertTrue(LocationLoader.getInstance(app).enableLocationListeners());
		String url = UrlUtil.composeLocalBuzzUrl(app, "Island", "7", false);
		assertTrue(url, url.contains("/api/brand/locations/local_buzz.xml?lat=45.5&lng=9.25&radius=50&keyword=Island"
				+ "&cat=3&uid=" + DeviceUtil.getUUID(app) + "&includedetails=false&user_lat=45.5&user_lng=9.25"));
	}

	@Test
	public void directionsStartFromTheRealLocation() throws Exception {
		assertEquals("http://maps.google.com/maps?saddr=45.4642,9.19&daddr=45.4719,9.1878",
				UrlUtil.composeMapDirectionsUrl(app, 45.4719f, 9.1878f).toString());
	}

	@Test
	public void distancesFromTheDeviceAndMapPoints() {
		Activity activity = activity();
		// Brera Boutique lies 873 m from the fix
		assertEquals(0.873, LocationUtil.getDistanceInKilometersToPoint(45.4719f, 9.1878f, activity), 0.002);
		assertEquals(0.5425, LocationUtil.getDistanceInMilesToPoint(45.4719f, 9.1878f, activity), 0.001);
		Location destination = new Location("test");
		destination.setLatitude(45.4719);
		destination.setLongitude(9.1878);
		assertEquals(0.5425, LocationUtil.getDistanceInMilesToPoint(LocationLoader.getInstance(app).getRealLocation(),
				destination), 0.001);
		GeoPoint point = LocationUtil.convertLatLngToGeoPoint(45.4642035, -9.19);
		assertEquals(45464203, point.getLatitudeE6());
		assertEquals(-9190000, point.getLongitudeE6());
	}

	@Test
	public void deviceIdIsStableAndFollowsTheAndroidId() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		String id = DeviceUtil.getUUID(app);
		assertEquals(id, DeviceUtil.getUUID(activity()));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
		assertNotEquals(id, DeviceUtil.getUUID(app));
	}
}
