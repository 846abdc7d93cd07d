/*
 * Runs the timetable screen, where a zone list and a route search panel swap inside routeWrapper,
 * tracked by viewState. Picking a zone loads its stations from RouteDatabase into stationNames.
 * openDialog sends those names to RouteDialog, and onActivityResult stores the code of the picked
 * station for the source or the destination. showStationList then opens the single-zone or
 * connecting-routes timetable with both codes. Ads from BaseAdActivity are counted on create and
 * on most navigation steps, banner state comes back through BannerAdListener, and a back press
 * either returns to the zone list or starts the exit flow.
 */
package com.dranevia.trainsnap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevia.data.ConnectionChecker;
import com.dranevia.data.RouteDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainTimeTable extends BaseAdActivity {

	/**
	 * Zone list, attached to routeWrapper in onCreate and swapped with routeSearchLayout by
	 * chooseStation and onBackPressed.
	 */
	View zoneLayout;
	View routeSearchLayout;
	RouteDatabase db;
	ViewGroup routeWrapper;
	/**
	 * Station rows for the chosen zone, each a HashMap whose "stationName" entry feeds
	 * stationNames.
	 */
	ArrayList routeStations;
	/**
	 * Names in the same order as routeStations, sent to RouteDialog as its list.
	 */
	ArrayList stationNames;
	EditText sourceInput;
	EditText destinationInput;
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	/**
	 * Banner taken from the layout. It stays null unless setupBannerAd ran, so onPause and
	 * onResume guard it with bannerVisible.
	 */
	AdView bannerAd;
	LinearLayout bannerContainer;
	public String bannerAdsEnabled;

	/**
	 * Tag of the chosen zone button: "1" to "4", or "All" for connecting routes.
	 */
	String zoneId;
	String routeTitle;
	String dialogTitle;
	/**
	 * Which field the pending picker result fills: "S" for source, "D" for destination.
	 */
	String sourceType;
	/**
	 * Codes cut from the picked station text. They are null until a pick is made and are reset to
	 * null on the way back to the zone list.
	 */
	String sourceCode = null;
	String destinationCode = null;
	String selectedRoute;
	/**
	 * 1 while the zone list shows, 2 while the route search panel shows.
	 */
	int viewState = 1;
	Tracker tracker = null;
	/**
	 * Set from ConnectionChecker in onCreate. trackEvent sends nothing unless it is "ONLINE".
	 */
	String networkMode = "OFFLINE";
	/**
	 * "Y" once BannerAdListener reports a loaded banner, "N" after a failed load or before any
	 * result.
	 */
	String bannerVisible = "N";

	/**
	 * Builds the close dialog, which cannot be cancelled. Yes and No go to
	 * TrainTimeTableQuitListener and TrainTimeTableRefreshListener. It is used after an exit
	 * interstitial closes, when exit ads are on but none is ready, and from the Exit menu item.
	 */
	final void confirmExit() {
		ContextThemeWrapper ctx = new ContextThemeWrapper(this,
				R.style.AlertDialogCustom);
		AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
		ab.setTitle("Train Snap");
		ab.setMessage("Do you want to close this app?")
				.setCancelable(false)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Yes", new TrainTimeTableQuitListener(this))
				.setNegativeButton("No",
						new TrainTimeTableRefreshListener(this));
		AlertDialog alert = ab.create();
		alert.show();
	}

	/**
	 * Loads the layout's banner and lets BannerAdListener show or hide it and its container, so
	 * the container's visibility follows the load result.
	 */
	public void setupBannerAd() {
		bannerAd = (AdView) findViewById(R.id.LandingPageBannerAdView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("91014563EE8DF3F3EB4F2482854A3F0F").build();
		bannerAd.loadAd(adRequest);
		bannerAd.setAdListener(new BannerAdListener(this));
	}

	/**
	 * Sends value as an app view only when online. The tracker is created on the first such call
	 * and reused afterwards.
	 */
	public void trackEvent(String value) {
		if (networkMode == "ONLINE") {
			if (tracker == null) {
				tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			}
			// The value goes in the &cd field of the hit.
			tracker.send(MapBuilder.createAppView().set("&cd", value).build());
		}
	}

	/**
	 * Fills the four zone labels. In each route text, the part between <SRT> and </SRT> is
	 * coloured and enlarged, and the markers are removed.
	 */
	public void highlightZoneStations() {
		TextView zoneOne = (TextView) zoneLayout.findViewById(R.id.zoneone);
		TextView zoneTwo = (TextView) zoneLayout.findViewById(R.id.zonetwo);
		TextView zoneThree = (TextView) zoneLayout.findViewById(R.id.zonethree);
		TextView zoneFour = (TextView) zoneLayout.findViewById(R.id.zonefour);

		int zoneOneLastIndex = -1;
		int zoneOneFirstIndex = -1;
		String zoneOneText = "Chennai Beach - <SRT>Tambaram - Chengalpattu</SRT> - Thirumalpur";
		if (zoneOneText.contains("<SRT>")) {
			// The start index is taken before any marker is removed and the end index after the
			// opening marker is gone, so both point into the final text. For "A - <SRT>B</SRT> -
			// C" the start is 4, the text becomes "A - B</SRT> - C", the end is 5, and the span
			// covers "B".
			zoneOneFirstIndex = zoneOneText.indexOf("<SRT>");
			zoneOneText = zoneOneText.replace("<SRT>", "");
			zoneOneLastIndex = zoneOneText.indexOf("</SRT>");
			zoneOneText = zoneOneText.replace("</SRT>", "");
		}
		Spannable zoneOneStations = new SpannableString(zoneOneText);
		// Without markers both indexes stay -1 and the text is shown plain.
		if (zoneOneFirstIndex != -1 && zoneOneLastIndex != -1) {
			int highLightColor = getResources().getColor(
					R.color.stationhighlight);
			zoneOneStations.setSpan(
					new ForegroundColorSpan(highLightColor), zoneOneFirstIndex,
					zoneOneLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The size is 20 dip, because the second argument is true.
			zoneOneStations
					.setSpan(new AbsoluteSizeSpan(20, true), zoneOneFirstIndex,
							zoneOneLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zoneOne.setText(zoneOneStations);

		// Zones two to four repeat zone one's marker handling on their own texts.
		int zoneTwoLastIndex = -1;
		int zoneTwoFirstIndex = -1;
		String zoneTwoText = "Chennai Beach - <SRT>Mandaveli - Thiruvanmiyur</SRT> - Velachery";
		if (zoneTwoText.contains("<SRT>")) {
			zoneTwoFirstIndex = zoneTwoText.indexOf("<SRT>");
			zoneTwoText = zoneTwoText.replace("<SRT>", "");
			zoneTwoLastIndex = zoneTwoText.indexOf("</SRT>");
			zoneTwoText = zoneTwoText.replace("</SRT>", "");
		}
		Spannable zoneTwoStations = new SpannableString(zoneTwoText);
		if (zoneTwoFirstIndex != -1 && zoneTwoLastIndex != -1) {
			int highLightColor = getResources().getColor(
					R.color.stationhighlight);
			zoneTwoStations.setSpan(
					new ForegroundColorSpan(highLightColor), zoneTwoFirstIndex,
					zoneTwoLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneTwoStations
					.setSpan(new AbsoluteSizeSpan(20, true), zoneTwoFirstIndex,
							zoneTwoLastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zoneTwo.setText(zoneTwoStations);

		int zoneThreeLastIndex = -1;
		int zoneThreeFirstIndex = -1;
		String zoneThreeText = "Central/Beach - <SRT>Avadi - Tiruvallur - Arakkonam</SRT> - Tiruttani";
		if (zoneThreeText.contains("<SRT>")) {
			zoneThreeFirstIndex = zoneThreeText.indexOf("<SRT>");
			zoneThreeText = zoneThreeText.replace("<SRT>", "");
			zoneThreeLastIndex = zoneThreeText.indexOf("</SRT>");
			zoneThreeText = zoneThreeText.replace("</SRT>", "");
		}
		Spannable zoneThreeStations = new SpannableString(zoneThreeText);
		if (zoneThreeFirstIndex != -1 && zoneThreeLastIndex != -1) {
			int highLightColor = getResources().getColor(
					R.color.stationhighlight);
			zoneThreeStations.setSpan(
					new ForegroundColorSpan(highLightColor),
					zoneThreeFirstIndex, zoneThreeLastIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneThreeStations.setSpan(new AbsoluteSizeSpan(20, true),
					zoneThreeFirstIndex, zoneThreeLastIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zoneThree.setText(zoneThreeStations);

		int zoneFourLastIndex = -1;
		int zoneFourFirstIndex = -1;
		String zoneFourText = "Central/Beach - <SRT>Ennore - Ponneri - Gummidipoondi</SRT> - Sullurupetta";
		if (zoneFourText.contains("<SRT>")) {
			zoneFourFirstIndex = zoneFourText.indexOf("<SRT>");
			zoneFourText = zoneFourText.replace("<SRT>", "");
			zoneFourLastIndex = zoneFourText.indexOf("</SRT>");
			zoneFourText = zoneFourText.replace("</SRT>", "");
		}
		Spannable zoneFourStations = new SpannableString(zoneFourText);
		if (zoneFourFirstIndex != -1 && zoneFourLastIndex != -1) {
			int highLightColor = getResources().getColor(
					R.color.stationhighlight);
			zoneFourStations.setSpan(
					new ForegroundColorSpan(highLightColor),
					zoneFourFirstIndex, zoneFourLastIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			zoneFourStations.setSpan(new AbsoluteSizeSpan(20, true),
					zoneFourFirstIndex, zoneFourLastIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		zoneFour.setText(zoneFourStations);
	}

	/**
	 * The dialog takes the light Holo theme; it is dismissed in onResume when the user
	 * comes back from the timetable screen.
	 */
	public void showLoading() {
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// With cancel off, the dialog stays until onResume dismisses it.
		progressDialog.setCancelable(false);
	}

	/**
	 * Switches to the route search panel for the zone named in v's tag, restores the Sunday
	 * checkbox, builds the title and loads that zone's station names.
	 */
	public void chooseStation(View v) {
		viewState = 2;
		// Removing the zone list first leaves routeWrapper holding only the search panel;
		// onBackPressed does the reverse.
		routeWrapper.removeView(zoneLayout);
		routeWrapper.addView(routeSearchLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		CheckBox sundayCheckBox = (CheckBox) routeSearchLayout
				.findViewById(R.id.checksunday);
		// The saved choice is applied before this call's listener is attached, so restoring it
		// does not pass through that listener.
		Boolean isChecked = this.prefs.getBoolean("ISCHECKED", false);
		if (isChecked) {
			sundayCheckBox.setChecked(true);
		} else {
			sundayCheckBox.setChecked(false);
		}
		sundayCheckBox.setOnCheckedChangeListener(new SundayCheckListener(this));

		// Tags "1" to "4" and "All" each count one ad step, log a view and set routeTitle.
		this.zoneId = v.getTag().toString();

		if (this.zoneId.equals("1")) {
			showInterstitialIfDue();
			trackEvent("TIME_TABLE_BEACH_TO_THIRUMALPUR");
			// The title keeps the <SRT> markers here; they are removed and turned into a span
			// below.
			routeTitle = getString(R.string.srcdst);
			String zoneOneText = "Chennai Beach - <SRT>Tambaram - Chengalpattu</SRT> - Thirumalpur";
			this.routeTitle = this.routeTitle.concat(" between "
					+ zoneOneText);
		} else if (this.zoneId.equals("2")) {
			showInterstitialIfDue();
			trackEvent("TIME_TABLE_BEACH_TO_VELACHERY");
			routeTitle = getString(R.string.srcdst);
			String zoneTwoText = "Chennai Beach - <SRT>Mandaveli - Thiruvanmiyur</SRT> - Velachery";
			this.routeTitle = this.routeTitle.concat(" between "
					+ zoneTwoText);
		} else if (this.zoneId.equals("3")) {
			showInterstitialIfDue();
			trackEvent("TIME_TABLE_CENTRAL/BEACH_TO_THIRUTTANI");
			routeTitle = getString(R.string.srcdst);
			String zoneThreeText = "Central/Beach - <SRT>Avadi - Tiruvallur - Arakkonam</SRT> - Tiruttani";
			this.routeTitle = this.routeTitle.concat(" between "
					+ zoneThreeText);
		} else if (this.zoneId.equals("4")) {
			showInterstitialIfDue();
			trackEvent("TIME_TABLE_CENTRAL/BEACH_TO_SULLURUPETTA");
			routeTitle = getString(R.string.srcdst);
			String zoneFourText = "Central/Beach - <SRT>Ennore - Ponneri - Gummidipoondi</SRT> - Sullurupetta";
			this.routeTitle = this.routeTitle.concat(" between "
					+ zoneFourText);
		} else if (this.zoneId.equals("All")) {
			showInterstitialIfDue();
			trackEvent("TIME_TABLE_CONNECTING_ROUTES");
			// Only this branch takes its whole title from a string resource, with no marked route
			// text appended.
			routeTitle = getString(R.string.zonefive);
		}
		int lastIndex;
		int firstIndex;
		// Same marker handling as highlightZoneStations, but the indexes include the title prefix.
		// With "X between A - <SRT>B</SRT>" the start is 14. Only a colour span is added here,
		// with no size change.
		if (this.routeTitle.contains("<SRT>")) {
			firstIndex = this.routeTitle.indexOf("<SRT>");
			this.routeTitle = this.routeTitle.replace("<SRT>", "");
			lastIndex = this.routeTitle.indexOf("</SRT>");
			this.routeTitle = this.routeTitle.replace("</SRT>", "");
		} else {
			firstIndex = -1;
			lastIndex = -1;
		}
		Spannable routeTitleText = new SpannableString(this.routeTitle);
		if (firstIndex != -1 && lastIndex != -1) {
			int highLightColor = getResources().getColor(
					R.color.stationhighlight);
			routeTitleText.setSpan(new ForegroundColorSpan(highLightColor),
					firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) this.findViewById(R.id.title)).setText(routeTitleText);
		this.routeStations = new ArrayList();
		this.sourceInput = (EditText) this.findViewById(R.id.Source);
		this.destinationInput = (EditText) this.findViewById(R.id.Destination);
		// The database is opened only for these reads and closed once the names are copied out.
		this.db.open();
		if (this.zoneId.equals("All")) {
			// Connecting routes ask for zone 0 with the "All" filter; a numbered zone passes its
			// number and an empty filter.
			this.routeStations = this.db.getStations(0, "All");
		} else {
			this.routeStations = this.db.getStations(Integer.parseInt(this.zoneId), "");
		}
		stationNames = new ArrayList();
		// Names are copied in row order, so index i of stationNames matches index i of
		// routeStations.
		for (int i = 0; i < routeStations.size(); i++) {
			HashMap stationDtls = (HashMap) routeStations.get(i);
			String stationName = (String) stationDtls.get("stationName");
			stationNames.add(stationName);
		}
		this.db.close();

		this.sourceInput.setTextColor(Color.BLACK);
		this.destinationInput.setTextColor(Color.BLACK);
	}

	/**
	 * Restarts the timetable screen, so its banner and interstitial load afresh.
	 */
	public void refreshTimeTable() {
		finish();
		startActivity(new Intent(this, TrainTimeTable.class));
	}

	public void showMissingInputToast() {
		Toast.makeText(this, "Please enter source and destination",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 1 is the station picker from openDialog.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Only a RESULT_OK from request 1 is handled, and the picked text must hold its code
			// inside square brackets.
			selectedRoute = intent.getExtras().getString("selectedRoute");
			if (selectedRoute != null) {
				// openDialog set sourceType before starting the picker, so it tells which field
				// this result fills.
				if (this.sourceType.equals("S")) {
					this.sourceInput.setText(selectedRoute);
					// The code is the text between the first "[" and the first "]", trimmed, so
					// "Name [ AB ]" gives "AB".
					this.sourceCode = selectedRoute.substring(
							selectedRoute.indexOf("[") + 1,
							selectedRoute.indexOf("]"));
					this.sourceCode = this.sourceCode.trim();
				} else if (this.sourceType.equals("D")) {
					this.destinationInput.setText(selectedRoute);
					this.destinationCode = selectedRoute.substring(
							selectedRoute.indexOf("[") + 1,
							selectedRoute.indexOf("]"));
					this.destinationCode = this.destinationCode.trim();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the search panel, a back press returns to the zone list and clears both fields and
		// both codes. On the zone list, it starts the exit flow.
		if (this.viewState == 2) {
			this.viewState = 1;
			this.sourceInput.setText("");
			this.destinationInput.setText("");
			this.sourceCode = null;
			this.destinationCode = null;
			this.routeWrapper.removeView(routeSearchLayout);
			this.routeWrapper.addView(zoneLayout);
		} else {
			// With exit ads on and one ready, the interstitial is shown and ExitAdListener opens
			// confirmExit when it closes. With exit ads on but none ready, confirmExit opens at
			// once.
			String showInterstitialOnExit = TrainSnapApp.getExitAdsEnabled();
			if (showInterstitialOnExit.equals("Y")) {
				String adShown = TrainSnapApp.getAdShown();
				if (adShown == "Y") {
					interstitialAd = TrainSnapApp.getInterstitial();
					interstitialAd.show();
					interstitialAd.setAdListener(new ExitAdListener(this));
				} else {
					confirmExit();
				}
			} else {
				// With exit ads off, a dialog with the same text is built here, but its buttons
				// use TrainTimeTableFinishListener and TrainTimeTableCancelListener instead of the
				// listeners in confirmExit.
				ContextThemeWrapper ctx = new ContextThemeWrapper(this,
						R.style.AlertDialogCustom);
				AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
				ab.setTitle("Train Snap");
				ab.setMessage("Do you want to close this app?")
						.setCancelable(false)
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("Yes",
								new TrainTimeTableFinishListener(this))
						.setNegativeButton("No",
								new TrainTimeTableCancelListener(this));
				AlertDialog alert = ab.create();
				alert.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super must run first, because BaseAdActivity.onCreate sets interstitialAdsEnabled, which
		// showInterstitialIfDue below reads.
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.routewrapper);

		networkMode = ConnectionChecker.getConnectionStatus(this);

		bannerContainer = (LinearLayout) findViewById(R.id.bannercontainer);

		// When offline, or when banner ads are off, the container is hidden and bannerAd stays
		// null.
		if (networkMode.equals("ONLINE")) {
			showInterstitialIfDue();

			bannerAdsEnabled = TrainSnapApp.getBannerAdsEnabled();

			if (bannerAdsEnabled.equals("Y")) {
				setupBannerAd();
			} else {
				bannerContainer.setVisibility(View.GONE);
			}
		} else {
			bannerContainer.setVisibility(View.GONE);
		}

		this.routeWrapper = (ViewGroup) findViewById(R.id.routewrapper);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against routeWrapper for its layout params but left unattached, because addView
		// below attaches it.
		zoneLayout = inflater.inflate(R.layout.zoneroutes, this.routeWrapper,
				false);
		// The search panel is inflated without a parent; chooseStation adds it when a zone is
		// picked.
		routeSearchLayout = LayoutInflater.from(this).inflate(
				R.layout.timetableroutesrcdest, null);
		this.routeWrapper.addView(zoneLayout);

		this.db = new RouteDatabase(getBaseContext(), this);
		// Holds ISCHECKED and CLIENT_CODE, which are read by SundayCheckListener, chooseStation
		// and the menu.
		this.prefs = this.getSharedPreferences("com.dranevia.trainsnap.pref",
				Context.MODE_PRIVATE);
		// The timetable tab is styled as the current tab and made not clickable; the routes tab
		// opens RouteActivity through RouteListClickListener.
		TextView timetableTitle = (TextView) zoneLayout
				.findViewById(R.id.timetabletitle);
		timetableTitle.setBackgroundResource(R.color.btncolor);
		timetableTitle.setClickable(false);
		timetableTitle.setTextColor(getResources().getColor(
				R.color.stationhighlight));

		TextView routesBtn = (TextView) zoneLayout
				.findViewById(R.id.routestitle);
		routesBtn.setOnClickListener(new RouteListClickListener(this));
		highlightZoneStations();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With the default code "CRAYS" the share text carries no referrer; any other code is
		// appended as the referrer parameter.
		String clientCode = prefs.getString("CLIENT_CODE", "CRAYS");
		String shareMessage = "TrainSnap Chennai Train Timing - Free Android app. Download link - https://play.google.com/store/apps/details?id=com.dranevia.trainsnap";
		if (!clientCode.equals("CRAYS")) {
			shareMessage = "TrainSnap Chennai Train Timing - Free Android app. Download link - https://play.google.com/store/apps/details?id=com.dranevia.trainsnap&referrer="
					+ clientCode;
		}
		switch (item.getItemId()) {
		case R.id.sendFeedBack:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/email");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "contact@railapp.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback On Train Snap");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
			return true;
		case R.id.share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Add data to the intent, the receiving app will decide what to do
			// with it.
			intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(intent);
			return true;
		case R.id.rateapp:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.dranevia.trainsnap")));
			return true;
		case R.id.exit:
			confirmExit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// Checking bannerVisible keeps bannerAd untouched when no banner was set up or none
		// loaded.
		if (bannerVisible.equals("Y")) {
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (bannerVisible.equals("Y")) {
			bannerAd.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics record this screen's start and stop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void openDialog(View v) {
		// Tag "1" picks the source and tag "2" the destination. The current code for that field,
		// or null, is sent as stationCode.
		String buttonTag = v.getTag().toString();
		Intent intent = new Intent(this, RouteDialog.class);
		if (buttonTag.equals("1")) {
			this.dialogTitle = " Enter Starting Location";
			this.sourceType = "S";
			intent.putExtra("stationCode", this.sourceCode);
		} else if (buttonTag.equals("2")) {
			this.dialogTitle = "Enter Destination";
			this.sourceType = "D";
			intent.putExtra("stationCode", this.destinationCode);
		}
		// Any other tag reuses the last title and sourceType.
		intent.putExtra("popUpValue", stationNames);
		intent.putExtra("titleName", this.dialogTitle);
		intent.putExtra("SOURCETYPE", this.sourceType);
		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(intent, 1);
	}

	/**
	 * Requires both fields filled and different codes; the codes are null until a station is
	 * picked, so text typed without a pick is rejected too.
	 */
	public void showStationList(View v) {
		if (sourceInput.getText().toString().isEmpty()
				|| destinationInput.getText().toString().isEmpty()
				|| sourceCode == null || destinationCode == null
				|| sourceCode.equalsIgnoreCase(destinationCode)) {
			showMissingInputToast();
		} else {
			// Connecting routes count an ad step before the loading dialog appears and log both
			// station texts. A single zone shows the dialog first and logs nothing.
			if (zoneId.equals("All")) {
				showInterstitialIfDue();
				String trackEventValue = "TIME_TABLE_CONNECTING_ROUTE_SOURCE = "
						+ sourceInput.getText().toString();
				trackEvent(trackEventValue);
				trackEventValue = "TIME_TABLE_CONNECTING_ROUTE_DESTINATION = "
						+ destinationInput.getText().toString();
				trackEvent(trackEventValue);
				this.showLoading();
				// Both targets receive the same srcCode, dstCode and zoneId extras.
				Intent intent = new Intent(this, AllRoutesTimeTable.class);
				intent.putExtra("srcCode", sourceCode);
				intent.putExtra("dstCode", destinationCode);
				intent.putExtra("zoneId", zoneId);
				startActivity(intent);
			} else {
				this.showLoading();
				showInterstitialIfDue();
				Intent intent = new Intent(this, RoutesTimeTable.class);
				intent.putExtra("srcCode", sourceCode);
				intent.putExtra("dstCode", destinationCode);
				intent.putExtra("zoneId", zoneId);
				startActivity(intent);
			}
		}
	}
}
