-- Route database of Train Snap: schema and data, run once by TrainDbHelper.onCreate.
-- Each statement ends with ";" at the end of a line.
CREATE TABLE routes (id INTEGER PRIMARY KEY, sname TEXT, code TEXT, zoneid INTEGER, rorder INTEGER, datatype TEXT, isduplicate TEXT, rtravelduration INTEGER, distance INTEGER);
CREATE TABLE traintype (trainrefid INTEGER PRIMARY KEY, start TEXT, "end" TEXT, cars TEXT, ttype TEXT, zoneid INTEGER, rdirection TEXT, weekdays TEXT, sundays TEXT);
CREATE TABLE timetable (id INTEGER PRIMARY KEY, trainrefid INTEGER, scode TEXT, duration INTEGER, ctime TEXT, zoneid INTEGER, rdirection TEXT);
CREATE TABLE specialroutemap (id INTEGER PRIMARY KEY, srccode TEXT, dstcode TEXT, zoneid INTEGER);
CREATE TABLE routesbycode (id INTEGER PRIMARY KEY, srccode TEXT, dstcode TEXT, routetemplate TEXT, timetabletemplate TEXT, refid INTEGER);
CREATE TABLE routesbyzoneid (id INTEGER PRIMARY KEY, srcid TEXT, dstid TEXT, routetemplate TEXT, timetabletemplate TEXT, refid INTEGER);
