/*
 * Runs a three-screen route finder inside one wrapper view: the zone list (screenState 1), the
 * source and destination entry screen (2) and the station list (3). chooseStation loads the chosen
 * route's station names from RouteDatabase, and openDialog passes them to RouteDialog.
 * onActivityResult takes the bracketed station code out of the picked entry. showStationList then
 * either hands both codes to AllRoutes in connecting-route mode, or queries the stations between
 * them and lists them with travel time and distance. onBackPressed steps back through the screens
 * and, on the first screen, shows an interstitial or an exit dialog; the banner ad is attached
 * only when online and both app flags are "Y".
 */
package com.dranevia.trainsnap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevia.data.ConnectionChecker;
import com.dranevia.data.RouteDatabase;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteActivity extends BaseAdActivity {

	/**
	 * Holds one of zonesView, routeSrcDestView or stationListView at a time; each screen change
	 * removes the current view before adding the next.
	 */
	ViewGroup routeWrapper;
	View zonesView,routeSrcDestView,stationListView;
	RouteDatabase routeDatabase;
	EditText sourceInput, destinationInput;
	/**
	 * selectedRoute is the raw picked entry, shaped like "Name [ CODE ]"; sourceCode and
	 * destinationCode stay null until a pick is returned, and lastRouteId keeps the route chosen
	 * on the zone screen as a fallback for showStationList.
	 */
	String selectedRoute,sourceName = null,destinationName = null,dialogTitle,sourceType, sourceCode = null,destinationCode = null,routeTitleText,lastRouteId;
	/**
	 * screenState is 1, 2 or 3 for the three screens and decides what onBackPressed does; the four
	 * ints are filled from the first and last station of a search.
	 */
	int screenState = 1,maxTravelMinutes,minTravelMinutes,minTotalKm,maxTotalKm;
	ArrayList<HashMap<String, String>> routeStations;
	/**
	 * Untyped list of "stationName" strings, sent to RouteDialog as "popUpValue".
	 */
	ArrayList stationNames;
	ArrayList<HashMap<String, String>> connectingRoutes;
	/**
	 * Flags are kept as "Y"/"N" strings; connectionMode holds whatever ConnectionChecker returns,
	 * and only "ONLINE" enables ads and tracking.
	 */
	String connectionMode = "OFFLINE",adsShown = "N",refreshOnResume = "N",sourceDisplayName = null,destinationDisplayName = null,selectedRouteId;
	RelativeLayout adsContainer;
	LinearLayout bannerContainer;
	public String adsEnabled;
	private AdView adView;
	Tracker tracker = null;
    SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before setupBanner, which looks up the banner views in it.
		setContentView(R.layout.routecontainer);

		setupBanner();

		routeWrapper = (ViewGroup) findViewById(R.id.routewrapper);
		// Passing the wrapper with attachToRoot false gives the view the wrapper's layout params
		// without attaching it; addView below attaches it.
		zonesView = LayoutInflater.from(this).inflate(R.layout.zoneroutes, routeWrapper,false);
		// Inflated without a parent, so the view is attached later through addView with explicit
		// MATCH_PARENT sizes.
		routeSrcDestView = LayoutInflater.from(this).inflate(R.layout.routesrcdest, null);
		stationListView = LayoutInflater.from(this).inflate(R.layout.stationlist, null);
		routeWrapper.addView(zonesView);

		// Created once; each query opens and closes it around its own calls.
		routeDatabase = new RouteDatabase(getBaseContext(), this);

		// The routes title marks the current tab, so it is highlighted and made non-clickable,
		// while the timetable title gets the listener that leaves this screen.
		TextView routestitle = (TextView) zonesView.findViewById(R.id.routestitle);
		routestitle.setBackgroundResource(R.color.btncolor);
		routestitle.setClickable(false);
		routestitle.setTextColor(getResources().getColor(R.color.stationhighlight));

		TextView timetabletitle = (TextView) zonesView.findViewById(R.id.timetabletitle);
		timetabletitle.setOnClickListener(new RouteOpenTimeTableListener(this));

		setupZoneLabels();

	}

	public void setupBanner(){

		//connection checker
		connectionMode = ConnectionChecker.getConnectionStatus(this);

		bannerContainer = (LinearLayout)findViewById(R.id.bannercontainer);

		// The shared AdView is attached only when online and both the enabled and loaded flags are
		// "Y"; every other case hides the whole banner container.
		if(connectionMode.equals("ONLINE")){
			adsEnabled = TrainSnapApp.getBannerAdsEnabled();
			String adLoaded = TrainSnapApp.getAdLoaded();
			if(adsEnabled.equals("Y") && adLoaded.equals("Y"))
			{
				adView = TrainSnapApp.getAdView();
				adsContainer = (RelativeLayout) findViewById(R.id.adsbanner);
				// A view can have only one parent, so removeAdView detaches this AdView before
				// AllRoutes opens, and onResume attaches it again.
				adsContainer.addView(adView);
				// Records that the ad sits in this screen so removeAdView knows it may detach it.
				adsShown = "Y";
			}else {
				bannerContainer.setVisibility(View.GONE);
			}
		}else{
			bannerContainer.setVisibility(View.GONE);
		}
	}

	public void setupZoneLabels() {

		TextView zoneonelabel = (TextView) zonesView.findViewById(R.id.zoneone);
		TextView zonetwolabel = (TextView) zonesView.findViewById(R.id.zonetwo);
		TextView zonethreelabel = (TextView) zonesView.findViewById(R.id.zonethree);
		TextView zonefourlabel = (TextView) zonesView.findViewById(R.id.zonefour);

		// the part between <SRT> and </SRT> is shown highlighted
		String zoneOneText = "Chennai Beach - <SRT>Tambaram - Chengalpattu</SRT> - Thirumalpur";
		// -1 means no highlight; it stays -1 when the text has no "<SRT>" marker.
		int highlight1Start = -1;
		int highlight1End = -1;

		// The start index is taken before any marker is removed, and the end index only after
		// "<SRT>" is gone, so both index the final text. Example: "A - <SRT>BC</SRT> - D" gives
		// start 4, then "A - BC</SRT> - D" gives end 6, and the span [4,6) covers "BC" in "A - BC
		// - D".
		if(zoneOneText.contains("<SRT>")) {
			highlight1Start = zoneOneText.indexOf("<SRT>");
			zoneOneText = zoneOneText.replace("<SRT>","");
			highlight1End = zoneOneText.indexOf("</SRT>");
			zoneOneText = zoneOneText.replace("</SRT>","");
		}

		Spannable zoneOneStations = new SpannableString(zoneOneText);

		// A start marker without "</SRT>" leaves the end at -1, so no span is set and the text
		// shows plain.
		if (highlight1Start != -1 && highlight1End != -1) {
			zoneOneStations.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)),
					highlight1Start, highlight1End,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second argument true makes 20 a size in density-independent pixels, not raw
			// pixels.
			zoneOneStations.setSpan(new AbsoluteSizeSpan(20, true), highlight1Start, highlight1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zoneonelabel.setText(zoneOneStations);

		// Same marker parsing and styling as the first zone label.
		String zoneTwoText = "Chennai Beach - <SRT>Mandaveli - Thiruvanmiyur</SRT> - Velachery";
		int highlight2Start = -1;
		int highlight2End = -1;

		if(zoneTwoText.contains("<SRT>")) {
			highlight2Start = zoneTwoText.indexOf("<SRT>");
			zoneTwoText = zoneTwoText.replace("<SRT>","");
			highlight2End = zoneTwoText.indexOf("</SRT>");
			zoneTwoText = zoneTwoText.replace("</SRT>","");
		}

		Spannable zoneTwoStations = new SpannableString(zoneTwoText);

		if (highlight2Start != -1 && highlight2End != -1) {
			zoneTwoStations.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)),
					highlight2Start, highlight2End,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneTwoStations.setSpan(new AbsoluteSizeSpan(20, true), highlight2Start, highlight2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zonetwolabel.setText(zoneTwoStations);

		// Same marker parsing and styling as the first zone label.
		String zoneThreeText = "Central/Beach - <SRT>Avadi - Tiruvallur - Arakkonam</SRT> - Tiruttani";
		int highlight3Start = -1;
		int highlight3End = -1;

		if(zoneThreeText.contains("<SRT>")) {
			highlight3Start = zoneThreeText.indexOf("<SRT>");
			zoneThreeText = zoneThreeText.replace("<SRT>","");
			highlight3End = zoneThreeText.indexOf("</SRT>");
			zoneThreeText = zoneThreeText.replace("</SRT>","");
		}

		Spannable zoneThreeStations = new SpannableString(zoneThreeText);

		if (highlight3Start != -1 && highlight3End != -1) {
			zoneThreeStations.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)),
					highlight3Start, highlight3End,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneThreeStations.setSpan(new AbsoluteSizeSpan(20, true), highlight3Start, highlight3End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zonethreelabel.setText(zoneThreeStations);

		// Same marker parsing and styling as the first zone label.
		String zoneFourText = "Central/Beach - <SRT>Ennore - Ponneri - Gummidipoondi</SRT> - Sullurupetta";
		int highlight4Start = -1;
		int highlight4End = -1;

		if(zoneFourText.contains("<SRT>")) {
			highlight4Start = zoneFourText.indexOf("<SRT>");
			zoneFourText = zoneFourText.replace("<SRT>","");
			highlight4End = zoneFourText.indexOf("</SRT>");
			zoneFourText = zoneFourText.replace("</SRT>","");
		}

		Spannable zoneFourStations = new SpannableString(zoneFourText);

		if (highlight4Start != -1 && highlight4End != -1) {
			zoneFourStations.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)),
					highlight4Start, highlight4End,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneFourStations.setSpan(new AbsoluteSizeSpan(20, true), highlight4Start, highlight4End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zonefourlabel.setText(zoneFourStations);

	}

	/**
	 * Sends an app-view hit whose screen-name parameter "&cd" carries the description; the tracker
	 * is created on first use and then reused, and nothing is sent unless connectionMode is
	 * "ONLINE".
	 */
	public void trackEvent(String eventDescription){

		if(connectionMode == "ONLINE") {
			if (tracker == null) {
				tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
			}

			tracker.send(MapBuilder.createAppView().set("&cd", eventDescription).build());
		}
	}

	public void showInvalidInputMessage (){
		Toast.makeText(getBaseContext(), "Please enter correct source and destination", Toast.LENGTH_SHORT).show();
	}

	public void removeAdView(){

		// adsShown is only "Y" while the ad is added to this screen, so getParent is only
		// called in that case.
		if(adsShown.equals("Y")) {
			((ViewGroup) adView.getParent()).removeView(adView);
			// Reset so a repeat call does nothing until setupBanner attaches the ad again.
			adsShown = "N";
		}

	}

	/**
	 * The clicked view's tag picks the route: "1" to "4" for a single zone, "All" for connecting
	 * routes; the screen moves from the zone list to source and destination entry.
	 */
	public void chooseStation(View view){
		
		screenState = 2;
		routeWrapper.removeView(zonesView);
		routeWrapper.addView(routeSrcDestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		selectedRouteId = view.getTag().toString();


		if(selectedRouteId.equals("1")){
			showInterstitialIfDue();
			trackEvent("ROUTE_BEACH_TO_THIRUMALPUR");
			routeTitleText = getString(R.string.srcdst);
			// The zone text keeps its "<SRT>" markers so the title can be highlighted by the
			// parsing below.
			routeTitleText = routeTitleText.concat(" between " + "Chennai Beach - <SRT>Tambaram - Chengalpattu</SRT> - Thirumalpur");
		}else if(selectedRouteId.equals("2")){
			showInterstitialIfDue();
			trackEvent("ROUTE_BEACH_TO_VELACHERY");
			routeTitleText = getString(R.string.srcdst);
			routeTitleText = routeTitleText.concat(" between " + "Chennai Beach - <SRT>Mandaveli - Thiruvanmiyur</SRT> - Velachery");
		}else if(selectedRouteId.equals("3")){
			showInterstitialIfDue();
			trackEvent("ROUTE_CENTRAL/BEACH_TO_THIRUTTANI");
			routeTitleText = getString(R.string.srcdst);
			routeTitleText = routeTitleText.concat(" between " + "Central/Beach - <SRT>Avadi - Tiruvallur - Arakkonam</SRT> - Tiruttani");
		}else if(selectedRouteId.equals("4")){
			showInterstitialIfDue();
			trackEvent("ROUTE_CENTRAL/BEACH_TO_SULLURUPETTA");
			routeTitleText = getString(R.string.srcdst);
			routeTitleText = routeTitleText.concat(" between " + "Central/Beach - <SRT>Ennore - Ponneri - Gummidipoondi</SRT> - Sullurupetta");
		}else if(selectedRouteId.equals("All")){
			showInterstitialIfDue();
			trackEvent("ROUTE_CONNECTING_ROUTES");
			// This title has no zone text appended, so the highlight applies only if the string
			// resource itself holds the markers.
			routeTitleText = getString(R.string.zonefive);
		}

		int titleHighlightStart = -1;
		int titleHighlightEnd = -1;

		// Same marker parsing as setupZoneLabels, but only the colour span is applied to the
		// title, not the size span.
		if(routeTitleText.contains("<SRT>")) {
			titleHighlightStart = routeTitleText.indexOf("<SRT>");
			routeTitleText = routeTitleText.replace("<SRT>","");
			titleHighlightEnd = routeTitleText.indexOf("</SRT>");
			routeTitleText = routeTitleText.replace("</SRT>","");
		}

		Spannable titleText = new SpannableString(routeTitleText);

		if (titleHighlightStart != -1 && titleHighlightEnd != -1) {
			titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)),
					titleHighlightStart, titleHighlightEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Kept so showStationList can fall back to this route when the two codes do not resolve to
		// a zone.
		lastRouteId = selectedRouteId;
		// Looked up through the activity because routeSrcDestView has just been added to the
		// hierarchy.
		TextView srcDstTitle = (TextView)findViewById(R.id.title);
		srcDstTitle.setText(titleText);

		routeStations = new ArrayList<HashMap<String, String>>();
		sourceInput = (EditText) findViewById(R.id.Source);
		destinationInput = (EditText) findViewById(R.id.Destination);
		
		routeDatabase.open();

		// "All" asks for stations of every route with id 0; otherwise the tag is parsed as the
		// route number, so a non-numeric tag other than "All" throws NumberFormatException.
		if(selectedRouteId.equals("All")){
			routeStations = routeDatabase.getStations(0,"All");
		}else{
			routeStations = routeDatabase.getStations(Integer.parseInt(selectedRouteId),"");
		}
		
		stationNames = new ArrayList();
		
		// Names are taken in the order the database returns them, and RouteDialog shows the list
		// in that order.
		for(int i=0;i<routeStations.size();i++){
			 String stationDetails = routeStations.get(i).get("stationName");
			 stationNames.add(stationDetails);
		}

		routeDatabase.close();

		sourceInput.setTextColor(Color.BLACK);
		destinationInput.setTextColor(Color.BLACK);

	}

	/**
	 * Tag "1" picks the source and tag "2" the destination; the current code for that side is sent
	 * so the dialog can scroll to it, and request code 1 is matched in onActivityResult.
	 */
	public void openDialog(View view){

		String buttonTag = view.getTag().toString();

		Intent intent = new Intent(this,RouteDialog.class);

		if(buttonTag.equals("1")){
			dialogTitle = " Enter Starting Location";
			// sourceType stays in a field because the result arrives later in onActivityResult and
			// must go to the matching input.
			sourceType = "S";
			intent.putExtra("stationCode",sourceCode);
		}else if(buttonTag.equals("2")){
			dialogTitle = "Enter Destination";
			sourceType = "D";
			intent.putExtra("stationCode", destinationCode);
		}

		intent.putExtra("popUpValue",stationNames);
		intent.putExtra("titleName",dialogTitle);
		intent.putExtra("SOURCETYPE", sourceType);
		startActivityForResult(intent, 1);
		
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		if (requestCode == 1) { // Identifier for calling intent
			if (resultCode == RESULT_OK) {

				Bundle extras = data.getExtras();
				// The full entry goes into the input so showStationList can later compare it with
				// "stationName" values.
				selectedRoute = extras.getString("selectedRoute");
				
				if (sourceType.equals("S")){
					sourceInput.setText(selectedRoute);
					// The code is the text between the first "[" and the first "]", trimmed; the
					// display name is the entry with "[ CODE ]" removed. Example: "Foo [ AB ]"
					// gives code "AB" and display name "Foo " with its trailing space kept.
					sourceCode = selectedRoute.substring(selectedRoute.indexOf("[")+1,selectedRoute.indexOf("]"));
					sourceCode = sourceCode.trim();
					sourceDisplayName = selectedRoute.replace("[ "+sourceCode+" ]","");
				}else if(sourceType.equals("D")){
					destinationInput.setText(selectedRoute);
					destinationCode = selectedRoute.substring(selectedRoute.indexOf("[")+1,selectedRoute.indexOf("]"));
					destinationCode = destinationCode.trim();
					destinationDisplayName = selectedRoute.replace("[ "+destinationCode+" ]","");
				}
			}
		}
		
	}

	public void showStationList(View view){
		
		// Connecting-route mode only checks the inputs and hands the codes and display names to
		// AllRoutes; the search itself happens there.
		if(selectedRouteId.equals("All")){
			// In connecting-route mode a source equal to the destination is rejected here.
			// The codes are only set after a pick, so text typed without one is rejected too.
			if(sourceInput.getText().toString().isEmpty() || destinationInput.getText().toString().isEmpty() || sourceCode == null || destinationCode == null || sourceCode.equalsIgnoreCase(destinationCode)){
				showInvalidInputMessage();
			}else{
				trackEvent("ROUTE_CONNECTING_ROUTE_SOURCE = "+sourceInput.getText().toString());
				trackEvent("ROUTE_CONNECTING_ROUTE_DESTINATION = "+destinationInput.getText().toString());


				// The ad is detached before leaving, and refreshOnResume makes onResume attach it
				// again on return.
				removeAdView();
				refreshOnResume = "Y";

				Intent intent = new Intent(this,AllRoutes.class);
				intent.putExtra("srcCode", sourceCode);
				intent.putExtra("dstCode", destinationCode);
				intent.putExtra("srcName", sourceDisplayName);
				intent.putExtra("dstName", destinationDisplayName);
				startActivity(intent);

			}
		}else{
			// Single-route mode rejects empty inputs and missing codes; the same-code check for
			// this mode comes later, once both names are matched.
			if(sourceInput.getText().toString().isEmpty() || destinationInput.getText().toString().isEmpty() || sourceCode == null || destinationCode == null){
				showInvalidInputMessage();
			}else{
				routeDatabase.open();
		
                // A non-zero id replaces selectedRouteId with the zone that holds both codes; 0
                // falls back to the route chosen on the zone screen.
                int routeId = routeDatabase.getZoneIdByCodes(sourceCode,destinationCode);
                
                if(routeId != 0){
                	selectedRouteId = String.valueOf(routeId);
                	connectingRoutes = routeDatabase.getStationsInRange(Integer.parseInt(selectedRouteId),sourceCode, destinationCode);		
                }else{
                	selectedRouteId = lastRouteId;
                	connectingRoutes = routeDatabase.getStationsInRange(Integer.parseInt(selectedRouteId),sourceCode, destinationCode);	
                }
                routeDatabase.close();

                // An empty range means no stations between the codes on that route, and only the
                // toast below is shown.
                if(!connectingRoutes.isEmpty()) {

					showInterstitialIfDue();

					InputMethodManager inputManager = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// Hides the soft keyboard using the window token of the clicked view.
					inputManager.hideSoftInputFromWindow(
							view.getWindowToken(),
							0);

					if (sourceInput.getText().toString().isEmpty() || destinationInput.getText().toString().isEmpty()) {
						showInvalidInputMessage();
					} else {

						// The last match in the list wins. Names from an earlier search are
						// cleared first, so only this search's matches pass the null check below.
						sourceName = null;
						destinationName = null;
						// The inputs hold full entries picked from the dialog, which come from the
						// same "stationName" values, so only text equal to a station name apart
						// from case finds a match.
						for (int k = 0; k < connectingRoutes.size(); k++) {
							if (sourceInput.getText().toString().equalsIgnoreCase(connectingRoutes.get(k).get("stationName"))) {
								sourceName = connectingRoutes.get(k).get("stationName");
							}

							if (destinationInput.getText().toString().equalsIgnoreCase(connectingRoutes.get(k).get("stationName"))) {
								destinationName = connectingRoutes.get(k).get("stationName");
							}

						}

						if (sourceName != null && destinationName != null) {
							if (sourceName.equalsIgnoreCase(destinationName)) {
								showInvalidInputMessage();
							} else {
								if (sourceCode.equalsIgnoreCase(destinationCode)) {
									showInvalidInputMessage();
								} else {
									// Screen 3 replaces the entry screen with the station list.
									screenState = 3;
									routeWrapper.removeView(routeSrcDestView);
									routeWrapper.addView(stationListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

									FrameLayout secondBannerHolder = (FrameLayout) stationListView.findViewById(R.id.framebannercontainer);
									// The station list layout has its own banner frame, which is
									// always hidden here.
									secondBannerHolder.setVisibility(View.GONE);

									TextView srcDstTitle = (TextView) findViewById(R.id.listSrc);
									// Strips each "[ CODE ]" and joins the names. Example: "Foo [
									// AB ]" and "Bar [ CD ]" give "Foo - Bar ".
									String srcName = sourceName.replace("[ " + sourceCode + " ]", "");
									String dstName = destinationName.replace("[ " + destinationCode + " ]", "");
									srcName = srcName.concat("- " + dstName);
									srcDstTitle.setText(srcName);

									TextView approxTime = (TextView) findViewById(R.id.approxTime);
									// Time and distance come from the first and last station of
									// the range and are parsed as ints, so a non-numeric value
									// throws NumberFormatException.
									String approxTimeValue = connectingRoutes.get(0).get("approxTime");
									String approxTimeValue2 = connectingRoutes.get(connectingRoutes.size() - 1).get("approxTime");
									String approxKmValue = connectingRoutes.get(0).get("approxKm");
									String approxKmValue2 = connectingRoutes.get(connectingRoutes.size() - 1).get("approxKm");

									// The larger time becomes max, and the km of the station with
									// the larger time goes into minTotalKm. Example: first station
									// 50 min and 30 km, last 10 min and 5 km, gives max 50, min
									// 10, minTotalKm 30 and maxTotalKm 5.
									if (Integer.parseInt(approxTimeValue) > Integer.parseInt(approxTimeValue2)) {
										maxTravelMinutes = Integer.parseInt(approxTimeValue);
										minTravelMinutes = Integer.parseInt(approxTimeValue2);
										minTotalKm = Integer.parseInt(approxKmValue);
										maxTotalKm = Integer.parseInt(approxKmValue2);
									}else{
										maxTravelMinutes = Integer.parseInt(approxTimeValue2);
										minTravelMinutes = Integer.parseInt(approxTimeValue);
										minTotalKm = Integer.parseInt(approxKmValue2);
										maxTotalKm = Integer.parseInt(approxKmValue);
									}



									// With the example above this gives 50 - 10 = 40 minutes and
									// 30 - 5 = 25 km, and the same result when the list runs the
									// other way.
									int routeTimeMinutes = maxTravelMinutes - minTravelMinutes;
									int routeTotalKm = minTotalKm - maxTotalKm;
									
									// Over 60 minutes is split into hours and minutes, so 135
									// shows "2 hr 15 min"; exactly 60 stays "60 minutes".
									if(routeTimeMinutes > 60){
										long hour = routeTimeMinutes / 60;
										long minutes = routeTimeMinutes % 60;
										approxTime.setText("Approx Travel Time " + hour + " hr " + minutes + " min" + " Total Km " +routeTotalKm);
									}else{
										approxTime.setText("Approx Travel Time " + routeTimeMinutes + " minutes" + " Total Km " + routeTotalKm);
									}

									// The adapter shows the stations of the range in the order the
									// database returned them.
									StationAdapter routeList = new StationAdapter(this, connectingRoutes);
									ListView stationView = (ListView) stationListView.findViewById(R.id.stationListView);
									stationView.setAdapter(routeList);

								}

							}

						} else {
							showInvalidInputMessage();
						}

					}
				}else{
					Toast.makeText(getBaseContext(), "No route available for this source and destination", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onBackPressed(){

		// Going back to the zone list clears the inputs, but sourceCode and destinationCode keep
		// their values; the empty-text checks in showStationList still reject a search until new
		// entries are picked.
		if(screenState == 2){
			screenState = 1;
			sourceInput.setText("");
			destinationInput.setText("");
			routeWrapper.removeView(routeSrcDestView);
			routeWrapper.addView(zonesView);
		}else if(screenState == 3){
			// Leaving the station list clears the range and returns to the entry screen with empty
			// inputs and focus on the source field.
			connectingRoutes.clear();
			screenState = 2;
			sourceInput.setText("");
			destinationInput.setText("");
			sourceInput.requestFocus();
			routeWrapper.removeView(stationListView);
			routeWrapper.addView(routeSrcDestView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}else if(TrainSnapApp.getExitAdsEnabled() == "N") {

			if(TrainSnapApp.getAdShown() == "Y") {
				interstitialAd = TrainSnapApp.getInterstitial();
				// Shows the cached interstitial once, marks it as used, and starts loading the
				// next one. On a later back press the exit flag is "Y", so the plain exit dialog is
				// shown instead.
				interstitialAd.show();
				interstitialAd.setAdListener(new RouteAdListener(this));
				TrainSnapApp.setExitAdsEnabled("Y");
				TrainSnapApp.setAdShown("N");
				loadInterstitialAd();
			}else{
				showExitDialog();
			}

		}else{

			// This dialog's answers go to RouteFinishListener and RouteCancelListener;
			// setCancelable(false) means only Yes or No closes it.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));

			alertDialogBuilder.setTitle("Train Snap");

			alertDialogBuilder
					.setMessage(
							"Do you want to close this app?")
					.setCancelable(false)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("Yes",new RouteFinishListener(this))
					.setNegativeButton("No",new RouteCancelListener(this));

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}

	}

	/**
	 * Used from the back press and from the exit menu item; its answers go to RouteExitListener
	 * and RouteDismissListener.
	 */
	final void showExitDialog(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom));

		alertDialogBuilder.setTitle("Train Snap");

		alertDialogBuilder
				.setMessage(
						"Do you want to close this app?")
				.setCancelable(false)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Yes",new RouteExitListener(this))
				.setNegativeButton("No",new RouteDismissListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start the analytics tracking for this activity
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Preferences are read on every menu selection; a "CLIENT_CODE" equal to the default
        // "CRAYS" means the share text gets no referrer.
        prefs = getSharedPreferences("com.dranevia.trainsnap.pref", Context.MODE_PRIVATE);

        String clientId = prefs.getString("CLIENT_CODE", "CRAYS");

        String sharingSubject = "TrainSnap Chennai Train Timing - Free Android app." + " Download link - https://play.google.com/store/apps/details?id=com.dranevia.trainsnap";

        String sharingBody = sharingSubject;

        if(!clientId.equals("CRAYS")){
            // Any other client code is appended after "&referrer=" to the shared text.
            sharingBody = sharingSubject + "&referrer=" + clientId;
        }

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.sendFeedBack:
			{

				// Opens a chooser for any app that handles ACTION_SEND, with the subject set and
				// an empty body.
				Intent Email = new Intent(Intent.ACTION_SEND);
				Email.setType("text/email");
				Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "contactus@mail.example" });
				Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback On Train Snap");
				Email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(Email, "Send Feedback:"));


			}
			return true;

			case R.id.share:

			{

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharingBody);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

			}

			return true;

			case R.id.rateapp:

			{


				// Opens the app's store page through a market: URI.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.dranevia.trainsnap"));
				startActivity(i);

			}

			return true;

			case R.id.exit:

			{


				showExitDialog();

			}

			return true;

			default:

				// Items this activity does not handle go to the default handling.
				return super.onOptionsItemSelected(item);

		}
	}


	@Override
	public void onResume(){
		super.onResume();

		// Set only when leaving for AllRoutes, so the banner is rebuilt just once after coming
		// back from there.
		if(refreshOnResume.equals("Y"))
		{
			setupBanner();
			refreshOnResume = "N";

		}
	}


}
