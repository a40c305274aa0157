package com.zalsanix.milan.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalsanix.milan.api.persistence.AddressSettingsPersistor;
import com.zalsanix.milan.api.persistence.LocationSettingsPersistor;
import com.zalsanix.milan.api.persistence.RadiusSettingsPersistor;
import com.zalsanix.milan.api.radius.RadiusValues;
import com.zalsanix.milan.api.utils.FacebookTokenUtil;
import com.zalsanix.milan.api.utils.TwitterKeysUtil;

import org.junit.Test;

public class SettingsTest extends MilanTestBase {

	@Test
	public void addressLocationAndRadiusAreSavedAndRestored() throws Exception {
		Activity activity = activity();
		assertEquals("", AddressSettingsPersistor.restoreAddress(activity));
		assertEquals(-999, LocationSettingsPersistor.restoreLatitude(app), 0);
		assertEquals(50, RadiusSettingsPersistor.restoreRadius(app));
		assertTrue(AddressSettingsPersistor.saveAddress(activity, "Via Borsieri 12, Milano"));
		assertTrue(LocationSettingsPersistor.saveLatitudeAndLongitude(app, 45.4642, -9.19));
		assertTrue(RadiusSettingsPersistor.saveRadius(app, 20));
		assertEquals("Via Borsieri 12, Milano", AddressSettingsPersistor.restoreAddress(activity()));
		assertEquals(45.4642, LocationSettingsPersistor.restoreLatitude(activity), 0);
		assertEquals(-9.19, LocationSettingsPersistor.restoreLongitude(activity), 0);
		assertTrue(LocationSettingsPersistor.saveLatitude(app, 51.5) && LocationSettingsPersistor.saveLongitude(app, 3.2));
		assertEquals(51.5, LocationSettingsPersistor.restoreLatitude(app), 0);
		assertEquals(3.2, LocationSettingsPersistor.restoreLongitude(app), 0);
		assertEquals(20, RadiusSettingsPersistor.restoreRadius(activity));

		String[] choices = RadiusValues.getRadiusValuesForUi(app);
		assertArrayEquals(new String[] { "1 miles", "2 miles", "3 miles", "4 miles", "5 miles", "10 miles", "15 miles",
				"20 miles", "30 miles", "50 miles", "100 miles" }, choices);
		assertEquals("20 miles", choices[RadiusValues.getRadiusHashMap().get(20)]);
	}

	@Test
	public void facebookTokenAndTwitterKeysAreKept() {
		Activity activity = activity();
		assertNull(FacebookTokenUtil.restoreFacebookToken(activity));
		assertEquals(0, FacebookTokenUtil.restoreFacebookExpiration(activity));
		assertNull(TwitterKeysUtil.restoreOAuthToken(activity));
		assertTrue(FacebookTokenUtil.saveFacebookCredentials("fb-token", 1800000000000L, activity));
		assertTrue(TwitterKeysUtil.saveOAuthKeys(activity, "tw-token", "tw-secret"));
		Activity later = activity();
		assertEquals("fb-token", FacebookTokenUtil.restoreFacebookToken(later));
		assertEquals(1800000000000L, FacebookTokenUtil.restoreFacebookExpiration(later));
		assertEquals("tw-token", TwitterKeysUtil.restoreOAuthToken(later));
		assertEquals("tw-secret", TwitterKeysUtil.restoreOAuthSecret(later));
	}
}
