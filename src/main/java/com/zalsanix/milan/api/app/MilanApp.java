/*
 * Sets up the app-wide singletons when the process starts and tears them down when it ends.
 * onCreate creates each list and cache manager and the task runner manager. It then starts loading
 * categories only if the location loader reports its listeners were enabled, and it resolves the
 * home activity class by name. Under low memory it clears the location caches and list. The
 * getters expose the home activity class and a debug flag.
 */
package com.zalsanix.milan.api.app;

import android.app.Application;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.managers.CategoryListManager;
import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.LocationsListManager;
import com.zalsanix.milan.api.managers.LocationsListsCacheManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.managers.OfferLocationCacheManager;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager;

public class MilanApp extends Application{

	private boolean _isDebugMode;
	private Class<?> homeActivityClass;
	@Override
	public void onCreate() {
		super.onCreate();		
		initialize();
		try {
			// If the class is not found, the stack trace is printed and homeActivityClass stays
			// null until setHomeActivityClass is called.
			homeActivityClass = Class.forName("com.zalsanix.milan.ui.activity.lists.CategoryListActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initialize()
	{
		// These calls are made for their side effect of creating each singleton up front, before
		// any screen asks for it.
		CategoryListManager.getInstance();
		OfferListManager.getInstance();
		LocationsListManager.getInstance();
		LimitedTimeOfferListManager.getInstance();
		OfferLocationCacheManager.getInstance();
		LocationsListsCacheManager.getInstance();
		MilanTaskRunnerManager.getInstance(this);
		LocationLoader lLoader = LocationLoader.getInstance(this);
		// Categories are requested, with a null argument, only when the location listeners could
		// be enabled.
		if(lLoader.enableLocationListeners()) {
		  MilanTaskRunnerManager.getInstance(this).startGetCategories(null);
		}
	}

	@Override
	public void onLowMemory() {
	  // Only the location cache and location list are released; the other managers keep their
	  // data.
	  LocationsListsCacheManager.getInstance().removeAll();
	  LocationsListManager.getInstance().destroyList();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Each destroyInstance here matches one getInstance call in initialize, eight in all.
		CategoryListManager.destroyInstance();
		OfferListManager.destroyInstance();
		LocationsListManager.destroyInstance();
		LimitedTimeOfferListManager.destroyInstance();
		OfferLocationCacheManager.destroyInstance();
		LocationsListsCacheManager.destroyInstance();
		MilanTaskRunnerManager.destroyInstance();
		LocationLoader.destroyInstance();
	    super.onTerminate();
	}
	
	public void setHomeActivityClass(Class<?> homeActivityClass) {
		this.homeActivityClass = homeActivityClass;
	}

	public Class<?> getHomeActivityClass() {
		return homeActivityClass;
	}
	
	public void setIsDebugMode(boolean _isDebugMode) {
		this._isDebugMode = _isDebugMode;
	}
	public boolean isDebugMode() {
		return _isDebugMode;
	}
	
}
