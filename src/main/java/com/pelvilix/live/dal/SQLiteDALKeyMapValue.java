package com.pelvilix.live.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.entities.KeyMapValue;

import java.util.List;

/**
 * The key map: each key name of the remote pages (key_value) and its UEI function id (key_id).
 */
public class SQLiteDALKeyMapValue {

	private static final String SELECT = "select key_id, key_value from " + SQLiteDateBaseConfig.TABLE_KEY_MAP_VALUE;

	private final SQLiteDatabase db;

	public SQLiteDALKeyMapValue(Context ctx) {
		db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
	}

	/** The row of a key name, or null. */
	public KeyMapValue getKeyMapValueByValue(String keyValue) {
		List<KeyMapValue> list = query(SELECT + " where key_value = ?", new String[] { keyValue });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The rows a clause selects, e.g. " where key_value in('up','down');". */
	public List<KeyMapValue> getKeyMapValue(String where) {
		return query(SELECT + where, null);
	}

	private List<KeyMapValue> query(String sql, String[] args) {
		return SQLiteDateBaseConfig.list(db.rawQuery(sql, args), new SQLiteDateBaseConfig.Row<KeyMapValue>() {
			@Override
			public KeyMapValue read(Cursor c) {
				return new KeyMapValue(c.getInt(0), c.getString(1));
			}
		});
	}
}
