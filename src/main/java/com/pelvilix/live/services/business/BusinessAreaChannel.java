package com.pelvilix.live.services.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.AreaChannel;

import java.util.List;

/**
 * The order of a type's channels in an area (table area_channel, column channel_sort), and its
 * changes when the user moves a channel.
 */
public class BusinessAreaChannel {

	private static final String TABLE = SQLiteDateBaseConfig.TABLE_AREA_CHANNEL;

	private final SQLiteDatabase db;

	public BusinessAreaChannel(Context ctx) {
		db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
	}

	/** The type's channels in the area, in their order. */
	public List<AreaChannel> getAreaChannelByIdAndSort(int areaId, int type) {
		return SQLiteDateBaseConfig.list(db.rawQuery("select channelId, channel_sort from " + TABLE
				+ " where areaId = ? and type = ? order by channel_sort, channelId", new String[] { "" + areaId, "" + type }),
				new SQLiteDateBaseConfig.Row<AreaChannel>() {
					@Override
					public AreaChannel read(Cursor c) {
						return new AreaChannel(c.getInt(0), c.getInt(1));
					}
				});
	}

	/** A move down from "from" to "to": the channels after from, up to to, move one place up. */
	public void updateSortSubtractOne(int areaId, int type, int from, int to, List<AreaChannel> list) {
		shift(areaId, type, list, from + 1, to, "-");
	}

	/** A move up from "from" to "to": the channels from to, up to before from, move one place down. */
	public void updateSortAddOne(int areaId, int type, int from, int to, List<AreaChannel> list) {
		shift(areaId, type, list, to, from - 1, "+");
	}

	/** Gives the channel its place. */
	public void updateSortAddOne(int areaId, int channelId, int sort) {
		db.execSQL("update " + TABLE + " set channel_sort = ? where areaId = ? and channelId = ?",
				new Object[] { sort, areaId, channelId });
	}

	private void shift(int areaId, int type, List<AreaChannel> list, int first, int last, String op) {
		db.beginTransaction();
		try {
			for (int i = first; i <= last; i++) {
				db.execSQL("update " + TABLE + " set channel_sort = channel_sort " + op
						+ " 1 where areaId = ? and type = ? and channelId = ?",
						new Object[] { areaId, type, list.get(i).getChannelId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
