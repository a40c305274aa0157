package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.location.Location;
import android.os.AsyncTask;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.managers.OfferLocationCacheManager;
import com.zalsanix.milan.api.parsers.LocationXmlParser;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager.LoadingDataListener;
import com.zalsanix.milan.api.utils.DeviceUtil;
import com.zalsanix.milan.api.utils.ResourceUtils;
import com.zalsanix.milan.api.utils.UrlUtil;

import java.util.ArrayList;

/**
 * All processing that gathers location data for a users offer updates.
 */
public class MilanOfferLocationTask extends
        AsyncTask<Object, String, ArrayList<Loc>> {

    /**
     * Instance of class to run retrieve the offer_location data.
     */
    private static MilanOfferLocationTask instance = null;

    /** The _app. */
    private Application _app;

    /**
     * The _loading listner to provide updates on the progress of data
     * retrieval.
     */
    private LoadingDataListener _listener;

    /**
     * Used to store a location to add to the Offer Cache Manager.
     */
    private Loc currentLoc;

    /**
     * The current device location.
     */
    private Location currentLocation;

    /**
     * The current radius setting.
     */
    private int radiusSetting;

    /** The _campaign id. */
    private String _campaignId;

    /** The _login name. */
    private String _loginName;

    /** The _login pass. */
    private String _loginPass;

    /**
     * Gets the single instance of MilanOfferLocationTask.
     *
     * @param app      Required the application context. Should be the same application
     *                 context that was used for initialize in the
     *                 MilanTaskRunnerManager.getInstance(Application) method.
     * @param listener to provide updates on the progress of data retrieval.
     * @return single instance of MilanOfferLocationTask
     */
    public static MilanOfferLocationTask getInstance(Application app,
                                                     LoadingDataListener listener) {
        // getInstance is not synchronized, so a single calling thread is assumed. If an instance
        // already exists, the listener argument is ignored and setListener must be used instead.
        if (instance == null) {
            instance = new MilanOfferLocationTask(app, listener);
        }
        return instance;
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(LoadingDataListener listener) {
        _listener = listener;
    }

    /**
     * Removes the listener. If you need to remove the listener to save memory
     * you will need to re-add it if using the same instance of
     * MilanOfferLocationTask to listen for updates.
     */
    public void removeListener() {
        this._listener = null;
    }

    /**
     * Instantiates a new milan offer location task.
     *
     * @param app      Required the application context. Should be the same application
     *                 context that was used for initialize in the
     *                 MilanTaskRunnerManager.getInstance(Application) method.
     * @param listener to provide updates on the progress of data retrieval.
     */
    private MilanOfferLocationTask(Application app, LoadingDataListener listener) {
        this._listener = listener;
        this._app = app;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (_listener != null) {
            _listener.onPreExecute();
        }
        // Location and radius are read once on the UI thread. A null location makes each lookup
        // below throw, and the first resulting error cancels the task.
        LocationLoader manager = LocationLoader.getInstance(_app);
        currentLocation = manager.getCurrentLocation();
        radiusSetting = manager.getRadius();
        try {
            // A missing R class is published as an "Error:" progress message, and onProgressUpdate
            // cancels the task when it sees it.
            _campaignId = _app.getString(ResourceUtils.getResourceByName(
                    Class.forName(_app.getPackageName() + ".R$string"),
                    "configurable_campaign_id"));
            _loginName = _app.getString(ResourceUtils.getResourceByName(
                    Class.forName(_app.getPackageName() + ".R$string"),
                    "configurable_login_name"));
            _loginPass = _app.getString(ResourceUtils.getResourceByName(
                    Class.forName(_app.getPackageName() + ".R$string"),
                    "configurable_login_password"));
        } catch (ClassNotFoundException e) {
            publishProgress("Error: " + e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected ArrayList<Loc> doInBackground(Object... arg0) {
        // cnt counts all offers passed in, including ones that share a location, so the percentage
        // runs over offers, not lookups.
        float cnt = arg0.length;
        float step = 0;
        String urlToUse = "";
        float fProcessedState = 0;
        int processedState = 0;
        int lastLoc = -1;
        OfferLocationCacheManager cacheManager = OfferLocationCacheManager
                .getInstance();
        for (Object off : arg0) {
            try {
                Offer nOff = (Offer) off;

                // Only look up a location when it differs from the previous
                // offer's location and is not cached yet
                if (nOff.getLocation_id() != lastLoc) {
                    // Percentage of offers already processed, e.g. step 2 of 8 offers gives 2 / 8
                    // * 100 = 25%.
                    fProcessedState = step / cnt;
                    fProcessedState = fProcessedState * 100;
                    processedState = Math.round(fProcessedState);
                    publishProgress("Gathering Info: "
                            + processedState + "%");
                    // Locations already in the cache are not fetched again.
                    if (!cacheManager.getOfferLocations().containsKey(
                            nOff.getLocation_id())) {
                        // The request uses the location and radius read in onPreExecute, not the
                        // values current at this moment.
                        urlToUse = UrlUtil.getApiUrl(_app)
                                + "/locations/"
                                + nOff.getLocation_id()
                                + ".xml?cat=0"
                                + "&cid=" + _campaignId + "&lat="
                                + currentLocation.getLatitude() + "&lng="
                                + currentLocation.getLongitude() + "&radius="
                                + radiusSetting + "&price=0" + "&uid="
                                + DeviceUtil.getUUID(_app) + "&timed=1";
                        LocationXmlParser locationParser = new LocationXmlParser(
                                urlToUse, _app, _loginName, _loginPass);
                        currentLoc = locationParser.parse();
                        cacheManager.addLocation(nOff.getLocation_id(),
                                currentLoc);
                    }
                }
                // Updated even for cached ids. Only back-to-back repeats are skipped; a location
                // that shows up again later is checked against the cache again.
                lastLoc = nOff.getLocation_id();

            } catch (Exception e1) {
                // Errors go out as "Error:" progress messages, and onProgressUpdate cancels the
                // task when it sees one.
                publishProgress("Error: " + e1.getLocalizedMessage());
            }
            step += 1;
        }

        // The result is always null; fetched locations are available only through
        // OfferLocationCacheManager.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (_listener != null) {
            _listener.onProgressUpdate(values[0]);
        }
        // Any message containing "Error:" cancels the task. onCancelled then runs instead of
        // onPostExecute, so the listener gets no onPostExecute call.
        if (values[0].contains("Error:")) {
            this.cancel(true);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Clearing the instance lets getInstance build a fresh task, since one AsyncTask instance
        // can execute only once.
        removeInstance();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(ArrayList<Loc> result) {
        super.onPostExecute(result);
        if (_listener != null) {
            _listener.onPostExecute();
        }
        // The listener is told before the instance is cleared. After that, the next getInstance
        // call creates a new task.
        removeInstance();
    }

    /**
     * Remove instance.
     */
    private static void removeInstance() {
        instance = null;
    }
}
