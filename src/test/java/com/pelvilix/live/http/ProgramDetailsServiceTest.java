package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelvilix.live.Backend;
import com.pelvilix.live.entities.LanmuInfo;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.entities.ProgramWeibo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramDetailsServiceTest {

	private BackendServer server;
	private ProgramDetailsService service;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		service = new ProgramDetailsServiceImpl(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void detailsByGuideIdOrByColumn() {
		ProgramDetails guess = service.getProgramDetailsById(1003, 1, 0);
		assertEquals("竞猜之夜", guess.getName());
		assertTrue(guess.isIsguess());
		assertTrue(guess.getProgramShareLinks().getWbUrl().endsWith("/w/1003"));
		ProgramDetails feedback = service.getProgramDetailsById(0, 0, 101);
		assertEquals("用户反馈", feedback.getColumnName());
		assertTrue(feedback.isVirtual() > 0);
		try {
			service.getProgramDetailsById(4242, 1, 0);
			fail();
		} catch (ChannelProgramException e) {
			assertEquals(404, e.getHttpbaseData().getCode());
		}
	}

	@Test
	public void commentsComeNewestFirstInPagesOfTen() {
		List<ProgramWeibo> first = service.getListProgramWeibo("2002", "1", "10", "0");
		assertEquals(10, first.size());
		assertEquals("赢了！", first.get(0).getContent());
		List<ProgramWeibo> second = service.getListProgramWeibo("2002", "2", "10", "0");
		assertEquals(2, second.size());
		assertEquals("加油！", second.get(1).getContent());
		assertTrue(service.getListProgramWeibo("2002", "3", "10", "0").isEmpty());
	}

	@Test
	public void columnInfoFollowsTheDomainSetting() {
		LanmuInfo info = service.getLanmuInfo("1");
		assertEquals(1, info.getCid());
		assertEquals(1001, info.getEpgId());
	}

	@Test
	public void guideListsTheChannelsDay() {
		List<ProgramDetails> guide = service.getChannelProgramList(2, "20260101");
		assertEquals(2, guide.size());
		assertEquals("2026-01-01 18:00:00", guide.get(0).getStartTime());
		assertEquals("足球直播", guide.get(1).getName());
	}
}
