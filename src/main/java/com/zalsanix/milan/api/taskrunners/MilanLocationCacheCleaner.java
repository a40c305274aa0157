/*
 * Removes from the offer location cache every location that no current top ranked or time limited
 * offer points at, keeping the cache to the locations still in use. It runs as a background task
 * with no input and reads the shared manager singletons directly.
 */
package com.zalsanix.milan.api.taskrunners;

import android.os.AsyncTask;

import com.zalsanix.milan.api.managers.LimitedTimeOfferListManager;
import com.zalsanix.milan.api.managers.OfferListManager;
import com.zalsanix.milan.api.managers.OfferLocationCacheManager;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The Class MilanLocationCacheCleaner. This is run as a background task to
 * ensure the least amount of memory is used. It deletes locations that no
 * longer have available offers associated to them
 */
public class MilanLocationCacheCleaner extends AsyncTask<Void, String, Void> {

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        boolean locatedFlag = false;
        OfferLocationCacheManager offerLocations = OfferLocationCacheManager
                .getInstance();
        OfferListManager offers = OfferListManager.getInstance();
        LimitedTimeOfferListManager limitedOffers = LimitedTimeOfferListManager.getInstance();

        // The loop walks a shallow copy of the cached map, so removeLocation calls on the manager
        // do not change the map being iterated.
        @SuppressWarnings("unchecked")
        TreeMap<Integer, Loc> locationsTreeMap = (TreeMap<Integer, Loc>) offerLocations
                .getOfferLocations().clone();
        ArrayList<Offer> allOffers = new ArrayList<Offer>();

        // A manager with no list or an empty one adds nothing; if both add nothing, allOffers is
        // empty and every cached location is removed.
        if (offers.getHasList() && !offers.getOfferList().isEmpty()) {
            allOffers.addAll(offers.getOfferList());
        }
        if (limitedOffers.getHasList() && !limitedOffers.getLimitedTimeOfferList().isEmpty()) {
            allOffers.addAll(limitedOffers.getLimitedTimeOfferList());
        }
        // Example: cached ids 4 and 7 with offer location ids 7, 7 and 9 keep 7 and remove 4.
        for (Loc cachedLocation : locationsTreeMap.values()) {
            locatedFlag = false;
            for (Offer nOffer : allOffers) {
                if (cachedLocation.getId() == nOffer.getLocation_id()) {
                    locatedFlag = true;
                    break;
                }
            }
            if (!locatedFlag) {
                offerLocations.removeLocation(cachedLocation.getId());
            }
        }
        return null;
    }

}
