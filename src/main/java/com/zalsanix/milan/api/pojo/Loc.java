/*
 * Holds one location parsed from the deals feed as mutable fields, with each getter returning the
 * field exactly as stored. Text fields are stored as given, while setters for the id, coordinates,
 * click price and distance take strings and parse them, so a bad value fails when it is set rather
 * than when it is read. The offers list stays null until setOffers is called, and clone copies
 * every field into a new object.
 */
package com.zalsanix.milan.api.pojo;

import java.util.ArrayList;

/**
 * A location of the deals feed: a business with its address, position, click price and the offers
 * it holds.
 */
public class Loc implements Cloneable {

	/**
	 * Stays 0 until setId is called, since int fields default to zero.
	 */
	private int id;
	private String name;
	private String description;
	private String formatted_phone_number;
	/**
	 * Float fields default to 0.0 until their string setter runs, so an unset position reads as 0,
	 * 0.
	 */
	private float lat;
	private float lng;
	private String url;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String country;
	private String zip;
	private float click_price;
	private float distance;
	private String icon;
	private String photo;
	private String payment_types;
	private String hours_of_operation;
	private String group;
	/**
	 * Null until setOffers runs; the list is stored by reference, so later changes the caller
	 * makes to it show through getOffers.
	 */
	private ArrayList<Offer> offers;

	public int getId() {
		return id;
	}

	public void setId(String id) {
		// Integer.parseInt accepts an optional sign but no surrounding spaces, so " 101" fails,
		// and the NumberFormatException is rethrown unchecked.
		try {
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFormatted_phone_number() {
		return formatted_phone_number;
	}

	public void setFormatted_phone_number(String formatted_phone_number) {
		this.formatted_phone_number = formatted_phone_number;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(String lat) {
		try {
			// Float.parseFloat trims surrounding whitespace and accepts forms such as "1e2" or
			// "NaN". A null argument raises NullPointerException, which this catch does not wrap.
			this.lat = Float.parseFloat(lat);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public float getLng() {
		return lng;
	}

	public void setLng(String lng) {
		try {
			this.lng = Float.parseFloat(lng);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public float getClick_price() {
		return click_price;
	}

	public void setClick_price(String click_price) {
		try {
			this.click_price = Float.parseFloat(click_price);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		// Parsed like the other float setters; the value is stored as given, with no unit
		// conversion.
		try {
			this.distance = Float.parseFloat(distance);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPayment_types() {
		return payment_types;
	}

	public void setPayment_types(String payment_types) {
		this.payment_types = payment_types;
	}

	public String getHours_of_operation() {
		return hours_of_operation;
	}

	public void setHours_of_operation(String hours_of_operation) {
		this.hours_of_operation = hours_of_operation;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public ArrayList<Offer> getOffers() {
		return offers;
	}

	public void setOffers(ArrayList<Offer> offers) {
		this.offers = offers;
	}

	/**
	 * Returns a shallow copy that shares the offers list, or null if cloning fails.
	 */
	@Override
	public Loc clone() {
		Loc loc = null;
		try {
			// Because Loc implements Cloneable, Object.clone does not throw here, so the null
			// result is not reached.
			loc = (Loc) super.clone();
		} catch (CloneNotSupportedException e) {
			//ignore
		}
		return loc;
	}
}
