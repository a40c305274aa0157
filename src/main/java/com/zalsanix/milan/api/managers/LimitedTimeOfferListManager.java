/*
 * Holds one shared list of limited-time offers, created on the first getInstance call, with a flag
 * raised by the setter and cleared by destroyList. Callers read the list and the flag from the
 * shared object.
 */
package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Offer;

import java.util.ArrayList;

public class LimitedTimeOfferListManager {
	private static LimitedTimeOfferListManager instance = null;

	private ArrayList<Offer> limitedTimeOfferList = null; 
	
	private boolean hasList = false;

	private LimitedTimeOfferListManager() {}

	public static LimitedTimeOfferListManager getInstance() {
		if (instance==null) {
			instance = new LimitedTimeOfferListManager();
		}
		return instance;
	}
	
	public ArrayList<Offer> getLimitedTimeOfferList() {
		return limitedTimeOfferList;
	}

	public void setLimitedTimeOfferList(ArrayList<Offer> limitedTimeOfferList) {
		this.limitedTimeOfferList = limitedTimeOfferList;
		hasList=true;
	}

	public boolean getHasList() {
		return hasList;
	}
	
	public void setHasList(boolean hasList) {
		this.hasList = hasList;
	}
	
	public void destroyList() {
		limitedTimeOfferList = null;
		hasList=false;
	}
	
	/**
	 * Requires an existing instance. It empties the old object before dropping it, so earlier
	 * holders see no list.
	 */
	public static void destroyInstance() {
		instance.limitedTimeOfferList=null;
		instance.hasList=false;
		instance=null;
	}
}
