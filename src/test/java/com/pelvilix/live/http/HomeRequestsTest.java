package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pelvilix.live.Backend;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The home tabs' requests, against the backend stand-in. */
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
	public void classesAndTheHotProgrammesOfAClassAndArea() {
		assertEquals("体育", manage.requestNowPlayClass().get(3).getName());
		List<RecommendPlayProgramInfo> sport = manage.requestHotProgram(0, 4, 1);
		assertEquals(1, sport.size());
		assertEquals(2002, sport.get(0).getEpgId());
		DataUtils.setCityID(app, "440100");
		assertEquals(3, manage.requestHotProgram(0, 0, 1).size());
	}

	@Test
	public void currentProgrammesAreOnNow() {
		List<ChannelInfo> now = manage.requestCurrentPlayProgram("1,6,999");
		assertEquals(2, now.size());
		for (ChannelInfo ci : now) {
			int progress = DateTools.proressValue(ci.getCurrTime(), ci.getCurrDuration());
			assertTrue(ci.getCurrTime() + " " + progress, progress >= 0 && progress <= 100);
		}
		assertEquals("都市报道", now.get(1).getCurrProgram());
	}

	@Test
	public void emptyTableFillsOnceFromTheAreaThenTheServiceRefreshesIt() throws Exception {
		DataUtils.setCityID(app, "440100");
		assertTrue(manage.initAreaChannelInfo());
		assertFalse(manage.initAreaChannelInfo());
		SQLiteDatabase db = SQLiteDateBaseConfig.getInstance(app).getDatabase();
		assertEquals(4, count(db, "select * from channel_info"));
		db.execSQL("update channel_info set currProgram = 'old', currTime = '2000-01-01 00:00:00' where id = 8");

		final LinkedBlockingQueue<Object> ids = new LinkedBlockingQueue<Object>();
		HandlerThread thread = new HandlerThread("home");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ids.add(msg.what + ":" + msg.obj);
			}
		};
		ChannelPlayUpdateService service = Robolectric.setupService(ChannelPlayUpdateService.class);
		service.execut("8", handler);
		assertEquals("10002:8", ids.poll(10, TimeUnit.SECONDS));
		assertEquals(1, count(db, "select * from channel_info where id = 8 and currProgram = '珠江新闻眼'"));
	}

	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
