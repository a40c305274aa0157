package com.zalsanix.milan.api.utils;

/**
 * Looks up resource ids by name in the host app's R classes.
 */
public class ResourceUtils {

	/**
	 * Returns the id held by the named field of an R inner class such as R$string. A missing field
	 * is rethrown unchecked.
	 */
	public static int getResourceByName(Class<?> rClass, String name) {
		try {
			return rClass.getField(name).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
