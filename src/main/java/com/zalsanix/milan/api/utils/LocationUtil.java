/*
 * Converts coordinates to map points and measures distances to a point in miles or kilometres. The
 * overloads that take a latitude and longitude get the starting position from LocationLoader. They
 * prefer its real location and fall back to getCurrentLocation.
 */
package com.zalsanix.milan.api.utils;

import android.app.Activity;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.zalsanix.milan.api.location.LocationLoader;

public class LocationUtil {
    public static GeoPoint convertLatLngToGeoPoint(double lat, double lng) {
        // GeoPoint takes integer microdegrees. The int cast truncates toward zero, so 45.4642035
        // becomes 45464203.
        return new GeoPoint((int) (lat * 1000000), (int) (lng * 1000000));
    }

    public static float getDistanceInMilesToPoint(Location currentLocation, Location destination) {
        float distance = currentLocation.distanceTo(destination);
        // distanceTo gives metres, and one mile is 1609.344 metres, so 3218.688 m becomes 2.0.
        distance = (float)(distance/1609.344);

        return distance;
    }

    public static float getDistanceInKilometersToPoint(float latitude, float longitude, Activity activity) {
        // Getting current location
        Location currentLocation = LocationLoader.getInstance(activity).getRealLocation();
        if (currentLocation == null) {
            // If this is null as well, the distanceTo call below throws NullPointerException.
            currentLocation = LocationLoader.getInstance(activity).getCurrentLocation();
        }

        // Destination point location
        Location destination = new Location("destination");
        destination.setLatitude(latitude);
        destination.setLongitude(longitude);

        float distance = currentLocation.distanceTo(destination);
        // Converts metres to kilometres, so 2500 m becomes 2.5.
        distance = (float)(distance*0.001);

        return distance;
    }

    /**
     * Same lookup and fallback as the kilometre version, but divides by the metres-per-mile factor
     * instead.
     */
    public static float getDistanceInMilesToPoint(float latitude, float longitude, Activity activity) {
        // Getting current location
        Location currentLocation = LocationLoader.getInstance(activity).getRealLocation();
        if (currentLocation == null) {
            currentLocation = LocationLoader.getInstance(activity).getCurrentLocation();
        }

        // Destination point location
        Location destination = new Location("destination");
        destination.setLatitude(latitude);
        destination.setLongitude(longitude);

        float distance = currentLocation.distanceTo(destination);
        distance = (float)(distance/1609.344);

        return distance;
    }
}
