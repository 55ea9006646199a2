/*
 * Tests, under Robolectric, how the business classes store remotes and their key codes, answer
 * key-map queries, and read area channels and recommendations. setUp builds a
 * BusinessRemoteControl and a BusinessRemoteControlData over the Robolectric application before
 * each test. saveRemote inserts a remote, then its codes as key/value rows. The channel tests
 * write rows straight into channel_info and area_channel through area(), which builds the manager
 * only after setting the city id.
 */
package com.pelvilix.live.services.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.dal.SQLiteDALKeyMapValue;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.enums.TVRemoteControlDataKey;
import com.pelvilix.live.http.ChannelInfoBusinessManage;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local database: remotes and their key codes, the key map, the channels of the user's area
 * and the recommendations, used the way their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

	private Application app;
	private BusinessRemoteControl remotes;
	private BusinessRemoteControlData keys;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		remotes = new BusinessRemoteControl(app);
		keys = new BusinessRemoteControlData(app);
	}

	/** Saves a remote and its codes as the setup wizard does (YaokanDeviceData, downLoadRemoteControlData). */
	private RemoteControl saveRemote(String name, String type, String... codes) {
		RemoteControl rc = new RemoteControl();
		rc.setRcName(name);
		rc.setRcSBType(type);
		rc.setSource(RemoteControl.SOURCE_YAOKAN);
		// The codes can only be built after the insert, because each row takes the remote's id
		// from the returned remote.
		rc = remotes.insertRemoteControl(rc, "", true);
		List<RemoteControlData> rows = new ArrayList<RemoteControlData>();
		// Codes come in key, value pairs: "power", "01", "ok", "02" gives two rows, so an odd
		// count runs past the array's end.
		for (int i = 0; i < codes.length; i += 2) {
			RemoteControlData rcd = new RemoteControlData();
			rcd.setRcDeviceId(rc.getRcId());
			rcd.setRcdKey(codes[i]);
			rcd.setRcdValue(codes[i + 1]);
			rows.add(rcd);
		}
		keys.initRemoteControlDataByDeviceId(rc.getRcId(), rows);
		return rc;
	}

	@Test
	public void deleteRemoteDeletesOnlyItsCodes() {
		RemoteControl a = saveRemote("a", "1", "power", "01");
		RemoteControl b = saveRemote("b", "2", "power", "02");

		assertTrue(remotes.deleteRemoteControlByRcID(a.getRcId()));
		assertNull(remotes.getRemoteControl(a.getRcId()));
		// Only a's codes go; b's "power" row still answers "02" below.
		assertTrue(keys.getListRemoteControlDataByDeviceId(a).isEmpty());
		assertEquals("02", keys.getRemoteControlDataByDeviceIdAndKey(b.getRcId(), "power").getRcdValue());
		// A second delete of the same id finds no row and returns false.
		assertFalse(remotes.deleteRemoteControlByRcID(a.getRcId()));
	}

	@Test
	public void learnedCodeUpdatesItsRowAndDownloadReplacesAll() {
		RemoteControl rc = saveRemote("a", "1", "power", "01", "ok", "02");
		RemoteControlData row = keys.getRemoteControlDataByDeviceIdAndKey(rc.getRcId(), "ok");
		row.setRcdValue("FF");
		assertTrue(keys.updateRemoteControlDataByID(row));
		assertEquals("FF", keys.getRemoteControlDataByDeviceIdAndKey(rc.getRcId(), "ok").getRcdValue());
		assertEquals("01", keys.getRemoteControlDataByDeviceIdAndKey(rc.getRcId(), "power").getRcdValue());

		// An empty list leaves the remote with no codes, so this call replaces all of a remote's
		// rows rather than adding to them.
		keys.initRemoteControlDataByDeviceId(rc.getRcId(), new ArrayList<RemoteControlData>());
		assertTrue(keys.getListRemoteControlDataByDeviceId(rc).isEmpty());
	}

	@Test
	public void keyMapAnswersUeiDeviceDataQueries() {
		// Table creation runs twice so the counts below are checked after a repeated creation.
		Utility.createDBTable(app);
		Utility.createDBTable(app);
		SQLiteDALKeyMapValue map = new SQLiteDALKeyMapValue(app);
		// The clause UEIDeviceData builds from an enum.
		int power = map.getKeyMapValueByValue(STBRemoteControlDataKey.STBPOWER.getKey()).getKeyId();
		// Two keys in the in-list match two rows.
		assertEquals(2, map.getKeyMapValue(" where key_value in('" + STBRemoteControlDataKey.STBPOWER.getKey() + "','"
				+ TVRemoteControlDataKey.SIGNAL.getKey() + "');").size());
		// The set-top box's power key and the TV's power key share one key id.
		assertEquals(power, map.getKeyMapValueByValue(TVRemoteControlDataKey.POWER.getKey()).getKeyId());
		assertNull(map.getKeyMapValueByValue(""));
		// An empty value finds nothing, and an empty in-list gives an empty list rather than an
		// error.
		assertTrue(map.getKeyMapValue(" where key_value in();").isEmpty());
	}

	@Test
	public void newVersionKeepsTheRemotes() {
		RemoteControl rc = saveRemote("a", "1", "power", "01");
		// The remote must still be readable through a fresh BusinessRemoteControl after the
		// version changes.
		SQLiteDateBaseConfig.getInstance(app).setVersion(2);
		assertEquals("a", new BusinessRemoteControl(app).getRemoteControl(rc.getRcId()).getRcName());
	}

	// ---- channels: rows as ChannelInfoBusinessManageImpl.initAreaChannelInfo stores them

	private ChannelInfoBusinessManage manage;

	/**
	 * typeAndIds holds type, id pairs. area(440300, 1, 1) stores channel 1 named "c1" with control
	 * 11, type 1, and channel_sort 0.
	 */
	private void area(int areaId, int... typeAndIds) {
		SQLiteDatabase db = SQLiteDateBaseConfig.getInstance(app).getDatabase();
		for (int i = 0; i < typeAndIds.length; i += 2) {
			int id = typeAndIds[i + 1];
			// insert or replace lets two areas share a channel id without a key clash.
			db.execSQL("insert or replace into channel_info (id, name, control) values (?, ?, ?)", new Object[] { id, "c" + id, id + 10 });
			db.execSQL("insert into area_channel (areaId, channelId, type, channel_sort) values (?, ?, ?, ?)", new Object[] { areaId, id, typeAndIds[i], i });
		}
		// The city id must be set before the manager is built, since the manager lists the
		// channels of that area.
		DataUtils.setCityID(app, "" + areaId);
		manage = new ChannelInfoBusinessManageImpl(app);
	}

	private static List<Integer> ids(List<ChannelInfo> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ChannelInfo ci : list) {
			ids.add(ci.getId());
		}
		return ids;
	}

	@Test
	public void onlyTheUserAreasChannelsAreListed() {
		area(440100, 1, 8);
		// The last area set, 440300, is the user's area, so channel 8 of 440100 stays out; channel
		// 1's number "11" is its control, 1 + 10.
		area(440300, 1, 1);
		assertEquals(Arrays.asList(1), ids(manage.getChannelInfosPlay()));
		assertEquals("11", new ChannelInfoBusiness(app).getChannelNumberByChannelId(1));
	}

	@Test
	public void channelsWhoseProgrammeEndedAreRefreshed() {
		area(440300, 1, 1, 1, 2, 1, 3);
		ChannelInfo now = manage.getByIdChannelInfo(1);
		SQLiteDatabase db = SQLiteDateBaseConfig.getInstance(app).getDatabase();
		// At 20:30 channel 1 (20:00 plus 60) is still on. Channel 2 (19:00 plus 60) has ended, and
		// channel 3 has no time, so only these two come back. That holds only with currDuration in
		// minutes.
		db.execSQL("update channel_info set currTime = '2024-05-01 20:00:00', currDuration = 60 where id in (1, 2)");
		db.execSQL("update channel_info set currTime = '2024-05-01 19:00:00' where id = 2");
		assertEquals(Arrays.asList(2, 3), ids(manage.getAreaChannelDiffTime("2024-05-01 20:30:00")));
		// The channel read before the update no longer equals a fresh read.
		assertFalse(now.equals(manage.getByIdChannelInfo(1)));
	}

	@Test
	public void recommendationsAreReplacedAndDeleted() {
		ChannelInfoBusinessManage m = new ChannelInfoBusinessManageImpl(app);
		RecommendPlayProgramInfo r = new RecommendPlayProgramInfo();
		r.setId(5);
		r.setLanmuId(7);
		m.updateColumnRecommend(Arrays.asList(r));
		r.setLanmuId(8);
		// The second call with id 5 replaces the first row instead of adding one.
		m.updateColumnRecommend(Arrays.asList(r));
		assertEquals(1, m.getAllColRecommend().size());
		assertEquals(8, m.getAllColRecommend().get(0).getLanmuId());
		m.deleteColRecommend(5);
		assertTrue(m.getAllColRecommend().isEmpty());
	}
}
