package com.pelvilix.live.services.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The key rows of the user's remotes (table remote_control_data): per remote and key, the IR code,
 * its code family and the name the user gave the key.
 */
public class BusinessRemoteControlData {

	private static final String TABLE = SQLiteDateBaseConfig.TABLE_REMOTE_CONTROL_DATA;
	private static final String[] COLUMNS = { "rcdId", "rcDeviceId", "rcdKey", "rcdValue", "rcdType", "rcdKeyName" };

	private final SQLiteDatabase db;

	public BusinessRemoteControlData(Context ctx) {
		db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
	}

	/** The remote's rows; empty, never null. */
	public List<RemoteControlData> getListRemoteControlDataByDeviceId(RemoteControl rc) {
		return query("rcDeviceId = ?", new String[] { rc.getRcId() });
	}

	/** The row of a remote's key, or null. */
	public RemoteControlData getRemoteControlDataByDeviceIdAndKey(String rcDeviceId, String rcdKey) {
		List<RemoteControlData> list = query("rcDeviceId = ? and rcdKey = ?", new String[] { rcDeviceId, rcdKey });
		return list.isEmpty() ? null : list.get(0);
	}

	public RemoteControlData getRemoteControlDataByDeviceIdAndKey(RemoteControl rc, String rcdKey) {
		return getRemoteControlDataByDeviceIdAndKey(rc.getRcId(), rcdKey);
	}

	/** Stores a new row and sets its id on rcd. */
	public boolean insertRemoteControlData(RemoteControlData rcd) {
		long id = db.insert(TABLE, null, values(rcd));
		rcd.setRcdId(String.valueOf(id));
		return id != -1;
	}

	public boolean updateRemoteControlDataByID(RemoteControlData rcd) {
		return db.update(TABLE, values(rcd), "rcdId = ?", new String[] { rcd.getRcdId() }) > 0;
	}

	/** Replaces all rows of a remote by these. */
	public boolean initRemoteControlDataByDeviceId(String rcDeviceId, List<RemoteControlData> list) {
		db.beginTransaction();
		try {
			db.delete(TABLE, "rcDeviceId = ?", new String[] { rcDeviceId });
			for (RemoteControlData rcd : list) {
				rcd.setRcDeviceId(rcDeviceId);
				if (!insertRemoteControlData(rcd)) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues values(RemoteControlData rcd) {
		ContentValues v = new ContentValues();
		v.put("rcDeviceId", rcd.getRcDeviceId());
		v.put("rcdKey", rcd.getRcdKey());
		v.put("rcdValue", rcd.getRcdValue());
		v.put("rcdType", rcd.getRcdType());
		v.put("rcdKeyName", rcd.getRcdKeyName());
		return v;
	}

	private List<RemoteControlData> query(String where, String[] args) {
		// A remote or key that is not set (a server remote has no rcId) has no rows.
		if (Arrays.asList(args).contains(null)) {
			return new ArrayList<RemoteControlData>();
		}
		return SQLiteDateBaseConfig.list(db.query(TABLE, COLUMNS, where, args, null, null, "rcdId"), new SQLiteDateBaseConfig.Row<RemoteControlData>() {
			@Override
			public RemoteControlData read(Cursor c) {
				RemoteControlData rcd = new RemoteControlData();
				rcd.setRcdId(c.getString(0));
				rcd.setRcDeviceId(c.getString(1));
				rcd.setRcdKey(c.getString(2));
				rcd.setRcdValue(c.getString(3));
				rcd.setRcdType(c.getString(4));
				rcd.setRcdKeyName(c.getString(5));
				return rcd;
			}
		});
	}
}
