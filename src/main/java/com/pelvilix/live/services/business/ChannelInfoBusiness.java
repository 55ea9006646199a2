package com.pelvilix.live.services.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.utils.Log;

import java.util.List;

/**
 * The local channels (table channel_info): the channels of an area in their order per type
 * (table area_channel), the user's own channels (ids below 0), and the hot tab's recommendations
 * (table column_recommend).
 * channelUserDelete holds the user's flags: 1 loved, 3 hidden (in the area), 4 both.
 */
public class ChannelInfoBusiness {

	private static final String TAG = "ChannelInfoBusiness";

	private static final String CHANNELS = SQLiteDateBaseConfig.TABLE_CHANNEL_INFO;
	private static final String RECOMMEND = SQLiteDateBaseConfig.TABLE_COLUMN_RECOMMEND;
	private static final String COLUMNS = " c.icon, c.control, %s, c.hot, c.parentId, %s, c.epgId,"
			+ " c.currProgram, c.currTime, c.currDuration from " + CHANNELS + " c";
	private static final String SELECT = "select c.id, c.name," + String.format(COLUMNS, "0", "c.channelUserDelete");
	/** In an area the channel's loved flag (1) gets the area's hidden mark (3) added. */
	private static final String FLAGS = "c.channelUserDelete + 3 * a.hidden";
	private static final String IN_AREA = "select c.id, c.name," + String.format(COLUMNS, "a.type", FLAGS) + " join "
			+ SQLiteDateBaseConfig.TABLE_AREA_CHANNEL + " a on a.channelId = c.id and a.areaId = ?";
	private static final String VISIBLE = " a.hidden = 0";
	private static final String ORDER = " order by a.channel_sort, c.id";

	private final SQLiteDatabase db;

	public ChannelInfoBusiness(Context ctx) {
		db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
	}

	// ---- the channels of an area (filled by ChannelInfoBusinessManageImpl.initAreaChannelInfo)

	/** The area's channels not hidden, of one type or (type null) all. */
	public List<ChannelInfo> getPlayChannels(int areaId, Integer type) {
		return type == null ? query(IN_AREA + " where" + VISIBLE + ORDER, "" + areaId)
				: query(IN_AREA + " where a.type = ? and" + VISIBLE + ORDER, "" + areaId, "" + type);
	}

	/** The area's channels not hidden that carry this flag, of a custom type or (-1) any. */
	public List<ChannelInfo> getPlayChannelsByFlag(int areaId, int channelUserDelete, int hot) {
		return hot == -1 ? query(IN_AREA + " where " + FLAGS + " = cast(? as integer)" + ORDER, "" + areaId, "" + channelUserDelete)
				: query(IN_AREA + " where " + FLAGS + " = cast(? as integer) and c.hot = ?" + ORDER, "" + areaId,
						"" + channelUserDelete, "" + hot);
	}

	/** All the area's channels of a type, hidden ones too, in their order. */
	public List<ChannelInfo> getEditChannels(int areaId, int type) {
		return query(IN_AREA + " where a.type = ?" + ORDER, "" + areaId, "" + type);
	}

	/**
	 * The area's channels not hidden whose programme on now has ended at now ("yyyy-MM-dd
	 * HH:mm:ss") or is not known.
	 */
	public List<ChannelInfo> getEndedPlayChannels(int areaId, String now) {
		return query(IN_AREA + " where c.id > 0 and" + VISIBLE + " and ifnull(datetime(c.currTime, '+'"
				+ " || c.currDuration || ' minutes'), '') <= ?" + ORDER, "" + areaId, now);
	}

	public ChannelInfo getByIdChannelInfo(int id) {
		List<ChannelInfo> list = query(SELECT + " where c.id = ?", "" + id);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Sets or clears the loved flag; returns the channel's flags in the area, or -1 when the area lacks it. */
	public int changeLove(int id, int areaId, boolean love) {
		ContentValues v = new ContentValues();
		v.put("channelUserDelete", love ? 1 : 0);
		db.update(CHANNELS, v, "id = ?", new String[] { "" + id });
		return flags(id, areaId);
	}

	/** Hides the channel in the area, or shows it again; returns its flags there, or -1 when the area lacks it. */
	public int hideChannel(int id, int areaId) {
		db.execSQL("update " + SQLiteDateBaseConfig.TABLE_AREA_CHANNEL + " set hidden = 1 - hidden where areaId = ? and channelId = ?",
				new Object[] { areaId, id });
		return flags(id, areaId);
	}

	private int flags(int id, int areaId) {
		List<ChannelInfo> list = query(IN_AREA + " where c.id = ?", "" + areaId, "" + id);
		return list.isEmpty() ? -1 : list.get(0).getChannelUserDelete();
	}

	/** The channel's set-top box number, "" when it has none. */
	public String getChannelNumberByChannelId(int id) {
		ChannelInfo ci = getByIdChannelInfo(id);
		return ci == null || ci.getControl() <= 0 ? "" : "" + ci.getControl();
	}

	// ---- the user's own channels

	public List<ChannelInfo> findAllCustomChannel() {
		return query(SELECT + " where c.id < 0 order by c.id desc");
	}

	/** The smallest channel id, 0 when there is no channel. */
	public int getMinChannelId() {
		return (int) DatabaseUtils.longForQuery(db, "select ifnull(min(id), 0) from " + CHANNELS, null);
	}

	public boolean insertChannelInfo(ChannelInfo ci) {
		// The row id is the channel id, which is -1 for the first custom channel: insert's -1
		// can't tell a failure.
		try {
			db.insertOrThrow(CHANNELS, null, values(ci));
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "insertChannelInfo " + e.getMessage());
			return false;
		}
	}

	/** Stores a custom channel's new name and type. */
	public boolean updateLocalChannel(ChannelInfo ci) {
		ContentValues v = new ContentValues();
		v.put("name", ci.getName());
		v.put("hot", ci.getHot());
		return db.update(CHANNELS, v, "id = ?", new String[] { "" + ci.getId() }) > 0;
	}

	private ContentValues values(ChannelInfo ci) {
		ContentValues v = new ContentValues();
		v.put("id", ci.getId());
		v.put("name", ci.getName());
		v.put("icon", ci.getIcon());
		v.put("control", ci.getControl());
		v.put("hot", ci.getHot());
		v.put("parentId", ci.getParentId());
		v.put("channelUserDelete", ci.getChannelUserDelete());
		return v;
	}

	private List<ChannelInfo> query(String sql, String... args) {
		return SQLiteDateBaseConfig.list(db.rawQuery(sql, args), new SQLiteDateBaseConfig.Row<ChannelInfo>() {
			@Override
			public ChannelInfo read(Cursor c) {
				ChannelInfo ci = new ChannelInfo();
				ci.setId(c.getInt(0));
				ci.setName(c.getString(1));
				ci.setIcon(c.getString(2));
				ci.setControl(c.getInt(3));
				ci.setType(c.getInt(4));
				ci.setHot(c.getInt(5));
				ci.setParentId(c.getInt(6));
				ci.setChannelUserDelete(c.getInt(7));
				ci.setEpgId(c.getInt(8));
				ci.setCurrProgram(c.getString(9));
				ci.setCurrTime(c.getString(10));
				ci.setCurrDuration(c.getInt(11));
				return ci;
			}
		});
	}

	// ---- channels: the editor's changes

	/** Whether the channel is one of the area's channels. */
	public boolean isInArea(int areaId, int id) {
		return DatabaseUtils.queryNumEntries(db, SQLiteDateBaseConfig.TABLE_AREA_CHANNEL, "areaId = ? and channelId = ?",
				new String[] { "" + areaId, "" + id }) > 0;
	}

	/** Adds a server's channel to the area's channels, last of its type; false when it is there already. */
	public boolean addAreaChannel(int areaId, ChannelInfo ci) {
		if (isInArea(areaId, ci.getId())) {
			return false;
		}
		db.insertWithOnConflict(CHANNELS, null, values(ci), SQLiteDatabase.CONFLICT_IGNORE);
		db.execSQL("insert into " + SQLiteDateBaseConfig.TABLE_AREA_CHANNEL + " (areaId, channelId, type, channel_sort)"
				+ " select ?, ?, ?, ifnull(max(channel_sort) + 1, 0) from " + SQLiteDateBaseConfig.TABLE_AREA_CHANNEL
				+ " where areaId = ?", new Object[] { areaId, ci.getId(), ci.getType(), areaId });
		return true;
	}

	/** Sets the channel's set-top box number (0: none). */
	public boolean updateControl(int id, int control) {
		ContentValues v = new ContentValues();
		v.put("control", control);
		return db.update(CHANNELS, v, "id = ?", new String[] { "" + id }) > 0;
	}

	// ---- the hot tab's recommendations

	public List<RecommendPlayProgramInfo> getAllColRecommend() {
		return SQLiteDateBaseConfig.list(db.query(RECOMMEND, new String[] { "id", "lanmuId", "channelId", "epgId", "name",
				"img" }, null, null, null, null, "id"), new SQLiteDateBaseConfig.Row<RecommendPlayProgramInfo>() {
			@Override
			public RecommendPlayProgramInfo read(Cursor c) {
				RecommendPlayProgramInfo r = new RecommendPlayProgramInfo();
				r.setId(c.getInt(0));
				r.setLanmuId(c.getInt(1));
				r.setChannelId(c.getInt(2));
				r.setEpgId(c.getInt(3));
				r.setName(c.getString(4));
				r.setImg(c.getString(5));
				return r;
			}
		});
	}

	public void deleteColRecommend(int id) {
		db.delete(RECOMMEND, "id = ?", new String[] { "" + id });
	}

	/** Stores each recommendation, replacing the one with the same id. */
	public void updateColumnRecommend(List<RecommendPlayProgramInfo> list) {
		db.beginTransaction();
		try {
			for (RecommendPlayProgramInfo r : list) {
				ContentValues v = new ContentValues();
				v.put("id", r.getId());
				v.put("lanmuId", r.getLanmuId());
				v.put("channelId", r.getChannelId());
				v.put("epgId", r.getEpgId());
				v.put("name", r.getName());
				v.put("img", r.getImg());
				db.insertWithOnConflict(RECOMMEND, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
