package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Loc;

import java.util.TreeMap;

/**
 * Holds offer locations keyed by id in ascending order. Adding an existing id replaces its
 * location.
 */
public class OfferLocationCacheManager {
	private static OfferLocationCacheManager instance;
	private TreeMap<Integer, Loc>  _offerLocations;

	private OfferLocationCacheManager() {
		_offerLocations = new TreeMap<Integer, Loc>();
	}

	public static OfferLocationCacheManager getInstance() {
		if (instance==null) {
			instance = new OfferLocationCacheManager();
		}
		return instance;
	}
	
	/**
	 * Returns true when no locations are held.
	 */
	public boolean hasData() {
		return _offerLocations.isEmpty();
	}
	
	public void addLocation(int id, Loc loc) {
		_offerLocations.put(id, loc);
	}
	
	public void removeLocation(int id) {
		_offerLocations.remove(id);
	}
	
	public TreeMap<Integer, Loc> getOfferLocations() {
		return _offerLocations;
	}
	
	/**
	 * Empties the map but keeps it. destroyInstance nulls it instead.
	 */
	public void destroyList() {
		_offerLocations.clear();
	}
	
	public static void destroyInstance() {
		instance._offerLocations = null;
		instance=null;
	}

}
