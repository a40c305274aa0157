package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Offer;

import java.util.ArrayList;

/**
 * Process-wide holder for the offer list. hasList tracks whether setOfferList ran since the last
 * destroy.
 */
public class OfferListManager {
	private static OfferListManager instance = null;

	private ArrayList<Offer> offerList = null; 
	
	private boolean hasList = false;

	private OfferListManager() {}

	public static OfferListManager getInstance() {
		if (instance==null) {
			instance = new OfferListManager();
		}
		return instance;
	}
	public ArrayList<Offer> getOfferList() {
		return offerList;
	}

	public void setOfferList(ArrayList<Offer> offerList) {
		this.offerList = offerList;
		hasList=true;
	}
	
	public void destroyList() {
		offerList = null;
		hasList=false;
	}
	
	public boolean getHasList() {
		return hasList;
	}
	
	public void setHasList(boolean hasList) {
		this.hasList = hasList;
	}
	
	/**
	 * Needs an existing instance. A later getInstance starts from an empty list.
	 */
	public static void destroyInstance() {
		instance.offerList=null;
		instance.hasList=false;
		instance=null;
	}
}
