package com.zalsanix.milan.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zalsanix.milan.api.persistence.RadiusSettingsPersistor;

/**
 * Process-wide source of the device location and the radius that requests are made for. It
 * listens to the GPS and network providers once enableLocationListeners has run.
 */
public class LocationLoader implements LocationListener {
	private static final String[] PROVIDERS = new String[] {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private static LocationLoader instance = null;

	private Context _context;
	private LocationManager _locationManager;
	/**
	 * Read by the loaders on background threads, so both are volatile.
	 */
	private volatile Location currentLocation;
	private volatile Location realLocation;

	private LocationLoader(Context context) {
		_context = context.getApplicationContext();
		_locationManager = (LocationManager) _context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The context matters only on first creation; the instance keeps its application context.
	 */
	public static LocationLoader getInstance(Context context) {
		if (instance == null) {
			instance = new LocationLoader(context);
		}
		return instance;
	}

	/**
	 * Registers for updates from each enabled provider and starts from the newest last-known
	 * fix. Returns false when no provider is enabled.
	 */
	public boolean enableLocationListeners() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			if (_locationManager.isProviderEnabled(provider)) {
				_locationManager.requestLocationUpdates(provider, 0, 0, this);
				Location lastKnown = _locationManager.getLastKnownLocation(provider);
				if (lastKnown != null && (currentLocation == null
						|| lastKnown.getTime() > currentLocation.getTime())) {
					currentLocation = lastKnown;
				}
				enabled = true;
			}
		}
		return enabled;
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
		realLocation = location;
	}

	/**
	 * The newest fix, or the last-known one until a fix arrives; null before either.
	 */
	public Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * The device's own fix received since listening began; null until then.
	 */
	public Location getRealLocation() {
		return realLocation;
	}

	public int getRadius() {
		return RadiusSettingsPersistor.restoreRadius(_context);
	}

	/**
	 * Stops the updates and drops the instance; the next getInstance builds a new one.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance._locationManager.removeUpdates(instance);
			instance = null;
		}
	}
}
