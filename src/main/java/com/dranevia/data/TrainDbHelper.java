package com.dranevia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the route database, creating it from the SQL file shipped in assets on first use. The
 * name differs from TrainDB.db, the database of app version 1 that MainActivity deletes.
 */
public class TrainDbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "trainsnap.db";
	static final String SCHEMA_ASSET = "trainsnap.sql";
	private final Context context;

	public TrainDbHelper(Context context) {
		// Version 1 with an empty onUpgrade: raising this number would leave existing databases as
		// they are.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Runs each statement of the asset; statements end with ";" at the end of a line, and lines
	 * starting with "--" are comments.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open(SCHEMA_ASSET);
			ByteArrayOutputStream sql = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				sql.write(buffer, 0, n);
			}
			in.close();
			// Comment lines are blanked first, so a ";" inside one cannot end a statement. Only
			// comments starting at the beginning of a line are removed.
			String script = sql.toString("UTF-8").replaceAll("(?m)^--.*$", "");
			// A statement ends only where ";" is followed by optional whitespace and a newline. A
			// ";" in the middle of a line does not split.
			for (String statement : script.split(";\\s*\n")) {
				if (!statement.trim().isEmpty()) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			// Thrown rather than swallowed, so opening the database fails instead of yielding one
			// without tables.
			throw new IllegalStateException("Cannot read " + SCHEMA_ASSET, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
