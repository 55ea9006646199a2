package com.pelvilix.live.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;
import com.pelvilix.live.enums.BoxRemoteControlDataKey;
import com.pelvilix.live.enums.DVDRemoteControlDataKey;
import com.pelvilix.live.enums.FannerRemoteControlDataKey;
import com.pelvilix.live.enums.ProjectorRemoteControlDataKey;
import com.pelvilix.live.enums.RemoteControlKeyMap;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.enums.TVRemoteControlDataKey;

/**
 * The app's database (pelvilix.db) and its schema: the user's remotes and their key codes, the key
 * map (key name to UEI function id), the channels of the user's area with their order, and the
 * hot tab's recommendations. PelvilixApplication sets the schema version at every start.
 */
public class SQLiteDateBaseConfig {

	public static final String DB_NAME = "pelvilix.db";
	public static final String TABLE_REMOTE_CONTROL = "remote_control";
	public static final String TABLE_REMOTE_CONTROL_DATA = "remote_control_data";
	public static final String TABLE_KEY_MAP_VALUE = "key_map_value";
	public static final String TABLE_CHANNEL_INFO = "channel_info";
	public static final String TABLE_AREA_CHANNEL = "area_channel";
	public static final String TABLE_COLUMN_RECOMMEND = "column_recommend";

	private static final String[] SCHEMA = {
			"create table if not exists " + TABLE_REMOTE_CONTROL
					+ " (rcId integer primary key autoincrement, serverId text, rcName text, rcNameCH text,"
					+ " rcSBType text, source text, connType text, deviceAddr text, rcDescription text)",
			"create table if not exists " + TABLE_REMOTE_CONTROL_DATA
					+ " (rcdId integer primary key autoincrement, rcDeviceId text, rcdKey text, rcdValue text,"
					+ " rcdType text, rcdKeyName text)",
			"create table if not exists " + TABLE_KEY_MAP_VALUE + " (key_id integer, key_value text unique)",
			"create table if not exists " + TABLE_CHANNEL_INFO
					+ " (id integer primary key, name text, icon text, control integer default 0,"
					+ " hot integer default 0, parentId integer default 0, channelUserDelete integer default 0,"
					+ " epgId integer default 0, currProgram text, currTime text, currDuration integer default 0)",
			"create table if not exists " + TABLE_AREA_CHANNEL
					+ " (areaId integer, channelId integer, type integer, channel_sort integer, hidden integer default 0,"
					+ " primary key (areaId, channelId))",
			"create table if not exists " + TABLE_COLUMN_RECOMMEND
					+ " (id integer primary key, lanmuId integer, channelId integer, epgId integer, name text, img text)" };

	/** The key names of every remote type, in this order, get the ids 1, 2, ... of the key map. */
	private static final RemoteControlKeyMap.Key[][] KEYS = { STBRemoteControlDataKey.values(),
			TVRemoteControlDataKey.values(), DVDRemoteControlDataKey.values(), ProjectorRemoteControlDataKey.values(),
			FannerRemoteControlDataKey.values(), AirConditionRemoteControlDataKey.values(),
			BoxRemoteControlDataKey.values() };

	private static SQLiteDateBaseConfig instance;

	private final Context ctx;
	private int version = 1;
	private Helper helper;

	private SQLiteDateBaseConfig(Context ctx) {
		this.ctx = ctx;
	}

	/** One per application (a new application, as in each test, gets its own). */
	public static synchronized SQLiteDateBaseConfig getInstance(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (instance == null || instance.ctx != app) {
			if (instance != null && instance.helper != null) {
				instance.helper.close();
			}
			instance = new SQLiteDateBaseConfig(app);
		}
		return instance;
	}

	/** The schema version to open the database with; a higher one upgrades it. A change closes the open database. */
	public synchronized void setVersion(int version) {
		if (this.version != version && helper != null) {
			helper.close();
			helper = null;
		}
		this.version = version;
	}

	public synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			helper = new Helper();
		}
		return helper.getWritableDatabase();
	}

	/** Reads the current row of a cursor. */
	public interface Row<T> {
		T read(Cursor c);
	}

	/** All the rows of c, each read by row; closes c. */
	public static <T> List<T> list(Cursor c, Row<T> row) {
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(row.read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Creates the tables that are missing and seeds the key map. */
	public static void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (String sql : SCHEMA) {
				db.execSQL(sql);
			}
			Set<String> names = new LinkedHashSet<String>();
			for (RemoteControlKeyMap.Key[] keys : KEYS) {
				for (RemoteControlKeyMap.Key key : keys) {
					names.add(key.getKey());
				}
			}
			int id = 0;
			for (String name : names) {
				ContentValues values = new ContentValues();
				values.put("key_id", ++id);
				values.put("key_value", name);
				db.insertWithOnConflict(TABLE_KEY_MAP_VALUE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private class Helper extends SQLiteOpenHelper {

		Helper() {
			super(ctx, DB_NAME, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			createTables(db);
		}
	}
}
