/*
 * Wraps a SQLite database of routes and timetables, opened through TrainDbHelper, and answers
 * queries with ints, strings or lists of string-keyed maps. The caller builds the object, may call
 * createDatabase, and must call open before any query, because every query method reads the
 * database field that open sets; close releases that handle. The travel direction between two
 * stations comes from their rorder values on 'L' rows of a zone, and the timetable queries filter
 * on it. The timetable searches first query departures from a given minute to the end of the day,
 * then query those earlier in the day, and append the second set after the first.
 */
package com.dranevia.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteDatabase {
	
	  /**
	   * Null until open() assigns it. Every query method and close() dereference it, so calling
	   * any of them before open() throws a NullPointerException.
	   */
	  private SQLiteDatabase database;
	  /**
	   * Created in the constructor. createDatabase and open both depend on it, so they work only
	   * after construction.
	   */
	  private TrainDbHelper dbHelper;
	  Context context;
	  Activity activity;

	  public RouteDatabase(Context context,Activity activity) {
	    this.context = context;
	    this.activity = activity;
	    dbHelper = new TrainDbHelper(context);
	  }

	/**
	 * Looks up the zone for an exact source and destination pair in specialroutemap. Only the
	 * first matching row is read, and 0 is returned when no row matches, so callers cannot tell
	 * "no entry" from a stored zone of 0.
	 */
	public int getZoneIdByCodes(String srcCode, String dstCode) {
		Cursor cursor = database.query("specialroutemap",    
				new String[] { "id", "srccode",
						"dstcode","zoneid"},
				"srccode = ? AND dstcode = ?",
				new String[] { srcCode, dstCode }, null, null, null);
		int zoneId = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
			zoneId = cursor.getInt(cursor.getColumnIndex("zoneid"));
			}
		}
		cursor.close();
		return zoneId;
	}
	
	/**
	 * Scans every 'L' row of the zone in Java and records the rorder of the source and destination
	 * codes, then returns "D" when the source order is below the destination order and "U"
	 * otherwise. Example: source rorder 3 and destination rorder 7 gives "D"; 7 and 3 gives "U". A
	 * code not found keeps order 0, so a missing destination gives "U", and equal orders also give
	 * "U".
	 */
	public String getDirection(int zoneId, String srcCode, String dstCode) {
		Cursor cursor = database.query("routes",    
				new String[] { "id", "code",
						"rorder"},
				"zoneid="
						+ zoneId + " AND datatype='L'" , null, null, null, null);
		int srcOrder = 0;
		int dstOrder = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String code=cursor.getString(cursor.getColumnIndex("code"));
					// A code is checked on every row, so if it appears on several rows the last
					// one read sets the order.
					if(srcCode.equals(code)){
					srcOrder=cursor.getInt(cursor.getColumnIndex("rorder"));
					}
					if(dstCode.equals(code)){
						dstOrder=cursor.getInt(cursor.getColumnIndex("rorder"));
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return srcOrder < dstOrder ? "D" : "U";
	}   
	
	/**
	 * Returns the zoneid of the first 'P' row with this code whose isduplicate is 'N', read as a
	 * string. The result is an empty string when nothing matches.
	 */
	public String getZoneIdForCode(String code) {
		String query = "SELECT * FROM routes WHERE code = ?"
				+ " AND isduplicate = 'N' AND datatype = 'P'"; 
		String zoneId="";
		Cursor cursor = database.rawQuery(query, new String[] { code });
		if (cursor != null && cursor.moveToFirst()) {
		    zoneId = cursor.getString(cursor.getColumnIndex("zoneid"));
		} 
		cursor.close(); 
		return zoneId;
	}

	/**
	 * Returns one map per 'L' row in the zone whose rorder lies between the two orders, inclusive
	 * at both ends. When the source order is not below the destination order, the bounds are
	 * swapped so the range test stays valid and the rows are sorted DESC, which keeps the source
	 * station first. Example: orders 9 and 4 query rorder 4 to 9 in DESC order, listing 9 down to
	 * 4. Equal orders take the DESC branch and yield that single order.
	 */
	public ArrayList getStationsBetweenOrders(int sourceDbOrder,
			int destinationDbOrder, int zoneId) {
		String order="ASC";
		if(sourceDbOrder >= destinationDbOrder){
			order="DESC";
			int temp = sourceDbOrder;
			sourceDbOrder = destinationDbOrder;
			destinationDbOrder = temp;
		}
		// The bounds, zone and sort keyword are all ints or one of two fixed words, so they are
		// concatenated into the SQL and rawQuery gets no bind arguments.
		String query = "SELECT * FROM routes WHERE datatype = 'L' AND rorder >= "+sourceDbOrder+" AND rorder <= "+destinationDbOrder+" AND zoneid = "+zoneId+" ORDER BY rorder "+order; 

		Cursor cursor = database.rawQuery(query, null);
		ArrayList stationList = new ArrayList<Map>();
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Map map = new HashMap();
					String stationID = cursor.getString(cursor
							.getColumnIndex("id"));
					String stationName = cursor.getString(cursor
							.getColumnIndex("sname"));
					String stationCode = cursor.getString(cursor
							.getColumnIndex("code"));
					int stationZone = cursor.getInt(cursor
							.getColumnIndex("zoneid"));
					int stationOrder = cursor.getInt(cursor
							.getColumnIndex("rorder"));
					int approxTime = cursor.getInt(cursor
							.getColumnIndex("rtravelduration"));
					int approxKm = cursor.getInt(cursor
							.getColumnIndex("distance"));
					// Every value is stored as a String, including the numeric columns, so readers
					// of these maps must parse stationOrder, approxTime and approxKm themselves.
					map.put("stationID", stationID);
					map.put("stationName", stationName);
					map.put("stationCode", stationCode);
					map.put("stationZone", String.valueOf(stationZone));
					map.put("stationOrder", String.valueOf(stationOrder));
					map.put("approxTime", String.valueOf(approxTime));
					map.put("approxKm", String.valueOf(approxKm));
					stationList.add(map);
				} while (cursor.moveToNext());
			}
		} else {
			System.out.println("empty cursor");
		}
		 cursor.close();
		return stationList;

	}

	/**
	 * With an empty stationString, lists the 'P' rows of the given zone. With any other value,
	 * lists the non-duplicate 'P' rows of every zone, ignoring both zoneId and the text of
	 * stationString. In both cases each map holds ID, name, code and zone as strings.
	 */
	public ArrayList getStations(int zoneId, String stationString) {
		Cursor cursor = null;
		if (stationString.equals("")) {
			cursor = database.query("routes",
					new String[] { "id", "sname", "code", "zoneid" },
							"zoneid = " + zoneId + " AND datatype= 'P'  ORDER BY rorder ASC ",
							null, null, null, null);

		} 
		else {
			cursor = database.query("routes",
					new String[] { "id", "sname", "code", "zoneid" },
					"datatype= 'P' AND isduplicate= 'N' ORDER BY rorder ASC", null, null, null, null);
		}

		// The list starts empty, so a query with no rows returns an empty list rather than null.
		ArrayList stationList = new ArrayList<Map>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Map map = new HashMap();
					String stationID = cursor.getString(cursor
							.getColumnIndex("id"));
					String stationName = cursor.getString(cursor
							.getColumnIndex("sname"));
					String stationCode = cursor.getString(cursor
							.getColumnIndex("code"));
					int stationZone = cursor.getInt(cursor
							.getColumnIndex("zoneid"));
					map.put("stationID", stationID);
					map.put("stationName", stationName);
					map.put("stationCode", stationCode);
					map.put("stationZone", String.valueOf(stationZone));
					stationList.add(map);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		return stationList;

	}


	 
	
/**
 * Lists trains between two stations in two slices: departures at the source from fromMinutes to
 * 1440, then departures after 0 and before fromMinutes. timetableZoneId 0 keeps the caller's zone,
 * 99 removes the zone filter, and any other value replaces zoneId. Each map carries the traintype
 * start, end, cars and ttype fields plus the start and end times. Example: with fromMinutes 600,
 * rows with duration 600 to 1440 come first, followed by rows with duration 1 to 599.
 */
public ArrayList getTimetableTrains(String sourceCode, String destinationCode,
			int zoneId, int fromMinutes, String sundays, String weekdays, int timetableZoneId) {
		
		// The direction is computed before zoneId may be replaced, so it always comes from the
		// line order of the caller's zone, not the timetable zone.
		String direction = getDirection(zoneId, sourceCode, destinationCode);
		String query= "";
		ArrayList stationList = new ArrayList<Map>();
		// any value other than 0 and 99 replaces the zone used in the queries
		if (timetableZoneId != 99 && timetableZoneId != 0) {
			zoneId = timetableZoneId;
		}

		// 99 searches without a zone filter
		if (timetableZoneId == 99) {
			// TT1 is the row at the source station and TT2 is the row at the destination for the
			// same trainrefid and the same direction as the traintype row. In this variant TT2 is
			// not tied to traintype's zone, so matches can come from any zone.
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime ,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.duration >= " + fromMinutes+ " AND TT1.duration <= 1440 AND TT1.rdirection = '"+direction+"'";

		} else {
			// Compared with the 99 variant, TT2 must share the traintype zone and TT1 must be in
			// zoneId.
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime ,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.zoneid = traintype.zoneid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.duration >= " + fromMinutes+ " AND TT1.duration <= 1440 AND TT1.zoneid = " + zoneId + " AND TT1.rdirection = '"+direction+"'";

		}
	
		// Only the exact value "Y" adds a day filter; any other value leaves that day unfiltered.
		// When both flags are "Y", a row must have 'Y' in both columns.
		if (weekdays.equals("Y")) {
			query = query.concat(" AND weekdays = '" + weekdays + "' ");
		}
		if (sundays.equals("Y")) {
			query = query.concat(" AND sundays = '" + sundays + "' ");
		}
		query = query.concat("ORDER BY TT1.duration ASC ");
		
		// The two placeholders bind in order, source code for TT1.scode and destination code for
		// TT2.scode. The day filters use literals, so no other arguments are needed.
		Cursor cursor = database.rawQuery(query, new String[] { sourceCode, destinationCode }); 

		if (cursor != null && cursor.moveToFirst()) {


			do {
				Map map = new HashMap();
				String start = cursor.getString(cursor.getColumnIndex("start"));
				String end = cursor.getString(cursor.getColumnIndex("end"));
				String ttype = cursor.getString(cursor.getColumnIndex("ttype"));
				String cars = cursor.getString(cursor.getColumnIndex("cars"));
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));

				map.put("start", start);
				map.put("end", end);
				map.put("ttype", ttype);
				map.put("cars", cars);
				map.put("starttime", starttime);
				map.put("endtime", endtime);
				stationList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// then the trains departing earlier in the day
		if (timetableZoneId == 99) {
			// The earlier slice uses a strict range above 0 and below fromMinutes, so it never
			// overlaps the first slice. A row with duration 0 can appear only in the first slice,
			// and only when fromMinutes is 0.
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.duration > 0 AND TT1.duration < " + fromMinutes + " AND TT1.rdirection = '"+direction+"'";

		} else {
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.zoneid = traintype.zoneid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.duration > 0 AND TT1.duration < " + fromMinutes+ " AND TT1.zoneid = " + zoneId + " AND TT1.rdirection = '"+direction+"'";

		}
	
		if (weekdays.equals("Y")) {
			query = query.concat(" AND weekdays = '" + weekdays + "' ");
		}
		if (sundays.equals("Y")) {
			query = query.concat(" AND sundays = '" + sundays + "' ");
		}
		query = query.concat("ORDER BY TT1.duration ASC ");
		Cursor cursor1 = database.rawQuery(query, new String[] { sourceCode, destinationCode });

		if (cursor1 != null && cursor1.moveToFirst()) {


			do {
				Map map = new HashMap();
				String start = cursor1.getString(cursor1.getColumnIndex("start"));
				String end = cursor1.getString(cursor1.getColumnIndex("end"));
				String ttype = cursor1.getString(cursor1.getColumnIndex("ttype"));
				String cars = cursor1.getString(cursor1.getColumnIndex("cars"));
				String starttime = cursor1.getString(cursor1.getColumnIndex("starttime"));
				String endtime = cursor1.getString(cursor1.getColumnIndex("endtime"));

				map.put("start", start);
				map.put("end", end);
				map.put("ttype", ttype);
				map.put("cars", cars);
				map.put("starttime", starttime);
				map.put("endtime", endtime);
				// Rows are appended after the first slice, so the list is ordered by time within
				// each slice but not across the whole list.
				stationList.add(map);
			} while (cursor1.moveToNext());
		}
		cursor1.close();

		return stationList;

		}
	
	/**
	 * Runs the same source-to-destination join as getTimetableTrains with the same zone and day
	 * rules, but without any time window. All matches are returned in one list ordered by
	 * TT1.duration.
	 */
	public ArrayList getTimetableTrainsSimple(String sourceCode, String destinationCode,
			int zoneId, String sundays, String weekdays, int timetableZoneId) {

		// As in getTimetableTrains, the direction uses the caller's zone before any replacement by
		// timetableZoneId.
		String direction = getDirection(zoneId, sourceCode, destinationCode);
		// any value other than 0 and 99 replaces the zone used in the query
		if (timetableZoneId != 99 && timetableZoneId != 0) {
			zoneId = timetableZoneId;
		}
		String query= "";
		if (timetableZoneId == 99) {
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime ,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.rdirection = '"+direction+"'";
			
		} else {
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime ,traintype.start,traintype.end,traintype.cars,traintype.ttype FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.zoneid = traintype.zoneid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT2.scode = ? AND TT1.zoneid = " + zoneId + " AND TT1.rdirection = '"+direction+"'";

		}
		if (weekdays.equals("Y")) {
			query = query.concat(" AND weekdays = '" + weekdays + "' ");
		}
		if (sundays.equals("Y")) {
			query = query.concat(" AND sundays = '" + sundays + "' ");
		}
		query = query.concat("ORDER BY TT1.duration ASC ");
		        
		Cursor cursor = database.rawQuery(query, new String[] { sourceCode, destinationCode }); 

		ArrayList stationList = new ArrayList<Map>();
		if (cursor != null && cursor.moveToFirst()) {


			do {
				Map map = new HashMap();
				String start = cursor.getString(cursor.getColumnIndex("start"));
				String end = cursor.getString(cursor.getColumnIndex("end"));
				String ttype = cursor.getString(cursor.getColumnIndex("ttype"));
				String cars = cursor.getString(cursor.getColumnIndex("cars"));
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));

				map.put("start", start);
				map.put("end", end);
				map.put("ttype", ttype);
				map.put("cars", cars);
				map.put("starttime", starttime);
				map.put("endtime", endtime);
				stationList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return stationList;
	} 
 
	/**
	 * Returns one map per routesbycode row for the exact source and destination pair, each holding
	 * only the key "template". routetemplate is used when type equals "ROUTE", and
	 * timetabletemplate for any other type. The list is empty when no row matches.
	 */
	public ArrayList getRouteTemplates(String sourceCode, String destinationCode,
			String type) {
		Cursor cursor = database.query("routesbycode",
				new String[] { "id", "srccode", "dstcode", "routetemplate",
						"timetabletemplate","refid"}, "srccode = ? AND dstcode = ?",
						new String[] { sourceCode, destinationCode }, null, null,  null);
		ArrayList stationList = new ArrayList<Map>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Map map = new HashMap();
					String template = "";
					if(type.equals("ROUTE")) {
					template = cursor.getString(cursor
							.getColumnIndex("routetemplate"));
					}else{
						template = cursor.getString(cursor
								.getColumnIndex("timetabletemplate"));
					}
					map.put("template", template);
					stationList.add(map);

				} while (cursor.moveToNext());
			}
		} else {
			System.out.println("empty cursor");
		}
		cursor.close();
		return stationList;
	}

	/**
	 * Builds the database from the shipped SQL when it does not exist yet.
	 */
	public void createDatabase() {
		// Checks only whether the database file exists; if it does, the file is left as it is.
		// Opening a writable handle and closing it at once is done only for what TrainDbHelper
		// does when it opens the file.
		if (!context.getDatabasePath(TrainDbHelper.DATABASE_NAME).exists()) {
			dbHelper.getWritableDatabase().close();
		}
	}

	/**
	 * Assigns the handle that every query method and close() use, so it must run before any of
	 * them.
	 */
	public void open() {
	    database = dbHelper.getReadableDatabase();
	  }
	
	/**
	 * Returns the name from the first 'P' row with this code in any zone, or an empty string when
	 * nothing matches.
	 */
	public String getStationName(String stationCode) {
		Cursor cursor = database.query("routes",
				new String[] { "id", "sname"}, "code = ? AND datatype = 'P'",
				new String[] { stationCode }, null, null, null);
		 String sname="";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
			sname = cursor.getString(cursor.getColumnIndex("sname"));
			}
		}
		cursor.close();
		return sname;
	}

	/**
	 * Unlike getStationName, this lookup is limited to 'L' rows of the given zone. The zone is
	 * bound as a string argument.
	 */
	public String getStationNameByCode(String stationCode, String zoneId) {
		Cursor cursor = database.query("routes",
				new String[] { "id", "sname"}, "code = ? AND zoneid = ? AND datatype = 'L'",
				new String[] { stationCode, zoneId }, null, null, null);
		 String sname="";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
			   sname = cursor.getString(cursor.getColumnIndex("sname"));
			}
		}
		cursor.close();
		return sname;
	}
	
	/**
	 * Does in one method the order lookup of getDirection followed by the range query of
	 * getStationsBetweenOrders. Missing codes keep order 0, so the range then starts at 0.
	 * Example: source order 2 and destination order 6 lists rorder 2 to 6 in ASC order.
	 */
	public ArrayList getStationsInRange(int zoneId, String sourceCode, String destinationCode) {
		
		ArrayList stationList = new ArrayList<Map>();

		//get dborder of source n destination station
		
		Cursor cursor = database.query("routes",
				new String[] { "id", "code",
						"rorder"}, "zoneid="
						+ zoneId + " AND datatype='L'" , null, null, null, null);
				int srcOrder = 0;
				int dstOrder = 0;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String code=cursor.getString(cursor.getColumnIndex("code"));
							if(sourceCode.equals(code)){
								srcOrder=cursor.getInt(cursor.getColumnIndex("rorder"));
							}
							if(destinationCode.equals(code)){
								dstOrder=cursor.getInt(cursor.getColumnIndex("rorder"));
							}
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
				int sourceDbOrder;
				int destinationDbOrder;
				String order="ASC";
				// Equal orders fall into the else branch and sort DESC, matching the >= test in
				// getStationsBetweenOrders.
				if(srcOrder < dstOrder){
					sourceDbOrder = srcOrder;
					destinationDbOrder = dstOrder;

				}else{
			
					order="DESC";
					sourceDbOrder = dstOrder;
					destinationDbOrder = srcOrder;
				}
		
		//get stations in between
		String query = "SELECT * FROM routes WHERE datatype='L' AND zoneid="+zoneId+" AND rorder >= "+sourceDbOrder+" AND rorder <= "+destinationDbOrder+" ORDER BY rorder "+order; 

		Cursor cursor1 = database.rawQuery(query, null);
		
		if (cursor1 != null) {
			if (cursor1.moveToFirst()) {
				
				do {
					Map map = new HashMap();
					String stationID = cursor1.getString(cursor1
							.getColumnIndex("id"));
					String stationName = cursor1.getString(cursor1
							.getColumnIndex("sname"));
					String stationCode = cursor1.getString(cursor1
							.getColumnIndex("code"));
					int stationZone = cursor1.getInt(cursor1
							.getColumnIndex("zoneid"));
					int stationOrder = cursor1.getInt(cursor1
							.getColumnIndex("rorder"));
					int approxTime = cursor1.getInt(cursor1
							.getColumnIndex("rtravelduration"));
					int approxKm = cursor1.getInt(cursor1
							.getColumnIndex("distance"));
                  
					map.put("stationID", stationID);
					map.put("stationName", stationName);
					map.put("stationCode", stationCode);
					map.put("stationZone", String.valueOf(stationZone));
					map.put("stationOrder", String.valueOf(stationOrder));
					map.put("approxTime", String.valueOf(approxTime));
					map.put("approxKm", String.valueOf(approxKm));
					stationList.add(map);
				} while (cursor1.moveToNext());

				
				
			}
		} else {
			System.out.println("empty cursor");
		}
		cursor1.close();
		return stationList;
}

	/**
	 * Returns at most three trains: the earliest departures at or after fromMinutes, topped up
	 * with departures earlier in the day when fewer than three are found. zoneId filters the
	 * timetable, with 99 meaning no zone filter; unlike getTimetableTrains, 0 is not special here.
	 * lineZoneId is used only to work out the direction. Each map holds the station codes, the
	 * durations as strings, and the times.
	 */
	public ArrayList getNearestTrains(String sourceCode, String destinationCode,
			int zoneId, int fromMinutes, String sundays, String weekdays, int lineZoneId) {
		
		String direction = getDirection(lineZoneId, sourceCode, destinationCode);
		String query= "";

		// 99 searches without a zone filter
		if (zoneId == 99) {
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT1.duration >= " + fromMinutes+ " AND TT1.duration <= 1440 AND TT1.rdirection = '"+direction+"'";

		} else {
			query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.zoneid = traintype.zoneid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT1.duration >= " + fromMinutes+ " AND TT1.duration <= 1440 AND TT1.zoneid = " + zoneId + " AND TT1.rdirection = '"+direction+"'";

		}
	
		// Arguments are collected in placeholder order. The source goes first; the destination
		// goes last because the TT2.scode placeholder is appended after the day filters, which use
		// literals rather than placeholders.
		ArrayList<String> args = new ArrayList<String>();
		args.add(sourceCode);
		if (weekdays.equals("Y")) {
			query = query.concat(" AND weekdays = '" + weekdays + "'");
		}
		if (sundays.equals("Y")) {
			query = query.concat(" AND sundays = '" + sundays + "'");
		}
		// LIMIT 3 caps the rows from SQLite, and the loop condition below also stops at three
		// entries.
		query = query.concat(" AND TT2.scode = ? ORDER BY TT1.duration ASC LIMIT 3");
		args.add(destinationCode);
		Cursor cursor = database.rawQuery(query, args.toArray(new String[args.size()])); 
		
		ArrayList stationList = new ArrayList<Map>();
		if (cursor != null && cursor.moveToFirst()) {


			do {
				Map map = new HashMap();
				String startstation = cursor.getString(cursor.getColumnIndex("startstation"));
				String endstation = cursor.getString(cursor.getColumnIndex("endstation"));
				String startduration = String.valueOf(cursor.getInt(cursor.getColumnIndex("startduration")));
				String endduration = String.valueOf(cursor.getInt(cursor.getColumnIndex("endduration")));
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));

				map.put("startstation", startstation);
				map.put("endstation", endstation);
				map.put("startduration", startduration);
				map.put("endduration", endduration);
				map.put("starttime", starttime);
				map.put("endtime", endtime);
				stationList.add(map);
			} while (stationList.size() <= 2 && cursor.moveToNext());
		}
		cursor.close();
		// fewer than three found: fill up with trains departing earlier in the day
		if (stationList.size() <= 2) {
			if (zoneId == 99) {
				query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT1.duration > 0 AND TT1.duration < " + fromMinutes + " AND TT1.rdirection = '"+direction+"'";

			} else {
				query = "SELECT TT1.scode AS startstation, TT1.duration AS startduration, TT1.ctime AS starttime, TT2.scode AS endstation, TT2.duration AS endduration, TT2.ctime AS endtime FROM timetable TT1 INNER JOIN traintype ON TT1.trainrefid = traintype.trainrefid INNER JOIN timetable AS TT2 ON TT2.trainrefid = traintype.trainrefid AND TT2.zoneid = traintype.zoneid AND TT2.rdirection = traintype.rdirection WHERE TT1.scode = ? AND TT1.duration > 0 AND TT1.duration < " + fromMinutes + " AND TT1.zoneid = " + zoneId + " AND TT1.rdirection = '"+direction+"'";
	
			}
			
			// The arguments are rebuilt in the same order because the second query has the same
			// two placeholders in the same positions.
			args.clear();
			args.add(sourceCode);
			if (weekdays.equals("Y")) {
				query = query.concat(" AND weekdays = '" + weekdays + "'");
			}
			if (sundays.equals("Y")) {
				query = query.concat(" AND sundays = '" + sundays + "'");
			}
			query = query.concat(" AND TT2.scode = ? ORDER BY TT1.duration ASC LIMIT 3");
			args.add(destinationCode);
			Cursor cursor1 = database.rawQuery(query, args.toArray(new String[args.size()]));

			if (cursor1 != null && cursor1.moveToFirst()) {
				do {
					Map map = new HashMap();
					String startstation = cursor1.getString(cursor1
							.getColumnIndex("startstation"));
					String endstation = cursor1.getString(cursor1
							.getColumnIndex("endstation"));
					String startduration = String.valueOf(cursor1
							.getInt(cursor1.getColumnIndex("startduration")));
					String endduration = String.valueOf(cursor1
							.getInt(cursor1.getColumnIndex("endduration")));
					String starttime = cursor1.getString(cursor1
							.getColumnIndex("starttime"));
					String endtime = cursor1.getString(cursor1
							.getColumnIndex("endtime"));

					map.put("startstation", startstation);
					map.put("endstation", endstation);
					map.put("startduration", startduration);
					map.put("endduration", endduration);
					map.put("starttime", starttime);
					map.put("endtime", endtime);
					stationList.add(map);
				} while (stationList.size() <= 2 && cursor1.moveToNext());
			}
			cursor1.close();
		}
		return stationList;
	}

	/**
	 * Works like getRouteTemplates but reads routesbyzoneid, binding the two arguments to its
	 * srcid and dstid columns. Type "ROUTE" selects routetemplate; any other type selects
	 * timetabletemplate.
	 */
	public ArrayList getRouteTemplatesByZone(String sourceCode,
			String destinationCode, String type) {
		Cursor cursor = database.query("routesbyzoneid",
				new String[] { "id", "srcid", "dstid", "routetemplate",
						"timetabletemplate","refid"}, "srcid = ? AND dstid = ?",
						new String[] { sourceCode, destinationCode }, null, null,
				null);
		ArrayList stationList = new ArrayList<Map>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Map map = new HashMap();
					String template = "";
					if(type.equals("ROUTE")) {
					template = cursor.getString(cursor
							.getColumnIndex("routetemplate"));
					}else{
						template = cursor.getString(cursor
								.getColumnIndex("timetabletemplate"));
					}
					map.put("template", template);
					stationList.add(map);

				} while (cursor.moveToNext());
			}
		} else {
			System.out.println("empty cursor");
		}
		cursor.close();
		return stationList;
	}

	/**
	 * Closes the handle set by open(); open() must be called again before any further query.
	 */
	public void close() {
	    database.close();
	  }

	/**
	 * Returns the rorder of the first 'L' row with this code in the zone. The code is trimmed
	 * before binding, so surrounding spaces do not prevent a match. The method returns 0 when no
	 * row matches, which looks the same as a stored order of 0.
	 */
	public int getRorder(String scode,String zoneId) {
		Cursor cursor = database.query("routes",
				new String[] { "id", "rorder"}, "code = ? AND zoneid = ? AND datatype = 'L'",
				new String[] { scode.trim(), zoneId }, null, null, null);
		int rorder=0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rorder= cursor.getInt(cursor.getColumnIndex("rorder"));
				
			}
			
		}
		cursor.close();
		return rorder;
	}

	
}
