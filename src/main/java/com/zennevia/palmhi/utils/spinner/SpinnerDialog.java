/*
 * All three lookups share query, which maps each row to a RegionListItem, taking the name from the
 * name column and pcode from the code column. An item picked at one level therefore supplies the
 * argument for the next: getProvince, then getCity, then getDistrict.
 */
package com.zennevia.palmhi.utils.spinner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennevia.palmhi.dbHelper.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads provinces, cities and districts from the region database (tables province, city,
 * district with columns code, pcode, name). Every method returns an empty list when nothing
 * matches or the database can't be opened.
 */
public class SpinnerDialog {

	public static List<RegionListItem> getProvince(Context context) {
		return query(context, "SELECT * FROM province", null);
	}

	public static List<RegionListItem> getCity(Context context, String pcode) {
		// The code is bound as a query argument, not spliced into the SQL text.
		return query(context, "SELECT * FROM city WHERE pcode=?", new String[] { pcode });
	}

	public static List<RegionListItem> getDistrict(Context context, String pcode) {
		return query(context, "SELECT * FROM district WHERE pcode=?", new String[] { pcode });
	}

	private static List<RegionListItem> query(Context context, String sql, String[] args) {
		List<RegionListItem> list = new ArrayList<RegionListItem>();
		// A new helper each time: closeDatabase leaves the closed database in the helper's field.
		DbHelper dbm = new DbHelper(context);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		if (db == null)
			return list;
		Cursor cursor = null;
		// A failure while reading ends the loop and returns the rows gathered so far; the finally
		// block still closes the cursor and the database.
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(new RegionListItem(cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("code"))));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			dbm.closeDatabase();
		}
		return list;
	}
}
