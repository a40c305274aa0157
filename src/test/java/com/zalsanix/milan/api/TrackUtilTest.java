package com.zalsanix.milan.api;

import static org.junit.Assert.assertEquals;

import com.zalsanix.milan.api.managers.LocationsListManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.utils.DeviceUtil;
import com.zalsanix.milan.api.utils.TrackUtil;
import com.zalsanix.milan.api.utils.UrlUtil;

import java.util.ArrayList;

import org.junit.Test;

public class TrackUtilTest extends MilanTestBase {

	@Test
	public void clicksAndViewsReachTheServer() {
		String root = UrlUtil.getApiUrl(app);
		String uid = DeviceUtil.getUUID(app);
		String where = "<lat>" + LAT + "</lat><lng>" + LNG + "</lng><user_lat>" + LAT + "</user_lat><user_lng>" + LNG
				+ "</user_lng>";
		ArrayList<Loc> buzz = LocationsListManager.getInstance().getLocationList();
		Loc pizzeria = buzz.get(1);
		pizzeria.setFormatted_phone_number(" +39 02 1111 0101 ");
		Category pizza = new Category();
		pizza.setId(11);
		ArrayList<Offer> offers = OfferListManager.getInstance().getOfferList();
		// the offer at Caffè Duomo, whose click price is 0
		Offer espresso = offers.get(offers.size() - 1);
		TrackUtil track = new TrackUtil();
		track.trackLocationClick(root, login, password, pizzeria, pizza, "7", app);
		track.trackOfferClick(root, login, password, espresso, "7", app);
		track.trackPhoneNumberClick(root, login, password, pizzeria, "11", "7", app);
		track.recordLocationsViewed(root, login, password, buzz, "-3", "7", app);
		track.recordOffersViewed(root, login, password, new ArrayList<Offer>(offers.subList(0, 3)), "-1", "7", app);

		assertEquals("<location_click><phone_number>" + uid + "</phone_number><location_id>101</location_id>"
				+ "<campaign_id>7</campaign_id><category_id>11</category_id>" + where + "<rate>0.25</rate></location_click>",
				posted("/api/brand/location_clicks.xml"));
		assertEquals("<offer_click><phone_number>" + uid + "</phone_number><campaign_id>7</campaign_id>"
				+ "<category_id>0</category_id><offer_id>1003</offer_id>" + where
				+ "<location_id>102</location_id><rate>0.05</rate></offer_click>", posted("/api/brand/offer_clicks.xml"));
		assertEquals("<phone_call><udid>" + uid + "</udid><target_number>+39 02 1111 0101</target_number>"
				+ "<campaign_id>7</campaign_id><category_id>11</category_id><location_id>101</location_id>" + where
				+ "</phone_call>", posted("/api/brand/phone_calls.xml"));
		assertEquals("<location_view><phone_number>" + uid + "</phone_number><location_ids>105,101</location_ids>"
				+ "<campaign_id>7</campaign_id><category_id>-3</category_id>" + where + "</location_view>",
				posted("/api/brand/location_views/bulk_create.xml"));
		assertEquals("<offer_view><phone_number>" + uid + "</phone_number><offer_ids>1004,1006,1001</offer_ids>"
				+ "<campaign_id>7</campaign_id><category_id>-1</category_id>" + where + "</offer_view>",
				posted("/api/brand/offer_views/bulk_create.xml"));
	}

	@Test
	public void aLocationWithoutClickPriceIsRatedAtTheDefault() {
		Loc duomo = new Loc();
		duomo.setId("102");
		duomo.setClick_price("0");
		Category cafes = new Category();
		cafes.setId(12);
		new TrackUtil().trackLocationClick(UrlUtil.getApiUrl(app), login, password, duomo, cafes, "7", app);
		assertEquals(true, posted("/api/brand/location_clicks.xml").endsWith("<rate>0.15</rate></location_click>"));
	}
}
