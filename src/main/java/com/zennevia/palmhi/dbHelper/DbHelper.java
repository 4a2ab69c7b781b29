/*
 * Serves two databases. As a SQLiteOpenHelper it manages bobing_db, which has one table of
 * username and password rows; insert and select reach it through getWritableDatabase and
 * getReadableDatabase. openDatabase and openDiceDB instead copy a bundled raw resource into the
 * app data path the first time it is needed, then open that file directly and keep the handle in
 * database. Both skip their work while database is non-null, so whichever of them succeeds first
 * sets the handle that getDatabase returns.
 */
package com.zennevia.palmhi.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.zennevia.palmhi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbHelper extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "userInfo";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_USER = "username";
	public static final String FIELD_PASSWORD = "password";
	private SQLiteDatabase database;
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "bobing_db";
	public static final String DB_DICE_NAME = "dice_db";
	public static final String DB_NAME = "city_cn.s3db";
	public static final String PACKAGE_NAME = "com.zennevia.palmhi";
	/**
	 * For example, when getDataDirectory() is "/data" this gives "/data/data/com.zennevia.palmhi".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private Context context;
	/**
	 * Chunk size for copying the raw resource to disk.
	 */
	private final int BUFFER_SIZE = 1024;
	private File file = null;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		Log.e("db", "init");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("db", "create");
		String sql = "Create table " + TABLE_NAME + "(" + FIELD_ID
				+ " integer primary key autoincrement," + FIELD_USER
				+ " text," + FIELD_PASSWORD + " text );";
		db.execSQL(sql);
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(String User, String Pwd) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_USER, User);
		cv.put(FIELD_PASSWORD, Pwd);
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * Rows come back newest first by _id; the caller owns the returned Cursor and must close it.
	 */
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		return db
				.query(TABLE_NAME, null, null, null, null, null, " " + FIELD_ID
						+ " desc");
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		Log.e("cc", "openDatabase()");
		if (database == null) {
			database = this.openDatabase(DB_PATH + "/" + DB_NAME);
		}
		Log.e("cc", DB_PATH + "/" + DB_NAME);
	}

	public void openDiceDB() {
		Log.e("cc", "openDatabase()");
		if (database == null) {
			database = this.openDatabase(DB_PATH + "/" + DB_DICE_NAME);
		}
		Log.e("cc", DB_PATH + "/" + DB_DICE_NAME);
	}

	public SQLiteDatabase getDatabase() {
		Log.e("cc", "getDatabase()");
		return database;
	}

	/**
	 * 抽取数据库
	 * 
	 * @param dbfile
	 * @return
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			Log.e("cc", "open and return");
			file = new File(dbfile);
			// The copy runs only when the file is absent; an existing file is opened as it is and
			// the resource is not copied again.
			if (!(file.exists())) {
				Log.e("cc", "file");
				InputStream is;
				// An exact match on the region path picks db_region; any other path gets db_dice.
				if (dbfile.equals(DB_PATH + "/" + DB_NAME)) {
					is = this.context.getResources().openRawResource(
							R.raw.db_region);
				} else{
					is = this.context.getResources().openRawResource(
							R.raw.db_dice);
				}
				
				if(is!=null){
					Log.e("cc","is null");
				}
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(dbfile);
					if (is != null) {
						Log.e("cc", "fosnull");
					}
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						Log.e("cc", "while");
						fos.flush();
					}
					copied = true;
				} finally {
					if (fos != null) fos.close();
					is.close();
					// A copy cut short is removed, so that the next open copies it again.
					if (!copied) file.delete();
				}
			}
			// Reached only if no exception was thrown; otherwise this is skipped and null is
			// returned.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			this.database = database;
		} catch (FileNotFoundException e) {
			Log.e("cc", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("cc", "IO exception");
			e.printStackTrace();
		}catch(Exception e){
			Log.e("cc", "exception "+e.toString());
		}

		// Null after any caught exception, which leaves the field null so the next open call tries
		// again.
		return database;

	}

	public void closeDatabase() {
		Log.e("cc", "closeDatabase()");
		if (database != null) {
			database.close();
		}
	}
}
