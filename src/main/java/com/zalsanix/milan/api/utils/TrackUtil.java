/*
 * Reports place views, offer views, place clicks, offer clicks and phone-call taps to a remote API
 * as XML POST requests, each sent from an AsyncTask background thread. Each public method packs
 * its arguments into an Object array and starts a new task, and that task's doInBackground casts
 * them back by position, so the argument order in execute and the index of each cast must stay in
 * step. Every task reads the current and real locations from LocationLoader, builds an XML body by
 * string concatenation, and posts it with username and password credentials through
 * DefaultHttpClient. Errors from the request are logged and not passed back to the caller.
 */
package com.zalsanix.milan.api.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsanix.milan.api.location.LocationLoader;
import com.zalsanix.milan.api.pojo.Category;
import com.zalsanix.milan.api.pojo.Loc;
import com.zalsanix.milan.api.pojo.Offer;

import java.util.ArrayList;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class TrackUtil {
	/**
	 * Log tag used by every task's catch block when a request fails.
	 */
	private static final String MY_DEBUG_TAG = "MilanMarketplaceDebugTag";
	
	/**
	 * Sends one bulk record for a list of places seen together. It expects seven params in this
	 * order: API base URL, user name, password, ArrayList of Loc, category id, campaign id and
	 * Context.
	 */
	private class RecordLocationsViewedTask extends AsyncTask<Object,Void,Void>{
		@Override
		protected Void doInBackground(Object... params) {
			String apiUrl = (String) params[0];
			String userName = (String) params[1];
			String pass = (String) params[2];
			
			@SuppressWarnings("unchecked")
			ArrayList<Loc> locs = (ArrayList<Loc>) params[3];
			String categoryId = (String) params[4];
			String campaignId = (String) params[5];
			Context context = (Context) params[6];
			// The current location fills lat and lng. The real location, when it is not null,
			// fills user_lat and user_lng; otherwise the current location is repeated in those
			// fields.
			Location userLocation = LocationLoader.getInstance(context).getCurrentLocation();
			Location realLocation = LocationLoader.getInstance(context).getRealLocation();
			// The body is XML and the path ends in .xml, which matches the text/xml content type
			// set below.
			String url = apiUrl+"/api/brand/location_views/bulk_create.xml";
			String xml = "<location_view>";
			xml = xml + "<phone_number>"+DeviceUtil.getUUID(context)+"</phone_number>";
			xml = xml + "<location_ids>";
			// Joins the ids with commas and puts none after the last element. For example, ids 4,
			// 9 and 12 give "4,9,12", and an empty list gives an empty location_ids element.
			for(Loc loc:locs){
				if(locs.indexOf(loc) == (locs.size()-1))
					xml = xml + loc.getId()+"";
				else
					xml = xml + loc.getId()+",";
			}
			xml = xml + "</location_ids>";
			xml = xml + "<campaign_id>"+campaignId+"</campaign_id>";
			xml = xml + "<category_id>"+categoryId+"</category_id>";
			xml = xml + "<lat>"+userLocation.getLatitude()+"</lat>";
			xml = xml + "<lng>"+userLocation.getLongitude()+"</lng>";
			
			// Picks the source of user_lat and user_lng: the real location if LocationLoader has
			// one, else the current location.
			if (realLocation != null){
				xml = xml + "<user_lat>"+realLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+realLocation.getLongitude()+"</user_lng>";
			} else {
				xml = xml + "<user_lat>"+userLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+userLocation.getLongitude()+"</user_lng>";
			}
			
			xml = xml + "</location_view>";
			
			// Request building, execution and shutdown share one try block, so an exception at any
			// of these steps goes to the catch, is logged, and ends the task quietly.
			try{
	        	HttpPost httppost = new HttpPost(url); 
	
	        	// The body is encoded as UTF-8, and the Content-Type header set next names the
	        	// same charset.
	        	StringEntity se = new StringEntity(xml, HTTP.UTF_8);
	        	se.setContentType("text/xml");
	        	httppost.setHeader("Content-Type","text/xml;charset=UTF-8");	
	        	httppost.setEntity(se);
	        	
	    		// A new client is created for each task, so no connection state is shared between
	    		// tracking calls.
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
	    		// An AuthScope with a null host and ANY_PORT matches any host, port and realm.
	    		// DefaultHttpClient sends these credentials only in answer to an authentication
	    		// challenge.
	    		httpClient.getCredentialsProvider().setCredentials(
	    				new AuthScope(null, AuthScope.ANY_PORT),
	    				new UsernamePasswordCredentials(userName, pass));
	    				
		        // The response is not read. The task returns null whatever status the server sends
		        // back.
		        httpClient.execute(httppost);
		        // Shuts down this client's connection manager once the single request is done.
		        httpClient.getConnectionManager().shutdown();
	        }catch(Exception e){
	        	Log.e(MY_DEBUG_TAG, e.toString());
	        	e.printStackTrace();
	        }
			return null;
		}
	}
	
	/**
	 * Same flow as the place-view task but for offers. Its params are URL, user name, password,
	 * ArrayList of Offer, category id, campaign id and Context, and it posts to the offer_views
	 * bulk endpoint.
	 */
	private class RecordOffersViewedTask extends AsyncTask<Object,Void,Void>{
		@Override
		protected Void doInBackground(Object... params) {
			String apiUrl = (String) params[0];
			String userName = (String) params[1];
			String pass = (String) params[2];
			
			@SuppressWarnings("unchecked")
			ArrayList<Offer> offers = (ArrayList<Offer>) params[3];
			String categoryId = (String) params[4];
			String campaignId = (String) params[5];
			Context context = (Context) params[6];
			Location userLocation = LocationLoader.getInstance(context).getCurrentLocation();
			Location realLocation = LocationLoader.getInstance(context).getRealLocation();
			String url = apiUrl+"/api/brand/offer_views/bulk_create.xml";
			String xml = "<offer_view>";
			xml = xml + "<phone_number>"+DeviceUtil.getUUID(context)+"</phone_number>";
			xml = xml + "<offer_ids>";
			// Builds the comma-separated offer id list the same way as for places: the last id has
			// no trailing comma.
			for(Offer offer:offers){
				if(offers.indexOf(offer) == (offers.size()-1))
					xml = xml + offer.getId()+"";
				else
					xml = xml + offer.getId()+",";
			}
			xml = xml + "</offer_ids>";
			xml = xml + "<campaign_id>"+campaignId+"</campaign_id>";
			xml = xml + "<category_id>"+categoryId+"</category_id>";
			xml = xml + "<lat>"+userLocation.getLatitude()+"</lat>";
			xml = xml + "<lng>"+userLocation.getLongitude()+"</lng>";
			
			if (realLocation != null){
				xml = xml + "<user_lat>"+realLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+realLocation.getLongitude()+"</user_lng>";
			} else {
				xml = xml + "<user_lat>"+userLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+userLocation.getLongitude()+"</user_lng>";
			}
			
			xml = xml + "</offer_view>";
			
			try{
	        	HttpPost httppost = new HttpPost(url); 
	
	        	StringEntity se = new StringEntity(xml, HTTP.UTF_8);
	        	se.setContentType("text/xml");
	        	httppost.setHeader("Content-Type","text/xml;charset=UTF-8");	
	        	httppost.setEntity(se);
	        	
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
	    		httpClient.getCredentialsProvider().setCredentials(
	    				new AuthScope(null, AuthScope.ANY_PORT),
	    				new UsernamePasswordCredentials(userName, pass));
	    				
		        httpClient.execute(httppost);
		        httpClient.getConnectionManager().shutdown();
	        }catch(Exception e){
	        	Log.e(MY_DEBUG_TAG, e.toString());
	        	e.printStackTrace();
	        }
			return null;
		}
	}
	
	/**
	 * Records one tap on a place. Params are URL, user name, password, Loc, Category, campaign id
	 * and Context. Unlike the view tasks, it takes a Category object and sends cat.getId().
	 */
	private class TrackLocationClickTask extends AsyncTask<Object,Integer,Void>{
		@Override
		protected Void doInBackground(Object... params) {
			String apiUrl = (String) params[0];
			String userName = (String) params[1];
			String pass = (String) params[2];
			
			Loc loc = (Loc) params[3];
			Category cat = (Category) params[4];
			String campaignId = (String) params[5];
			Context context = (Context) params[6];
			Location userLocation = LocationLoader.getInstance(context).getCurrentLocation();
			Location realLocation = LocationLoader.getInstance(context).getRealLocation();
			String url = apiUrl+"/api/brand/location_clicks.xml";
			String xml = "<location_click>";
			xml = xml + "<phone_number>"+DeviceUtil.getUUID(context)+"</phone_number>";
			// This task sends a single location_id, not a list.
			xml = xml + "<location_id>"+loc.getId()+"</location_id>";
			xml = xml + "<campaign_id>"+campaignId+"</campaign_id>";
			xml = xml + "<category_id>"+cat.getId()+"</category_id>";
			xml = xml + "<lat>"+userLocation.getLatitude()+"</lat>";
			xml = xml + "<lng>"+userLocation.getLongitude()+"</lng>";
			
			if (realLocation != null){
				xml = xml + "<user_lat>"+realLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+realLocation.getLongitude()+"</user_lng>";
			} else {
				xml = xml + "<user_lat>"+userLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+userLocation.getLongitude()+"</user_lng>";
			}
			
			// Sends the place's click price as the rate when it is positive. A zero or negative
			// price falls back to the fixed 0.15. For example, a price of 0.4 gives
			// <rate>0.4</rate>, and a price of 0 gives <rate>0.15</rate>.
			if(loc.getClick_price() > 0)
				xml = xml + "<rate>"+loc.getClick_price()+"</rate>";
			else
				xml = xml + "<rate>0.15</rate>";
			xml = xml + "</location_click>";
			
			try{
	        	HttpPost httppost = new HttpPost(url); 
	
	        	StringEntity se = new StringEntity(xml, HTTP.UTF_8);
	        	se.setContentType("text/xml");
	        	httppost.setHeader("Content-Type","text/xml;charset=UTF-8");	
	        	httppost.setEntity(se);
	        	
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
	    		httpClient.getCredentialsProvider().setCredentials(
	    				new AuthScope(null, AuthScope.ANY_PORT),
	    				new UsernamePasswordCredentials(userName, pass));
	    				
		        httpClient.execute(httppost);
		        httpClient.getConnectionManager().shutdown();
	        }catch(Exception e){
	        	Log.e(MY_DEBUG_TAG, e.toString());
	        	e.printStackTrace();
	        }
			return null;
		}
		
	}
	
	/**
	 * Records one tap on an offer. It takes only six params (URL, user name, password, Offer,
	 * campaign id, Context), so Context sits at index 5 here, and the category and location ids
	 * come from the Offer itself.
	 */
	private class TrackOfferClickTask extends AsyncTask<Object,Integer,Void>{
		@Override
		protected Void doInBackground(Object... params) {
			String apiUrl = (String) params[0];
			String userName = (String) params[1];
			String pass = (String) params[2];
			
			Offer offer = (Offer) params[3];
			String campaignId = (String) params[4];
			Context context = (Context) params[5];
			Location userLocation = LocationLoader.getInstance(context).getCurrentLocation();
			Location realLocation = LocationLoader.getInstance(context).getRealLocation();
			String url = apiUrl+"/api/brand/offer_clicks.xml";
			String xml = "<offer_click>";
			xml = xml + "<phone_number>"+DeviceUtil.getUUID(context)+"</phone_number>";
			xml = xml + "<campaign_id>"+campaignId+"</campaign_id>";
			// The category id comes from the offer, not from a caller argument.
			xml = xml + "<category_id>"+offer.getCategory_id()+"</category_id>";
			xml = xml + "<offer_id>"+offer.getId()+"</offer_id>";
			xml = xml + "<lat>"+userLocation.getLatitude()+"</lat>";
			xml = xml + "<lng>"+userLocation.getLongitude()+"</lng>";
			
			if (realLocation != null){
				xml = xml + "<user_lat>"+realLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+realLocation.getLongitude()+"</user_lng>";
			} else {
				xml = xml + "<user_lat>"+userLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+userLocation.getLongitude()+"</user_lng>";
			}
			
			// location_id is written after the user coordinates, from the offer's own location id.
			xml = xml + "<location_id>"+offer.getLocation_id()+"</location_id>";
			
			// Uses the offer's location click price as the rate if it is positive, else the fixed
			// 0.05. For example, a price of 0.2 gives <rate>0.2</rate>, and a price of -1 gives
			// <rate>0.05</rate>.
			if(offer.getLocation_click_price() > 0)
				xml = xml + "<rate>"+offer.getLocation_click_price()+"</rate>";
			else
				xml = xml + "<rate>0.05</rate>";
			xml = xml + "</offer_click>";
			
			try{
	        	HttpPost httppost = new HttpPost(url); 
	
	        	StringEntity se = new StringEntity(xml, HTTP.UTF_8);
	        	se.setContentType("text/xml");
	        	httppost.setHeader("Content-Type","text/xml;charset=UTF-8");	
	        	httppost.setEntity(se);
	        	
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
	    		httpClient.getCredentialsProvider().setCredentials(
	    				new AuthScope(null, AuthScope.ANY_PORT),
	    				new UsernamePasswordCredentials(userName, pass));
	    				
		        httpClient.execute(httppost);
		        httpClient.getConnectionManager().shutdown();
	        }catch(Exception e){
	        	Log.e(MY_DEBUG_TAG, e.toString());
	        	e.printStackTrace();
	        }
			return null;
		}
	}

	/**
	 * Records a phone-call tap for a place. Params are URL, user name, password, Loc, category id,
	 * campaign id and Context, and it posts to the phone_calls endpoint.
	 */
	private class TrackPhoneClickTask extends AsyncTask<Object,Integer,Void>{
		@Override
		protected Void doInBackground(Object... params) {
			String apiUrl = (String) params[0];
			String userName = (String) params[1];
			String pass = (String) params[2];
			
			Loc loc = (Loc) params[3];
			// Whitespace is trimmed from the place's formatted phone number before it is sent as
			// target_number.
			String phoneNum = loc.getFormatted_phone_number().trim();
			String categoryId = (String) params[4];
			String campaignId = (String) params[5];
			Context context = (Context) params[6];
			Location userLocation = LocationLoader.getInstance(context).getCurrentLocation();
			Location realLocation = LocationLoader.getInstance(context).getRealLocation();
			String url = apiUrl+"/api/brand/phone_calls.xml";
			String xml = "<phone_call>";
			// This endpoint receives the device id in a udid element, while the other tasks send
			// it as phone_number.
			xml = xml + "<udid>"+DeviceUtil.getUUID(context)+"</udid>";
			xml = xml + "<target_number>"+phoneNum+"</target_number>";
			xml = xml + "<campaign_id>"+campaignId+"</campaign_id>";
			xml = xml + "<category_id>"+categoryId+"</category_id>";
			xml = xml + "<location_id>"+loc.getId()+"</location_id>";
			xml = xml + "<lat>"+userLocation.getLatitude()+"</lat>";
			xml = xml + "<lng>"+userLocation.getLongitude()+"</lng>";
			
			if (realLocation != null){
				xml = xml + "<user_lat>"+realLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+realLocation.getLongitude()+"</user_lng>";
			} else {
				xml = xml + "<user_lat>"+userLocation.getLatitude()+"</user_lat>";
				xml = xml + "<user_lng>"+userLocation.getLongitude()+"</user_lng>";
			}
			xml = xml + "</phone_call>";
			
			try{
	        	HttpPost httppost = new HttpPost(url); 
	
	        	StringEntity se = new StringEntity(xml, HTTP.UTF_8);
	        	se.setContentType("text/xml");
	        	httppost.setHeader("Content-Type","text/xml;charset=UTF-8");	
	        	httppost.setEntity(se);
	        	
	    		DefaultHttpClient httpClient = new DefaultHttpClient();
	    		httpClient.getCredentialsProvider().setCredentials(
	    				new AuthScope(null, AuthScope.ANY_PORT),
	    				new UsernamePasswordCredentials(userName, pass));
	    				
		        httpClient.execute(httppost);
		        httpClient.getConnectionManager().shutdown();
	        }catch(Exception e){
	        	Log.e(MY_DEBUG_TAG, e.toString());
	        	e.printStackTrace();
	        }
			return null;
		}
		
	}
	
	/**
	 * Each public method creates a new task instance, because an AsyncTask can be executed only
	 * once. The call returns at once, and the network work runs on a background thread. The inner
	 * task classes are not static, so these are instance methods.
	 */
	public void trackLocationClick(String apiUrl, String userName, String password, Loc loc, Category cat, String campaignId, Context context){
		new TrackLocationClickTask().execute(apiUrl,userName,password,loc,cat,campaignId,context);
	}
	
	/**
	 * Passes six arguments, matching the six casts in TrackOfferClickTask.
	 */
	public void trackOfferClick(String apiUrl, String userName, String password, Offer offer, String campaignId, Context context){
		new TrackOfferClickTask().execute(apiUrl,userName,password,offer,campaignId,context);
	}
	
	/**
	 * Argument order here must match the casts in TrackPhoneClickTask: Loc at index 3 and category
	 * id at index 4.
	 */
	public void trackPhoneNumberClick(String apiUrl, String userName, String password, Loc loc, String categoryId, String campaignId, Context context){
		new TrackPhoneClickTask().execute(apiUrl,userName,password,loc,categoryId,campaignId,context);
	}
	
	/**
	 * The list is handed to the task, not copied. The task iterates it on the background thread.
	 */
	public void recordLocationsViewed(String apiUrl, String userName, String password, ArrayList<Loc> locs, String categoryId, String campaignId, Context context){
		new RecordLocationsViewedTask().execute(apiUrl,userName,password,locs,categoryId,campaignId,context);
	}
	
	/**
	 * Same argument layout as recordLocationsViewed, with an ArrayList of Offer at index 3.
	 */
	public void recordOffersViewed(String apiUrl, String userName, String password, ArrayList<Offer> offers, String categoryId, String campaignId, Context context){
		new RecordOffersViewedTask().execute(apiUrl,userName,password,offers,categoryId,campaignId,context);
	}
}
