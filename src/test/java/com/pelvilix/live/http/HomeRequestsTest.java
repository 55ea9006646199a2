/*
 * Calls ChannelInfoBusinessManageImpl directly against a backend server that is started per test
 * and stopped afterwards. initAreaChannelInfo fetches the channels of the stored city only while
 * channel_info has no rows: the first call returns true, the second returns false, and the table
 * keeps four rows.
 */
package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvilix.live.Backend;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.DataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The home tabs' requests: their rules beyond what the home screen test shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeRequestsTest {

	private BackendServer server;
	private Application app;
	private ChannelInfoBusinessManage manage;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		manage = new ChannelInfoBusinessManageImpl(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theAreasChannelsAreFetchedOnlyWhileTheTableHasNone() {
		// The city ID must be stored first, because it selects the area whose channels are
		// fetched.
		DataUtils.setCityID(app, "440100");
		assertTrue(manage.initAreaChannelInfo());
		assertFalse(manage.initAreaChannelInfo());
		// Still four rows after the second call, so that call added nothing.
		assertEquals(4, count(SQLiteDateBaseConfig.getInstance(app).getDatabase(), "select * from channel_info"));
	}

	/**
	 * Counts the rows a query returns; the cursor is closed in finally even if getCount throws.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
