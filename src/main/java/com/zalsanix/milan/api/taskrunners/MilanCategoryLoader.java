/*
 * Loads, on a background thread, the data behind the category screen: the category tree, plus
 * local buzz locations, top ranked offers and time limited offers, and hands them to the list
 * managers. The constructor reads credentials, campaign id and locale from the host app's string
 * resources, and onPreExecute empties the working lists. doInBackground waits for a device
 * location, then runs the parsers in turn, publishing a progress string before each. onPostExecute
 * copies the results into the managers and starts the location cache cleaner. Progress and
 * completion go to whatever category listener the shared MilanTaskRunnerManager holds at that
 * moment, and each callback checks it for null first.
 */
package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.managers.CategoryListManager;
import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.LocationsListManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.parsers.CategoriesXmlParser;
import com.zalsanix.milan.api.parsers.LocationsXmlParser;
import com.zalsanix.milan.api.parsers.OffersXmlParser;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;
import com.zalsanix.milan.api.utils.ResourceUtils;
import com.zalsanix.milan.api.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

/**
 * The Class MilanCategoryLoader.
 */
public class MilanCategoryLoader extends AsyncTask<Void, String, Void> {

    /**
     * The temp top ten offers.
     */
    private ArrayList<Offer> tempTopTenOffers;

    /**
     * The temp limited offers.
     */
    private ArrayList<Offer> tempLimitedOffers;

    /**
     * The temp local buzz list.
     */
    private ArrayList<Loc> tempLocalBuzzList;

    /**
     * The temp categories.
     */
    private ArrayList<Category> tempCategories;

    /**
     * The temp category tree.
     */
    private TreeMap<Integer, Category> tempCategoryTree;

    /**
     * The _app.
     */
    private Application _app;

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
     * The _r class.
     */
    private Class<?> _rClass;

    /**
     * The _runner manager.
     */
    private MilanTaskRunnerManager _runnerManager;

    /**
     * Instantiates a new milan category loader.
     *
     * @param app the app
     */
    public MilanCategoryLoader(Application app) {
        _app = app;
        // The runner manager is a shared instance fetched by application; it supplies the listener
        // read at each callback and receives the update flag and time in onPostExecute.
        _runnerManager = MilanTaskRunnerManager.getInstance(_app);
        try {
            // Strings come from the host app's own R class, found by its package name. If that
            // class is missing the exception is only printed and every field set below stays
            // null.
            _rClass = Class.forName(_app.getPackageName() + ".R$string");
            _userName = _app.getString(ResourceUtils.getResourceByName(_rClass,
                    "configurable_login_name"));
            _password = _app.getString(ResourceUtils.getResourceByName(_rClass,
                    "configurable_login_password"));
            _campaignId = _app.getString(ResourceUtils.getResourceByName(
                    _rClass, "configurable_campaign_id"));
            _locale = _app.getString(ResourceUtils.getResourceByName(_rClass,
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
        // The lists start empty on each run, so that a run stores only what it loaded itself.
        tempLimitedOffers = new ArrayList<Offer>();
        tempTopTenOffers = new ArrayList<Offer>();
        tempLocalBuzzList = new ArrayList<Loc>();
        tempCategories = new ArrayList<Category>();
        tempCategoryTree = new TreeMap<Integer, Category>();

        // The listener is looked up on every callback rather than stored, so one registered or
        // removed while the task runs is seen at the next step.
        if (_runnerManager.getCategoryListener() != null) {
            _runnerManager.getCategoryListener().onPreExecute();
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

        // Each progress message is the retrieving-data text, a newline and the title of the
        // section about to load; onProgressUpdate passes it on to the listener.
        publishProgress(new StringBuilder(_app
                .getString(ResourceUtils.getResourceByName(_rClass,
                        "progress_text_retrieving_data"))).append("\n")
                .append(_app.getString(ResourceUtils.getResourceByName(_rClass,
                        "title_categories"))).toString());
        try {

            LocationLoader manager = LocationLoader.getInstance(_app);
            int curTimeout = 0;
            // Polls once a second for up to 10000 ms, so at most ten sleeps of 1000 ms; a location
            // that arrives after 3.2 s ends the wait at the check following the fourth sleep.
            int maxTimeout = 10 * 1000;
            int interval = 1000;
            while (manager.getCurrentLocation() == null
                    && curTimeout < maxTimeout) {
                Thread.sleep(interval);
                curTimeout += interval;
            }

            if (manager.getCurrentLocation() == null) {
                // Cancelling does not return from this method, so the requests below still run,
                // but AsyncTask then calls onCancelled instead of onPostExecute and nothing loaded
                // here reaches the managers.
                this.cancel(true);
            }

            // The categories request uses campaign id and locale; the local buzz request below
            // passes the campaign id with a fixed "Island" argument and no locale.
            urlToUse = UrlUtil.composeCategoriesUrl(_app, _campaignId,
                    _locale);
            CategoriesXmlParser catParser = new CategoriesXmlParser(
                    urlToUse, _app, _userName, _password);
            tempCategoryTree = catParser.parse();
            // An empty category tree also cancels the run and skips every other request.
            if (tempCategoryTree.size() < 1) {
                this.cancel(true);
            } else {

                String titleLocalBuzz = _app
                        .getString(ResourceUtils.getResourceByName(_rClass,
                                "title_local_buzz"));

                // A local buzz title containing "NA" turns the local buzz step off: no request is
                // made and no local buzz category is added.
                if (!titleLocalBuzz.contains("NA")) {

                    publishProgress(new StringBuilder(_app
                            .getString(ResourceUtils
                                    .getResourceByName(_rClass,
                                            "progress_text_retrieving_data")))
                            .append("\n").append(titleLocalBuzz).toString());

                    urlToUse = UrlUtil.composeLocalBuzzUrl(_app, "Island",
                            _campaignId, true);
                    LocationsXmlParser localBuzzParser = new LocationsXmlParser(
                            urlToUse, _app, _userName, _password);
                    tempLocalBuzzList = localBuzzParser.parse(0);
                    if (tempLocalBuzzList.size() > 0) {
                        // Synthetic categories use negative ids (-3 local buzz, -1 top ranked, -2
                        // time limited), and each is created only when its list came back
                        // non-empty.
                        Category theBuzCat = new Category();
                        theBuzCat.setId(-3);
                        theBuzCat.setName(titleLocalBuzz);
                        // Each synthetic category is inserted at index 0, so later ones go in
                        // front; with all three lists present, the order ends as time limited
                        // (-2), top ranked (-1), local buzz (-3).
                        tempCategories.add(0, theBuzCat);
                    }
                }

                publishProgress(new StringBuilder(_app
                        .getString(ResourceUtils
                                .getResourceByName(_rClass,
                                        "progress_text_retrieving_data")))
                        .append("\n")
                        .append(_app.getString(ResourceUtils
                                .getResourceByName(_rClass,
                                        "title_top_ranked_deals")))
                        .toString());

                urlToUse = UrlUtil.composeOffersUrl(_app, _campaignId,
                        _locale);
                OffersXmlParser offerParser = new OffersXmlParser(urlToUse,
                        _app, _userName, _password);
                tempTopTenOffers = offerParser.parse();
                if (tempTopTenOffers.size() > 0) {
                    Category topDealsCat = new Category();
                    topDealsCat.setId(-1);
                    topDealsCat.setName(_app
                            .getString(ResourceUtils
                                    .getResourceByName(_rClass,
                                            "title_top_ranked_deals")));
                    tempCategories.add(0, topDealsCat);
                }


                publishProgress(new StringBuilder(_app
                        .getString(ResourceUtils
                                .getResourceByName(_rClass,
                                        "progress_text_retrieving_data")))
                        .append("\n")
                        .append(_app.getString(ResourceUtils
                                .getResourceByName(_rClass,
                                        "title_time_limited_offers")))
                        .toString());

                urlToUse = UrlUtil.composeTimeLimitedDealsUrl(_app,
                        _campaignId, _locale);
                offerParser = new OffersXmlParser(urlToUse, _app, _userName,
                        _password);
                tempLimitedOffers = offerParser.parse();

                if (tempLimitedOffers != null
                        && tempLimitedOffers.size() > 0) {
                    Category limitedTimeOffersCat = new Category();
                    limitedTimeOffersCat.setId(-2);
                    limitedTimeOffersCat
                            .setName(_app.getString(ResourceUtils
                                    .getResourceByName(_rClass,
                                            "title_time_limited_offers")));
                    tempCategories.add(0, limitedTimeOffersCat);
                }
            }
            Log.i("ARRAY", "" + tempCategories.size());
        } catch (Exception e) {
            // Any failure is sent to the listener as an "Error: " progress string and cancels the
            // task, so onPostExecute does not run and the managers keep their previous lists.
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
        if (_runnerManager.getCategoryListener() != null) {
            // Only the first published string is passed on; every publishProgress call in this
            // class sends exactly one.
            _runnerManager.getCategoryListener().onProgressUpdate(values[0]);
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
        // The cleaner runs as its own task and prunes cached offer locations that no offer refers
        // to.
        MilanLocationCacheCleaner cacheCleaner = new MilanLocationCacheCleaner();
        cacheCleaner.execute();
        // The synthetic categories become the manager's list, and the parsed categories are then
        // appended to it in the tree's ascending key order, so the synthetic entries stay on top.
        CategoryListManager.getInstance().setCategoryList(tempCategories);
        CategoryListManager.getInstance().getCategoryList()
                .addAll(tempCategoryTree.values());
        CategoryListManager.getInstance().setCategoryTree(tempCategoryTree);
        LocationsListManager.getInstance().setLocationList(tempLocalBuzzList);
        OfferListManager.getInstance().setOfferList(tempTopTenOffers);
        LimitedTimeOfferListManager.getInstance().setLimitedTimeOfferList(
                tempLimitedOffers);
        // The updated flag is set only here, so a cancelled or failed run leaves it and
        // lastCategoryUpdate as they were.
        _runnerManager.setCategoriesUpdated(true);
        if (_runnerManager.getCategoryListener() != null) {
            _runnerManager.getCategoryListener().onPostExecute();
        }
        // The time is stamped after the listener has been told, so a listener reading it in
        // onPostExecute still sees the previous run's time.
        _runnerManager.lastCategoryUpdate = new Date();
    }

}
