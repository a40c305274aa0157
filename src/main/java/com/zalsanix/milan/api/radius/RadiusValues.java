package com.zalsanix.milan.api.radius;

import android.content.Context;

import com.zalsanix.milan.api.utils.ResourceUtils;

import java.util.HashMap;

/**
 * The Radius values.
 */
public class RadiusValues {
	/**
	 * The radius int array.
	 */
	public static final int RADIUS_VALUES[] = new int[] { 1, 2, 3, 4, 5, 10,
			15, 20, 30, 50, 100 };

	/**
	 * Get a map of the available radius values.
	 * 
	 * @return a map of the available radius values.
	 */
	public static HashMap<Integer, Integer> getRadiusHashMap() {
		// Maps each radius value to its index in RADIUS_VALUES, e.g. 10 maps to 5 and 100 maps to
		// 10. The values are distinct, so no key is overwritten.
		HashMap<Integer, Integer> radiusHashMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < RADIUS_VALUES.length; i++) {
			radiusHashMap.put(RADIUS_VALUES[i], i);
		}
		return radiusHashMap;
	}

	/**
	 * Gets the radius values for ui.
	 * 
	 * @param context
	 *            the context
	 * @return a string array of radius values.
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 */
	public static String[] getRadiusValuesForUi(Context context)
			throws ClassNotFoundException {
		// Labels are built in RADIUS_VALUES order, so label i matches the index stored for that
		// radius in getRadiusHashMap, e.g. "5 " followed by the "units" string.
		String[] values = new String[RADIUS_VALUES.length];
		for (int i = 0; i < RADIUS_VALUES.length; i++) {
			StringBuffer value = new StringBuffer();
			value.append(RADIUS_VALUES[i]);
			value.append(' ');
			// The "units" string is looked up by name in the UI R class on every pass; a missing
			// class throws ClassNotFoundException out of this method.
			value.append(context.getString(ResourceUtils.getResourceByName(
					Class.forName("com.zalsanix.milan.ui.R$string"),
					"units")));
			values[i] = value.toString();
		}
		return values;
	}

	/** The number of visible ui items. */
	public static final int VISIBLE_ITEMS = 5;
	/** "miles" */
	public static final String UNIT_MILES = "miles";
	/** "mile"*/
	public static final String UNIT_MILE = "mile";
}
