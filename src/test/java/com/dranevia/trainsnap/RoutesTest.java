/*
 * Drives the route screens through AppHost, tapping and picking stations by their visible text as
 * a user would, then checks the texts shown and RouteActivity's fields. openZone opens
 * RouteActivity and taps a zone row, returning whatever screen is then in front; stations reads
 * the station names out of row maps. The last tests change the route database with host.sql to see
 * how templated legs and a missing template are shown.
 */
package com.dranevia.trainsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The zone list, the route screen and the connecting routes it opens. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a host and a fresh reset of
	 * TrainSnapApp's statics.
	 */
	final AppHost host = new AppHost();

	RouteActivity openZone(String zoneText) {
		host.open(RouteActivity.class);
		host.tap(zoneText);
		return (RouteActivity) host.front();
	}

	/**
	 * Each row is cast to HashMap and its stationName entry to String, keeping the list's order.
	 */
	static List<String> stations(ArrayList rows) {
		List<String> names = new ArrayList<>();
		for (Object row : rows) {
			names.add((String) ((HashMap) row).get("stationName"));
		}
		return names;
	}

	/**
	 * The second zone's label carries a colour span that must cover exactly Mandaveli -
	 * Thiruvanmiyur; the Routes and Timetable tabs switch between the two activities.
	 */
	@Test
	public void zoneListHighlightsMiddleStationsAndTabsSwitchScreens() {
		host.open(TrainTimeTable.class);
		TextView zoneTwo = host.front().findViewById(R.id.zonetwo);
		Spanned text = (Spanned) zoneTwo.getText();
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals("Mandaveli - Thiruvanmiyur", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

		host.tap("Routes");
		assertTrue(host.front() instanceof RouteActivity);
		host.tap("Timetable");
		assertTrue(host.front() instanceof TrainTimeTable);
	}

	/**
	 * Velachery to Chepauk lists five stations in travel order; reversing the pair keeps 31
	 * minutes and 15 Km with Chepauk listed first.
	 */
	@Test
	public void zoneRouteListsStationsWithTimeAndKmEitherWayAndBackWalksTheScreens() {
		RouteActivity screen = openZone("Mandaveli");
		host.pick("(Source)", null, "Velachery [");
		host.pick("(Destination)", null, "Chepauk [");
		host.tap("Search");
		assertEquals("Velachery - Chepauk ", ((TextView) screen.findViewById(R.id.listSrc)).getText().toString());
		assertEquals("Approx Travel Time 31 minutes Total Km 15", ((TextView) screen.findViewById(R.id.approxTime)).getText().toString());
		assertEquals(Arrays.asList("Velachery [ VLCY ]", "Thiruvanmiyur [ TYMR ]", "Mandaveli [ MNDY ]", "Mylapore [ MTMY ]", "Chepauk [ MCPK ]"),
				stations(screen.connectingRoutes));
		assertEquals(5, ((ListView) screen.findViewById(R.id.stationListView)).getAdapter().getCount());

		// Back moves RouteActivity's screenState within the same activity: from the results to 2,
		// the search form, and two backs from the second results reach 1, the zone list with its
		// connecting-routes row.
		screen.onBackPressed();
		assertEquals(2, screen.screenState);
		host.pick("(Source)", null, "Chepauk [");
		host.pick("(Destination)", null, "Velachery [");
		host.tap("Search");
		assertEquals("Approx Travel Time 31 minutes Total Km 15", ((TextView) screen.findViewById(R.id.approxTime)).getText().toString());
		assertEquals("Chepauk [ MCPK ]", stations(screen.connectingRoutes).get(0));

		screen.onBackPressed();
		screen.onBackPressed();
		assertEquals(1, screen.screenState);
		assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("Connecting routes across all lines"));
	}

	/**
	 * A missing destination and then the same station at both ends give the same toast;
	 * ShadowToast.reset before each later check keeps an earlier toast from passing it.
	 */
	@Test
	public void zoneRouteRejectsMissingOrSameStation() {
		openZone("Mandaveli");
		host.pick("(Source)", null, "Velachery [");
		host.tap("Search");
		assertEquals("Please enter correct source and destination", ShadowToast.getTextOfLatestToast());
		host.pick("(Destination)", null, "Velachery [");
		ShadowToast.reset();
		host.tap("Search");
		assertEquals("Please enter correct source and destination", ShadowToast.getTextOfLatestToast());

		// Names typed into the fields without picking from the list are rejected on both the zone
		// and connecting screens.
		for (String zone : List.of("Mandaveli", "Connecting")) {
			RouteActivity typed = openZone(zone);
			typed.sourceInput.setText("Velachery");
			typed.destinationInput.setText("Chepauk");
			ShadowToast.reset();
			host.tap("Search");
			assertEquals("Please enter correct source and destination", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Guindy to Thiruvanmiyur opens AllRoutes with two options, via Chennai Beach by train and via
	 * Velachery after a walk or a bus, each leg with its own duration and distance; the double
	 * space after the start name is part of the expected text.
	 */
	@Test
	public void connectingRoutesShowOptionsAndALegsStations() {
		openZone("Connecting");
		host.pick("(Source)", "guin", "Guindy [");
		host.pick("(Destination)", "thiruv", "Thiruvanmiyur [");
		host.tap("Search");
		assertTrue(host.front() instanceof AllRoutes);
		List<String> texts = AppHost.texts(host.front().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guindy - Thiruvanmiyur ", "Via Chennai Beach", "Via Velachery",
				"Train from Guindy  to Chennai Beach", "Duration: 24 Min  Distance: 13 Km ", "Train from Chennai Beach to Thiruvanmiyur ",
				"Walk or take a bus from Guindy to Velachery", "Duration: 20 Min  Distance: 4 Km ", "Duration: 10 Min  Distance: 5 Km ")));

		// Station list on the first leg opens ShowStations for Guindy to Chennai Beach with four
		// stations, and back must settle on AllRoutes again.
		host.tap("Station list");
		ShowStations leg = (ShowStations) host.front();
		assertEquals("Guindy - Chennai Beach ", ((TextView) leg.findViewById(R.id.listSrc)).getText().toString());
		assertEquals("Duration: 24 Min Distance: 13 Km", ((TextView) leg.findViewById(R.id.approxTime)).getText().toString());
		assertEquals(4, ((ListView) leg.findViewById(R.id.stationListView)).getAdapter().getCount());
		leg.onBackPressed();
		host.settle();
		assertTrue(host.front() instanceof AllRoutes);
	}

	/**
	 * Tambaram to Velachery shows two train legs through Chennai Beach; the loop then checks all
	 * 16 pairings of the four lines, each needing a leg that starts at the source and one that
	 * ends at the destination.
	 */
	@Test
	public void connectingRoutesFallBackToTheZonesTemplate() {
		openZone("Connecting");
		host.pick("(Source)", "tamb", "Tambaram [");
		host.pick("(Destination)", "vela", "Velachery [");
		host.tap("Search");
		List<String> texts = AppHost.texts(host.front().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Train from Tambaram  to Chennai Beach",
				"Duration: 45 Min  Distance: 29 Km ", "Train from Chennai Beach to Velachery ", "Duration: 38 Min  Distance: 18 Km ")));

		for (String from : AppHost.FROM_EACH_LINE) {
			for (String to : AppHost.TO_EACH_LINE) {
				// Each search leaves AllRoutes in front, so every pair starts from the zone list
				// again.
				openZone("Connecting");
				List<String> shown = host.search(from, to);
				assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Train from " + from + "  to "))
						&& shown.stream().anyMatch(t -> t.endsWith(" to " + to + " ")));
			}
		}
	}

	@Test
	public void connectingRoutesShowEachLegsTextWithOrWithoutMarkersAndNothingWithoutATemplate() {
		// Inserts a code template for this pair whose first leg uses the [STARTPOINT] marker and
		// whose second has fixed text, both with blank distance and duration, yet the screen must
		// show each leg's text with a duration and distance.
		host.sql("INSERT INTO routesbycode (srccode, dstcode, routetemplate, timetabletemplate, refid) VALUES ('MBM', 'MCPK', ?, '[]', 2)",
				"[{\"title\":\"Via Chennai Beach\",\"travelRoute\":["
				+ "{\"listStation\":\"Y\",\"note\":\"\",\"StationCodeStartPoint\":\"SRT\",\"StationCodeEndPoint\":\"MSB\",\"targetZoneId\":\"1\",\"ttTargetZoneId\":\"1\",\"text\":\"Train from [STARTPOINT] to Chennai Beach\",\"distance\":\"\",\"duration\":\"\"},"
				+ "{\"listStation\":\"Y\",\"note\":\"\",\"StationCodeStartPoint\":\"MSB\",\"StationCodeEndPoint\":\"MCPK\",\"targetZoneId\":\"2\",\"ttTargetZoneId\":\"2\",\"text\":\"Train from Chennai Beach to Chepauk\",\"distance\":\"\",\"duration\":\"\"}]}]");
		openZone("Connecting");
		List<String> texts = host.search("Mambalam", "Chepauk");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Train from Mambalam  to Chennai Beach", "Duration: 18 Min  Distance: 10 Km ",
				"Train from Chennai Beach to Chepauk", "Duration: 7 Min  Distance: 3 Km ")));

		// Removing the zone 1 to 2 template that served Tambaram to Velachery leaves AllRoutes
		// showing only its header.
		host.sql("DELETE FROM routesbyzoneid WHERE srcid = '1' AND dstid = '2'");
		openZone("Connecting");
		texts = host.search("Tambaram", "Velachery");
		assertTrue(host.front() instanceof AllRoutes);
		assertEquals(Arrays.asList("Tambaram - Velachery "), texts);
	}
}
