/*
 * Lists the stations between a source and a destination within one zone, with a total duration and
 * distance. The route comes from a JSON intent extra. Its zone is first looked up again from the
 * two station codes, falling back to the intent's zone when the lookup gives 0. A zone of 999
 * replaces both codes with "NA" and titles the screen "No Routes Available". The stations lie
 * between the two codes' route orders. The approxTime and approxKm values of the first and last
 * rows give the duration and distance text, and the rows feed StationAdapter. A shared banner ad
 * is attached as in the timetable screen.
 */
package com.dranevia.trainsnap;

import android.os.Bundle;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowStations extends BaseAdActivity {

	String srcCode,dstCode;
	String zoneId, originalZoneId;
	int maxMinutes; //Arrival
	int minMinutes; //starting
	int kmAtMaxMinutes, kmAtMinMinutes;
	RelativeLayout adsBannerLayout;
	LinearLayout bannerContainer;
	String connectionStatus = "OFFLINE";
	public String adsEnabledFlag;
	String adsShownFlag = "N";
	/** The view to show the ad. */
	  private AdView adView;
	  
	/**
	 * Detaches the shared AdView only when this screen attached it, so the next screen can add it
	 * to its own layout.
	 */
	public void removeAdView() {
			if(adsShownFlag.equals("Y")) {
				ViewGroup vg = (ViewGroup)adView.getParent();
	    		vg.removeView(adView);
			}
			
		}
	
	/**
	 * Must run after setContentView, because it looks up bannercontainer and adsbanner in the
	 * inflated layout.
	 */
	public void setupBanner() {
		connectionStatus = ConnectionChecker.getConnectionStatus(this);
		
		bannerContainer = (LinearLayout) findViewById( R.id.bannercontainer );
		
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
	  
	}
	@Override
	public void onBackPressed() {
		removeAdView();
        this.finish();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView
	    setContentView(R.layout.stationlist);
	    setupBanner();
		TextView listSrcText = (TextView) findViewById(R.id.listSrc);
	
		
		String inputStr = this.getIntent().getStringExtra("routelistObj");
 		try {
 			JSONObject details = new JSONObject(inputStr);
			srcCode = details.getString("srcCode");
			dstCode = details.getString("dstCode");
			zoneId = details.getString("targetZoneId");
			// Kept so the zone from the intent can be restored if the database lookup below gives
			// 0.
			originalZoneId = zoneId;
			
			RouteDatabase dataStore = new RouteDatabase(getBaseContext(),this);
			dataStore.open();
			// getZoneIdByCodes replaces the zone from the intent; a result of 0 falls back to the
			// intent's zone.
			zoneId = String.valueOf(dataStore.getZoneIdByCodes(srcCode, dstCode));
			dataStore.close();
			
			if(zoneId.equals("0")) {
				zoneId = originalZoneId;
			}
			
			// From here on, every lookup uses the codes "NA" with zone 999.
			if(zoneId.equals("999")) {
				srcCode = "NA";
				dstCode ="NA";
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
 		ArrayList routelist = new ArrayList();
		RouteDatabase dataStore = new RouteDatabase(getBaseContext(),this); 
		dataStore.open();
		
		// Route orders of both stations in the zone; they give the range of stations listed below.
		int src = dataStore.getRorder(srcCode, zoneId);
		int dst = dataStore.getRorder(dstCode, zoneId);
		String srcName = dataStore.getStationNameByCode(srcCode,zoneId);
		String dstName = dataStore.getStationNameByCode(dstCode,zoneId);
		
		// Each name must contain both "[" and "]", since the code between them is cut out with
		// substring.
		String srcCodeExt = srcName.substring(srcName.indexOf("[")+1, srcName.indexOf("]"));
		String dstCodeExt = dstName.substring(dstName.indexOf("[")+1, dstName.indexOf("]"));
		
		if(zoneId.equals("999")) {
			listSrcText.setText("No Routes Available");
		}else {
			listSrcText.setText(srcName.replace("["+srcCodeExt+"]","").concat("- "+dstName.replace("["+dstCodeExt+"]","")));
		}
			
		// zoneId must be numeric here, so a non-numeric zone from the intent throws
		// NumberFormatException.
		routelist = dataStore.getStationsBetweenOrders(src, dst,Integer.parseInt(zoneId));
		dataStore.close();
		TextView calTime = (TextView) findViewById(R.id.approxTime);
		// Reads the first and last rows, so an empty list from getStationsBetweenOrders throws here.
		String approxTime1 = (String) ((HashMap) routelist.get(0)).get("approxTime");
		String approxTime2 = (String) ((HashMap) routelist.get(routelist.size()-1)).get("approxTime");
		
		String approxKm1 = (String) ((HashMap) routelist.get(0)).get("approxKm");
		String approxKm2 = (String) ((HashMap) routelist.get(routelist.size()-1)).get("approxKm");
		
		int time1 = Integer.parseInt(approxTime1);
		int time2 = Integer.parseInt(approxTime2);
		
		
		// The rows can come in either direction, so the larger time is treated as arrival, and
		// each km value follows the row its time came from.
		if(time1>time2) {
			maxMinutes = time1;
			minMinutes = time2;
			kmAtMaxMinutes = Integer.parseInt(approxKm1);
			kmAtMinMinutes = Integer.parseInt(approxKm2);
		}else {
			maxMinutes = time2;
			minMinutes = time1;
			kmAtMaxMinutes = Integer.parseInt(approxKm2);
			kmAtMinMinutes = Integer.parseInt(approxKm1);
		}
		
		// For example, times 30 and 95 with km 12 and 70 give 65 minutes and 58 km.
		int totalTime = maxMinutes - minMinutes;
		int totalKm = kmAtMaxMinutes - kmAtMinMinutes;
		// Only totals above 60 are split, so 65 shows "1 hr 5 Min" while exactly 60 shows "60
		// Min".
		if(totalTime>60) {
			
			int hours = totalTime / 60;
			int minutes = totalTime % 60;
			calTime.setText("Duration: "+hours +" hr "+minutes+" Min Distance: "+totalKm+" Km");
			
		}else {
			
			calTime.setText("Duration: "+String.valueOf(totalTime)+" Min Distance: "+String.valueOf(totalKm)+" Km");
		
		}
		StationAdapter adapter = new StationAdapter(this,routelist);

		ListView listview = (ListView) findViewById(R.id.stationListView);
		listview.setAdapter(adapter);
		
		
	}
	
}
