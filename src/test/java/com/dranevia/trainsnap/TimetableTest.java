/*
 * Tests the timetable screen, its station picker dialog and the timetables it opens through
 * AppHost, plus RouteDatabase queries and minute parsing called directly. Most tests open a zone,
 * pick or type source and destination, tap Search, and then read the rows or visible texts of the
 * screen in front. Some tests change the app's database through host.sql first, to check the
 * fallbacks in the connecting timetable.
 */
package com.dranevia.trainsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranevia.data.RouteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The timetable screen, its station picker and the timetables it opens. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
	final AppHost host = new AppHost();

	/**
	 * Opens the zone list, taps the zone whose text is given, and returns the TrainTimeTable in
	 * front.
	 */
	TrainTimeTable openZone(String zoneText) {
		host.open(TrainTimeTable.class);
		host.tap(zoneText);
		return (TrainTimeTable) host.front();
	}

	/**
	 * Parses a 12-hour time into minutes after midnight, e.g. "03:10 PM" gives 15 * 60 + 10 = 910.
	 */
	static int minutes(String time) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("hh:mm a").parse(time));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * Collects the "arrival" value of each row map, in row order.
	 */
	static List<String> starts(ArrayList rows) {
		List<String> starts = new ArrayList<>();
		for (Object row : rows) {
			starts.add((String) ((HashMap) row).get("arrival"));
		}
		return starts;
	}

	@Test
	public void zoneTimetableListsUpcomingTrainsThenEarlierOnesThenAll() throws Exception {
		openZone("Tambaram");
		host.pick("(Source)", null, "Tambaram [");
		host.pick("(Destination)", null, "Guindy [");
		host.tap("Search");

		RoutesTimeTable timetable = (RoutesTimeTable) host.front();
		assertEquals("Tambaram - Guindy ", ((TextView) timetable.findViewById(R.id.upcomingtitle)).getText().toString());
		// Weekday trains towards Chennai Beach; the fast one does not stop at Guindy.
		List<String> upcoming = starts(timetable.upcomingRows);
		// Five weekday trains run towards Chennai Beach, and each row has origin TMLP-MSB.
		assertEquals(5, upcoming.size());
		for (Object row : timetable.upcomingRows) {
			assertEquals("TMLP-MSB", ((HashMap) row).get("origin"));
		}
		// The expected order depends on the clock: trains at or after now come first, then earlier
		// ones. At 13:00 (780) this gives 03:10 PM, 06:55 PM, 10:25 PM, 06:35 AM, 12:45 PM, since
		// 12:45 PM is 765.
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		List<Integer> later = new ArrayList<>(), earlier = new ArrayList<>();
		for (String start : Arrays.asList("06:35 AM", "12:45 PM", "03:10 PM", "06:55 PM", "10:25 PM")) {
			(minutes(start) >= nowMinutes ? later : earlier).add(minutes(start));
		}
		later.addAll(earlier);
		List<Integer> shown = new ArrayList<>();
		for (String start : upcoming) {
			shown.add(minutes(start));
		}
		assertEquals(later, shown);

		host.tap("All trains");
		// The All trains tab lists the same five trains in plain time order, whatever the clock
		// says.
		assertEquals(Arrays.asList("06:35 AM", "12:45 PM", "03:10 PM", "06:55 PM", "10:25 PM"), starts(timetable.allTrainRows));
		assertEquals(5, ((ListView) timetable.findViewById(R.id.alltraintimetablelist)).getAdapter().getCount());
		host.tap("Upcoming trains");
		assertEquals(5, ((ListView) timetable.findViewById(R.id.upcomingtimetablelist)).getAdapter().getCount());
	}

	@Test
	public void missingOrSameStationGivesToast() {
		TrainTimeTable screen = openZone("Tambaram");
		host.pick("(Source)", null, "Guindy [");
		host.tap("Search");
		// A source without a destination is rejected with a toast.
		assertEquals("Please enter source and destination", ShadowToast.getTextOfLatestToast());
		host.pick("(Destination)", null, "Guindy [");
		ShadowToast.reset();
		host.tap("Search");
		assertEquals("Please enter source and destination", ShadowToast.getTextOfLatestToast());
		// The same station at both ends is also rejected, and the screen stays in front.
		assertTrue(host.front() == screen);

		TrainTimeTable typed = openZone("Tambaram");
		// Names typed into the fields without using the picker are rejected with the same toast.
		typed.sourceInput.setText("Guindy");
		typed.destinationInput.setText("Tambaram");
		ShadowToast.reset();
		host.tap("Search");
		assertEquals("Please enter source and destination", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sundayTickSelectsSundayTrainsAndIsKept() throws Exception {
		openZone("Tambaram");
		host.tap("Sunday");
		host.pick("(Source)", null, "Tambaram [");
		host.pick("(Destination)", null, "Chennai Beach [");
		host.tap("Search");
		RoutesTimeTable timetable = (RoutesTimeTable) host.front();
		host.tap("All trains");
		// With Sunday ticked, only the three Sunday trains from Tambaram to Chennai Beach are
		// listed.
		assertEquals(Arrays.asList("08:05 AM", "02:05 PM", "08:35 PM"), starts(timetable.allTrainRows));

		TrainTimeTable again = openZone("Mandaveli");
		// The tick is kept when a different zone is opened.
		assertTrue(((CheckBox) again.findViewById(R.id.checksunday)).isChecked());
	}

	@Test
	public void pickerFiltersAsOneTypesAndPreselectsTheCurrentStation() {
		openZone("Tambaram");
		host.pick("(Source)", null, "Guindy [");
		host.tap("Guindy [");
		RouteDialog dialog = (RouteDialog) host.front();
		// Reopening the picker preselects the current station at index 3 and colours it with
		// stationhighlight while the others stay white.
		assertEquals(3, dialog.selectedIndex);
		ListView list = dialog.findViewById(R.id.listView1);
		TextView guindy = (TextView) AppHost.find(list, "Guindy [");
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.stationhighlight), guindy.getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) AppHost.find(list, "Tambaram [")).getCurrentTextColor());

		((EditText) dialog.findViewById(R.id.editText1)).setText("am");
		// Settling lets the typed filter take effect; "am" keeps only the two stations whose names
		// contain it.
		host.settle();
		assertEquals(Arrays.asList("Mambalam [ MBM ]", "Tambaram [ TBM ]"), dialog.stationAdapter.items);
	}

	@Test
	public void connectingTimetableTimesEachOptionAndOpensALegsTimetable() {
		openZone("Connecting");
		// Each pick types a filter ("guin", "thiruv") before choosing the station that starts with
		// the given text.
		host.pick("(Source)", "guin", "Guindy [");
		host.pick("(Destination)", "thiruv", "Thiruvanmiyur [");
		host.tap("Search");

		List<String> texts = AppHost.texts(host.front().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guindy  - Thiruvanmiyur ", "Option 1", "Option 2",
				"From Guindy  - Chennai Beach ", "From Chennai Beach  - Thiruvanmiyur ", "Duration: 24 Min  Distance: 13 Km ",
				"Walk or take a bus from Guindy to Velachery", "Duration: 20 Min  Distance: 4 Km", "Note: Change to the MRTS platform")));

		host.tap("View timetable");
		// Tapping the first View timetable opens the Guindy to Chennai Beach leg with five
		// upcoming trains.
		RoutesTimeTable leg = (RoutesTimeTable) host.front();
		assertEquals("Guindy - Chennai Beach ", ((TextView) leg.findViewById(R.id.upcomingtitle)).getText().toString());
		assertEquals(5, leg.upcomingRows.size());
	}

	@Test
	public void connectingTimetableFallsBackToTheZonesTemplate() {
		openZone("Connecting");
		host.pick("(Source)", "tamb", "Tambaram [");
		host.pick("(Destination)", "vela", "Velachery [");
		host.tap("Search");

		List<String> texts = AppHost.texts(host.front().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Tambaram  - Velachery ", "Option 1",
				"From Tambaram  - Chennai Beach ", "From Chennai Beach  - Velachery ", "Duration: 45 Min  Distance: 29 Km ")));

		// Every from/to pair must show a leg starting at the source and a leg ending at the
		// destination.
		for (String from : AppHost.FROM_EACH_LINE) {
			for (String to : AppHost.TO_EACH_LINE) {
				openZone("Connecting");
				List<String> shown = host.search(from, to);
				assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("From " + from + "  - "))
						&& shown.stream().anyMatch(t -> t.endsWith("  - " + to + " ")));
			}
		}
	}

	@Test
	public void connectingTimetableSkipsWhatItCannotTimeAndShowsNothingWithoutATemplate() {
		// Adds a routesbycode row for MBM to MCPK with an empty route template and a one-leg
		// timetable template; that leg's title still shows.
		host.sql("INSERT INTO routesbycode (srccode, dstcode, routetemplate, timetabletemplate, refid) VALUES ('MBM', 'MCPK', '[]', ?, 2)",
				"[{\"title\":\"By road\",\"travelRoute\":[{\"listStation\":\"Y\",\"note\":\"\",\"StationCodeStartPoint\":\"SRT\",\"StationCodeEndPoint\":\"END\","
				+ "\"targetZoneId\":\"\",\"ttTargetZoneId\":\"\",\"text\":\"\",\"distance\":\"\",\"duration\":\"\"}]}]");
		openZone("Connecting");
		assertTrue(host.search("Mambalam", "Chepauk").contains("From Mambalam  - Chepauk "));

		// No train on the line reaches Chennai Beach with a time there.
		host.sql("UPDATE timetable SET ctime = NULL WHERE scode = 'MSB'");
		openZone("Connecting");
		List<String> shown = host.search("Guindy", "Thiruvanmiyur");
		assertTrue(shown.toString(), shown.contains("From Velachery  - Thiruvanmiyur ") && !shown.contains("From Guindy  - Chennai Beach "));

		// With the routesbyzoneid row for ids '1' to '2' deleted, only the title line remains.
		host.sql("DELETE FROM routesbyzoneid WHERE srcid = '1' AND dstid = '2'");
		openZone("Connecting");
		assertEquals(Arrays.asList("Tambaram  - Velachery "), host.search("Tambaram", "Velachery"));
	}

	@Test
	public void trainQueriesTakeBothDayFlagsAndKeepTheDestinationWithNeither() {
		RouteDatabase db = new RouteDatabase(RuntimeEnvironment.getApplication(), null);
		db.open();
		// With both day flags set to "Y", both timetable queries return no rows.
		assertTrue(db.getTimetableTrains("TBM", "GDY", 1, 0, "Y", "Y", 0).isEmpty());
		assertTrue(db.getTimetableTrainsSimple("TBM", "GDY", 1, "Y", "Y", 0).isEmpty());
		// With both flags set to "N", the nearest-trains query still returns three rows, each
		// ending at GDY.
		ArrayList nearest = db.getNearestTrains("TBM", "GDY", 1, 0, "N", "N", 1);
		assertEquals(3, nearest.size());
		for (Object row : nearest) {
			assertEquals("GDY", ((HashMap) row).get("endstation"));
		}
		db.close();
	}

	@Test
	public void twelveHourTimesBecomeMinutesAfterMidnight() {
		AllRoutesTimeTable screen = new AllRoutesTimeTable();
		// 02:30 PM gives 14 * 60 + 30 = 870, and 12:05 AM gives hour 0, so 5.
		assertEquals(870, screen.timeToMinutes("02:30 PM"));
		assertEquals(5, screen.timeToMinutes("12:05 AM"));
		// Text that cannot be parsed gives 0.
		assertEquals(0, screen.timeToMinutes("not a time"));
	}
}
