/*
 * Runs the app end to end from a command line: main hands the optional coordinates to the test
 * method through system properties and runs this class with JUnitCore, and the Robolectric runner
 * supplies the MilanApp instance. The start test registers a category listener, starts
 * DealsApiServer on the port of the app's API URL, delivers a location fix and drives the main
 * looper until category loading stops. It then prints the category, location and offer lists.
 * startServer, deliverFix and idleUntil are public and static so that test classes can reuse them.
 */
package com.zalsanix.milan.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalsanix.milan.api.app.MilanApp;
import com.zalsanix.milan.api.managers.CategoryListManager;
import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.LocationsListManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager.LoadingDataListener;
import com.zalsanix.milan.api.utils.UrlUtil;
import com.zalsanix.milan.stubs.DealsApiServer;
import com.zalsanix.milan.ui.R;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, the host, creates MilanApp from the manifest; this class does the host's
 * part, delivering the device's location fix, with the stand-in deals server of stubs/ running,
 * and prints what MilanApp loaded. Arguments: latitude and longitude.
 */
@RunWith(RobolectricTestRunner.class)
public class MilanStart {
	/**
	 * Coordinates used when main is not given exactly two arguments.
	 */
	public static final double DEFAULT_LAT = 45.4642;
	public static final double DEFAULT_LNG = 9.1900;

	public static void main(String[] args) {
		// Any other number of arguments leaves the properties unset, so the test falls back to the
		// defaults. A non-numeric argument fails later in Double.parseDouble, which fails the test
		// and makes main exit with 1.
		if (args.length == 2) {
			System.setProperty("milan.lat", args[0]);
			System.setProperty("milan.lng", args[1]);
		}
		// JUnitCore builds the test class itself and cannot pass it arguments, which is why the
		// coordinates travel as system properties.
		Result result = JUnitCore.runClasses(MilanStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exits with 0 only when every test passed, so a script can check the result.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the stand-in server where the app's API root points, with the app's login. */
	public static DealsApiServer startServer(Context app) throws Exception {
		return startServer(app, app.getString(R.string.configurable_login_password));
	}

	/** The same, answering the app's login name with the given password only. */
	public static DealsApiServer startServer(Context app, String password) throws Exception {
		// getPort returns the explicit port of the API URL, for example 8080 for a URL with
		// host:8080, and -1 when the URL names no port.
		return DealsApiServer.start(URI.create(UrlUtil.getApiUrl(app)).getPort(),
				app.getString(R.string.configurable_login_name), password);
	}

	/** Delivers a fix through the host's LocationManager, as the device would. */
	public static void deliverFix(Context app, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Stamps the fix with the current time, so it carries a real timestamp.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the main-looper callbacks queued by the simulated fix, so the listeners have seen
		// it before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds or 30 s have passed. */
	public static boolean idleUntil(BooleanSupplier condition) {
		// 30000 ms gives the 30-second limit.
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
				// Evaluates the condition once more after the last idle, so the result is false
				// only if it still fails at the deadline.
				return condition.getAsBoolean();
			}
			try {
				// The pause lets background threads make progress between passes over the main
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void start() throws Exception {
		MilanApp app = (MilanApp) RuntimeEnvironment.getApplication();
		MilanTaskRunnerManager runner = MilanTaskRunnerManager.getInstance(app);
		runner.setCategoryListener(new LoadingDataListener() {
			public void onPreExecute() {
			}

			public void onProgressUpdate(String value) {
				// Newlines in a progress message become spaces, so each update prints on one line.
				System.out.println("progress: " + value.replace('\n', ' '));
			}

			public void onPostExecute() {
				System.out.println("loaded");
			}
		});
		// Starts the server before the fix is delivered, so any request the app makes in response
		// to the fix finds it listening.
		DealsApiServer server = startServer(app);
		try {
			// Concatenating the default with "" gives one string-parsing path for both the
			// property and the default.
			double lat = Double.parseDouble(System.getProperty("milan.lat", "" + DEFAULT_LAT));
			double lng = Double.parseDouble(System.getProperty("milan.lng", "" + DEFAULT_LNG));
			System.out.println("location fix: " + lat + ", " + lng);
			deliverFix(app, lat, lng);
			// The result of the wait is ignored, so after a timeout the lists are still printed as
			// they stand.
			idleUntil(() -> !runner.isLoadCategoriesRunning());

			System.out.println("\nCategories:");
			// A list that was never loaded is null and is skipped, leaving only its heading.
			if (CategoryListManager.getInstance().getCategoryList() != null) {
				for (Category category : CategoryListManager.getInstance().getCategoryList()) {
					System.out.println("  " + category.getName());
					for (Category child : category.getChildren()) {
						System.out.println("    " + child.getName());
					}
				}
			}
			System.out.println("Local buzz:");
			if (LocationsListManager.getInstance().getLocationList() != null) {
				for (Loc loc : LocationsListManager.getInstance().getLocationList()) {
					System.out.println("  " + loc.getName() + " (" + loc.getDistance() + " mi, "
							+ loc.getOffers().size() + " offers)");
				}
			}
			print("Top-ranked offers:", OfferListManager.getInstance().getOfferList());
			print("Time-limited offers:", LimitedTimeOfferListManager.getInstance().getLimitedTimeOfferList());
		} finally {
			// Robolectric terminates MilanApp after this method
			server.stop();
		}
	}

	private static void print(String title, Iterable<Offer> offers) {
		System.out.println(title);
		if (offers != null) {
			for (Offer offer : offers) {
				// Adds the time left only when it is non-null and non-empty, for example "Free
				// tiramisu at Island Pizzeria, 2 days left".
				System.out.println("  " + offer.getHeadline() + " at " + offer.getLocation_name()
						+ (offer.getTime_left() != null && !offer.getTime_left().isEmpty()
								? ", " + offer.getTime_left() + " left" : ""));
			}
		}
	}
}
