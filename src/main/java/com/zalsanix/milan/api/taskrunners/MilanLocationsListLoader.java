package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.os.AsyncTask;

import com.zalsanix.milan.api.parsers.LocationsXmlParser;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.utils.ResourceUtils;
import com.zalsanix.milan.api.utils.UrlUtil;

import java.util.ArrayList;

/**
 * The Class MilanLocationsListLoader.
 */
public class MilanLocationsListLoader extends
        AsyncTask<Void, String, ArrayList<Loc>> {
    /**
     * The _app.
     */
    Application _app;
    /**
     * The _cat.
     */
    Category _cat;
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
     * The _page num.
     */
    int _pageNum = 0;

    /**
     * The _runner manager.
     */
    MilanTaskRunnerManager _runnerManager;

    /**
     * Instantiates a new milan locations list loader.
     *
     * @param cat        the cat
     * @param app        the app
     * @param pageNumber the page number
     */
    public MilanLocationsListLoader(Category cat, Application app, int pageNumber) {
        _app = app;
        // The caller passes the last page it loaded; doInBackground adds one first, so passing 0
        // loads page 1.
        _pageNum = pageNumber;
        _cat = cat;
        _runnerManager = MilanTaskRunnerManager.getInstance(_app);
        try {
            // If the R class is missing the exception is only printed, and the credentials and
            // campaign id stay null.
            Class<?> rClass = Class.forName(app.getPackageName() + ".R$string");
            _userName = _app.getString(ResourceUtils.getResourceByName(rClass,
                    "configurable_login_name"));
            _password = _app.getString(ResourceUtils.getResourceByName(rClass,
                    "configurable_login_password"));
            _campaignId = _app.getString(ResourceUtils.getResourceByName(
                    rClass, "configurable_campaign_id"));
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
        // The location list listener is optional, so every callback checks it for null first.
        if (_runnerManager.getLocationListListner() != null) {
            _runnerManager.getLocationListListner().onPreExecute();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected ArrayList<Loc> doInBackground(Void... arg0) {
        String urlToUse = "";
        // Incremented before the request, so requested page numbers start at 1.
        _pageNum++;
        try {
            urlToUse = UrlUtil.composeLocationUrl(_app, _campaignId,
                    _cat.getId(), _pageNum, true);
            LocationsXmlParser locationsParser = new LocationsXmlParser(
                    urlToUse, _app, _userName, _password);
            return locationsParser.parse(_cat.getId());
        } catch (Exception e1) {
            // a failed load is passed on as a null result
        }
        // Any failure yields a null result, so listeners must accept a null list as well as an
        // empty one.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(ArrayList<Loc> result) {
        super.onPostExecute(result);
        if (_runnerManager.getLocationListListner() != null) {
            // result is null when loading failed.
            _runnerManager.getLocationListListner().onPostExecute(result);
        }
    }

}
