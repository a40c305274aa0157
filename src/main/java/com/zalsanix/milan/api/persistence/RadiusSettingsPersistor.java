package com.zalsanix.milan.api.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Calls on this class can help with the saving and restoring of values needed
 * by the Milan API key value. For the full list of key values needed see the
 * list of constants in this class.
 * 
 */
public class RadiusSettingsPersistor {

	private static final String MILAN_LIB_RADIUS_KEY = "MILAN_LIB_RADIUS_KEY";
	private static final String MILAN_LIB_RADIUS = "MILAN_LIB_RADIUS";
	/**
	 * This value is returned by restoreRadius when nothing was saved. It is never written to
	 * storage by this class.
	 */
	private static final int DEFAULT_RADIUS = 50;

	/**
	 * Base method for storing values needed.
	 * @param context    The needed {@link Context} to access shared preferences
	 * @param radius     The integer value for the radius value chosen or defaulted to if the value
	 *                   was not previously set in the settings
	 *
	 * @return true if the value has been successfully saved, false otherwise.
	 */
	public static boolean saveRadius(Context context, int radius) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				MILAN_LIB_RADIUS_KEY, Context.MODE_PRIVATE).edit();
		// The radius is stored as an int, so it must be read back with getInt. Storing another
		// type under this key would make getInt throw ClassCastException.
		editor.putInt(MILAN_LIB_RADIUS, radius);
		return editor.commit();
	}

	/**
	 * Base method for restoring values saved.
	 * @param context    The needed {@link Context} to access shared preferences
	 *
	 * @return Returns the saved radius, or the default radius if none has been saved
	 */
	public static int restoreRadius(Context context) {
		// Until saveRadius succeeds, this returns 50 on every call.
		return obtainSharedPreferences(context)
				.getInt(MILAN_LIB_RADIUS, DEFAULT_RADIUS);
	}

	@SuppressWarnings("boxing")
	private static SharedPreferences obtainSharedPreferences(Context context) {
		return context.getSharedPreferences(MILAN_LIB_RADIUS_KEY,
				Context.MODE_PRIVATE);
	}
}
