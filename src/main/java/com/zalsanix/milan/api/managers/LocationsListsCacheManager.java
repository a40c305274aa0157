/*
 * Caches location lists under string keys, with a date stamp and a page number per key kept in two
 * parallel maps. addLocationDataSet stores a new list at page 1. When four lists are already held,
 * it first evicts the one with the earliest stamp. addMoreToSet appends a further page and raises
 * that key's counter. removeLocationList and removeAll update all three maps, so they keep the
 * same keys.
 */
package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Loc;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class LocationsListsCacheManager {
	private static final int NUMBER_OF_LIST_TO_CACHE = 4;
	
	private static LocationsListsCacheManager instance = null;
	
	private TreeMap<String, ArrayList<Loc>> locations = new TreeMap<String, ArrayList<Loc>>();
	private TreeMap<String, Date> locationsDateStamp = new TreeMap<String, Date>();
	private TreeMap<String, Integer> locationsPageNum = new TreeMap<String, Integer>();
	
	private LocationsListsCacheManager() {}

	public static LocationsListsCacheManager getInstance() {
		if (instance==null) {
			instance = new LocationsListsCacheManager();
		}
		return instance;
	}
	
	public boolean isEmpty() {
		return locations.isEmpty();
	}
	
	public boolean containsKey(String key) {
		return locations.containsKey(key);
	}
	
	/**
	 * The key must already be cached, because locations.get returns null for an unknown key and
	 * addAll then fails. The first call after adding moves the page from 1 to 2, the next call to
	 * 3.
	 */
	public void addMoreToSet(String key, ArrayList<Loc> newLoc) {
		locations.get(key).addAll(newLoc);
		locationsPageNum.put(key,(locationsPageNum.get(key) + 1));
	}
	
	public void addLocationDataSet(String key, ArrayList<Loc> val, Date dateStamp) {
		// The size check runs before put. Re-adding a key that is already held while at capacity
		// still evicts one entry, which may be another key.
		if (locations.size()>=NUMBER_OF_LIST_TO_CACHE) {
			removeOldestList();
		}
		locations.put(key, val);
		locationsDateStamp.put(key,dateStamp);
		locationsPageNum.put(key,1); // sets the beginning page of locations list
	}
	
	public Integer getLocationListPageNumber(String key) {
		return locationsPageNum.get(key);
	}
	
	public ArrayList<Loc> getLocationsList(String key) {
		return locations.get(key);
	}
	
	public void removeLocationList(String key) {
		locations.remove(key);
		locationsDateStamp.remove(key);
		locationsPageNum.remove(key);
	}
	
	public void removeAll() {
		locations.clear();
		locationsDateStamp.clear();
		locationsPageNum.clear();
	}
	
	/**
	 * Scans every key for the earliest stamp, starting from the first key in sorted order. Because
	 * before is strict, ties keep the key seen first. With a at 9:00, b at 8:00, c at 10:00 and d
	 * at 8:00, the scan settles on b and removes it. Only called when four lists are held, so
	 * firstKey always has an entry.
	 */
	private void removeOldestList() {
		Date earliestDate = locationsDateStamp.get(locations.firstKey());
		String oldestKey = locations.firstKey();
		
		Object[] keys = locations.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String strKey = keys[i].toString();
				if (locationsDateStamp.get(strKey).before(earliestDate)) {
					earliestDate = locationsDateStamp.get(strKey);
					oldestKey = strKey;
				}
			}
			removeLocationList(oldestKey);
	}
	
	public static void destroyInstance() {
		instance.locations=null;
		instance.locationsDateStamp=null;
		instance.locationsPageNum=null;
		instance=null;
	}
}
