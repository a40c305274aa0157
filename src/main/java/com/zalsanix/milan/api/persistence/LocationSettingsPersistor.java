package com.zalsanix.milan.api.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Calls on this class can help with the saving and restoring of values needed
 * by the Milan API key value. For the full list of key values needed see the
 * list of constants in this class.
 * 
 */
public class LocationSettingsPersistor {

	private static final String MILAN_LIB_LOCATION_KEY = "MILAN_LIB_LOCATION_KEY";
	private static final String MILAN_LIB_LATITUDE = "MILAN_LIB_LATITUDE";
	private static final String MILAN_LIB_LONGITUDE = "MILAN_LIB_LONGITUDE";

	/**
	 * Base method for storing values needed.
	 * @param context    The needed {@link Context} to access shared preferences
	 * @param latitude   The latitude value for the device at the time of the request
	 * @param longitude  The longitude value for the device at the time of the request
	 *
	 * @return true if the value has been successfully saved, false otherwise.
	 */
	public static boolean saveLatitudeAndLongitude(Context context, double latitude,
			double longitude) {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				MILAN_LIB_LOCATION_KEY, Context.MODE_PRIVATE).edit();

		// Coordinates are stored as strings because SharedPreferences has no double type; for
		// example 51.5074 is stored as "51.5074".
		String lat = String.valueOf(latitude);
		String lng = String.valueOf(longitude);

		editor.putString(MILAN_LIB_LATITUDE, lat);
		editor.putString(MILAN_LIB_LONGITUDE, lng);

		// Both keys go into one commit, so either both coordinates are saved or neither is.
		return editor.commit();
	}

	/**
	 * Base method for storing values needed.
	 * @param context    The needed {@link Context} to access shared preferences
	 * @param latitude   The latitude value for the device at the time of the request
	 *
	 * @return true if the value has been successfully saved, false otherwise.
	 */
	public static boolean saveLatitude(Context context, double latitude) {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				MILAN_LIB_LOCATION_KEY, Context.MODE_PRIVATE).edit();

		String lat = String.valueOf(latitude);

		editor.putString(MILAN_LIB_LATITUDE, lat);

		return editor.commit();
	}

	/**
	 * Base method for storing values needed.
	 * @param context    The needed {@link Context} to access shared preferences
	 * @param longitude   The longitude value for the device at the time of the request
	 *
	 * @return true if the value has been successfully saved, false otherwise.
	 */
	public static boolean saveLongitude(Context context, double longitude) {

		SharedPreferences.Editor editor = context.getSharedPreferences(
				MILAN_LIB_LOCATION_KEY, Context.MODE_PRIVATE).edit();

		String lng = String.valueOf(longitude);

		editor.putString(MILAN_LIB_LONGITUDE, lng);

		return editor.commit();
	}

	/**
	 * Base method for restoring values saved.
	 * @param context    The needed {@link Context} to access shared preferences
	 *
	 * @return the saved latitude value, or -999 if no value has been saved.
	 */
	public static double restoreLatitude(Context context) {
		// The "-999" default must stay parseable. The fraction is kept, so "51.5074" gives 51.5074.
		return Double.parseDouble(obtainSharedPreferences(context)
				.getString(MILAN_LIB_LATITUDE, "-999"));
	}

	/**
	 * Base method for persisted location store.
	 * @param context    The needed {@link Context} to access shared preferences
	 *
	 * @return the saved longitude value, or -999 if no value has been saved.
	 */
	public static double restoreLongitude(Context context) {
		// The fraction is kept as in restoreLatitude, for example "-73.9857" gives -73.9857.
		return Double.parseDouble(obtainSharedPreferences(context)
				.getString(MILAN_LIB_LONGITUDE, "-999"));
	}

	/**
	 * This method provide access to SharedPreferences object given this class
	 * @param context to access the application shared preferences
	 * 
	 * @return SharedPreferences instance
	 */
	@SuppressWarnings("boxing")
	private static SharedPreferences obtainSharedPreferences(Context context) {
		// Every save and restore method here must use this same file name, or the two coordinates
		// end up in different files.
		return context.getSharedPreferences(MILAN_LIB_LOCATION_KEY,
				Context.MODE_PRIVATE);
	}
}
