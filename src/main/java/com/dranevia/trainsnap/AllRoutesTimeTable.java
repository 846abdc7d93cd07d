/*
 * Builds a screen of travel options between two stations from the route database, laid out as
 * train legs and walk legs under numbered headers. onCreate reads the source and destination codes
 * from the intent, loads route templates, sets the title and calls buildTimeTable. buildTimeTable
 * parses the first template's JSON and, leg by leg, queries upcoming trains and stop data while
 * carrying a running clock in upcomingTrainTime. The app-wide banner view is attached by
 * loadBanner and detached by removeAdView around opening RoutesTimeTable, and needsRefresh tells
 * onResume to attach it again. The database is opened and closed around each group of queries.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranevia.data.ConnectionChecker;
import com.dranevia.data.RouteDatabase;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRoutesTimeTable extends BaseAdActivity {
	
	Context context;
	RouteDatabase stationDb;
	/**
	 * Rows from getRouteTemplates or getRouteTemplatesByZone. Only the first row's "template"
	 * string, a JSON array of options, is read.
	 */
	ArrayList timeTableData;
	String sourceCode,destinationCode; 
	private AdView adView;
	boolean isFirstLoad=false;
	LinearLayout routeDetailsContainer; 
	boolean isRouteSelected = false;
	boolean isAdLoaded = false;
	/**
	 * Scratch values for the current train leg: the smaller and larger approxTime and approxKm of
	 * its first and last stop, which give the ride's duration and distance.
	 */
	int minTime,maxTime;
	int minKm,maxKm;
	ArrayList trainTimes;
	/**
	 * Time of day when onCreate ran, in minutes since midnight. Each option's clock starts here.
	 */
	int currentMinutes; 
	RelativeLayout adContainer;
	LinearLayout bannerContainer;
	/**
	 * Running clock for the option being built, in minutes since midnight: when the traveller is
	 * expected to be ready for the next leg.
	 */
	int upcomingTrainTime=0;
	/**
	 * Minutes since midnight of the first usable train on the latest train leg. The arrival value
	 * drives the wait message and the departure value advances the clock.
	 */
	int nextArrivalMinutes=0;
	int nextDepartureMinutes=0;
	/**
	 * These two always hold opposite values, chosen in onCreate from the ISCHECKED preference, and
	 * are passed through to getNearestTrains.
	 */
	String checkedFlag = "N";
	String includeFlag = "Y"; 
	public String adsEnabled;
	String networkStatus ="OFFLINE";
	/**
	 * Y while the shared adView is attached to this screen. removeAdView checks it, so only the
	 * first of repeated calls detaches the view.
	 */
	String adShown = "N";
	/**
	 * Set when another screen takes the banner, so that onResume reattaches it. It starts as N so
	 * the onResume that follows onCreate does not add the view a second time.
	 */
	String needsRefresh = "N";
	/**
	 * Click handler for a leg's timetable button; it sends the view's tag as text to
	 * RoutesTimeTable. For buttons tagged in buildTimeTable, that text is the JSON of the leg's
	 * codes, zone ids and clock. The banner is detached first so another screen can attach the
	 * shared view, and needsRefresh makes onResume put it back.
	 */
	public void ShowRouteTimeTable(View view){
		removeAdView();
		needsRefresh="Y";
		String code = view.getTag().toString();
		Intent intent=new Intent(AllRoutesTimeTable.this,RoutesTimeTable.class);
		intent.putExtra("routelistObj", code);
		startActivity(intent);
		
	}
	
	/**
	 * Converts a 12-hour time to minutes since midnight. For example, "07:45 PM" is parsed with
	 * hh:mm a, reformatted as "19:45" and computed as 19*60+45 = 1185. Text that does not parse
	 * yields 0, the same as midnight. No locale is given, so the AM/PM marker is read in the
	 * device's default locale.
	 */
	public  int timeToMinutes(String timeval) {
        int minutes = 0;
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        try {
            Date time = _12HourSDF.parse(timeval);
            String[] parts=_24HourSDF.format(time).split(":");
            int hour=Integer.parseInt(parts[0].trim());
            int min=Integer.parseInt(parts[1].trim());
            minutes=(hour*60)+min;
            
        } catch (ParseException e) {
            
            e.printStackTrace();
        }
        return minutes;
    }
	
	/**
	 * Each element of the template array becomes one option: a vertical sub-layout with an "Option
	 * n" header and one view per leg of its travelRoute. Legs with listStation Y are train legs,
	 * and all others are walk legs. The clock restarts from currentMinutes for each option and
	 * moves forward through its legs, so every train query asks for trains from the time the
	 * traveller reaches that leg. A JSON error ends the whole build, and options already added
	 * stay on screen.
	 */
	public void buildTimeTable(){
		String configtemplate = (String)((HashMap) timeTableData.get(0)).get("template");
		try {
			JSONArray jsonarray = new JSONArray(configtemplate);
			int arrayLen = jsonarray.length();
			// Numbers the shown options. It advances only for options that finish, so a hidden
			// option's number passes to the next one.
			int headerIdx = 1;
			//Tokenize the template
			if (arrayLen != 0 ){  
				for ( int i =0 ; i < arrayLen ; i++){
					JSONObject jobj = jsonarray.getJSONObject(i);
					LinearLayout subLayout = new LinearLayout(this);
					ViewGroup.LayoutParams subLayoutParam = new ViewGroup.LayoutParams(
				            ViewGroup.LayoutParams.MATCH_PARENT,
				            ViewGroup.LayoutParams.WRAP_CONTENT);
					subLayout.setLayoutParams(subLayoutParam);
					subLayout.setOrientation(LinearLayout.VERTICAL);
					View headerView = getLayoutInflater().inflate(R.layout.options, null, false);
					TextView headerTxt = (TextView) headerView.findViewById(R.id.optiontitle);
					headerTxt.setText("Option " + headerIdx);
					routeDetailsContainer.addView(subLayout);
					subLayout.addView(headerView);
					JSONArray travelRoute = jobj.getJSONArray("travelRoute");
					// Every option is timed from now, independent of the options before it.
					upcomingTrainTime = currentMinutes;
					//Set to "N" when a train leg of this option has no upcoming trains
					String routeComplete="Y";
					
					int routeCount = travelRoute.length();
					for (int k=0;k<routeCount;k++){
						
						ArrayList list=new ArrayList();
						JSONObject routeEntry = travelRoute.getJSONObject(k);
						String listStation = routeEntry.getString("listStation");
						String endPoint = routeEntry.getString("StationCodeEndPoint");
						String startPoint = routeEntry.getString("StationCodeStartPoint");
						String targetZoneId = routeEntry.getString("targetZoneId");
						String ttTargetZoneId = routeEntry.getString("ttTargetZoneId");
						String text = routeEntry.getString("text");
						String note = routeEntry.getString("note");
						String km = routeEntry.getString("distance");
						String minuteStr = routeEntry.getString("duration");
						View view = getLayoutInflater().inflate(R.layout.timetableinflateview, null, false);
						View viewEntry = getLayoutInflater().inflate(R.layout.timetablewalkinflateview, null, false);
						View waitTime = getLayoutInflater().inflate(R.layout.wait, null, false);
						TextView tvName = (TextView) view.findViewById(R.id.allroutedetails);
						TextView walkviewTvName = (TextView) viewEntry.findViewById(R.id.allroutedetails); 
						TextView tvArrival = (TextView) view.findViewById(R.id.arrivaltime);
						TextView tvDeparts = (TextView) view.findViewById(R.id.departuretime);
						TextView tvNextArrival = (TextView) view.findViewById(R.id.upcomingarrival);
						TextView tvNextDeparts = (TextView) view.findViewById(R.id.upcomingdeparture);
						TextView tvDuration = (TextView) view.findViewById(R.id.travelduration);
						TextView walkviewTvDuration = (TextView) viewEntry.findViewById(R.id.travelduration);
						Button viewTimeTable = (Button) view.findViewById(R.id.viewtimetable);
						TextView tvNote = (TextView) view.findViewById(R.id.note);

						//Add Note
						if (!note.isEmpty()){
							tvNote.setText("Note: " + note );
						}else {
							tvNote.setVisibility(View.GONE);
						}
						//Remove the seperator from last train entry
						if ( (routeCount == (k+1)) && (routeCount != 1)){
							LinearLayout viewSeperator = (LinearLayout) view.findViewById(R.id.viewSeperator);
							viewSeperator.setVisibility(View.GONE);
						}
						if (listStation.equals("Y")){
							 
							// SRT and END in a template stand for the searched source and
							// destination. They are replaced by the actual codes before the names
							// are looked up, and those codes then also drive the train and stop
							// queries.
							if (startPoint.equals("SRT")){
								 stationDb.open();
								 stationDb.getStationName(sourceCode);
								 stationDb.close();
								 startPoint=sourceCode;
							}
							if (endPoint.equals("END")){
								 stationDb.open();
								 stationDb.getStationName(destinationCode);
								 stationDb.close();
								 endPoint=destinationCode;
							}
							
							stationDb.open();
					    	String stationEntry = stationDb.getStationName(startPoint);
					    	String stationEntry1 = stationDb.getStationName(endPoint);
					    	stationDb.close();
					    	// Removes the "[ CODE ]" part from each station entry, leaving the
					    	// name for the From line.
					    	String tname = stationEntry.replace("[ "+startPoint+" ]", "");
							String tname1 = stationEntry1.replace("[ "+endPoint+" ]", "");
							tvName.setText("From " + tname.concat(" - "+tname1));
						    walkviewTvName.setText("From " + tname.concat(" - "+tname1));
							//Fill up the arrival and departure times
							stationDb.open();
							if (!targetZoneId.equals("")){
								// The query starts from the running clock, so a second train leg
								// only asks for trains after the traveller finishes the leg before
								// it.
								trainTimes = stationDb.getNearestTrains(startPoint.trim(),endPoint.trim(),Integer.parseInt(ttTargetZoneId),upcomingTrainTime,checkedFlag,includeFlag,Integer.parseInt(targetZoneId));
								if (!trainTimes.isEmpty()){
									list.clear();
									for(int s=0;s<trainTimes.size();s++){
										HashMap mp1 = new HashMap();
										String starttime = (String) ((HashMap) trainTimes.get(s)).get("starttime");
										String endtime = (String) ((HashMap) trainTimes.get(s)).get("endtime");
										mp1.put("arrival", starttime);
										mp1.put("departs", endtime);
										
										// Trains without an end time are dropped, so list can hold
										// fewer rows than trainTimes.
										if (endtime!=null){
											list.add(mp1);
										}
										
									}
									
								}
								if (list.isEmpty()){
									// No upcoming train with an end time means the option cannot
									// be finished: it is hidden and its remaining legs are skipped.
									routeComplete="N";
									subLayout.setVisibility(View.GONE);
									stationDb.close();
									break;
								}
								// Only the first three rows are shown; getNearestTrains returns
								// no more.
								nextArrivalMinutes = timeToMinutes((String)((HashMap)list.get(0)).get("arrival"));
								nextDepartureMinutes = timeToMinutes((String)((HashMap)list.get(0)).get("departs"));
								String nextArrivalTime="";
								String nextDepartsTime="";
								if(list.size()==1){
									nextArrivalTime = (String)((HashMap)list.get(0)).get("arrival");
									nextDepartsTime = (String)((HashMap)list.get(0)).get("departs");
								}else if (list.size()==2){
									nextArrivalTime = (String)((HashMap)list.get(0)).get("arrival");
									nextDepartsTime = (String)((HashMap)list.get(0)).get("departs");
									String nextArrivalTime1 = (String)((HashMap)list.get(1)).get("arrival");
									String nextDepartsTime1 = (String)((HashMap)list.get(1)).get("departs");
									tvNextArrival.setText(nextArrivalTime1);
									tvNextDeparts.setText(nextDepartsTime1);
								}else if(list.size()==3){
									nextArrivalTime = (String)((HashMap)list.get(0)).get("arrival");
									nextDepartsTime = (String)((HashMap)list.get(0)).get("departs");
									String nextArrivalTime1 = (String)((HashMap)list.get(1)).get("arrival");
									String nextDepartsTime1 = (String)((HashMap)list.get(1)).get("departs");
									String nextArrivalTime2 = (String)((HashMap)list.get(2)).get("arrival");
									String nextDepartsTime2 = (String)((HashMap)list.get(2)).get("departs");
									tvNextArrival.setText(nextArrivalTime1.concat(","+nextArrivalTime2));
									tvNextDeparts.setText(nextDepartsTime1.concat(","+nextDepartsTime2));
								}
								tvArrival.setText(nextArrivalTime);
								tvDeparts.setText(nextDepartsTime);
							}
							
						    // The tag records this leg's codes, its zone ids and the clock as it
						    // stood before this leg, so RoutesTimeTable can show the same trains.
						    JSONObject obj1 =new JSONObject();
						    obj1.put("srcCode", startPoint);
						    obj1.put("dstCode", endPoint);
						    obj1.put("ttTargetZoneId", ttTargetZoneId);
						    obj1.put("targetZoneId", targetZoneId);
						    obj1.put("upcomingtraintime", upcomingTrainTime);
								
								viewTimeTable.setTag(obj1);
								viewTimeTable.setVisibility(View.VISIBLE);
								
								// Closes the connection opened before the train query. On the
								// empty-list path it was already closed before the break.
								stationDb.close();
								//Wait time within two trains
								int waitTime1=0;
								
								// Wait until the first train, wrapping past midnight. For example,
								// with the clock at 1430 (23:50) and a train at 10 (00:10), the
								// wait is (1440-1430)+10 = 20 minutes.
								if (nextArrivalMinutes>=upcomingTrainTime){
									waitTime1 = nextArrivalMinutes-upcomingTrainTime;
								}else {
									waitTime1 = (1440-upcomingTrainTime) + nextArrivalMinutes;
								}
								// Waits of 15 minutes or less get no message. Waits over 60
								// minutes are split into hours and minutes, so 75 shows "1 Hr 15
								// Min", while exactly 60 shows "60 Min".
								if (waitTime1>15){
									String waitMessage="";
									if (waitTime1>60){
										int hrs = waitTime1/60;
										int mins=waitTime1%60;
										waitMessage = "You  have to wait for " + hrs + " Hr "+ mins + " Min";
										
									}else {
										waitMessage = "You  have to wait for " + waitTime1 + " Min";
									}
									subLayout.addView(waitTime);
									TextView waitTxt = (TextView) waitTime.findViewById(R.id.waitview);
									waitTxt.setText(waitMessage);
								}
								
								// The traveller is free again when the first train reaches this
								// leg's end, so the following leg is timed from that departure
								// value.
								upcomingTrainTime=nextDepartureMinutes;
								subLayout.addView(view);		
						}else{
							//Walk through distance
							viewTimeTable.setVisibility(View.INVISIBLE);
							// A walk leg moves the clock forward by its duration in minutes,
							// wrapping past midnight.
							upcomingTrainTime= (upcomingTrainTime + Integer.parseInt(minuteStr)) % 1440;
							
							
							// Each marker's index is read after the markers before it have been
							// removed, so every index is a position in the final text. For "5"
							// minutes and "2" km, the spans cover "5 Min " and "2 Km".
							String tmpString1 = "Duration: "+"<STARTTIME>" + minuteStr+ " Min " + "</STARTTIME></STARTTIME>" +" Distance: "+"<KILOMETER>"+km+ " Km" +"</KILOMETER>";
							int strt1= tmpString1.indexOf("<STARTTIME>");
							tmpString1 = tmpString1.replace("<STARTTIME>", "");
							int end1= tmpString1.indexOf("</STARTTIME>");
							tmpString1 = tmpString1.replace("</STARTTIME>", "");
							int strt2= tmpString1.indexOf("<KILOMETER>");
							tmpString1 = tmpString1.replace("<KILOMETER>", "");
							int end2 = tmpString1.indexOf("</KILOMETER>");
							tmpString1 = tmpString1.replace("</KILOMETER>", "");
							   
							Spannable spannable1= new SpannableString(tmpString1);
							if ( (strt1 != -1) && (end1 != -1) ){
								spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), strt1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), strt2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								walkviewTvDuration.setText(spannable1); 
							}
						    startPoint="";
						    endPoint="";
						    
							//Find the Enroute stations to highlight them
							String enRouteNew=text;
							int enRouteStrt=-1;
							int enRouteEnd=-1;
							int enRouteStrt1=-1;
							int enRouteEnd1=-1;
							int enRouteStrt2=-1;
							int enRouteEnd2=-1;	
							if (enRouteNew.contains("[POINT1]")){
								enRouteStrt= enRouteNew.indexOf("[POINT1]");
								enRouteNew = enRouteNew.replace("[POINT1]", "");
								enRouteEnd= enRouteNew.indexOf("[/POINT1]");
								enRouteNew = enRouteNew.replace("[/POINT1]", "");
							}
							if (enRouteNew.contains("[POINT2]")){
								enRouteStrt1 = enRouteNew.indexOf("[POINT2]");
								enRouteNew = enRouteNew.replace("[POINT2]", "");
								enRouteEnd1 = enRouteNew.indexOf("[/POINT2]");
								enRouteNew = enRouteNew.replace("[/POINT2]", "");
							}
							if (enRouteNew.contains("[POINT3]")){
								enRouteStrt2 = enRouteNew.indexOf("[POINT3]");
								enRouteNew = enRouteNew.replace("[POINT3]", "");
								enRouteEnd2 = enRouteNew.indexOf("[/POINT3]");
								enRouteNew =enRouteNew.replace("[/POINT3]", "");
							}
							Spannable spannable= new SpannableString(enRouteNew);
							if ( (enRouteStrt != -1) && (enRouteEnd != -1) ){
								spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), enRouteStrt, enRouteEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if ( (enRouteStrt1 != -1) && (enRouteEnd1 != -1) ){ 
								spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), enRouteStrt1, enRouteEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if ( (enRouteStrt2 != -1) && (enRouteEnd2 != -1) ){
								spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), enRouteStrt2, enRouteEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							walkviewTvName.setText(spannable);
							
							subLayout.addView(viewEntry);
						}
						
							// A station leg without a line has no stops to time.
							if (listStation.equals("Y") && !targetZoneId.equals("")){
								ArrayList timetableData = new ArrayList();
								String startTime = "";
								String endTime="";
								String startKm="";
								String endKm="";
								
								
								
								stationDb.open();
								// The rorder of each end along the line in targetZoneId bounds the
								// stop rows fetched. The first and last rows give the approximate
								// clock time and kilometre mark of the ride.
								int pcheckSource = stationDb.getRorder(startPoint,targetZoneId);
								int pcheckDestination= stationDb.getRorder(endPoint, targetZoneId);
								timetableData =stationDb.getStationsBetweenOrders(pcheckSource, pcheckDestination,Integer.parseInt(targetZoneId));
								stationDb.close();
								 startTime = (String)((HashMap)timetableData.get(0)).get("approxTime");
								endTime = (String)((HashMap)timetableData.get(timetableData.size()-1)).get("approxTime");
								
								startKm=(String)((HashMap)timetableData.get(0)).get("approxKm");
								endKm=(String)((HashMap)timetableData.get(timetableData.size()-1)).get("approxKm");
							
								// The rows can run in either direction, so the larger and smaller
								// values are picked. For example, a start of 120 and an end of 45
								// give a 75-minute ride.
								if (Integer.parseInt(startTime)>Integer.parseInt(endTime)){
									this.maxTime=Integer.parseInt(startTime);
									this.minTime=Integer.parseInt(endTime);
									this.maxKm=Integer.parseInt(startKm);
									this.minKm=Integer.parseInt(endKm);
								}else{
									this.maxTime=Integer.parseInt(endTime);
									this.minTime=Integer.parseInt(startTime);
									this.maxKm=Integer.parseInt(endKm);
									this.minKm=Integer.parseInt(startKm);
								}
								
								int durationOfRide= maxTime - minTime;
								int distanceCovered = maxKm - minKm;
								// Uses the same marker stripping as the walk leg. Rides over 60
								// minutes are shown in hours and minutes, so 75 becomes "1 Hr 15
								// Min".
								if (durationOfRide > 60 ){
									String tmpString = "Duration: "+"<STARTTIME>" + (durationOfRide/60)+ " Hr " + (durationOfRide%60) + " Min" + " </STARTTIME>" +" Distance: "+"<KILOMETER>"+distanceCovered+ " Km" +" </KILOMETER>";
									int startIdx= tmpString.indexOf("<STARTTIME>");
									String orgStr1 = tmpString.replace("<STARTTIME>", "");
									int endIdx = orgStr1.indexOf("</STARTTIME>");
									String orgStr2 = orgStr1.replace("</STARTTIME>", "");
									int kmIdx= orgStr2.indexOf("<KILOMETER>");
									String orgStr3 = orgStr2.replace("<KILOMETER>", "");
									int kmEndIdx=orgStr3.indexOf("</KILOMETER>");
									String orgStr4 = orgStr3.replace("</KILOMETER>", "");
									Spannable spannable= new SpannableString(orgStr4);
									if ( (startIdx != -1) && (endIdx != -1) ){
										spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), kmIdx, kmEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										tvDuration.setText(spannable);
									}
								}else{
									String tmpString = "Duration: "+"<STARTTIME>" + durationOfRide+ " Min " + "</STARTTIME></STARTTIME>" +" Distance: "+"<KILOMETER>"+distanceCovered+ " Km " +"</KILOMETER>";
									int startIdx= tmpString.indexOf("<STARTTIME>");
									String orgStr1 = tmpString.replace("<STARTTIME>", "");
									int endIdx = orgStr1.indexOf("</STARTTIME>");
									String orgStr2 = orgStr1.replace("</STARTTIME>", "");
									int kmIdx= orgStr2.indexOf("<KILOMETER>");
									String orgStr3 = orgStr2.replace("<KILOMETER>", "");
									int kmEndIdx=orgStr3.indexOf("</KILOMETER>");
									String orgStr4 = orgStr3.replace("</KILOMETER>", "");
									Spannable spannable= new SpannableString(orgStr4);
									if ( (startIdx != -1) && (endIdx != -1) ){
										spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), kmIdx, kmEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										tvDuration.setText(spannable);
									}
								}
							}
						
					}
					// Only options that ran through all their legs take up a number.
					if (routeComplete.equals("Y")){
						headerIdx++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
	
	/**
	 * Takes the shared banner view out of this screen so another activity can attach it; a view
	 * can have only one parent. It is not shown here again until loadBanner adds it.
	 */
	public void removeAdView(){
		if (adShown.equals("Y")){
			// The view is removed from whichever parent currently holds it, and then it is marked
			// as not shown.
			ViewGroup vg = (ViewGroup)(adView.getParent());
		    vg.removeView(adView);
		    adShown="N";
		} 
	}
	
	/**
	 * Attaches the app-wide banner view from TrainSnapApp only when the device is online, banner
	 * ads are enabled and an ad has loaded. In every other case, the whole banner container is
	 * hidden.
	 */
	public void loadBanner(){
		networkStatus = ConnectionChecker.getNetworkStatus(AllRoutesTimeTable.this);
		bannerContainer=(LinearLayout) findViewById(R.id.bannercontainer);
		if (networkStatus.equals("ONLINE")){
			adsEnabled = TrainSnapApp.getBannerAdsEnabled();
			String isLoaded = TrainSnapApp.getAdLoaded(); 
			if ( (adsEnabled.equals("Y"))  && (isLoaded.equals("Y"))){
				adView = TrainSnapApp.getAdView();
				adContainer = (RelativeLayout) findViewById(R.id.adsbanner);
				adContainer.addView(adView);
				adShown="Y";
			}else{
				bannerContainer.setVisibility(View.GONE);
			}
		}else{
			bannerContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		showInterstitialIfDue();		
	    // The shared banner is detached before this screen finishes, so it is free for the next
	    // screen to attach.
	    removeAdView();
	    this.finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Set only after opening a route timetable, which takes the shared banner away; coming
	    // back attaches it again, once.
	    if (needsRefresh.equals("Y")){
			loadBanner();
			needsRefresh="N";
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allrouteslist);
		loadBanner();
		
		// SRT and END placeholders in the templates resolve to these two codes.
		sourceCode = getIntent().getStringExtra("srcCode");
		destinationCode = getIntent().getStringExtra("dstCode");
		stationDb = new RouteDatabase(context, this);
		stationDb.open();
		//find all the trains between source and destination and populate the timetable array
		timeTableData =stationDb.getRouteTemplates(sourceCode,destinationCode,"TIMETABLE");
		stationDb.close();
		this.routeDetailsContainer = (LinearLayout) findViewById(R.id.trainroutedetails);
		SharedPreferences store = getSharedPreferences(
				"com.dranevia.trainsnap.pref",
				Context.MODE_PRIVATE);
		// The stored ISCHECKED preference picks which pair of flags is sent with every train
		// query.
		boolean trainStatusChecked = store.getBoolean("ISCHECKED", false);
		if (trainStatusChecked == true) {
			checkedFlag = "Y";
			includeFlag = "N";
		} else {
			checkedFlag = "N";
			includeFlag = "Y";	
		}
		
		//Current hours and minutes
		Calendar c = Calendar.getInstance();
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		// Current time of day in minutes since midnight. For example, 14:05 gives 14*60+5 = 845.
		currentMinutes= (hours*60);
		currentMinutes = currentMinutes + minutes;
		// When there is no direct route, the routes of the top-level parent stations are used
		// instead. Without those either, no option is shown.
		if (!timeTableData.isEmpty()){
			stationDb.open();
	    	String stationEntry = stationDb.getStationName(sourceCode);
	    	String stationEntry1 = stationDb.getStationName(destinationCode);
	    	String sname = stationEntry.replace("[ "+sourceCode+" ]", "");
			String dname = stationEntry1.replace("[ "+destinationCode+" ]", "");
			TextView routeTitle =(TextView) findViewById(R.id.routetitle);
			routeTitle.setText(sname.concat(" - "+dname));
	    	stationDb.close();
			buildTimeTable();
		}else{
			//If there is no trains between the source and destination then find the parents of the source and destionation and create a timetable array
			stationDb.open();
			//Get the top level parent of source and destination station
			String srcParent = stationDb.getZoneIdForCode(sourceCode);
			String dstParent = stationDb.getZoneIdForCode(destinationCode);
			timeTableData =stationDb.getRouteTemplatesByZone(srcParent,dstParent,"TIMETABLE");
			String stationEntry = stationDb.getStationName(sourceCode);
	    	String stationEntry1 = stationDb.getStationName(destinationCode);
	    	String sname = stationEntry.replace("[ "+sourceCode+" ]", "");
			String dname = stationEntry1.replace("[ "+destinationCode+" ]", "");
			TextView routeTitle =(TextView) findViewById(R.id.routetitle);
			routeTitle.setText(sname.concat(" - "+dname));
			stationDb.close();
			// If the zone-level lookup is also empty, only the title is shown.
			if (!timeTableData.isEmpty()){
				buildTimeTable();
			}
		}
		
		
		
	}
}
