/*
 * Shows the trains running between two stations, switching one container between an
 * upcoming-trains view and an all-trains view. onCreate takes the route either from a JSON string
 * extra or from separate extras plus the current clock time. It sets the two filter flags from a
 * saved preference and then fills the upcoming list. Each loader opens the RouteDatabase, builds a
 * title from both station names, turns the query rows into maps for TimetableAdapter, and closes
 * the database. A shared banner AdView from TrainSnapApp is attached when online and enabled, and
 * it is detached again on back press.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranevia.data.ConnectionChecker;
import com.dranevia.data.RouteDatabase;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is filled in by onCreate, and both loaders read it; the filter flags and zone ids
 * do not change after onCreate.
 */
public class RoutesTimeTable extends BaseAdActivity {
	
	RouteDatabase dataStore;
	String srcCode, dstCode;
	/**
	 * Stays 0 unless the JSON extra supplies ttTargetZoneId; the separate-extras path never sets
	 * it.
	 */
	int ttTargetZoneId = 0;
	int targetZoneId;
	String upcomingTrainTimeText;
	/**
	 * Minutes since midnight used as the lower time bound for upcoming trains, e.g. 14:35 gives 14
	 * * 60 + 35 = 875.
	 */
	int currentMinutes;
	/**
	 * These two flags are always set as a pair of opposites: "Y"/"N" when the preference is
	 * checked, "N"/"Y" otherwise.
	 */
	String filterOnFlag = "N";
	String filterOffFlag = "Y";
	ArrayList upcomingTrains;
	ArrayList placeholderList;
	ArrayList allTrainRows, upcomingRows; 
	ViewGroup routeContainer;
	View upcomingView, allTrainsView;
	/**
	 * Becomes "Y" only after the shared AdView is added to this layout, so removeAdView touches
	 * the ad only in that case.
	 */
	String adsShownFlag = "N";
	RelativeLayout adsBannerLayout;
	LinearLayout bannerContainer;
	String connectionStatus = "OFFLINE";
	public String adsEnabledFlag;
	/** The view to show the ad. */
	  private AdView adView;
	 
	  
	  /**
	   * Rebuilds upcomingRows from scratch on every call, so repeated calls from upcomingTimeTable
	   * never keep rows from an earlier time.
	   */
	  public void loadUpcoming() {
		  

		upcomingRows = new ArrayList();
		placeholderList = new ArrayList();
		dataStore.open();
		String srcName = dataStore.getStationName(srcCode);
		// Removes the "[ code ]" text from the stored name when it is present, leaving any space
		// that came before it.
		srcName = srcName.replace("[ "+srcCode+" ]", "");
		String dstName = dataStore.getStationName(dstCode);
		dstName = dstName.replace("[ "+dstCode+" ]", "");
		TextView tv = (TextView) routeContainer.findViewById(R.id.upcomingtitle);
		tv.setText(srcName.concat("- "+dstName));
	    // currentMinutes filters out trains that have already left; the result is a list of
	    // HashMaps keyed by start, end, starttime, endtime, cars and ttype.
	    upcomingTrains = dataStore.getTimetableTrains(srcCode, dstCode, targetZoneId,currentMinutes, filterOnFlag, filterOffFlag, ttTargetZoneId);
	    
	    if(!upcomingTrains.isEmpty()){
	    	int count = upcomingTrains.size();
          
	    	for(int i=0; i<count;i++) {
	    		
	    		HashMap temp = new HashMap();
	    		String departs = (String) ((HashMap) upcomingTrains.get(i)).get("starttime");
	    		String arrival = (String) ((HashMap) upcomingTrains.get(i)).get("endtime");
	    		String cars = (String) ((HashMap) upcomingTrains.get(i)).get("cars");
	    		String ttype = (String) ((HashMap) upcomingTrains.get(i)).get("ttype");
	    		
	    		
	    		// The origin column joins the start and end values with a hyphen, e.g. start A and
	    		// end B give "A-B".
	    		temp.put("origin",((String) ((HashMap) upcomingTrains.get(i)).get("start")).concat("-"+((String) ((HashMap) upcomingTrains.get(i)).get("end"))
	    				));
	    		
	    		temp.put("departs",arrival);
	    		temp.put("arrival",departs);
	    		temp.put("ttype",ttype);
	    		temp.put("cars",cars);

	    		upcomingRows.add(temp);
	    	}
	    }else {
	    	// No rows are added here, so the adapter below gets an empty list and the empty view
	    	// is shown.
	    	System.out.println("no more trains");
	    }
	    
	    ListView upcominglist = (ListView) upcomingView.findViewById(R.id.upcomingtimetablelist);
	    upcominglist.setAdapter(new TimetableAdapter(this,upcomingRows));
	    // With no rows, the ListView hides itself and shows the R.id.empty view from the same
	    // layout.
	    upcominglist.setEmptyView(upcomingView.findViewById( R.id.empty ));
	    dataStore.close();
	  }

	    /**
	     * Swaps the upcoming view out for the all-trains view, then loads every train on the route
	     * without a time bound.
	     */
	    public void allTrainTimeTable(View view) {
	    	routeContainer.removeView(upcomingView);
	    	routeContainer.addView(allTrainsView);
			allTrainRows = new ArrayList();
			
			dataStore.open();
			String srcName = dataStore.getStationName(srcCode);
			srcName = srcName.replace("[ "+srcCode+" ]", "");
			String dstName = dataStore.getStationName(dstCode);
			dstName = dstName.replace("[ "+dstCode+" ]", "");
			TextView tv = (TextView) routeContainer.findViewById(R.id.alltraintitle);
			tv.setText(srcName.concat("- "+dstName));
		    ArrayList routes = dataStore.getTimetableTrainsSimple(srcCode, dstCode, targetZoneId, filterOnFlag, filterOffFlag, ttTargetZoneId);
		    int count = routes.size();
           
		    for(int i=0; i<count;i++) {
		    		
		    		HashMap temp = new HashMap();
		    		String departs = (String) ((HashMap) routes.get(i)).get("starttime");
		    		String arrival = (String) ((HashMap) routes.get(i)).get("endtime");
		    		String cars = (String) ((HashMap) routes.get(i)).get("cars");
		    		String ttype = (String) ((HashMap) routes.get(i)).get("ttype");
		    		
		    		
		    		temp.put("origin",((String) ((HashMap) routes.get(i)).get("start")).concat("-"+((String) ((HashMap) routes.get(i)).get("end"))
		    				));
		    		temp.put("departs",arrival);
		    		temp.put("arrival",departs);
		    		temp.put("ttype",ttype);
		    		temp.put("cars",cars);

		    		allTrainRows.add(temp);
		    	}
		    // The rows are already copied into allTrainRows, so the database can close before the
		    // adapter is attached.
		    dataStore.close();
		    ListView list = (ListView) allTrainsView.findViewById(R.id.alltraintimetablelist);
		    list.setAdapter(new TimetableAdapter(this,allTrainRows));
		    list.setEmptyView(allTrainsView.findViewById( R.id.empty ));
		    
	    	
	    }

		/**
		 * The AdView comes from TrainSnapApp and is shared, so it must leave this parent before
		 * another layout can add it; a view can have only one parent.
		 */
		public void removeAdView() {
			if(adsShownFlag.equals("Y")) {
				ViewGroup vg = (ViewGroup)adView.getParent();
	    		vg.removeView(adView);
			}
			
		}
		
		@Override
		public void onBackPressed() {
			// The interstitial check runs before the banner is detached and the activity finishes.
			super.showInterstitialIfDue();
			removeAdView();
	        this.finish();
	    }
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView
			setContentView(R.layout.timetablewrapper);
			

			connectionStatus = ConnectionChecker.getConnectionStatus(this);
			
			bannerContainer = (LinearLayout) findViewById( R.id.bannercontainer );
			// The banner is shown only when online, enabled and already loaded; in every other
			// case the whole container is hidden.
			if(connectionStatus.equals("ONLINE")) {
				adsEnabledFlag = TrainSnapApp.getBannerAdsEnabled();
				String adLoaded = TrainSnapApp.getAdLoaded()	;
				if(adsEnabledFlag.equals("Y") && adLoaded.equals("Y")){
		    		adView = TrainSnapApp.getAdView();
		    		// Find the View that shows the banner
		    		adsBannerLayout = (RelativeLayout)findViewById( R.id.adsbanner);
		    		adsBannerLayout.addView(adView);
		    		adsShownFlag = "Y";
		    	}else {
		    		bannerContainer.setVisibility(View.GONE);
		    	}
				
			}else {
				bannerContainer.setVisibility(View.GONE);
			}
		  
			routeContainer = (ViewGroup) findViewById( R.id.routewrapper );
			// Only the upcoming view is attached at first; allTrainsView waits detached until
			// allTrainTimeTable swaps it in.
			upcomingView = LayoutInflater.from( this ).inflate( R.layout.upcomingtimetable, routeContainer, false );
			allTrainsView = LayoutInflater.from( this ).inflate( R.layout.alltraintimetable, null );
			routeContainer.addView(upcomingView);
			dataStore = new RouteDatabase(getBaseContext(),this); 
			// When this extra is present, the query time comes from its upcomingtraintime value,
			// not from the device clock.
			String routelistObj = getIntent().getStringExtra("routelistObj");
			
			if(routelistObj != null) {
				JSONObject details = null;
		 		try {
		 			details = new JSONObject(routelistObj);
					srcCode = details.getString("srcCode");
					dstCode = details.getString("dstCode");
					// The ids arrive as strings, so a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch.
					targetZoneId = Integer.parseInt(details.getString("targetZoneId"));
					ttTargetZoneId = Integer.parseInt(details.getString("ttTargetZoneId"));
					upcomingTrainTimeText =  details.getString("upcomingtraintime");
					currentMinutes = Integer.parseInt(upcomingTrainTimeText);
				
					
				} catch (JSONException e) {
					// Any fields parsed before the failing key keep their values; the rest keep
					// their defaults.
					e.printStackTrace();
				}
			}else {
				
				Calendar c = Calendar.getInstance(); 
				int currentHour = c.get(Calendar.HOUR_OF_DAY);
				int currentMinute = c.get(Calendar.MINUTE);
				
				srcCode = this.getIntent().getStringExtra("srcCode");
				dstCode = this.getIntent().getStringExtra("dstCode");
				targetZoneId = Integer.parseInt(this.getIntent().getStringExtra("zoneId"));
				// The same minutes-since-midnight calculation as upcomingTimeTable, e.g. 09:05
				// gives 545.
				currentMinutes = (currentHour * 60);
				currentMinutes = currentMinutes + currentMinute;
			}
			final SharedPreferences prefs = this.getSharedPreferences("com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);
			Boolean isChecked = prefs.getBoolean("ISCHECKED", false);
			// The ISCHECKED preference decides which filter flag is "Y" for every query made by
			// this activity.
			if(isChecked == true) {
				filterOnFlag = "Y";
				filterOffFlag = "N";
			}else {
				filterOnFlag = "N";
				filterOffFlag = "Y";
			}
			
			// Runs last because it needs the codes, zone ids, time and filter flags that were set
			// above.
			loadUpcoming();
		}
		/**
		 * Resets the time bound to the current clock before reloading, so returning to this view
		 * drops any time passed in through the intent.
		 */
		public void upcomingTimeTable(View view) {
			routeContainer.removeView(allTrainsView);
	    	routeContainer.addView(upcomingView);
	    	Calendar c = Calendar.getInstance(); 
			int currentHour = c.get(Calendar.HOUR_OF_DAY);
			int currentMinute = c.get(Calendar.MINUTE);
			
			
			currentMinutes = (currentHour * 60);
			currentMinutes = currentMinutes + currentMinute;
			loadUpcoming();
			
		}
		
}
