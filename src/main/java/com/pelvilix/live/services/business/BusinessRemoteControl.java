package com.pelvilix.live.services.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * The user's remotes (table remote_control), listed in the order they were added, which is the
 * order of the remote pages. A remote read here carries its stored key codes in getRcDatas().
 */
public class BusinessRemoteControl {

	private static final String TABLE = SQLiteDateBaseConfig.TABLE_REMOTE_CONTROL;
	private static final String[] COLUMNS = { "rcId", "serverId", "rcName", "rcNameCH", "rcSBType", "source",
			"connType", "deviceAddr", "rcDescription" };

	private final Context ctx;
	private final SQLiteDatabase db;

	public BusinessRemoteControl(Context ctx) {
		this.ctx = ctx;
		db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
	}

	/** All remotes, or those of one type (rcSBType) when rcSBType is not null; never null. */
	public List<RemoteControl> getRemoteControlList(String rcSBType) {
		return rcSBType == null ? query(null, null) : query("rcSBType = ?", rcSBType);
	}

	public List<RemoteControl> getListRemoteControlByType(String rcSBType) {
		return getRemoteControlList(rcSBType);
	}

	/** The remote with this id, or null. */
	public RemoteControl getRemoteControl(String rcId) {
		return Utility.isEmpty(rcId) ? null : first("rcId = ?", rcId);
	}

	/** The remote's name, "" when there is none. */
	public String getDevicName(String rcId) {
		RemoteControl rc = getRemoteControl(rcId);
		return rc == null || rc.getRcName() == null ? "" : rc.getRcName();
	}

	public RemoteControl getRemoteByDesc(String rcDescription) {
		return first("rcDescription = ?", rcDescription);
	}

	public RemoteControl getRemoteByName(String rcName) {
		return first("rcName = ?", rcName);
	}

	/**
	 * Stores a new remote under rcId (a new id when empty), sets that id on rc and returns rc; with
	 * current, the remote becomes the one in use. Returns null when it could not be stored.
	 */
	public RemoteControl insertRemoteControl(RemoteControl rc, String rcId, boolean current) {
		ContentValues values = values(rc);
		if (!Utility.isEmpty(rcId)) {
			values.put("rcId", rcId);
		}
		long id = db.insert(TABLE, null, values);
		if (id == -1) {
			return null;
		}
		rc.setRcId(String.valueOf(id));
		if (current) {
			DataUtils.stroedeviceId(rc.getRcId(), ctx);
		}
		return rc;
	}

	/** Stores the default set-top box remote of the user's operator; see insertRemoteControl. */
	public RemoteControl initDefaultRemoteControl(RemoteControl rc, boolean current) {
		return insertRemoteControl(rc, "", current);
	}

	public boolean updateRemoteControlByID(RemoteControl rc) {
		return db.update(TABLE, values(rc), "rcId = ?", new String[] { rc.getRcId() }) > 0;
	}

	/** Deletes the remote and its key rows. */
	public boolean deleteRemoteControlByRcID(String rcId) {
		db.beginTransaction();
		try {
			int n = db.delete(TABLE, "rcId = ?", new String[] { rcId });
			db.delete(SQLiteDateBaseConfig.TABLE_REMOTE_CONTROL_DATA, "rcDeviceId = ?", new String[] { rcId });
			db.setTransactionSuccessful();
			return n > 0;
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues values(RemoteControl rc) {
		ContentValues v = new ContentValues();
		v.put("serverId", rc.getServerId());
		v.put("rcName", rc.getRcName());
		v.put("rcNameCH", rc.getRcNameCH());
		v.put("rcSBType", rc.getRcSBType());
		v.put("source", rc.getSource());
		v.put("connType", rc.getConnType());
		v.put("deviceAddr", rc.getDeviceAddr());
		v.put("rcDescription", rc.getRcDescription());
		return v;
	}

	private RemoteControl first(String where, String arg) {
		List<RemoteControl> list = query(where, arg);
		return list.isEmpty() ? null : list.get(0);
	}

	private List<RemoteControl> query(String where, String arg) {
		List<RemoteControl> list = SQLiteDateBaseConfig.list(
				db.query(TABLE, COLUMNS, where, where == null ? null : new String[] { arg }, null, null, "rcId"), new SQLiteDateBaseConfig.Row<RemoteControl>() {
					@Override
					public RemoteControl read(Cursor c) {
						RemoteControl rc = new RemoteControl();
						rc.setRcId(c.getString(0));
						rc.setServerId(c.getString(1));
						rc.setRcName(c.getString(2));
						rc.setRcNameCH(c.getString(3));
						rc.setRcSBType(c.getString(4));
						rc.setSource(c.getString(5));
						rc.setConnType(c.getString(6));
						rc.setDeviceAddr(c.getString(7));
						rc.setRcDescription(c.getString(8));
						return rc;
					}
				});
		for (RemoteControl rc : list) {
			SQLiteDateBaseConfig.list(db.query(SQLiteDateBaseConfig.TABLE_REMOTE_CONTROL_DATA,
					new String[] { "rcdKey", "rcdValue" }, "rcDeviceId = ? and rcdValue is not null",
					new String[] { rc.getRcId() }, null, null, "rcdId"), new SQLiteDateBaseConfig.Row<String>() {
						@Override
						public String read(Cursor c) {
							return rc.getRcDatas().put(c.getString(0), c.getString(1));
						}
					});
		}
		return list;
	}
}
