/*
 * Holds two shared location lists, a main one and a temporary one, each with its own flag. The
 * setters raise the flags, and destroyList, destroyTempList and detroyAllList clear the values
 * together with their flags. The holder is created by the first getInstance call.
 */
package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Loc;

import java.util.ArrayList;

public class LocationsListManager{
	private static LocationsListManager instance = null;

	private ArrayList<Loc> locationList = null; 
	private ArrayList<Loc> tempLocationList = null;
	
	private boolean hasList = false;
	private boolean hasTempList = false;

	private LocationsListManager() {}

	public static LocationsListManager getInstance() {
		if (instance==null) {
			instance = new LocationsListManager();
		}
		return instance;
	}
	
	public ArrayList<Loc> getLocationList() {
		return locationList;
	}

	public void setLocationList(ArrayList<Loc> locationList) {
		this.locationList = locationList;
		hasList=true;
	}
	
	public ArrayList<Loc> getTempLocationList() {
		return tempLocationList;
	}

	public void setTempLocationList(ArrayList<Loc> tempLocationList) {
		this.tempLocationList = tempLocationList;
		hasTempList=true;
	}
	
	public boolean getHasList() {
		return hasList;
	}
	
	public void setHasList(boolean hasList) {
		this.hasList = hasList;
	}
	
	public boolean getHasTempList() {
		return hasTempList;
	}
	
	public void setHasTempList(boolean hasTempList) {
		this.hasTempList = hasTempList;
	}
	
	public void destroyList() {
		locationList = null;
		hasList=false;
	}
	
	public void destroyTempList() {
		tempLocationList = null;
		hasTempList=false;
	}
	
	/**
	 * Resets both lists and both flags in one call, but leaves the instance in place.
	 */
	public void detroyAllList() {
		locationList=null;
		tempLocationList=null;
		hasList=false;
		hasTempList=false;
	}
	
	/**
	 * Only drops the static reference and leaves the fields alone. Code still holding the old
	 * object keeps its lists, and the next getInstance returns a new, empty holder.
	 */
	public static void destroyInstance() {
		instance=null;
	}
}
