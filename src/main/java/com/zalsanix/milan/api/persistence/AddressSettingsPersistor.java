package com.zalsanix.milan.api.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Calls on this class can help with the saving and restoring of values needed
 * by the Milan API key value. For the full list of key values needed see the
 * list of constants in this class.
 * 
 */
public class AddressSettingsPersistor {

	private static final String MILAN_LIB_ADDRESS_KEY = "MILAN_LIB_ADDRESS_KEY";
	private static final String MILAN_LIB_ADDRESS = "MILAN_LIB_ADDRESS";

	/**
	 * Base method for storing values needed.
	 * @param activity    The needed {@link Activity} to access shared preferences
	 * @param value       The string value we intend to save.
	 * @return true if the value has been successfully saved, false otherwise.
	 */
	public static boolean saveAddress(Activity activity, String value) {
		// The file name passed here must match the one in obtainSharedPreferences, or
		// restoreAddress reads a different file and returns "".
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				MILAN_LIB_ADDRESS_KEY, Context.MODE_PRIVATE).edit();
		editor.putString(MILAN_LIB_ADDRESS, value);
		// commit writes synchronously and reports whether the write succeeded, which is what this
		// method returns.
		return editor.commit();
	}

	/**
	 * Base method for restoring values persisted.
	 * @param activity    The needed {@link Activity} to access shared preferences
	 *
	 * @return a string containing the saved address value if saved and an empty string otherwise.
	 */
	public static String restoreAddress(Activity activity) {
		// An empty string means nothing was saved, so a saved "" cannot be told apart from no
		// value.
		return obtainSharedPreferences(activity).getString(MILAN_LIB_ADDRESS, "");
	}

	@SuppressWarnings("boxing")
	private static SharedPreferences obtainSharedPreferences(Activity activity) {
		return activity.getSharedPreferences(MILAN_LIB_ADDRESS_KEY,
				Context.MODE_PRIVATE);
	}
}
