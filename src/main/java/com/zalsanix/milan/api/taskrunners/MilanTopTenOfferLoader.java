/*
 * Fetches the offer list in the background, stores it in the shared OfferListManager and reports
 * to whatever top-ten listener the coordinator holds at each callback. The constructor reads the
 * login, campaign and locale strings from the host app's resources. doInBackground builds the
 * offers URL from the campaign and locale, then parses the XML with the login pair. On success,
 * onPostExecute starts a location cache cleaner task before telling the listener.
 */
package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.parsers.OffersXmlParser;
import com.zalsanix.milan.api.utils.ResourceUtils;
import com.zalsanix.milan.api.utils.UrlUtil;

public class MilanTopTenOfferLoader extends AsyncTask<Void, String, Void> {
    Application _app;
    private String _userName;
    private String _password;
    private String _campaignId;
    private String _locale;
    /**
     * Captured once in the constructor. If destroyInstance runs later, this task still uses the
     * old coordinator's listeners.
     */
    private MilanTaskRunnerManager _runnerManager;

    public MilanTopTenOfferLoader(Application app) {
        super();

        _app = app;
        // Because app is non-null, this call creates a coordinator if none exists yet.
        _runnerManager = MilanTaskRunnerManager.getInstance(_app);

        try {
            // Settings are looked up by name in the host app's R.string class, so the host app
            // must define the four configurable_* strings. If the class is not found, these
            // fields stay null.
            Class<?> rClass = Class.forName(_app.getPackageName() + ".R$string");

            _userName = _app.getString(ResourceUtils.getResourceByName(rClass, "configurable_login_name"));
            _password = _app.getString(ResourceUtils.getResourceByName(rClass, "configurable_login_password"));
            _campaignId = _app.getString(ResourceUtils.getResourceByName(rClass, "configurable_campaign_id"));
            _locale = _app.getString(ResourceUtils.getResourceByName(rClass, "configurable_locale"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread before doInBackground; with no listener set, nobody is notified.
        if (_runnerManager.getTopTenOffersListener() != null) {
            _runnerManager.getTopTenOffersListener().onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        String strUrl;
        try {
            strUrl = UrlUtil.composeOffersUrl(_app, _campaignId, _locale);

            OffersXmlParser offersXmlParser = new OffersXmlParser(strUrl, _app, _userName, _password);
            // The parsed list is handed to the OfferListManager singleton, and the log line below
            // reads it back to print its size.
            OfferListManager.getInstance().setOfferList(offersXmlParser.parse());

            Log.i("ARRAY", OfferListManager.getInstance().getOfferList().size() + "");

        } catch (Exception e) {
            // The listener hears of a failure as an "Error: " progress string, and the
            // cancelled task calls no onPostExecute.
            publishProgress("Error: " + e.getMessage());
            Log.e("BACKGROUND_PROC", "" + e.getMessage());
            e.printStackTrace();
            // Because of this cancel, the cache cleaner in onPostExecute is started only after a
            // successful load.
            this.cancel(true);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (_runnerManager.getTopTenOffersListener() != null) {
            // Only the first value is forwarded; this task publishes one string per call.
            _runnerManager.getTopTenOffersListener().onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // starts cleaner
        new MilanLocationCacheCleaner().execute();

        // The cleaner task is already queued by the time the listener hears of completion.
        if (_runnerManager.getTopTenOffersListener() != null) {
            _runnerManager.getTopTenOffersListener().onPostExecute();
        }
    }
}
