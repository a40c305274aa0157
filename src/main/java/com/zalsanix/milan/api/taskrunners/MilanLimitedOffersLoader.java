package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.parsers.OffersXmlParser;
import com.zalsanix.milan.api.utils.ResourceUtils;
import com.zalsanix.milan.api.utils.UrlUtil;

/**
 * The Class MilanLimitedOffersLoader.
 */
public class MilanLimitedOffersLoader extends AsyncTask<Void, String, Void> {

    /**
     * The _app.
     */
    Application _app;

    /**
     * The _campaign id.
     */
    private String _campaignId;

    /**
     * The _user name.
     */
    private String _userName;
    /**
     * The _password.
     */
    private String _password;
    /**
     * The _locale.
     */
    private String _locale;

    /**
     * The _runner manager.
     */
    MilanTaskRunnerManager _runnerManager;

    /**
     * Instantiates a new milan limited offers loader.
     *
     * @param app the app
     */
    public MilanLimitedOffersLoader(Application app) {
        _app = app;
        _runnerManager = MilanTaskRunnerManager.getInstance(_app);
        try {
            // If the R class is missing the exception is only printed, and the strings set below
            // stay null.
            Class<?> rClass = Class.forName(_app.getPackageName() + ".R$string");
            _userName = _app.getString(ResourceUtils.getResourceByName(rClass,
                    "configurable_login_name"));
            _password = _app.getString(ResourceUtils.getResourceByName(rClass,
                    "configurable_login_password"));
            _campaignId = _app.getString(ResourceUtils.getResourceByName(
                    rClass, "configurable_campaign_id"));
            _locale = _app.getString(ResourceUtils.getResourceByName(rClass,
                    "configurable_locale"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // The limited offers listener is optional, so every callback checks it for null first.
        if (_runnerManager.getLimitedOffersListener() != null) {
            _runnerManager.getLimitedOffersListener().onPreExecute();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        String urlToUse = "";
        try {

            urlToUse = UrlUtil.composeTimeLimitedDealsUrl(_app, _campaignId, _locale);
            OffersXmlParser offerParser = new OffersXmlParser(urlToUse, _app,
                    _userName, _password);
            // The manager's list is replaced here on the background thread, not in onPostExecute.
            // If parse() throws, the previous list stays in place.
            LimitedTimeOfferListManager.getInstance().setLimitedTimeOfferList(offerParser.parse());
            Log.i("ARRAY", "" + LimitedTimeOfferListManager.getInstance().getLimitedTimeOfferList().size());
        } catch (Exception e) {
            // A failure goes to the listener as an "Error: " progress string and cancels the task,
            // so onPostExecute does not run.
            publishProgress("Error: " + e.getMessage());
            Log.e("BACKGROUND_PROC", "" + e.getMessage());
            e.printStackTrace();
            this.cancel(true);
        }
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
        if (_runnerManager.getLimitedOffersListener() != null) {
            _runnerManager.getLimitedOffersListener().onProgressUpdate(values[0]);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Cache pruning runs after every load, so locations whose offers are no longer listed are
        // dropped.
        MilanLocationCacheCleaner cacheCleaner = new MilanLocationCacheCleaner();
        cacheCleaner.execute();
        if (_runnerManager.getLimitedOffersListener() != null) {
            _runnerManager.getLimitedOffersListener().onPostExecute();
        }
    }

}
