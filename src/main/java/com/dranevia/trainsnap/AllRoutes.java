/*
 * Shows the travel options between two stations passed in the launching Intent, and carries a
 * banner ad taken from TrainSnapApp. onCreate loads route templates from RouteDatabase for the
 * station pair, falling back to the pair's zones, and hands them to populateRoutes. populateRoutes
 * parses the first template's JSON into option blocks and leg rows and colours the text between
 * markers. For legs that list stations, it also works out duration and distance from the stations
 * between the leg's end points. A tapped leg button passes its JSON tag to ShowStations, and the
 * banner is detached before leaving and added again in onResume through the refreshNeeded flag.
 */
package com.dranevia.trainsnap;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRoutes extends BaseAdActivity {
	
	Context context;
	/**
	 * Raw list of HashMap rows from RouteDatabase; populateRoutes reads only element 0 and its
	 * "template" key.
	 */
	ArrayList routeList;
	RouteDatabase routeDb;
	/**
	 * Searched station codes from the Intent; they replace the SRT and END placeholders in leg
	 * data.
	 */
	String srcCode;
	String dstCode;
	/**
	 * Legs of the option currently being drawn; overwritten for each option.
	 */
	JSONArray travelRoute;
	LinearLayout detailsContainer;
	TextView titleView;
	boolean routesLoaded=false;
	boolean adsLoaded=false;
	boolean initialized=false;
	/**
	 * "Y" only while adView is attached to adsContainer; removeAdBanner relies on this before
	 * touching adView.
	 */
	String adShown="N";
	String connectionStatus="OFFLINE";  //status to check if device is online (in case intenet connection is needed for feature)
	/**
	 * Set to "Y" when leaving for ShowStations so that onResume rebuilds the banner, then reset
	 * there.
	 */
	String refreshNeeded="N";
	/**
	 * Scratch values for the leg being timed; always ordered so max is not below min.
	 */
	int maxTime,minTime,maxKm,minKm;
	RelativeLayout adsContainer;
	LinearLayout bannerContainer;
	public String adsEnabled;
	private AdView adView;
	
//********************* Show Station List for Single route	**********************************//	
	public void ShowStationList(View v){
		// Detaching first lets the same AdView be added again later, since Android lets a view
		// have only one parent.
		removeAdBanner();
		refreshNeeded="Y";
		showInterstitialIfDue();
		// The tag is the JSONObject set in populateRoutes, so toString yields JSON text with
		// srcCode, dstCode and targetZoneId.
		String passedInfo=v.getTag().toString();
		Intent intent=new Intent(this, ShowStations.class);
		intent.putExtra("routelistObj", passedInfo);
		startActivity(intent);	
	}
						
//*********************   Populate Routes	********************************************//

	public void populateRoutes(){//populate route options from the template string				
		JSONObject optionSet;
		// Precondition: routeList is not empty, which onCreate checks before calling. Only the
		// first template is drawn.
		HashMap routeData=(HashMap)routeList.get(0);
		String templateData=routeData.get("template").toString();			
		 int totalOptions;
		 String selectedZoneId="";
		 try {
			// The template is a JSON array of options, each with "title" and a "travelRoute" array
			// of legs. A missing key throws JSONException, which stops the whole rendering at that
			// point while views already added stay on screen.
			JSONArray tempTravelDetails= new JSONArray(templateData);	
			totalOptions=tempTravelDetails.length();	
			 if(totalOptions!=0){
				 for(int j=0;j<totalOptions;j++){
					 optionSet=tempTravelDetails.getJSONObject(j);
					 String optionTitle=optionSet.getString("title");
					 View optiontitleView = getLayoutInflater().inflate(
								R.layout.options,detailsContainer, false);	
					 LinearLayout opContainer=(LinearLayout)optiontitleView.findViewById(R.id.optioncontainer);
					 TextView ot=(TextView)optiontitleView.findViewById(R.id.optiontitle);
					 ot.setText(optionTitle);
					 // With a single option, its title block is hidden and only the legs show.
					 if(totalOptions==1){ opContainer.setVisibility(View.GONE);}
					 detailsContainer.addView(optiontitleView);
					 travelRoute=optionSet.getJSONArray("travelRoute");
					 int totalLegs= travelRoute.length();	
					 for(int k=0; k<totalLegs;k++){						 			
					 JSONObject tempLeg = travelRoute.getJSONObject(k);
					 String displayMode=tempLeg.getString("listStation");
					 String noteText=tempLeg.getString("note");
					 String destCode=tempLeg.getString("StationCodeEndPoint");
					 String sourceCode=tempLeg.getString("StationCodeStartPoint");
					 // Overwritten on every leg, so both the button tag and the zone lookup use
					 // the current leg's zone.
					 selectedZoneId=tempLeg.getString("targetZoneId");
					 String textToShow = tempLeg.getString("text");
					 String travelDist = tempLeg.getString("distance");
					 String trainDuration = tempLeg.getString("duration");
					 String srcStnCode="";
					 String dstStnCode="";					
					  // inflate the travel options one by one
						View routeView = getLayoutInflater().inflate(
								R.layout.routeinflateview,detailsContainer, false);				
					TextView routeText = (TextView) routeView.findViewById(R.id.routedetails);
					TextView noteTextView=(TextView)routeView.findViewById(R.id.note);
					
					if(!noteText.isEmpty()){
							noteTextView.setText("Note: "+noteText);
						}
					else{
						noteTextView.setVisibility(View.GONE);
					}	
					// The separator is hidden under the last leg only when the option has several
					// legs; a single leg keeps it.
					if(totalLegs==k+1 && totalLegs!=1){
						 LinearLayout seperatLayout=(LinearLayout)routeView.findViewById(R.id.viewSeperator);
						 seperatLayout.setVisibility(View.GONE);
					}					
					Button viewStnListBtn=(Button)routeView.findViewById(R.id.viewroute);
					TextView routeDuration=(TextView) routeView.findViewById(R.id.duration);
					//add travel station list button.	
					
				if(displayMode.equals("Y")){					
						// "SRT" marks the searched start station. Its database name replaces
						// [STARTPOINT], wrapped in SRT markers for colouring, and the "[ code ]"
						// text is dropped.
						if(sourceCode.equals("SRT")){								
							routeDb.open();
							String srtName=routeDb.getStationName(this.srcCode);
							routeDb.close();
							srcStnCode=srcCode;
							textToShow=textToShow.replace("[STARTPOINT]", "[SRT]"+srtName+"[/SRT]");
							textToShow=textToShow.replace("[ "+srcCode+" ]", "");
						}
						else{ srcStnCode=sourceCode;}
						// "END" is handled the same way with the searched destination and the
						// [ENDPOINT] placeholder.
						if(destCode.equals("END")){
							String endName;
								routeDb.open();
								endName=routeDb.getStationName(dstCode);
								routeDb.close();
								textToShow=textToShow.replace("[ENDPOINT]", "[END]"+endName+"[/END]");
								textToShow=textToShow.replace("[ "+dstCode+" ]", "");								
								dstStnCode=dstCode;
						}
						else{ dstStnCode=destCode;}
						JSONObject stationCodes=new JSONObject();
						stationCodes.put("srcCode", srcStnCode.trim());
						stationCodes.put("dstCode", dstStnCode.trim());
						stationCodes.put("targetZoneId", selectedZoneId);
						// The tag carries the resolved codes and zone, which ShowStationList
						// forwards when this button is tapped.
						viewStnListBtn.setTag(stationCodes);
						
						viewStnListBtn.setVisibility(View.VISIBLE);	
						
						// Each start index is taken before its marker is removed, and each end
						// index after, so both match the stripped text. For "From [SRT]Abc[/SRT]
						// to", s1=5; removing [SRT] gives "From Abc[/SRT] to" with s1e=8, and span
						// 5 to 8 covers "Abc". The END offsets are taken after both SRT markers
						// are gone.
						int s1=textToShow.indexOf("[SRT]");
						String tempText=textToShow.replace("[SRT]", "");
						int s1e=tempText.indexOf("[/SRT]");
						tempText=tempText.replace("[/SRT]", "");
						int e1=tempText.indexOf("[END]");
						tempText=tempText.replace("[END]", "");
						int e1e=tempText.indexOf("[/END]");
						tempText=tempText.replace("[/END]", "");						
						Spannable highlightedText= new SpannableString(tempText);
						// Each pair is highlighted only when both of its markers are found.
						if(s1!=-1&&s1e!=-1){
						highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s1, s1e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if(e1!=-1&&e1e!=-1){
						highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), e1, e1e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						routeText.setText(highlightedText);		
						}
				else{
					// INVISIBLE rather than GONE keeps the button's space, so rows line up with
					// legs that show it.
					viewStnListBtn.setVisibility(View.INVISIBLE);	
					// Each POINT pair is stripped in turn with the same offset scheme. A pair
					// whose opening marker is missing keeps -1 and gets no span.
					int s1=-1,e1=-1,s2=-1,e2=-1,s3=-1,e3=-1;
					if(textToShow.contains("[POINT1]")){
						s1=textToShow.indexOf("[POINT1]");
						String tempText=textToShow.replace("[POINT1]","");
						e1=tempText.indexOf("[/POINT1]");
						tempText=tempText.replace("[/POINT1]", "");
						textToShow=tempText;
					}
					if(textToShow.contains("[POINT2]")){
						s2=textToShow.indexOf("[POINT2]");
						String tempText=textToShow.replace("[POINT2]","");
						e2=tempText.indexOf("[/POINT2]");
						tempText=tempText.replace("[/POINT2]", "");
						textToShow=tempText;
					}
					if(textToShow.contains("[POINT3]")){
						s3=textToShow.indexOf("[POINT3]");
						String tempText=textToShow.replace("[POINT3]","");
						e3=tempText.indexOf("[/POINT3]");
						tempText=tempText.replace("[/POINT3]", "");
						textToShow=tempText;
					}
					Spannable highlightedText= new SpannableString(textToShow);
					if(s1!=-1&&e1!=-1){
					highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s1, e1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					
						}
					if(s2!=-1&&e2!=-1){
						highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s2, e2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					
							}	
					if(s3!=-1&&e3!=-1){
						highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s3, e3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					
							}	
					routeText.setText(highlightedText);	
				}
					
					detailsContainer.addView(routeView); 
					//Here we compute duration based on stations from stn list
				if(displayMode.equals("Y")){
						String sourceStnCode,destnStnCode;
						ArrayList routeData1=new ArrayList();
						if(sourceCode.equals("SRT")){
							sourceStnCode=this.srcCode;
						}
						else{
							sourceStnCode=sourceCode;
						}
						if(destCode.equals("END")){
							destnStnCode=dstCode;
						}
						else{
							destnStnCode=destCode;
						}
						
						routeDb.open();
						// Both indexes are looked up in the leg's targetZoneId, which must parse
						// as an int for getStationsBetweenOrders.
						int minStnIndex= routeDb.getRorder(sourceStnCode,selectedZoneId);
						int maxStnIndex= routeDb.getRorder(destnStnCode,selectedZoneId);
						// Returns the station rows between the two orders; the first and last
						// rows' approxTime and approxKm must parse as ints.
						routeData1= routeDb.getStationsBetweenOrders(minStnIndex, maxStnIndex, Integer.parseInt(selectedZoneId));
						routeDb.close();						
						// With no rows, routeDuration keeps whatever text the layout gives it.
						if(!routeData1.isEmpty()){
						String tempStartTime=((HashMap)routeData1.get(0)).get("approxTime").toString();
						String tempEndTime=((HashMap)routeData1.get(routeData1.size()-1)).get("approxTime").toString();
						String tempStartKm=((HashMap)routeData1.get(0)).get("approxKm").toString();
						String tempEndKm=((HashMap)routeData1.get(routeData1.size()-1)).get("approxKm").toString();
					
						int startTime=Integer.parseInt(tempStartTime);
						int endTime=Integer.parseInt(tempEndTime);						
						// Swapping makes the result the same in either travel direction, and km
						// follows time from the same row. If the first row is 90 min at 120 km and
						// the last is 30 min at 40 km, the result is 60 Min and 80 Km.
						if(startTime>endTime){
							maxTime=startTime;
							minTime=endTime;
							maxKm=Integer.parseInt(tempStartKm);
							minKm=Integer.parseInt(tempEndKm);
						}
						else{
							maxTime=endTime;
							minTime=startTime;
							maxKm=Integer.parseInt(tempEndKm);
							minKm=Integer.parseInt(tempStartKm);
						}
						int durationMin=maxTime-minTime;
						int totalKm=maxKm-minKm;
						// For example, 135 minutes becomes "2 hr 15 Min". Exactly 60 is not above
						// 60, so it shows as "60 Min".
						if(durationMin>60){
							int hrFull=(durationMin/60);
							int minRem=durationMin%60;
							String startTimeStr="Duration: <STARTTIME>" + hrFull+ " hr "+minRem+ " Min </STARTTIME> Distance: <KILOMETER>" + totalKm+" Km </KILOMETER>";
							// Same offset scheme as above, with KILOMETER offsets taken after the
							// STARTTIME markers are removed. The markers are built into the string
							// here, so all four are always found.
							int s1=startTimeStr.indexOf("<STARTTIME>");
							tempStartTime=startTimeStr.replace("<STARTTIME>", "");
							int s1e=tempStartTime.indexOf("</STARTTIME>");
							tempStartTime=tempStartTime.replace("</STARTTIME>", "");
							int s2=tempStartTime.indexOf("<KILOMETER>");
							tempStartTime=tempStartTime.replace("<KILOMETER>", "");
							int s2e=tempStartTime.indexOf("</KILOMETER>");
							tempStartTime=tempStartTime.replace("</KILOMETER>", "");
							Spannable highlightedText= new SpannableString(tempStartTime);
							if(s1!=-1&&s1e!=-1){
								highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s1, s1e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s2, s2e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								routeDuration.setText(highlightedText);		
							}
						}
						else{
						// Durations of 60 minutes or less are shown as plain minutes.
						String startTimeStr="Duration: <STARTTIME>" + durationMin+ " Min </STARTTIME> Distance: <KILOMETER>" + totalKm+" Km </KILOMETER>";
						int s1=startTimeStr.indexOf("<STARTTIME>");
						tempStartTime=startTimeStr.replace("<STARTTIME>", "");
						int s1e=tempStartTime.indexOf("</STARTTIME>");
						tempStartTime=tempStartTime.replace("</STARTTIME>", "");
						int s2=tempStartTime.indexOf("<KILOMETER>");
						tempStartTime=tempStartTime.replace("<KILOMETER>", "");
						int s2e=tempStartTime.indexOf("</KILOMETER>");
						tempStartTime=tempStartTime.replace("</KILOMETER>", "");
						Spannable highlightedText= new SpannableString(tempStartTime);
						if(s1!=-1&&s1e!=-1){
							highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s1, s1e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s2, s2e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							routeDuration.setText(highlightedText);		
						}
						}
				}	
			}
			else{
				//display travel duration instead of start time in case time and distances are from data table
				String startTimeStr="Duration: <STARTTIME>" + trainDuration+ " Min </STARTTIME> Distance: <KILOMETER>" + travelDist+" Km </KILOMETER>";
				// The leg's own "duration" and "distance" strings from the template are shown as
				// they are, without an hour split.
				int s1=startTimeStr.indexOf("<STARTTIME>");
				trainDuration=startTimeStr.replace("<STARTTIME>", "");
				int s1e=trainDuration.indexOf("</STARTTIME>");
				trainDuration=trainDuration.replace("</STARTTIME>", "");
				int s2=trainDuration.indexOf("<KILOMETER>");
				trainDuration=trainDuration.replace("<KILOMETER>", "");
				int s2e=trainDuration.indexOf("</KILOMETER>");
				trainDuration=trainDuration.replace("</KILOMETER>", "");
				Spannable highlightedText= new SpannableString(trainDuration);
				if(s1!=-1&&s1e!=-1){
					highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s1, s1e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					highlightedText.setSpan( new ForegroundColorSpan(getResources().getColor(R.color.stationhighlight)), s2, s2e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					routeDuration.setText(highlightedText);		
				}
			}
			}
					 }
			}
		} catch (JSONException e){
			// Only JSON errors are caught here; a NumberFormatException from the integer parsing
			// above is not.
			e.printStackTrace();
		}
	}

//*********************   Banner Ads related functions	********************************************//
	public void removeAdBanner(){					
		// adView is set only when adShown is "Y", so the guard avoids a null parent lookup. Once
		// removed, it is no longer shown here until setupBanner adds it again.
		if(adShown.equals("Y")){
			ViewGroup parent = (ViewGroup)  adView.getParent();
			parent.removeView(adView);
			adShown="N";
		}    	
	}

		
		/**
		 * Adds the AdView from TrainSnapApp only when the device reports "ONLINE", banner ads are
		 * enabled with "Y" and an ad is loaded. In every other case the whole bannercontainer is
		 * hidden. It must run after setContentView because it looks up views.
		 */
		public void setupBanner() {
			connectionStatus=ConnectionChecker.getConnectionStatus(this); //check if device is online
			bannerContainer=(LinearLayout)findViewById(R.id.bannercontainer);
			//check if device is online and ads enabled
			if(connectionStatus.equals("ONLINE"))	{
				adsEnabled=TrainSnapApp.getBannerAdsEnabled();
				 String adLoaded=TrainSnapApp.getAdLoaded();
				//If ads is enabled and ad loaded then display else prefer not to display ads
				if(adsEnabled.equals("Y")){
					if(adLoaded.equals("Y")){
						adView=TrainSnapApp.getAdView();
						adsContainer = (RelativeLayout) findViewById(R.id.adsbanner);
						// Android throws IllegalStateException if adView still has a parent, which
						// is why every exit path calls removeAdBanner first.
						adsContainer.addView(adView);
						adShown="Y";
					}
					else{bannerContainer.setVisibility(View.GONE);}
				}
				else{bannerContainer.setVisibility(View.GONE);}
				
			}
			else{bannerContainer.setVisibility(View.GONE);}
			}
		
		@Override
		public void onBackPressed(){
			// The banner is detached before finish so the same AdView can be added by the next
			// screen that shows it.
			showInterstitialIfDue();
			removeAdBanner();
			finish();
	    }
		
		@Override
		public void onCreate( Bundle savedInstanceState )	{
			super.onCreate( savedInstanceState );
			context=this;
			// Android requires window features to be requested before setContentView, which it
			// otherwise rejects with an exception.
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			setContentView (R.layout.allrouteslist);
			// Runs after setContentView because setupBanner looks up views in this layout.
			setupBanner();
			titleView=(TextView)findViewById(R.id.routetitle);
			srcCode=getIntent().getStringExtra("srcCode");
			dstCode=getIntent().getStringExtra("dstCode");
			String srcName=getIntent().getStringExtra("srcName");
			String dstName=getIntent().getStringExtra("dstName");
			// Title is built as "srcName- dstName" from the Intent extras.
			titleView.setText(srcName+"- "+dstName);
			routeDb= new RouteDatabase(context, this);
			routeDb.open();
			// Each query is wrapped in its own open and close, the same pattern populateRoutes
			// follows.
			routeList=routeDb.getRouteTemplates(srcCode,dstCode,"ROUTE");
			routeDb.close();
			// Must be set before populateRoutes, which adds every option and leg view to this
			// container.
			detailsContainer =(LinearLayout) findViewById(R.id.trainroutedetails);
			// If there is no direct route between the stations, routes between their zones are
			// used instead. Without those either, no option is shown.
			if(!routeList.isEmpty()){				
				populateRoutes();
			}
			else {	String srcZone,dstZone;			
			routeDb.open();
				srcZone=routeDb.getZoneIdForCode(srcCode);
				dstZone=routeDb.getZoneIdForCode(dstCode);
				routeList=routeDb.getRouteTemplatesByZone(srcZone,dstZone,"ROUTE");				
				routeDb.close();					
				if(!routeList.isEmpty()){
				populateRoutes();
				}
				}					
		}
			
		@Override
		public void onResume(){
			super.onResume();
			// On the first resume after onCreate the flag is still "N", so the banner set up in
			// onCreate is not added twice. Only a return from ShowStations rebuilds it.
			if(refreshNeeded.equals("Y")){			
			setupBanner();
			refreshNeeded="N";
			}
		}
}
