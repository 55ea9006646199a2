/*
 * Answers ChannelInfoBusinessManage from two sources. Server calls fill a RequestUrl template by
 * replacing its placeholders, then parse the reply with getResults and a Gson TypeToken of
 * InterfaceResult. Local calls go to a new ChannelInfoBusiness, keyed by the area number of
 * DataUtils.getCityID. initAreaChannelInfo and updateChannelPlay write the SQLite tables directly.
 * Both the rows that initAreaChannelInfo stores and the local reads use the same number from
 * Utility.CInt, so a read finds the rows that call wrote.
 */
package com.pelvilix.live.http.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.Contants;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.entities.SystemInit;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.services.AbstractRemoteService;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.List;

public class ChannelInfoBusinessManageImpl extends AbstractRemoteService implements ChannelInfoBusinessManage {

	public ChannelInfoBusinessManageImpl(Context ctx) {
		super(ctx);
		TAG = "ChannelInfoBusinessManageImpl";
	}

	@Override
	public SystemInit requestSystemInit() {
		// Only the app id is filled in here; the server's clock comes back in the SystemInit.
		String url = RequestUrl.SYS_TIME.replace("{appid}", Contants.APP_UID);
		return getResults(url,
				new TypeToken<InterfaceResult<SystemInit>>() {}.getType());
	}

	@Override
	public SystemInit requestSystemAbort(String appid) {
		String url = RequestUrl.APP_ABORT.replace("{appid}", appid);
		return getResults(url,
				new TypeToken<InterfaceResult<SystemInit>>() {}.getType());
	}

	@Override
	public List<TagInfo> requestNowPlayClass() {
		return getResults(RequestUrl.CHANNLE_NOW_PLAY_CLASS,
				new TypeToken<InterfaceResult<List<TagInfo>>>() {}.getType());
	}

	@Override
	public List<RecommendPlayProgramInfo> requestHotProgram(int cid, int catid, int form) {
		// The city and provider text is passed through Uri.encode so any reserved characters in it
		// can't break the query; the int arguments go in as decimal text, for example catid 0 as
		// "0".
		String url = RequestUrl.HOT_PROGRAM.replace("{cid}", "" + cid).replace("{catid}", "" + catid)
				.replace("{form}", "" + form).replace("{appid}", Contants.APP_UID)
				.replace("{aid}", Uri.encode(DataUtils.getCityID(ctx)))
				.replace("{prov_id}", Uri.encode(DataUtils.getProvider(ctx)));
		return getResults(url,
				new TypeToken<InterfaceResult<List<RecommendPlayProgramInfo>>>() {}.getType());
	}

	@Override
	public List<ChannelInfo> requestCurrentPlayProgram(String ids) {
		// ids replaces {cid} unencoded, so a list like "3,7,9" reaches the server exactly as
		// given.
		return channels(RequestUrl.CURRENT_PLAY_PROGRAM.replace("{cid}", ids));
	}

	@Override
	public void updateChannelPlay(List<ChannelInfo> channels) {
		// Each channel is updated on its own row, matched by id, with no transaction, so each
		// update commits by itself. A channel with no stored row matches nothing and is not added.
		// Only the four programme columns change; name, icon and the rest keep their stored
		// values.
		SQLiteDatabase db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
		for (ChannelInfo ci : channels) {
			ContentValues values = new ContentValues();
			values.put("epgId", ci.getEpgId());
			values.put("currProgram", ci.getCurrProgram());
			values.put("currTime", ci.getCurrTime());
			values.put("currDuration", ci.getCurrDuration());
			db.update(SQLiteDateBaseConfig.TABLE_CHANNEL_INFO, values, "id = ?", new String[] { "" + ci.getId() });
		}
	}

	@Override
	public boolean initAreaChannelInfo() {
		// cityId stays as text for the request URL, while its number keys the rows of
		// TABLE_AREA_CHANNEL.
		String cityId = DataUtils.getCityID(ctx);
		int areaId = Utility.CInt(cityId, 0);
		SQLiteDatabase db = SQLiteDateBaseConfig.getInstance(ctx).getDatabase();
		// Any row for this area means the area was already filled, so no request is made; the
		// server's default list is fetched only while the area has no rows.
		if (DatabaseUtils.queryNumEntries(db, SQLiteDateBaseConfig.TABLE_AREA_CHANNEL, "areaId = ?", new String[] { "" + areaId }) > 0) {
			return false;
		}
		List<ChannelInfo> channels = channels(RequestUrl.CHANNEL_INFO_DEFAULT.replace("{areaId}", Uri.encode(cityId)));
		// Both tables are written in one transaction. If an insert fails part way, endTransaction
		// runs without setTransactionSuccessful and rolls back, so the guard above never sees a
		// half-filled area.
		db.beginTransaction();
		try {
			// The list index becomes channel_sort, so the server's order is the local order: the
			// first channel gets 0 and the third gets 2.
			for (int i = 0; i < channels.size(); i++) {
				ChannelInfo ci = channels.get(i);
				ContentValues values = new ContentValues();
				values.put("id", ci.getId());
				values.put("name", ci.getName());
				values.put("icon", ci.getIcon());
				values.put("control", ci.getControl());
				values.put("parentId", ci.getParentId());
				values.put("epgId", ci.getEpgId());
				values.put("currProgram", ci.getCurrProgram());
				values.put("currTime", ci.getCurrTime());
				values.put("currDuration", ci.getCurrDuration());
				// On a conflict, the stored channel row is kept and these values are dropped. The
				// area row below uses CONFLICT_REPLACE instead, so it overwrites any row it
				// conflicts with.
				db.insertWithOnConflict(SQLiteDateBaseConfig.TABLE_CHANNEL_INFO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				ContentValues sort = new ContentValues();
				sort.put("areaId", areaId);
				sort.put("channelId", ci.getId());
				sort.put("type", ci.getType());
				sort.put("channel_sort", i);
				db.insertWithOnConflict(SQLiteDateBaseConfig.TABLE_AREA_CHANNEL, null, sort, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this mark, endTransaction in the finally block would undo every insert.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// An empty reply writes nothing and returns false; the area still has no rows, so the next
		// call asks the server again.
		return !channels.isEmpty();
	}

	// The local channels, through ChannelInfoBusiness.

	private ChannelInfoBusiness local() {
		// A fresh helper is made for each call, so this class keeps no local state between calls.
		return new ChannelInfoBusiness(ctx);
	}

	/** The user's area, as initAreaChannelInfo stores it. */
	private int areaId() {
		// The area is read again on each call, so a change of city applies from the next call.
		return Utility.CInt(DataUtils.getCityID(ctx), 0);
	}

	@Override
	public List<ChannelInfo> getAreaChannelDiffTime(String time) {
		return local().getEndedPlayChannels(areaId(), time);
	}

	@Override
	public List<ChannelInfo> getChannelInfosPlay() {
		return local().getPlayChannels(areaId(), null);
	}

	@Override
	public List<ChannelInfo> getChannelInfosPlay(int type) {
		// Type 0 becomes null, the same argument getChannelInfosPlay() passes, so both return the
		// channels of every type.
		return local().getPlayChannels(areaId(), type == 0 ? null : type);
	}

	@Override
	public List<ChannelInfo> getChannelInfosPlayByAreaIdAndCustomType(int channelUserDelete, int hot) {
		return local().getPlayChannelsByFlag(areaId(), channelUserDelete, hot);
	}

	@Override
	public List<ChannelInfo> getEditChannleByAreaIdAndType(int type) {
		return local().getEditChannels(areaId(), type);
	}

	@Override
	public ChannelInfo getByIdChannelInfo(int id) {
		return local().getByIdChannelInfo(id);
	}

	@Override
	public int changeLove(int id, boolean love) {
		// The loved flag always goes to the user's current area, while hideChannel below takes its
		// area from the caller.
		return local().changeLove(id, areaId(), love);
	}

	@Override
	public int hideChannel(int id, int areaId) {
		return local().hideChannel(id, areaId);
	}

	@Override
	public List<RecommendPlayProgramInfo> getAllColRecommend() {
		return local().getAllColRecommend();
	}

	@Override
	public void deleteColRecommend(int id) {
		local().deleteColRecommend(id);
	}

	@Override
	public void updateColumnRecommend(List<RecommendPlayProgramInfo> list) {
		local().updateColumnRecommend(list);
	}

	/** The channel categories (CHANNEL_CATEGORY). */
	public List<TagInfo> requestChannelCategory() {
		return getResults(RequestUrl.CHANNEL_CATEGORY,
				new TypeToken<InterfaceResult<List<TagInfo>>>() {}.getType());
	}

	@Override
	public List<ChannelInfo> requestByCategoryIdFindChannel(int categoryId, int areaId) {
		// Both ids are ints inserted as decimal text; the area is the caller's, not necessarily
		// the user's.
		return channels(RequestUrl.CATEGORY_CHANNEL_INFO.replace("{category}", "" + categoryId).replace("{areaId}", "" + areaId));
	}

	/** The channels of the user's area whose name holds keyword (SEARCH_CHANNEL_INFO). */
	public List<ChannelInfo> requestSearchChannel(String keyword) {
		// The parameters are appended with "&", so they join a query the template already begins.
		// The keyword is encoded, so "CCTV 1" goes in as "CCTV%201".
		return channels(RequestUrl.SEARCH_CHANNEL_INFO + "&keyword=" + Uri.encode(keyword) + "&area_id=" + areaId());
	}

	/**
	 * Shared by every request that returns channels, parsing the reply's results as a list of
	 * ChannelInfo.
	 */
	private List<ChannelInfo> channels(String url) {
		return getResults(url,
				new TypeToken<InterfaceResult<List<ChannelInfo>>>() {}.getType());
	}
}

