/*
 * Keeps one shared coordinator that starts four kinds of background load: categories, top-ten
 * offers, limited offers and the locations list. It also keeps the listener each kind reports to.
 * Each start method first stores a non-null listener. It then creates and executes a fresh task
 * unless the previous task of that kind is still running, because an AsyncTask instance can run
 * only once. The top-ten loader reads the listener from the coordinator at each callback, so a
 * listener swapped or removed during a load changes who hears the rest.
 */
package com.zalsanix.milan.api.taskrunners;

import android.app.Application;
import android.os.AsyncTask;

import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;

import java.util.ArrayList;
import java.util.Date;

public class MilanTaskRunnerManager {
    /**
     * Stays null until getInstance is called with a non-null Application, and destroyInstance sets
     * it back to null.
     */
    private static MilanTaskRunnerManager instance = null;
    private MilanCategoryLoader loadCategories;
    private MilanTopTenOfferLoader loadTopTenOffers;
    private MilanLimitedOffersLoader loadLimitedOffers;
    private MilanLocationsListLoader loadLocationList;
    private Application _app;

    /**
     * Only setCategoriesUpdated changes this flag; nothing else here sets it.
     */
    private boolean updatedCategories;
    private LoadingDataListener categoriesListener;
    private LoadingDataListener loadingTop10Listener;
    private LoadingDataListener loadingLimitedOffersListener;
    private LoadingLocationsListener loadingLocationsListener;
    /**
     * Set to the construction time, and no method here changes it afterwards.
     */
    public Date lastCategoryUpdate;

    private MilanTaskRunnerManager(Application app) {
        _app = app;
        lastCategoryUpdate = new Date();
    }

    /**
     * A null app only returns the existing instance, so getInstance(null) before the first
     * creation gives null. Later calls with a different Application still get the first instance,
     * built with the first Application.
     */
    public static MilanTaskRunnerManager getInstance(Application app) {
        if (app != null &&
                instance == null) {
            instance = new MilanTaskRunnerManager(app);
        }
        return instance;
    }

    public boolean hasCategoriesUpdated() {
        return updatedCategories;
    }

    public void setCategoriesUpdated(boolean updated) {
        updatedCategories = updated;
    }

    /**
     * True only while the current task's status is RUNNING; no task yet, or a finished one, gives
     * false.
     */
    public boolean isLoadCategoriesRunning() {
        if (loadCategories != null) {
            if (loadCategories.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
            else return false;
        }
        return false;
    }

    /**
     * A null listener keeps the one already stored rather than clearing it; removeCategoryListener
     * is the way to clear it. A call made while a load runs starts nothing new.
     */
    public void startGetCategories(LoadingDataListener listener) {
        if (listener != null) {
            categoriesListener = listener;
        }
        if (loadCategories != null) {
            // A finished task cannot be executed again, so it is replaced by a new loader instead
            // of re-run.
            if (loadCategories.getStatus() != AsyncTask.Status.RUNNING) {
                loadCategories = new MilanCategoryLoader(_app);
                loadCategories.execute();
            }
        } else {
            loadCategories = new MilanCategoryLoader(_app);
            loadCategories.execute();
        }
    }

    public void setCategoryListener(LoadingDataListener listener) {
        categoriesListener = listener;
    }

    public void removeCategoryListener() {
        categoriesListener = null;
    }

    public LoadingDataListener getCategoryListener() {
        return categoriesListener;
    }

    /**
     * Only the categories load can be cancelled here, and cancel(true) may interrupt its worker
     * thread. The task object is kept, so a later start replaces it once its status is no longer
     * RUNNING.
     */
    public void cancelLoadCategories() {
        if (loadCategories != null) {
            if (loadCategories.getStatus() == AsyncTask.Status.RUNNING) {
                loadCategories.cancel(true);
            }
        }
    }

    /**
     * Same rule as the categories load: keep a non-null listener, and start a new loader only when
     * none is running.
     */
    public void startLoadTopTenOffers(LoadingDataListener listener) {
        if (listener != null) {
            loadingTop10Listener = listener;
        }
        if (loadTopTenOffers != null) {
            if (loadTopTenOffers.getStatus() != AsyncTask.Status.RUNNING) {
                loadTopTenOffers = new MilanTopTenOfferLoader(_app);
                loadTopTenOffers.execute();
            }
        } else {
            loadTopTenOffers = new MilanTopTenOfferLoader(_app);
            loadTopTenOffers.execute();
        }
    }

    public boolean isLoadingTopTenOffers() {
        if (loadTopTenOffers != null) {
            if (loadTopTenOffers.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
            else return false;
        }
        return false;
    }

    public void setTopTenOffersListener(LoadingDataListener listener) {
        loadingTop10Listener = listener;
    }

    public LoadingDataListener getTopTenOffersListener() {
        return loadingTop10Listener;
    }

    public void removeTopTenOffersListener() {
        loadingTop10Listener = null;
    }

    /**
     * Same start rule again, for the limited-offers loader.
     */
    public void startLoadLimitedOffers(LoadingDataListener listener) {
        if (listener != null) {
            loadingLimitedOffersListener = listener;
        }
        if (loadLimitedOffers != null) {
            if (loadLimitedOffers.getStatus() != AsyncTask.Status.RUNNING) {
                loadLimitedOffers = new MilanLimitedOffersLoader(_app);
                loadLimitedOffers.execute();
            }
        } else {
            loadLimitedOffers = new MilanLimitedOffersLoader(_app);
            loadLimitedOffers.execute();
        }
    }

    public boolean isLoadingLimitedOffers() {
        if (loadLimitedOffers != null) {
            if (loadLimitedOffers.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
            else return false;
        }
        return false;
    }

    public void setLimitedOffersListener(LoadingDataListener listener) {
        loadingLimitedOffersListener = listener;
    }

    public LoadingDataListener getLimitedOffersListener() {
        return loadingLimitedOffersListener;
    }

    public void removeLimitedOffersListener() {
        loadingLimitedOffersListener = null;
    }

    /**
     * cat and pageNumber are used only when a new task starts. If a load is already
     * running, only the listener changes and the running task keeps its own arguments.
     */
    public void startLoadLocationsList(LoadingLocationsListener listener, Category cat, int pageNumber) {
        if (listener != null) {
            loadingLocationsListener = listener;
        }
        if (loadLocationList != null) {
            if (loadLocationList.getStatus() != AsyncTask.Status.RUNNING) {
                loadLocationList = new MilanLocationsListLoader(cat, _app, pageNumber);
                loadLocationList.execute();
            }
        } else {
            loadLocationList = new MilanLocationsListLoader(cat, _app, pageNumber);
            loadLocationList.execute();
        }
    }

    public boolean isLoadingLocationsList() {
        if (loadLocationList != null) {
            if (loadLocationList.getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
            else return false;
        }
        return false;
    }

    public void setLocationListListener(LoadingLocationsListener listener) {
        loadingLocationsListener = listener;
    }

    public LoadingLocationsListener getLocationListListner() {
        return loadingLocationsListener;
    }

    public void removeLocationsListListener() {
        loadingLocationsListener = null;
    }

    /**
     * Only the static reference is cleared and no task is cancelled. A loader that captured the
     * old coordinator keeps reporting to that coordinator's listeners. The next getInstance with a
     * non-null app builds a new coordinator with no listeners and no tasks.
     */
    public static void destroyInstance() {
        instance = null;
    }

    /**
     * Callbacks a loader invokes on the main thread: before its work, for progress text (the
     * top-ten loader sends its "Error: " message this way), and after a successful finish.
     */
    public interface LoadingDataListener {
        public void onPreExecute();
        public void onProgressUpdate(String value);
        public void onPostExecute();
    }

    /**
     * Unlike LoadingDataListener, this one has no progress callback and receives the loaded list
     * directly in onPostExecute.
     */
    public interface LoadingLocationsListener {
        public void onPreExecute();
        public void onPostExecute(ArrayList<Loc> result);
    }
}
