package com.zalsanix.milan.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An offer details is loaded into this object and can then be used widely in the lists and
 * detailed views.
 *
 */
public class Offer implements Comparable<Offer>, Cloneable, Parcelable,
		Serializable {

	/**
	 * This is fixed so that serialized offers stay readable after fields are added. The static
	 * formatters are not part of the serialized form.
	 */
	private static final long serialVersionUID = 1772425049654511913L;

	/**
	 * These formatters are static and shared by all offers. SimpleDateFormat keeps parse state, so
	 * they must not be used from two threads at once.
	 */
	static SimpleDateFormat FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * The date-only pattern parses to midnight of that day in the device's default time zone.
	 * tz_value is not used in parsing.
	 */
	static SimpleDateFormat OFFER_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	private int id;
	private String headline;
	private String details;
	private String subheading;
	private String offercode;
	private Date active_start_date;
	private Date active_end_date;
	private String time_left;
	private String tz_value;
	private String timed;
	private String imageurl;
	private Date updated_at;
	private int location_id;
	private String location_name;
	private float location_lat;
	private float location_lng;
	private float location_click_price;
	private int category_id;

	/**
	 * Fields start as null or 0. They are filled through the setters, often the String overloads
	 * that parse raw values.
	 */
	public Offer() {
	}

	/**
	 *
	 * @return The ID point assigned to this offer
	 */
	public int getId() {
		return id;
	}
	/**
	 *
	 * @param id The offer id value to assign to this offer
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 *
	 * @param id The offer id value to assign to this offer
	 */
	public void setId(String id) {
		// Integer.parseInt throws NumberFormatException for null as well as for bad text. Both are
		// rethrown unchecked and leave id unchanged.
		try {
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The headline value assigned to this offer
	 */
	public String getHeadline() {
		return headline;
	}

	/**
	 *
	 * @param headline The headline value assigned to this offer
	 */
	public void setHeadline(String headline) {
		this.headline = headline;
	}

	/**
	 *
	 * @return The details text to assign to this offer
	 */
	public String getDetails() {
		return details;
	}

	/**
	 *
	 * @param details The details value to assign to this offer
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 *
	 * @return The subheading value assigned to this offer
	 */
	public String getSubheading() {
		return subheading;
	}

	/**
	 *
	 * @param subheading The subheading value assigned to this offer
	 */
	public void setSubheading(String subheading) {
		this.subheading = subheading;
	}

	/**
	 *
	 * @return The value assigned for the promotion code of this offer if it exists
	 */
	public String getOffercode() {
		return offercode;
	}

	/**
	 *
	 * @param offercode The value to assign for the promotion code of this offer if one exists
	 */
	public void setOffercode(String offercode) {
		this.offercode = offercode;
	}

	/**
	 *
	 * @return The date object assigned for the start date of this promotional offer
	 */
	public Date getActive_start_date() {
		return active_start_date;
	}

	/**
	 *
	 * @param activeStartDate The date object for start date of this promotional offer
	 */
	public void setActive_start_date(Date activeStartDate) {
		active_start_date = activeStartDate;
	}

	/**
	 *
	 * @param activeStartDate The date string to convert to a date object and assign to start date of this promotional offer
	 */
	public void setActive_start_date(String activeStartDate) {
		// Any parse failure, including null input, is rethrown unchecked and leaves the field
		// unchanged.
		try {
			active_start_date = OFFER_DATE_FORMAT.parse(activeStartDate);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The date object assigned for the end date of this promotional offer
	 */
	public Date getActive_end_date() {
		return active_end_date;
	}

	/**
	 *
	 * @param activeEndDate  The date object for end date of this promotional offer
	 */
	public void setActive_end_date(Date activeEndDate) {
		active_end_date = activeEndDate;
	}

	/**
	 *
	 * @param activeEndDate The date string to convert to a date object and assign to end date of this promotional offer
	 */
	public void setActive_end_date(String activeEndDate) {
		try {
			active_end_date = OFFER_DATE_FORMAT.parse(activeEndDate);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The value of an estimate calculation of time remaining for the promotional offer
	 */
	public String getTime_left() {
		return time_left;
	}

	/**
	 *
	 * @param timeLeft The value of an estimate calculation of time remaining for the promotional offer
	 */
	public void setTime_left(String timeLeft) {
		time_left = timeLeft;
	}

	/**
	 *
	 * @return The Time zone string of this offer location
	 */
	public String getTz_value() {
		return tz_value;
	}

	/**
	 *
	 * @param tzValue The time zone string for this offer location
	 */
	public void setTz_value(String tzValue) {
		tz_value = tzValue;
	}

	/**
	 *
	 * @return The value telling whether the promotional offer is for a limited time
	 */
	public String getTimed() {
		return timed;
	}

	/**
	 *
	 * @param timed The value telling whether this promotional offer is bound to a time limit
	 */
	public void setTimed(String timed) {
		this.timed = timed;
	}

	/**
	 *
	 * @return The URL string assigned to the offer image, if any exist
	 */
	public String getImageurl() {
		return imageurl;
	}

	/**
	 * This method will set the image to the given promotional offer
	 *
	 * @param imageurl The URL of the file image name
	 */
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 *
	 * @return The date object representing the time this offer location was updated
	 */
	public Date getUpdated_at() {
		return updated_at;
	}

	/**
	 *
	 * @param updatedAt The date object representing the time this offer location was updated
	 */
	public void setUpdated_at(Date updatedAt) {
		updated_at = updatedAt;
	}

	/**
	 *
	 * @param updatedAt The date string to convert to a date object and assign to time this offer location was updated
	 */
	public void setUpdated_at(String updatedAt) {
		try {
			// Unlike the active dates, this uses the date-and-time pattern, so a date-only string
			// fails to parse here.
			updated_at = FORMATTER.parse(updatedAt);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The ID assigned to this offer location
	 */
	public int getLocation_id() {
		return location_id;
	}

	/**
	 *
	 * @param locationId The ID assigned to this offer location
	 */
	public void setLocation_id(int locationId) {
		location_id = locationId;
	}

	/**
	 *
	 * @param locationId The ID assigned to this offer location
	 */
	public void setLocation_id(String locationId) {
		try {
			location_id = Integer.parseInt(locationId);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return the Location name assigned to this offer location.
	 */
	public String getLocation_name() {
		return location_name;
	}

	/**
	 * This method is used to assign a name to this offer location
	 * @param locationName Name to assign to this location
	 */
	public void setLocation_name(String locationName) {
		location_name = locationName;
	}

	/**
	 *
	 * @return A value of type float which is the lat coordinate
	 */
	public float getLocation_lat() {
		return location_lat;
	}

	/**
	 * This method is used to assign a latitude coordinates to this offer location
	 *
	 * @param locationLat float values for lat coordinate
	 */
	public void setLocation_lat(float locationLat) {
		location_lat = locationLat;
	}

	/**
	 * This method is used to assign a latitude coordinates to this offer location
	 *
	 * @param locationLat string values for lat coordinate
	 */
	public void setLocation_lat(String locationLat) {
		try {
			// A float keeps about 7 significant digits, so 51.507351 is held as roughly 51.50735.
			location_lat = Float.parseFloat(locationLat);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return A value of type float which is the lng coordinate
	 */
	public float getLocation_lng() {
		return location_lng;
	}

	/**
	 * This method is used to assign a longitude coordinates to this offer location
	 *
	 * @param locationLng float values for lng coordinate
	 */
	public void setLocation_lng(float locationLng) {
		location_lng = locationLng;
	}

	/**
	 * This method is used to assign a longitude coordinates to this offer location
	 *
	 * @param locationLng string values for lng coordinate
	 */
	public void setLocation_lng(String locationLng) {
		try {
			location_lng = Float.parseFloat(locationLng);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The click price assigned to this offer location
	 */
	public float getLocation_click_price() {
		return location_click_price;
	}

	/**
	 * This method is used to assign a click price to this offer location
	 *
	 * @param locationClickPrice float value of the click price
	 */
	public void setLocation_click_price(float locationClickPrice) {
		location_click_price = locationClickPrice;
	}

	/**
	 * This method is used to assign a click price to this offer location
	 *
	 * @param locationClickPrice String value of the click price
	 */
	public void setLocation_click_price(String locationClickPrice) {
		try {
			location_click_price = Float
					.parseFloat(locationClickPrice);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 *
	 * @return The category id belonging to the offers belonging to the Category
	 */
	public int getCategory_id() {
		return category_id;
	}

	/**
	 * This method sets the CatId belonging to this offer.
	 *
	 * @param categoryId integer assigned to category belonging to this offer
	 */
	public void setCategory_id(int categoryId) {
		category_id = categoryId;
	}

	/**
	 * This method sets the CatId belonging to this offer.
	 *
	 * @param categoryId String assigned to category belonging to this offer
	 */
	public void setCategory_id(String categoryId) {
		try {
			category_id = Integer.parseInt(categoryId);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		// This text drives hashCode, equals and compareTo. It is the headline, a newline, then the
		// subheading or "". A null headline becomes "null", and offers with the same headline and
		// subheading count as equal whatever their id.
		String offer = headline + "\n";

		String bottomText = "";

		if (subheading != null) {
			bottomText = subheading;
		}

		offer += bottomText;

		return offer;
	}

	@Override
	public int hashCode() {
		// This stays consistent with compareTo because both are derived from toString.
		return this.toString().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Offer && this.toString().equals(o.toString())) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param another The offer object to compare with this offer object
	 *                by their text.
	 */
	@Override
	public int compareTo(Offer another) {
		// Any offer sorts above null. Comparing another to this reverses the order, so "B..."
		// comes before "A...".
		if (another == null) {
			return 1;
		}

		// sort descending by text
		return another.toString().compareTo(this.toString());
	}

	/**
	 *
	 * Returns a shallow copy of this offer, or null if cloning fails
	 */
	@Override
	public Offer clone() {
		// The copy is shallow, so the Date fields are shared and changing one through setTime
		// affects both offers. A null result only follows CloneNotSupportedException.
		Offer offer = null;
		try {
			offer = (Offer) super.clone();

		} catch (CloneNotSupportedException e) {
			//ignore
		}
		return offer;
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read back by position, so this write order must match the read order in
		// Offer(Parcel) exactly. Adding a field means changing both places.
		dest.writeInt(this.id);
		dest.writeString(this.headline);
		dest.writeString(this.details);
		dest.writeString(this.subheading);
		dest.writeString(this.offercode);
		dest.writeString(this.time_left);
		dest.writeString(this.tz_value);
		dest.writeString(this.timed);
		// A null date is written as 0 and read back as null, so a date exactly at epoch 0 also
		// comes back as null.
		if(active_start_date != null)
			dest.writeLong(this.active_start_date.getTime());
		else
			dest.writeLong(0);

		if(active_end_date != null) {
			dest.writeLong(this.active_end_date.getTime());
		} else {
			dest.writeLong(0);
		}

		dest.writeString(this.imageurl);

		if(updated_at != null)
			dest.writeLong(this.updated_at.getTime());
		else
			dest.writeLong(0);

		dest.writeInt(this.location_id);
		dest.writeString(this.location_name);
		dest.writeFloat(this.location_lat);
		dest.writeFloat(this.location_lng);
		dest.writeFloat(this.location_click_price);
		dest.writeInt(this.category_id);
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild offers from a parcel.
	 */
	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		public Offer createFromParcel(Parcel in) {
			return new Offer(in);
		}

		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	/**
	 * The reads here mirror writeToParcel step for step; any mismatch shifts every later field.
	 */
	private Offer(Parcel in) {
		this.id = in.readInt();
		this.headline = in.readString();
		this.details = in.readString();
		this.subheading = in.readString();
		this.offercode = in.readString();
		this.time_left = in.readString();
		this.tz_value = in.readString();
		this.timed = in.readString();

		long activeStartDateLong = in.readLong();

		// 0 is the marker for a null date written by writeToParcel.
		if(activeStartDateLong == 0) {
			this.active_start_date = null;
		}else {
			this.active_start_date = new Date(activeStartDateLong);
		}

		long activeEndDateLong = in.readLong();

		if(activeEndDateLong == 0) {
			this.active_end_date = null;
		}else {
			this.active_end_date = new Date(activeEndDateLong);
		}

		this.imageurl = in.readString();

		long updatedAtLong = in.readLong();

		if(updatedAtLong == 0) {
			this.updated_at = null;
		} else {
			this.updated_at = new Date(updatedAtLong);
		}

		this.location_id = in.readInt();
		this.location_name = in.readString();
		this.location_lat = in.readFloat();
		this.location_lng = in.readFloat();
		this.location_click_price = in.readFloat();
		this.category_id = in.readInt();
	}

}
