package com.zalsanix.milan.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

// Handles sharing OAuth credentials between activities
public class TwitterKeysUtil {
	/**
	 * Shared preferences key.
	 */
	private static final String TWITTER_O_AUTH_KEYS = "twitter_lib_o_auth_keys";
	/**
	 * Shared preferences key.
	 */
	private static final String O_AUTH_TOKEN = "lib_o_auth_token";
	/**
	 * Shared preferences key.
	 */
	private static final String O_AUTH_TOKEN_SECRET = "lib_o_auth_token_secret";

	/**
	 * External setter for OAuth token and secret.
	 * 
	 * @param activity
	 * @param token
	 *            OAuth token
	 * @param secret
	 *            OAuth secret
	 * @return whether the preferences were committed
	 */
	public static boolean saveOAuthKeys(Activity activity, String token,
			String secret) {
		// Token and secret are written in one commit. The commit blocks until the write ends and
		// returns false if it fails.
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				TWITTER_O_AUTH_KEYS, Context.MODE_PRIVATE).edit();
		editor.putString(O_AUTH_TOKEN, token);
		editor.putString(O_AUTH_TOKEN_SECRET, secret);
		return editor.commit();
	}

	/**
	 * Getter for OAuth token.
	 * 
	 * @param activity
	 * @return OAuth token.
	 */
	public static String restoreOAuthToken(Activity activity) {
		SharedPreferences settings = obtainSharedPreferences(activity);
		// Returns null when no token has been saved.
		return settings.getString(O_AUTH_TOKEN, null);
	}

	/**
	 * Getter for OAuth secret.
	 * 
	 * @param activity
	 * @return OAuth secret.
	 */
	public static String restoreOAuthSecret(Activity activity) {
		SharedPreferences settings = obtainSharedPreferences(activity);
		return settings.getString(O_AUTH_TOKEN_SECRET, null);
	}

	/**
	 * Must use the same file name and mode as saveOAuthKeys, or the restore methods read a
	 * different file.
	 */
	private static SharedPreferences obtainSharedPreferences(Activity activity) {
		return activity.getSharedPreferences(TWITTER_O_AUTH_KEYS,
				Context.MODE_PRIVATE);
	}

}
