package com.zalsanix.milan.api.utils;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.pojo.Offer;

import java.net.URISyntaxException;

/**
 * Builds the API request URLs from the root URL in string resources and the locations held by
 * LocationLoader. Every URL that carries a location query ends with user_lat and user_lng, so the
 * server always receives both pairs of coordinates.
 */
public class UrlUtil {
    /** Log tag constant. */
    private static final String TAG = "UrlUtil";

    /**
     * Returns the API root URL, read from the app's string resources.
     * @param context Context used to resolve the string resource.
     * @return Root URL, or null if the resource class can't be found.
     */
    public static String getApiUrl(Context context) {
        String class_name = "string";
        String resource_name = "app_root_url_release";
        String root_url = null;
        Class<?> clazz;
        try {
            // The R$string class of the ui package is looked up by name at run time, so this class
            // compiles without a reference to it. Renaming that package or the resource
            // app_root_url_release changes the root of every URL built here.
            clazz = Class.forName("com.zalsanix.milan.ui.R$" + class_name);
            int resource_id = ResourceUtils.getResourceByName(clazz,resource_name);
            root_url = context.getString(resource_id);
            // Getting root url from a String XML
        } catch (ClassNotFoundException e) {
            // root_url stays null on this path. The compose methods append it through
            // StringBuffer.append, which writes the text "null" in its place, so the URLs they
            // return then start with "null".
            e.printStackTrace();
        }
        return root_url;
    }
    /**
     * Returns the promotions banner ad "request' URL.
     * @param app
     * @param campaignId Campaign ID
     * @param categoryID
     * @param target Banner target
     * @return Banner resource URL.
     */
    public static String composeBannerUrl(Application app,String campaignId,int categoryID,String target) {
        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        // currentLocation must be non-null, because its coordinates are read unconditionally below
        // and a null throws NullPointerException. realLocation may be null.
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        // Create the URL string.
        StringBuffer sBuffer = new StringBuffer();
        // Example with root R, cid "7", category 2, current location 45.5, 9.2, target "top" and
        // no real location: R/banner.xml?cid=7&cat=2&lat=45.5&lng=9.2&uid=<device
        // id>&target=top&user_lat=45.5&user_lng=9.2.
        sBuffer.append(getApiUrl(app));//root url
        sBuffer.append("/banner.xml?");
        sBuffer.append("cid=");
        // Values are appended as given, without URL encoding. A value holding '&', '=' or a space
        // changes the query's pairs, so callers pass values that need no encoding.
        sBuffer.append(campaignId);
        sBuffer.append("&cat=");
        sBuffer.append(categoryID);
        sBuffer.append("&lat=");
        // StringBuffer.append(double) uses Double.toString, so 45.5 gives "45.5", but a magnitude
        // under 0.001 such as 0.0005 gives "5.0E-4".
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));
        sBuffer.append("&target=");
        sBuffer.append(target);

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            // Without a real location the current one is sent again, so user_lat and user_lng are
            // never left out of the query.
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeBannerUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns the categories response URL.
     * @param app Application context
     * @param cid Campaign ID
     * @param locale Current locale
     * @return Categories URL
     */
    public static String composeCategoriesUrl(Application app, String cid, String locale) {
        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();
        int radius = locationLoader.getRadius();

        // Create the URL string.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/api/brand/categories.xml");
        // This is the only location URL here that sends neither uid nor a fixed or caller-given
        // category.
        sBuffer.append("?cid=");
        sBuffer.append(cid);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&locale=");
        // Unlike the deals and offers URLs, locale is appended even when null, which writes
        // "locale=null".
        sBuffer.append(locale);

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeCategoriesUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Time Limited Deals URL.
     * @param app
     * @param campaignId
     * @param locale
     * @return
     */
    public static String composeTimeLimitedDealsUrl(Application app, String campaignId, String locale) {

        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        int radius = locationLoader.getRadius();

        // Create URL with current location. Never include details.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/api/campaign/offers/time_limited.xml?");
        // The category is fixed at 1 and details are always turned off for this list.
        sBuffer.append("cat=");
        sBuffer.append(1);
        sBuffer.append("&cid=");
        sBuffer.append(campaignId);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&includedetails=");
        sBuffer.append("false");
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));

        // A null locale leaves the parameter out entirely.
        if (locale!= null) {
            sBuffer.append("&locale=");
            sBuffer.append(locale);
        }

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeTimeLimitedDealsUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Offers URL.
     * @param app
     * @param campaignId
     * @param locale
     * @return
     */
    public static String composeOffersUrl(Application app, String campaignId, String locale) {
        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        int radius = locationLoader.getRadius();

        // Create the URL string.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/api/brand/offers.xml?");
        // The category is fixed at 0 and details are always requested; append(true) writes "true".
        sBuffer.append("cat=");
        sBuffer.append(0);
        sBuffer.append("&cid=");
        sBuffer.append(campaignId);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&includedetails=");
        sBuffer.append(true);
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));

        if (locale!= null) {
            sBuffer.append("&locale=");
            sBuffer.append(locale);
        }

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeOffersUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Offer details URL.
     * @param app
     * @param offer Offer whose details will be fetched.
     * @param cid Campaign ID
     * @return
     */
    public static String composeOfferUrl(Application app, Offer offer, String cid) {
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        // The offer ID forms the path, so offer 12 gives /offers/12.xml. No radius is sent here,
        // and details are controlled by nodetails rather than includedetails.
        sBuffer.append("/offers/");
        sBuffer.append(offer.getId());
        sBuffer.append(".xml?");
        sBuffer.append("&cid=");
        sBuffer.append(cid);
        sBuffer.append("&cat=");
        sBuffer.append(offer.getCategory_id());
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));
        sBuffer.append("&nodetails=");
        sBuffer.append(true);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeOfferUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Location detail URL.
     * @param app Application context
     * @param locationId Location ID
     * @param cid Campaign ID
     * @param click_price Price of the offer for click.
     */
    public static String composeLocationUrl(Application app, int locationId, String cid, float click_price) {
        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        // This overload always sends cat=0, while the overload below takes the category from the
        // caller. Both always send timed=1.
        int radius = locationLoader.getRadius();

        // Create the URL String.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/locations/");
        sBuffer.append(locationId);
        sBuffer.append(".xml?");
        sBuffer.append("cat=");
        sBuffer.append(0);
        sBuffer.append("&cid=");
        sBuffer.append(cid);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&price=");
        // append(float) uses Float.toString, so 0.25f gives "0.25".
        sBuffer.append(click_price);
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));
        sBuffer.append("&timed=");
        sBuffer.append(1);

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeLocationUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Location detail URL.
     * @param app Application context
     * @param locationId Location ID
     * @param cid Campaign ID
     * @param categoryId Category ID
     * @param click_price Price of the offer for click.
     */
    public static String composeLocationUrl(Application app, int locationId, String cid, int categoryId, float click_price) {
        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        int radius = locationLoader.getRadius();

        // Create the URL String.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/locations/");
        sBuffer.append(locationId);
        sBuffer.append(".xml?");
        sBuffer.append("cat=");
        sBuffer.append(categoryId);
        sBuffer.append("&cid=");
        sBuffer.append(cid);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&price=");
        sBuffer.append(click_price);
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));
        sBuffer.append("&timed=");
        sBuffer.append(1);

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeLocationUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Locations URL.
     */
    public static String composeLocationUrl(Application app, String cid, int currentCategory, int pageNumber, boolean includeDetails) {

        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        int radius = locationLoader.getRadius();

        // Create the URL String.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        // Lists locations page by page. pageNumber and includeDetails pass straight through, and
        // the boolean is written as "true" or "false".
        sBuffer.append("/locations.xml?");
        sBuffer.append("cat=");
        sBuffer.append(currentCategory);
        sBuffer.append("&cid=");
        sBuffer.append(cid);
        sBuffer.append("&lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&page=");
        sBuffer.append(pageNumber);
        sBuffer.append("&includedetails=");
        sBuffer.append(includeDetails);
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeLocationUrl " + sBuffer.toString());

        return sBuffer.toString();
    }

    /**
     * Returns Local Buzz URL.
     */
    public static String composeLocalBuzzUrl(Application app,String searchCriteria, String cid, boolean includeDetails) {

        // Get current and real locations.
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        Location currentLocation = locationLoader.getCurrentLocation();
        Location realLocation = locationLoader.getRealLocation();

        int radius = locationLoader.getRadius();

        // Create the URL String.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/api/brand/locations/local_buzz.xml?");
        sBuffer.append("lat=");
        sBuffer.append(currentLocation.getLatitude());
        sBuffer.append("&lng=");
        sBuffer.append(currentLocation.getLongitude());
        sBuffer.append("&radius=");
        sBuffer.append(radius);
        sBuffer.append("&keyword=");
        // searchCriteria is URL-encoded, so a keyword such as "pizza & pasta" stays one value. The
        // category is fixed at 3 for this list.
        sBuffer.append(Uri.encode(searchCriteria));
        sBuffer.append("&cat=");
        sBuffer.append(3);
        sBuffer.append("&uid=");
        sBuffer.append(DeviceUtil.getUUID(app));
        sBuffer.append("&includedetails=");
        sBuffer.append(includeDetails);

        // If "real" location exists, append it.
        if (realLocation != null) {
            sBuffer.append("&user_lat=");
            sBuffer.append(realLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(realLocation.getLongitude());
        } else {
            sBuffer.append("&user_lat=");
            sBuffer.append(currentLocation.getLatitude());
            sBuffer.append("&user_lng=");
            sBuffer.append(currentLocation.getLongitude());
        }

        Log.d(TAG, "@ composeLocalBuzzUrl " + sBuffer.toString());

        return sBuffer.toString();
    }



    /**
     * Returns the API URL to send offer ratings.
     * @param app Application context
     * @return URL to send offer rating
     */
    public static String composeOfferRatingsUrl(Application app) {
        // The ratings, feedback and share URLs carry no location, uid or other query, only the
        // root and the path.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/ratings.xml");
        return sBuffer.toString();
    }

    /**
     * Returns the API URL to send feedback.
     * @param app Application context
     * @return URL to send feedback
     */
    public static String composeFeedbackUrl(Application app) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/feedbacks.xml");
        return sBuffer.toString();
    }



    /**
     * Returns the API URL to share an Offer
     * @param app Application context
     * @return URL to share offer
     */
    public static String composeOfferSharesUrl(Application app) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/offer_shares.xml");
        return sBuffer.toString();
    }

    /**
     * Returns the Offer Share URL to register users.
     * @param app Application context
     * @param locale Locale
     * @return User registration URL for offer share component
     */
    public static String composeOfferShareRegistrationUrl(Application app, String locale) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(getApiUrl(app));
        sBuffer.append("/offer_shares.xml?");
        // locale is appended unconditionally, so a null writes "locale=null".
        sBuffer.append("locale=");
        sBuffer.append(locale);
        return sBuffer.toString();
    }

    /**
     * Returns a Google Maps directions url given the destination coordinates.  The origin location will always
     * be the "real" location.
     * @param app Parent application.
     * @param destinationLatitude The destination latitude
     * @param destinationLongitude The destination longitude.
     * @return The Google Maps directions url.
     */
    public static Uri composeMapDirectionsUrl(Application app, float destinationLatitude, float destinationLongitude) throws URISyntaxException {
        LocationLoader locationLoader = LocationLoader.getInstance(app);
        // Unlike the API URLs, there is no fallback to the current location here: realLocation
        // must be non-null, or reading its latitude throws NullPointerException.
        Location realLocation = locationLoader.getRealLocation();
        double saddrLat = realLocation.getLatitude();
        double saddrLon = realLocation.getLongitude();

        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("http://maps.google.com/maps?");
        sBuffer.append("saddr=");	//Starting Address

        //Add the Real Location Lat/Lon
        sBuffer.append(saddrLat);
        sBuffer.append(',');
        sBuffer.append(saddrLon);

        sBuffer.append("&daddr=");  //Destination Address
        // The destination coordinates are floats, so a value given with more digits, such as
        // 45.46427191, is rounded to the nearest float before printing.
        sBuffer.append(destinationLatitude);
        sBuffer.append(',');
        sBuffer.append(destinationLongitude);

        Log.d(TAG, "@ composeMapDirectionsUrl: " + sBuffer.toString());

        // Uri.parse does not validate the string. The result has the form
        // saddr=45.5,9.2&daddr=45.6,9.3, each address a "lat,lng" pair.
        return Uri.parse(sBuffer.toString());
    }
}
