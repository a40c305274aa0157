/*
 * Saves and reads a Facebook access token and its expiry in one private SharedPreferences file,
 * under fixed keys shared by all three methods.
 */
package com.zalsanix.milan.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FacebookTokenUtil {

    final private static String FACEBOOK_KEY = "lib_facebook_key";
    final private static String FACEBOOK_ACCESS_TOKEN = "lib_facebook_access_token";
    final private static String FACEBOOK_EXPIRATION = "lib_facebook_expiration";

    public static boolean saveFacebookCredentials(String access_token, long expires, Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                FACEBOOK_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(FACEBOOK_ACCESS_TOKEN, access_token);
        editor.putLong(FACEBOOK_EXPIRATION, expires);

        // commit writes synchronously and returns false if the write to storage fails.
        return  editor.commit();
    }

    public static String restoreFacebookToken(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                FACEBOOK_KEY, Context.MODE_PRIVATE);

        // Returns null when no token has been saved.
        return sharedPreferences.getString(FACEBOOK_ACCESS_TOKEN, null);
    }

    public static long restoreFacebookExpiration(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                FACEBOOK_KEY, Context.MODE_PRIVATE);

        // Returns 0 when no expiry has been saved, so a caller cannot tell that apart from a
        // stored 0.
        return sharedPreferences.getLong(FACEBOOK_EXPIRATION, 0);
    }
}
